/*
 * Shows the new and confirm password fields of the settings header while the lock toggle is on,
 * and removes them from the layout (GONE) when it is off. It reads the fragment's headerView, so
 * it needs initView to have inflated that header before any change fires.
 */
package com.calvilor.healthmonitor.ui.privacy;

import android.view.View;
import android.widget.CompoundButton;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacySettingFragment owner;

    PrivacySwitchListener(PrivacySettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.logError(PrivacySettingFragment.logTag, "isChecked=" + isChecked);
        int visibility = isChecked?View.VISIBLE:View.GONE;
        owner.setFieldVisibility(owner.headerView, R.id.pshNewPassword, visibility);
        owner.setFieldVisibility(owner.headerView, R.id.pshConfirmPassword, visibility);
    }
}
