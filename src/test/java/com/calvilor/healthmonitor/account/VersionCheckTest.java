/*
 * Tests the upgrade prompt against the latest version that AccountTestApp.server is told to offer,
 * with a small temporary file as the download. On the main screen, a newer version raises an alert
 * after ten seconds of looper time, and OK starts InstallDialogActivity with the download URL. On
 * About, an equal version gives a no-upgrade toast, and recreating About during the check closes
 * its dialog.
 */
package com.calvilor.healthmonitor.account;

import static com.calvilor.healthmonitor.account.Screens.clickForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.AppAboutActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.widget.InstallDialogActivity;

/** The version check against the server's latest version: at start and from About. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class VersionCheckTest {
    private File apk;

    @Before
    public void serveAnApk() throws Exception {
        // Each test gets its own two-byte temp file for the server to hand out.
        apk = File.createTempFile("healthmonitor", ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
    }

    @Test
    public void tenSecondsAfterStartANewerVersionIsOfferedAndOkOpensTheInstaller() {
        AccountTestApp.server.setLatestVersion("1.1", apk);
        HealthMonitorActivity main = Screens.open(HealthMonitorActivity.class);
        // Advancing the main looper's clock ten seconds lets the delayed check fire; the request
        // then runs on a real thread, so waitFor polls until the alert exists.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.prompt_upgrade_or_not), shadowOf(upgrade).getMessage().toString());

        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallDialogActivity.class.getName(), install.getComponent().getClassName());
        // The URL is built from the server's port and a fixed download path, independent of the
        // temp file's own name.
        assertEquals("http://127.0.0.1:" + AccountTestApp.port + "/download/healthmonitor.apk",
                install.getStringExtra("intent_extra_apk_url"));
    }

    @Test
    public void aboutSaysThereIsNoUpgradeWhenTheAppIsCurrent() {
        // With the server offering "1.0", About answers the check with the no-upgrade toast.
        AccountTestApp.server.setLatestVersion("1.0", apk);
        AppAboutActivity about = Screens.open(AppAboutActivity.class);
        assertEquals(about.getString(R.string.prompt_no_upgrade), clickForToast(about, R.string.action_version_check));
    }

    @Test
    public void turningAboutWhileCheckingClosesTheCheckDialog() {
        // The version check action is found by its string resource id used as a view id.
        Screens.turnWhileSending(Screens.open(AppAboutActivity.class), R.string.action_version_check);
    }
}
