/*
 * Drives the privacy lock through its screens under Robolectric. The settings screen checks a
 * password, then stores it and the lock flag in PrivacyPrefs. The main activity starts
 * PrivacyLockActivity when it returns to the foreground after enough idle time since the last
 * touch. The lock screen lets in only the stored password. Each test first resets the prefs in
 * noLock, then either drives the settings screen or seeds the prefs directly before it builds an
 * activity. Waits run through the paused main looper, except in the idle-time test, which sleeps
 * on the real clock.
 */
package com.calvilor.healthmonitor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.privacy.PrivacyLockActivity;
import com.calvilor.healthmonitor.ui.privacy.PrivacySettingActivity;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

/** Privacy password: set and clear it, the lock after idle time, the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLockTest {
    private PrivacyPrefs prefs;

    @Before
    public void noLock() {
        // Resets the prefs before every test, so the lock is off and the password empty whatever
        // an earlier test stored.
        prefs = PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext());
        prefs.setPrivacyLockOpen(false);
        prefs.setPrivacyPassword("");
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs everything posted up to that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static Activity settings() {
        Activity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // Lets 200 ms of work posted during setup run before any view is read.
        idle(200);
        return activity;
    }

    /**
     * Fills the password and confirm fields through their inner wevValue text views, then clicks
     * Save; callers read the outcome from the latest toast, the prefs and isFinishing.
     */
    private static void save(Activity settings, String password, String confirm) {
        ((TextView) settings.findViewById(R.id.pshNewPassword).findViewById(R.id.wevValue)).setText(password);
        ((TextView) settings.findViewById(R.id.pshConfirmPassword).findViewById(R.id.wevValue)).setText(confirm);
        settings.findViewById(R.id.pshSave).performClick();
    }

    private static void assertToast(int resId, String shown) {
        assertEquals(HealthMonitorApp.getAppContext().getString(resId), shown);
    }

    private static void touch(Activity activity) {
        // A single ACTION_DOWN at (10, 10) is what the lock counts as the user's last touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void settingsSetThePasswordAndSwitchTheLockOff() {
        Activity settings = settings();
        ToggleButton toggle = settings.findViewById(R.id.pshSwitch);
        assertFalse(toggle.isChecked());
        toggle.performClick();

        // Empty password, then a missing confirm, then a mismatch: each is refused with its own
        // toast, and none of them sets the flag or closes the screen.
        save(settings, "", "");
        assertToast(R.string.prompt_user_pwd_required, ShadowToast.getTextOfLatestToast());
        save(settings, "abc", "");
        assertToast(R.string.prompt_user_pwd_confirm_required, ShadowToast.getTextOfLatestToast());
        save(settings, "abc", "abd");
        assertToast(R.string.prompt_user_pwd_not_equal, ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPrivacyLockOpen());
        assertFalse(settings.isFinishing());

        // Only matching fields save: the flag turns on, the password is stored exactly as typed
        // and the screen finishes.
        save(settings, "abc", "abc");
        assertToast(R.string.prompt_save_success, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isPrivacyLockOpen());
        assertEquals("abc", prefs.getPrivacyPassword());
        assertTrue(settings.isFinishing());

        settings = settings();
        toggle = settings.findViewById(R.id.pshSwitch);
        assertTrue(toggle.isChecked());
        // Switching the toggle off and saving with empty fields is accepted; no password is asked
        // for, and the flag clears.
        toggle.performClick();
        settings.findViewById(R.id.pshSave).performClick();
        assertFalse(prefs.isPrivacyLockOpen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void returningAfterTheIdleTimeShowsTheLock() throws Exception {
        prefs.setPrivacyPassword("abc");
        prefs.setPrivacyLockOpen(true);
        ActivityController<HealthMonitorActivity> main =
                Robolectric.buildActivity(HealthMonitorActivity.class).setup();
        idle(200);
        // Drains every activity start queued during setup, so the later checks see only the starts
        // caused by coming back to the foreground.
        while (shadowOf(main.get()).getNextStartedActivity() != null) { }

        // The lock times the idle span with the real clock, from the user's last touch.
        touch(main.get());
        main.pause().stop();
        main.restart().start().resume();
        // Coming back at once after a touch stays under the idle span, so no lock starts.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        touch(main.get());
        main.pause().stop();
        // Sleeps 2100 ms of real time; the test relies on the lock's idle span being shorter than
        // that.
        Thread.sleep(2100);
        main.restart().start().resume();
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PrivacyLockActivity.class.getName(), lock.getComponent().getClassName());
        // With a default of true, this fails if the extra is missing; the lock started on return
        // is marked as not opened from settings.
        assertFalse(lock.getBooleanExtra("intent_extra_privacy_setting", true));
    }

    @Test
    public void lockScreenLetsInOnlyTheRightPassword() {
        prefs.setPrivacyPassword("abc");
        prefs.setPrivacyLockOpen(true);
        PrivacyLockActivity lock = Robolectric.buildActivity(PrivacyLockActivity.class).setup().get();
        EditText input = lock.findViewById(R.id.plInputPassword);
        // Both the empty string and a near miss get the same invalid-password toast, and the
        // screen stays open.
        for (String wrong : new String[] { "", "abd" }) {
            input.setText(wrong);
            lock.findViewById(R.id.plOk).performClick();
            assertToast(R.string.prompt_invalid_password, ShadowToast.getTextOfLatestToast());
            assertFalse(lock.isFinishing());
        }
        lock.findViewById(R.id.plCancel).performClick();
        // Cancel sends the task to the back instead of finishing, so the lock stays up.
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(lock.isFinishing());

        input.setText("abc");
        lock.findViewById(R.id.plOk).performClick();
        // The right password finishes the screen with RESULT_OK for whoever started it.
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
