/*
 * Stores privacy-lock settings, a password and user data as strings in a private SharedPreferences
 * file. The lock counts as open when its stored string is non-empty. Every write commits
 * synchronously and returns whether the commit succeeded. getInstance shares one lazily built
 * object, but the public constructor can still make others over the same file.
 */
package com.calvilor.healthmonitor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class PrivacyPrefs {
    private static final String TAG = PrivacyPrefs.class.getSimpleName();
    private static PrivacyPrefs instance = null;
    private SharedPreferences preferences = null;

    public PrivacyPrefs(Context context) {
        // Holding the application context keeps the static instance from retaining an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("newwind",
                Context.MODE_PRIVATE);
    }

    public static PrivacyPrefs getInstance(Context context){
        // Only the first call's context is used; later calls return the same object whatever they
        // pass.
        if (instance == null){
            instance = new PrivacyPrefs(context);
        }
        return instance;
    }

    public boolean isPrivacyLockOpen(){
        String value = null;
        // Any non-empty string counts as open; setPrivacyLockOpen writes either "true" or "" under
        // this key.
        if (preferences != null) value = preferences.getString("privacy_lock_open", "");
        return !TextUtils.isEmpty(value);
    }

    public boolean setPrivacyPassword(String password){
        boolean bool = false;
        if (preferences != null){
            Editor editor = preferences.edit();
            editor.putString("privacy_lock_password", password);
            // commit writes to storage before returning and reports whether it succeeded.
            bool = editor.commit();
        }
        return bool;
    }

    public boolean putString(String key, String value){
        boolean bool = false;
        if (preferences != null){
            Editor editor = preferences.edit();
            editor.putString(key, value);
            bool = editor.commit();
        }
        return bool;
    }

    public boolean setPrivacyLockOpen(boolean isOpen){
        boolean bool = false;
        if (preferences != null){
            Editor editor = preferences.edit();
            String value = "";
            // Closing stores "" rather than removing the key; both read as closed.
            if (isOpen) value = "true";
            editor.putString("privacy_lock_open", value);
            bool = editor.commit();
        }
        return bool;
    }

    public boolean isPasswordSet(){
        // A missing key reads as "", so no password and an empty password both count as unset.
        return !TextUtils.isEmpty(getPrivacyPassword());
    }

    public String getPrivacyPassword(){
        String value = null;
        if (preferences != null) value = preferences.getString("privacy_lock_password", "");
        return value;
    }

    public boolean setUserData(String userData){
        boolean value = false;
        if (preferences != null){
            Editor editor = preferences.edit();
            editor.putString("privacy_user_data", userData);
            value = editor.commit();
        }
        return value;
    }

    public String getUserData(){
        String value = null;
        if (preferences != null) value = preferences.getString("privacy_user_data", "");
        return value;
    }

    public boolean getBoolean(String key){
        boolean result = false;
        try {
            // parseBoolean is true only for "true" in any letter case, so a missing key, read as
            // "", gives false.
            result = Boolean.parseBoolean(getString(key));
        } catch (Exception e) {
            Logger.logError(TAG, "e=" + e);
        }
        return result;
    }

    public String getString(String key){
        String value = null;
        if (preferences != null) value = preferences.getString(key, "");
        return value;
    }

}
