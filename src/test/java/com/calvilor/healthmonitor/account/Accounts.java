/*
 * Registers users on the test server with the same encrypted register request the app builds,
 * parses the reply into a MedicalUser, then sets its password and CK value locally. signIn then
 * makes that user the app's current one.
 */
package com.calvilor.healthmonitor.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.AsyncResponse;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

/** A user made on the stand-in server through the app's own request code. */
final class Accounts {
    private Accounts() {
    }

    static MedicalUser register(String name, String password, String email) throws JSONException {
        // The same value goes to the server as "CK" and is kept as userRemark, which
        // FileTransferClient uses as the key for decrypting later replies.
        String ck = "12345678";
        JSONObject json = new JSONObject().put("userName", name).put("userPwd", password)
                .put("userEmail", email).put("CK", ck).put("action_t", "register");
        AsyncResponse response = ApiClient.getWithEncryptedJson(null, ApiClient.LOGIN_URL, json.toString(), 1);
        // Fails with JSONException if the server's reply can't be parsed into a user.
        MedicalUser user = JsonMapper.parseUser(response.getJson().getJson());
        user.userPwd = password;
        user.userRemark = ck;
        return user;
    }

    /** Registers and leaves the app logged in as the new user. */
    static MedicalUser signIn(String name, String password, String email) throws JSONException {
        MedicalUser user = register(name, password, email);
        HealthMonitorApp.updateUserInfo(user);
        return user;
    }
}
