/*
 * Handles replies to the login, register and find-password requests from LoginRegisterFragment,
 * whose ApiClient is pointed at this callback before each send. Both methods close the progress
 * dialog. Errors and most replies end in a toast. A successful login or register instead copies
 * the server's user fields into the fragment's userInfo, moves local records to the new user
 * number, makes that user the app's user, closes the screen with RESULT_OK and saves the login
 * preferences.
 */
package com.calvilor.healthmonitor.ui.user;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.HALObject;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

class LoginResponseCallback implements ResponseCallback {
    final LoginRegisterFragment fragment;

    LoginResponseCallback(LoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String url, int httpResponseCode, HALObject halObject) {
        Logger.logError(LoginRegisterFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",object=" + halObject);
        this.fragment.dismissProgressDialog();
        // An empty url gives no toast; the dialog has already been closed above.
        if (!TextUtils.isEmpty(url)) {
            String response = halObject != null ? halObject.getResponse() : null;
            Logger.logError(LoginRegisterFragment.TAG, "response=" + response);
            String msg = null;
            // Success is judged by the reply text starting with "200", not by httpResponseCode.
            // Example: "200 ok" for a LOGIN_URL request takes the login path, and any other text
            // falls to the error branch.
            if (!TextUtils.isEmpty(response) && response.startsWith("200")) {
                // Register and login share LOGIN_URL, so both land here.
                if (url.startsWith(ApiClient.LOGIN_URL)) {
                    MedicalUser userInfo = JsonMapper.parseUser(halObject.getJson());
                    if (userInfo != null) {
                        // A blank name in the reply keeps the name the user typed.
                        if (!TextUtils.isEmpty(userInfo.userName))
                            this.fragment.userInfo.userName = userInfo.userName;
                        this.fragment.userInfo.userNo = userInfo.userNo;
                        this.fragment.userInfo.userEmail = userInfo.userEmail;
                        this.fragment.userInfo.sessionid = userInfo.sessionid;
                    }
                    // Runs before updateUserInfo, so HealthMonitorApp.userInfo still holds the
                    // previous user whose records are being moved.
                    this.fragment.migrateUserNo(HealthMonitorApp.userInfo, this.fragment.userInfo);
                    HealthMonitorApp.updateUserInfo(this.fragment.userInfo);
                    this.fragment.finishWithResult(Activity.RESULT_OK);
                    PrivacyPrefs prefs = PrivacyPrefs.getInstance(this.fragment.getHostActivity());
                    prefs.putString("privacy_login_name", this.fragment.userInfo.userName);//记录用户登陆名
                    boolean rememberPassword = this.fragment.rememberPasswordCheckBox.isChecked();
                    // The password is stored only when remember-password is checked; otherwise an
                    // empty string replaces any saved one.
                    prefs.putString("privacy_login_password", rememberPassword ? this.fragment.userInfo.userPwd : "");//记录用户登陆密码
                    prefs.putString("privacy_remember_password", "" + this.fragment.rememberPasswordCheckBox.isChecked());//记录记住密码
                    prefs.putString("privacy_show_password", "" + this.fragment.showPasswordCheckBox.isChecked());//记录是否显示密码
                } else if (url.startsWith(ApiClient.FIND_PASSWORD_URL)) {
                    msg = this.fragment.getHostActivity().getString(R.string.prompt_find_password_succeed);
                } else {
                    msg = response;
                }
            } else {
                // Uses the message built by the HAL object first and falls back to the raw reply
                // text.
                msg = halObject != null ? halObject.getMessage(this.fragment.getHostActivity()) : null;
                if (TextUtils.isEmpty(msg))
                    msg = response;
            }
            if (!TextUtils.isEmpty(msg))
                Toast.makeText(this.fragment.getHostActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String url, int httpResponseCode, Exception ex) {
        Logger.logError(LoginRegisterFragment.TAG, "url=" + url + ",httpResponseCode=" + httpResponseCode + ",exception=" + ex);
        String msg = ApiClient.getErrorMessage(this.fragment.getHostActivity(), httpResponseCode, ex);
        Toast.makeText(this.fragment.getHostActivity(), msg, Toast.LENGTH_SHORT).show();
        // The toast text comes from ApiClient.getErrorMessage for this code and exception. The
        // dialog is then closed, so a failed request also frees the screen.
        this.fragment.dismissProgressDialog();
    }
}
