/*
 * Robolectric tests for the page at pager position 4 of the main screen: the rows shown to a guest
 * or a logged-in user, and the screen, toast or chooser each row leads to. openMoreTab resets the
 * user and privacy settings, builds the main activity, switches to that page, keeps its list in
 * the list field and drains intents started during setup. Tests click rows by title resource
 * through click and pop the resulting intents with next; logIn installs a user directly, and the
 * user is cleared again after each test. Results and sync completion are delivered back to main to
 * check that the list reloads.
 */
package com.calvilor.healthmonitor.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.AppAboutActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.feedback.FeedbackActivity;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.medicalnotify.MedicalNotifyListActivity;
import com.calvilor.healthmonitor.ui.picturebrowse.PictureBrowseActivity;
import com.calvilor.healthmonitor.ui.privacy.PrivacyLockActivity;
import com.calvilor.healthmonitor.ui.privacy.PrivacySettingActivity;
import com.calvilor.healthmonitor.ui.sync.DataSyncActivity;
import com.calvilor.healthmonitor.ui.user.UserInfoActivity;
import com.calvilor.healthmonitor.ui.user.UserLoginActivity;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

/** The More tab (page 5 of the main screen): its rows and what each opens. */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {
    /**
     * Both fields are set fresh by openMoreTab before each test.
     */
    private HealthMonitorActivity main;
    private ListView list;

    @Before
    public void openMoreTab() {
        HealthMonitorApp.updateUserInfo(null);
        PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext()).setPrivacyLockOpen(false);
        // An empty password makes the privacy row open its settings directly, which
        // rowsOpenTheirScreens relies on.
        PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext()).setPrivacyPassword("");
        main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        idle();
        main.findViewById(R.string.caption_medical_more_list).performClick();
        idle();
        BaseFragment more = (BaseFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bfContentPager + ":4");
        list = (ListView) more.getRootView().findViewById(R.id.glList);
        // Discards intents started during setup so each test's next() returns only what its own
        // clicks started.
        while (shadowOf(main).getNextStartedActivity() != null) { }
    }

    @After
    public void logOut() {
        // The user is set through a static call, so it is cleared after each test as well as
        // before, keeping a logIn from leaking into the next test.
        HealthMonitorApp.updateUserInfo(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds each row view fresh and reads its title view's value, giving the displayed titles in
     * adapter order.
     */
    private String[] rows() {
        ListAdapter adapter = list.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            View row = adapter.getView(i, null, list);
            titles[i] = ((MyBaseView) row.findViewById(R.id.mmlTitle)).getBaseValue();
        }
        return titles;
    }

    /**
     * Maps resource ids to strings so expected rows compare as text with what rows() returns.
     */
    private String[] texts(int... resIds) {
        String[] texts = new String[resIds.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = main.getString(resIds[i]);
        }
        return texts;
    }

    /**
     * Adapter items are compared with the boxed resource id, so a row matches only if its item is
     * an Integer of that value; a missing row fails the test with the title text.
     */
    private void click(int titleResId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(titleResId)) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + main.getString(titleResId));
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Installs a user straight into the app, standing in for a finished login screen.
     */
    private static void logIn() {
        MedicalUser user = new MedicalUser();
        user.userNo = "u1";
        user.userName = "ann";
        user.sessionid = "s1";
        HealthMonitorApp.updateUserInfo(user);
    }

    @Test
    public void guestLogsInAndTheListReloads() {
        // A guest sees eight rows with login first.
        assertArrayEquals(texts(R.string.action_login, R.string.action_privacy_password,
                R.string.action_notify, R.string.action_auto_diagnosis, R.string.action_share,
                R.string.action_sync, R.string.action_feedback, R.string.action_about), rows());
        click(R.string.action_login);
        // Login is started for a result, so the list can react when that result comes back.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        logIn();
        // Delivering RESULT_OK to main reloads the list; rows() is read with no idle, so the
        // reload happens while the result is delivered.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.action_account_manager), rows()[0]);
        // Drops any intent queued while the result was handled, so the next check sees only the
        // account-row click.
        next();
        click(R.string.action_account_manager);
        assertEquals(UserInfoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void syncAsksAGuestToRegisterAndTheListReloadsAfterSync() {
        // As a guest, sync shows a register prompt as a toast and starts no screen.
        click(R.string.action_sync);
        assertEquals(main.getString(R.string.prompt_register_first), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        logIn();
        next();
        // Reporting sync completion to main reloads the list; idle lets any posted reload run
        // before the first row is checked.
        ActivityLauncher.onSyncFinished(main);
        idle();
        assertEquals(main.getString(R.string.action_account_manager), rows()[0]);
        click(R.string.action_sync);
        assertEquals(DataSyncActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are paired by index: each click must open the screen at the same
        // position.
        int[] rows = { R.string.action_notify, R.string.action_feedback, R.string.action_about,
                R.string.action_privacy_password };
        Class[] screens = { MedicalNotifyListActivity.class, FeedbackActivity.class,
                AppAboutActivity.class, PrivacySettingActivity.class };
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void privacyRowAsksThePasswordBeforeTheSettingsWhenOneIsSet() {
        // With a password set on the same prefs, the privacy row starts the lock screen with a
        // flag asking it to lead on to settings.
        PrivacyPrefs.getInstance(main).setPrivacyPassword("1234");
        click(R.string.action_privacy_password);
        Intent intent = next();
        assertTrue(intent.getBooleanExtra("intent_extra_privacy_setting", false));
        PrivacyLockActivity lock = Robolectric.buildActivity(PrivacyLockActivity.class, intent).setup().get();
        ((EditText) lock.findViewById(R.id.plInputPassword)).setText("1234");
        lock.findViewById(R.id.plOk).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(PrivacySettingActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheFormattedText() {
        // Share goes through a chooser wrapping an ACTION_SEND whose text is label_share_format
        // filled in with label_share_url.
        click(R.string.action_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(String.format(main.getString(R.string.label_share_format),
                main.getString(R.string.label_share_url)), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void autoDiagnosisCopiesItsImageAndShowsIt() throws Exception {
        // The file is deleted first, so finding it afterwards shows this click wrote it.
        String path = DbUtils.resolveMediaPath("0", "auto_diagnosis.gif");
        new File(path).delete();
        click(R.string.action_auto_diagnosis);
        byte[] asset;
        try (InputStream in = main.getAssets().open("auto_diagnosis.gif")) {
            asset = in.readAllBytes();
        }
        // The copied file must match the bundled asset byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(new File(path).toPath()));
        Intent viewer = next();
        assertEquals(PictureBrowseActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the copied file's path as its first picture, a prompt comment and the
        // row's title resource id as an int extra.
        ArrayList<String> pictures = viewer.getStringArrayListExtra("intent_extra_pictures");
        assertEquals(path, pictures.get(0));
        assertEquals(main.getString(R.string.prompt_auto_diagnosis),
                viewer.getStringExtra("intent_extra_comment"));
        assertEquals(R.string.action_auto_diagnosis, viewer.getIntExtra("intent_extra_title_resid", 0));
    }
}
