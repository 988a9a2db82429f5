/*
 * Before each test, Accounts.signIn gives a signed-in user "dan" and UserInfoActivity is opened.
 * The tests then check the shown fields, the edit form's checks and save, screen recreation during
 * a save, and log off. Results are confirmed both on the screen and in AccountTestApp.server's
 * stored user, and the session id kept from sign-in lets log off be checked on the server side.
 */
package com.calvilor.healthmonitor.account;

import static com.calvilor.healthmonitor.account.Screens.click;
import static com.calvilor.healthmonitor.account.Screens.clickForToast;
import static com.calvilor.healthmonitor.account.Screens.field;
import static com.calvilor.healthmonitor.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.user.UserInfoActivity;

/** The user info screen of a logged-in user: show, edit e-mail and password, log off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class UserInfoTest {
    /**
     * Kept from setup so the logoff test can ask the server about this user's session id.
     */
    private MedicalUser user;
    private UserInfoActivity screen;

    @Before
    public void openUserInfo() throws Exception {
        user = Accounts.signIn("dan", "secret1", "dan@example.com");
        screen = Screens.open(UserInfoActivity.class);
    }

    @Test
    public void showsTheUserAndSavesANewEmailAndPassword() {
        assertEquals("dan", field(screen, R.id.uihUserName));
        assertEquals("dan@example.com", field(screen, R.id.uihUserEmail));

        // The edit action is looked up with a string resource id used as its view id; clicking it
        // shows the edit fields.
        click(screen, R.string.action_edit);
        type(screen, R.id.uihEditUserEmail, "dan@new.org");
        // A new e-mail alone is refused, because the old password is required first.
        assertEquals(screen.getString(R.string.prompt_old_user_pwd_required), clickForToast(screen, R.id.uihConfirm));
        type(screen, R.id.uihEditUserEmail, "dan@new.org");
        type(screen, R.id.uihEditOldUserPwd, "wrong12");
        // A wrong old password is answered with the server's message text.
        assertEquals("The old password is wrong", clickForToast(screen, R.id.uihConfirm));
        type(screen, R.id.uihEditOldUserPwd, "secret1");
        type(screen, R.id.uihEditNewUserPwd, "secret2");
        // a confirmation that differs only in letter case does not match, with or without a new e-mail
        type(screen, R.id.uihEditConfirmUserPwd, "Secret2");
        assertEquals(screen.getString(R.string.prompt_user_pwd_not_equal), clickForToast(screen, R.id.uihConfirm));
        type(screen, R.id.uihEditUserEmail, "");
        assertEquals(screen.getString(R.string.prompt_user_pwd_not_equal), clickForToast(screen, R.id.uihConfirm));
        type(screen, R.id.uihEditUserEmail, "dan@new.org");
        type(screen, R.id.uihEditConfirmUserPwd, "secret2");
        // With the old password right and the new password matching its confirmation exactly, the
        // save succeeds.
        assertEquals(screen.getString(R.string.prompt_modify_succeed), clickForToast(screen, R.id.uihConfirm));

        assertEquals("dan@new.org", field(screen, R.id.uihUserEmail));
        Map<String, Object> onServer = AccountTestApp.server.findUser("dan");
        assertEquals("dan@new.org", onServer.get("userEmail"));
        // The server's record now holds both the new e-mail and the new password as typed.
        assertEquals("secret2", onServer.get("userPwd"));
    }

    @Test
    public void turningTheScreenWhileSavingClosesTheSavingDialog() {
        click(screen, R.string.action_edit);
        type(screen, R.id.uihEditUserEmail, "dan@new.org");
        type(screen, R.id.uihEditOldUserPwd, "secret1");
        // The dialog closes on recreate, and after the held request completes, the app's stored
        // user has the new e-mail even though its screen was rebuilt.
        Screens.turnWhileSending(screen, R.id.uihConfirm);
        assertEquals("dan@new.org", HealthMonitorApp.userInfo.userEmail);
    }

    @Test
    public void logoffEndsTheSessionOnBothSides() {
        click(screen, R.string.action_logoff);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The log off asks for confirmation in an alert; pressing its positive button sends the
        // request, and the screen finishes once it is done.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(screen::isFinishing);

        assertFalse(HealthMonitorApp.isLoggedIn());
        // The server no longer knows the session id that sign-in produced.
        assertFalse(AccountTestApp.server.hasSession(user.sessionid));
    }
}
