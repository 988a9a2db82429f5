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
        prefs = PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext());
        prefs.setPrivacyLockOpen(false);
        prefs.setPrivacyPassword("");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static Activity settings() {
        Activity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        idle(200);
        return activity;
    }

    private static void save(Activity settings, String password, String confirm) {
        ((TextView) settings.findViewById(R.id.pshNewPassword).findViewById(R.id.wevValue)).setText(password);
        ((TextView) settings.findViewById(R.id.pshConfirmPassword).findViewById(R.id.wevValue)).setText(confirm);
        settings.findViewById(R.id.pshSave).performClick();
    }

    @Test
    public void settingsSetThePasswordAndSwitchTheLockOff() {
        Activity settings = settings();
        ToggleButton toggle = settings.findViewById(R.id.pshSwitch);
        assertFalse(toggle.isChecked());
        toggle.performClick();

        save(settings, "", "");
        assertEquals("User pwd required", ShadowToast.getTextOfLatestToast());
        save(settings, "abc", "");
        assertEquals("User pwd confirm required", ShadowToast.getTextOfLatestToast());
        save(settings, "abc", "abd");
        assertEquals("User pwd not equal", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPrivacyLockOpen());
        assertFalse(settings.isFinishing());

        save(settings, "abc", "abc");
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.isPrivacyLockOpen());
        assertEquals("abc", prefs.getPrivacyPassword());
        assertTrue(settings.isFinishing());

        settings = settings();
        toggle = settings.findViewById(R.id.pshSwitch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        settings.findViewById(R.id.pshSave).performClick();
        assertFalse(prefs.isPrivacyLockOpen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void returningAfterTheIdleTimeShowsTheLock() {
        prefs.setPrivacyPassword("abc");
        prefs.setPrivacyLockOpen(true);
        ActivityController<HealthMonitorActivity> main =
                Robolectric.buildActivity(HealthMonitorActivity.class).setup();
        idle(200);
        while (shadowOf(main.get()).getNextStartedActivity() != null) { }

        main.pause().stop();
        idle(1000);
        main.restart().start().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop();
        idle(3000);
        main.restart().start().resume();
        Intent lock = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PrivacyLockActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(lock.getBooleanExtra("intent_extra_privacy_setting", true));
    }

    @Test
    public void lockScreenLetsInOnlyTheRightPassword() {
        prefs.setPrivacyPassword("abc");
        prefs.setPrivacyLockOpen(true);
        PrivacyLockActivity lock = Robolectric.buildActivity(PrivacyLockActivity.class).setup().get();
        EditText input = lock.findViewById(R.id.plInputPassword);
        for (String wrong : new String[] { "", "abd" }) {
            input.setText(wrong);
            lock.findViewById(R.id.plOk).performClick();
            assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
            assertFalse(lock.isFinishing());
        }
        lock.findViewById(R.id.plCancel).performClick();
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(lock.isFinishing());

        input.setText("abc");
        lock.findViewById(R.id.plOk).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void rightPasswordFromTheMoreRowOpensTheSettings() {
        prefs.setPrivacyPassword("abc");
        Intent intent = new Intent(HealthMonitorApp.getAppContext(), PrivacyLockActivity.class)
                .putExtra("intent_extra_privacy_setting", true);
        PrivacyLockActivity lock = Robolectric.buildActivity(PrivacyLockActivity.class, intent).setup().get();
        ((EditText) lock.findViewById(R.id.plInputPassword)).setText("abc");
        lock.findViewById(R.id.plOk).performClick();
        assertEquals(PrivacySettingActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }
}
