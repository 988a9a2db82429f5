/*
 * Opens the user agreement screen when the agreement text on the login form is tapped. The switch
 * ignores clicks from any other view id.
 */
package com.calvilor.healthmonitor.ui.user;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActivityLauncher;

class UserAgreementClickListener implements View.OnClickListener {
    final LoginRegisterFragment fragment;

    UserAgreementClickListener(LoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ulUserAgreement:
                ActivityLauncher.showUserAgreement(this.fragment.getHostActivity());
                break;
        }
    }
}
