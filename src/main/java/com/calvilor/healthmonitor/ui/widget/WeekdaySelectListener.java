/*
 * Callback that receives the targetId given to show and the selected day mask as a decimal string.
 */
package com.calvilor.healthmonitor.ui.widget;

public interface WeekdaySelectListener {
    public void onWeekdaysSelected(int targetId, String weekdays);
}
