/*
 * Routes clicks on the lock screen's OK and cancel buttons to the activity's onConfirm and
 * onCancel; clicks from any other view id are ignored.
 */
package com.calvilor.healthmonitor.ui.privacy;

import android.view.View;

import com.calvilor.healthmonitor.R;

class PrivacyLockClickListener implements View.OnClickListener {
    final PrivacyLockActivity activity;

    PrivacyLockClickListener(PrivacyLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plOk:
                activity.onConfirm();
                break;
            case R.id.plCancel:
                activity.onCancel();
                break;
            default:
                break;
        }
    }
}
