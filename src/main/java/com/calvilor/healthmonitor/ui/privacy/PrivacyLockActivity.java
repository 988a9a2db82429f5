/*
 * Asks for the stored privacy password before letting the user back into the app, and also serves
 * as a password gate for the settings flow. The static lockIfExpired takes a context and opens
 * this screen when the lock is enabled and more than 2000 ms have passed since the last recorded
 * time, unless skipNextLockCheck was called just before. The static lastUnlockTime and
 * skipLockCheck are shared by every caller and instance. Button clicks pass through
 * PrivacyLockClickListener into onConfirm or onCancel, and both record the time so the next check
 * does not relock at once.
 */
package com.calvilor.healthmonitor.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

public class PrivacyLockActivity extends Activity {
    private static final String logTag = PrivacyLockActivity.class.getSimpleName();
    /**
     * Zero means no time has been recorded yet in this process, which forces the lock on the first
     * check.
     */
    private static long lastUnlockTime = 0;
    /**
     * One-shot flag: skipNextLockCheck sets it and the end of every lockIfExpired call clears it.
     */
    private static boolean skipLockCheck = false;

    private EditText passwordInput;
    private Button okButton;
    private Button cancelButton;
    private boolean fromSettings = false;

    public static void recordUnlockTime() {
        lastUnlockTime = System.currentTimeMillis();
    }

    public static void lockIfExpired(Context context) {
        long now = System.currentTimeMillis();
        PrivacyPrefs privacyPrefs = PrivacyPrefs.getInstance(context);

        if (!skipLockCheck && privacyPrefs.isPrivacyLockOpen()) {
            Logger.logError(logTag, "mLastPrivacyLockTime=" + lastUnlockTime + ",deltaTime=" + (now - lastUnlockTime));
            // Example: with a last time of 10000 and now at 11500, the delta of 1500 is not over
            // 2000, so no lock; at 12500 the delta is 2500 and the lock screen opens.
            if (lastUnlockTime == 0 || (now - lastUnlockTime) > 2000) {
                ActivityLauncher.startPrivacyLock(context, false);
            }
        }
        // Stamps the time whether or not the lock was shown, so the 2000 ms window restarts on
        // every call.
        lastUnlockTime = now;
        skipLockCheck = false;
    }

    public static void skipNextLockCheck() {
        skipLockCheck = true;
    }

    private View.OnClickListener clickListener = new PrivacyLockClickListener(this);

    /**
     * From settings, cancel returns RESULT_CANCELED to the caller; otherwise the whole task goes
     * to the background, leaving the lock on top.
     */
    final void onCancel() {
        recordUnlockTime();
        if (fromSettings) {
            finishWithResult(RESULT_CANCELED);
        }
        else {
            moveTaskToBack(true);
        }
    }

    final void onConfirm() {
        PrivacyPrefs privacyPrefs = PrivacyPrefs.getInstance(this);
        String oldPassword = privacyPrefs.getPrivacyPassword();
        String password = passwordInput.getEditableText().toString();
        // An empty entry never unlocks, even if the stored password is empty.
        if (!TextUtils.isEmpty(password) && password.equals(oldPassword)) {
            recordUnlockTime();
            if (fromSettings) {
                // From settings, a correct password opens privacy setup before this screen
                // finishes with RESULT_OK.
                ActivityLauncher.openPrivacySetup(this);
            }
            finishWithResult(RESULT_OK);
        }
        else {
            Toast.makeText(this, R.string.prompt_invalid_password, Toast.LENGTH_SHORT).show();
        }
    }

    protected void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_lock);
        // When true, cancel and confirm behave as a settings gate and return a result instead of
        // only unlocking.
        fromSettings = getIntent().getBooleanExtra("intent_extra_privacy_setting", false);
        okButton = (Button)findViewById(R.id.plOk);
        okButton.setOnClickListener(clickListener);
        cancelButton = (Button)findViewById(R.id.plCancel);
        cancelButton.setOnClickListener(clickListener);
        passwordInput = (EditText)findViewById(R.id.plInputPassword);
        // Masks the typed characters.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.logError(logTag, "this=" + this);
    }
}
