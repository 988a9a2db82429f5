/*
 * Forwards a click on the save button in the privacy settings header to the fragment's
 * saveSettings; clicks from other views do nothing.
 */
package com.calvilor.healthmonitor.ui.privacy;

import android.view.View;

import com.calvilor.healthmonitor.R;

class PrivacySaveClickListener implements View.OnClickListener {
    final PrivacySettingFragment owner;

    PrivacySaveClickListener(PrivacySettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pshSave:
                owner.saveSettings();
                break;
            default:
                break;
        }
    }
}
