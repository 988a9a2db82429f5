/*
 * Tests two list pickers that edit a stored string value: RepeatDialogHelper, which reports one
 * chosen index, and WeekdayPickerDialog, whose value is a bit mask of days. Each test shows a
 * picker on a bare activity, passing an id and the current value. It then taps one row and presses
 * OK through tapRowAndOk. The callback writes the id and the value into result as "id:value", and
 * that string is what gets compared.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.ui.widget.RepeatDialogHelper;
import com.calvilor.healthmonitor.ui.widget.ValueCallback;
import com.calvilor.healthmonitor.ui.widget.WeekdayPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WeekdaySelectListener;

/** Repeat and weekday pickers: the stored value opens checked, OK reports the new one. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * One-element array so that the anonymous callbacks can store their result in it.
     */
    private final String[] result = new String[1];

    /**
     * Works on the latest dialog shown; the looper is idled first so that pending work from show()
     * has run before the list is read, and again after OK so that the callback has run.
     */
    private AlertDialog tapRowAndOk(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ListView list = dialog.getListView();
        // The row index is passed both as position and as id.
        list.performItemClick(list.getChildAt(row), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void repeatPickerReportsTheCheckedIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 9 is the id echoed back in the callback, and "1" is the stored index, so row 1 opens
        // checked.
        RepeatDialogHelper.getInstance().show(activity, 9, "1", new ValueCallback() {
            public void onResult(int id, String value) {
                result[0] = id + ":" + value;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Tapping row 2 and pressing OK reports id 9 with index "2".
        tapRowAndOk(2);
        assertEquals("9:2", result[0]);
        // getRepeatLabel maps an index string to the same notify_repeat_set entry the picker
        // lists.
        assertEquals(activity.getResources().getStringArray(com.calvilor.healthmonitor.R.array.notify_repeat_set)[2],
                RepeatDialogHelper.getRepeatLabel(activity, "2"));
    }

    @Test
    public void weekdayPickerAddsTheTappedDayToTheMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 12 = Monday (0x04) + Tuesday (0x08); the last row is Sunday (0x02)
        WeekdayPickerDialog.getInstance().show(activity, 10, "12", new WeekdaySelectListener() {
            public void onWeekdaysSelected(int id, String weekdays) {
                result[0] = id + ":" + weekdays;
            }
        });
        // Row 6 is Sunday, 0x02; added to 12 that gives 14, and the days already set stay set.
        tapRowAndOk(6);
        assertEquals("10:14", result[0]);
    }
}
