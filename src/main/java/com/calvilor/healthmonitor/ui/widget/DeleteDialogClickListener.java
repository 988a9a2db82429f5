/*
 * Routes the delete dialog's buttons: OK starts the deletion task through the activity, Cancel
 * closes the activity with RESULT_CANCELED, and clicks from any other view are ignored.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.Activity;
import android.view.View;

import com.calvilor.healthmonitor.R;

class DeleteDialogClickListener implements View.OnClickListener {
    final DeleteDialogActivity owner;

    DeleteDialogClickListener(DeleteDialogActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ddOk:
                owner.startDelete();
                break;
            case R.id.ddCancel:
                owner.finishWithResult(Activity.RESULT_CANCELED);
                break;
            default:
                break;
        }
    }
}
