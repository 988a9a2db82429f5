/*
 * Makes a button click behave the same as pressing Back in the alarm dialog activity.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final AlarmDialogActivity owner;

    BackButtonListener(AlarmDialogActivity activity) {
        owner = activity;
    }
    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
