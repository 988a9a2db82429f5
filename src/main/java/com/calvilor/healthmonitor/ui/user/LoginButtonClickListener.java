/*
 * Routes taps on the login screen's buttons to LoginRegisterFragment, where the login and
 * switch-to-login buttons share one path and other view ids are ignored.
 */
package com.calvilor.healthmonitor.ui.user;

import android.view.View;

import com.calvilor.healthmonitor.R;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginRegisterFragment fragment;

    LoginButtonClickListener(LoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ulLogin:
                fragment.submitLogin();
                break;
            case R.id.ulFindPassword:
                fragment.requestFindPassword();
                break;
            case R.id.ulRegister:
                fragment.submitRegister();
                break;
            // Same call as ulLogin: submitLogin switches to login mode when the screen is in
            // register mode, and otherwise sends the login request.
            case R.id.ulDirectLogin:
                fragment.submitLogin();
                break;
            default:
                break;
        }
    }
}
