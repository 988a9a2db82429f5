/*
 * Exercises the register, login and find-password flows of UserLoginActivity against
 * AccountTestApp.server. Each validation rule is checked through the toast it produces, and then a
 * valid attempt is awaited until the screen finishes. Before each test, the logged-in user is
 * cleared and the remember-password and show-password preferences are set to empty strings, so
 * saved credentials never prefill the next test. Accounts.register creates users on the server
 * directly, so the login and find-password tests need no pass through the register form.
 */
package com.calvilor.healthmonitor.account;

import static com.calvilor.healthmonitor.account.Screens.click;
import static com.calvilor.healthmonitor.account.Screens.clickForToast;
import static com.calvilor.healthmonitor.account.Screens.field;
import static com.calvilor.healthmonitor.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.user.UserLoginActivity;
import com.calvilor.healthmonitor.ui.user.UserServiceActivity;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

/** Register, login and find password on the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class LoginRegisterTest {
    private UserLoginActivity screen;

    @Before
    public void openLoginScreen() {
        HealthMonitorApp.updateUserInfo(null);
        // Both preferences are overwritten before the screen opens, because the screen fills its
        // fields from them when it starts.
        PrivacyPrefs prefs = PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext());
        prefs.putString("privacy_remember_password", "");
        prefs.putString("privacy_show_password", "");
        screen = Screens.open(UserLoginActivity.class);
    }

    /**
     * Resolves a resource string through the open screen, so expected toasts match the app's own
     * text.
     */
    private String string(int resId) {
        return screen.getString(resId);
    }

    @Test
    public void registerChecksEachFieldThenLogsTheNewUserIn() {
        // The same button first switches the screen into register mode; only the next click
        // submits, which is why clickForToast follows.
        click(screen, R.id.ulRegister); // login mode -> register mode
        // The fields are fixed one at a time, each click exposing the next check, which pins the
        // order: name, e-mail pattern, password length, confirmation, agreement box.
        assertEquals(string(R.string.prompt_user_name_required), clickForToast(screen, R.id.ulRegister));
        type(screen, R.id.ulhUserName, "ann");
        type(screen, R.id.ulhUserEmail, "ann-at-example");
        assertEquals(string(R.string.prompt_user_email_pattern_invalid), clickForToast(screen, R.id.ulRegister));
        type(screen, R.id.ulhUserEmail, "ann@example.com");
        type(screen, R.id.ulhUserPwd, "12345");
        // "12345" (five characters) is refused for length, while "secret1" (seven) passes on the
        // next step.
        assertEquals(string(R.string.prompt_user_pwd_length_invalid), clickForToast(screen, R.id.ulRegister));
        type(screen, R.id.ulhUserPwd, "secret1");
        type(screen, R.id.ulhUserPwdConfirm, "secret2");
        assertEquals(string(R.string.prompt_user_pwd_not_equal), clickForToast(screen, R.id.ulRegister));
        type(screen, R.id.ulhUserPwdConfirm, "secret1");
        assertEquals(string(R.string.prompt_read_service_content), clickForToast(screen, R.id.ulRegister));
        ((CheckBox) screen.findViewById(R.id.ulCheckBox)).setChecked(true);
        click(screen, R.id.ulRegister);
        // The request runs on a real thread, so the main looper is pumped until the screen
        // finishes, which here means registration and login succeeded.
        Screens.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(HealthMonitorApp.isLoggedIn());
        // The userNo the server assigned to "ann" must be the one the app stored for the session.
        assertEquals(AccountTestApp.server.findUser("ann").get("userNo"), HealthMonitorApp.userInfo.userNo);
        assertEquals("ann@example.com", HealthMonitorApp.userInfo.userEmail);
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordAndRemembersTheRightOne() throws Exception {
        Accounts.register("bob", "secret1", "bob@example.com");
        assertEquals(string(R.string.prompt_user_name_or_email_required), clickForToast(screen, R.id.ulLogin));
        // The name field accepts an e-mail address for login.
        type(screen, R.id.ulhUserName, "bob@example.com");
        type(screen, R.id.ulhUserPwd, "wrong12");
        // A wrong password gets the server's own message, not a resource string, and leaves the
        // app logged out.
        assertEquals("Wrong user name or password", clickForToast(screen, R.id.ulLogin));
        assertFalse(HealthMonitorApp.isLoggedIn());

        type(screen, R.id.ulhUserPwd, "secret1");
        ((CheckBox) screen.findViewById(R.id.ulRememberPassword)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.ulShowPassword)).setChecked(true);
        click(screen, R.id.ulLogin);
        Screens.waitFor(screen::isFinishing);
        assertTrue(HealthMonitorApp.isLoggedIn());
        assertEquals("bob", HealthMonitorApp.userInfo.userName);

        // A second login screen proves that ticking the two boxes saved the name, the password and
        // the show-password choice, and that they reload on open.
        UserLoginActivity again = Screens.open(UserLoginActivity.class);
        assertEquals("bob", field(again, R.id.ulhUserName));
        assertEquals("secret1", field(again, R.id.ulhUserPwd));
        assertTrue(((CheckBox) again.findViewById(R.id.ulShowPassword)).isChecked());
    }

    @Test
    public void turningTheScreenWhileLoggingInClosesTheLoginDialog() {
        // No account is needed here: the test checks only the progress dialog while the server is
        // held, and the answer arrives after that.
        type(screen, R.id.ulhUserName, "bob");
        type(screen, R.id.ulhUserPwd, "secret1");
        Screens.turnWhileSending(screen, R.id.ulLogin);
    }

    @Test
    public void findPasswordNeedsANameAndAnswersWithTheServersResult() throws Exception {
        Accounts.register("cat", "secret1", "cat@example.com");
        // Find password with an empty name gives the same required prompt as login.
        assertEquals(string(R.string.prompt_user_name_or_email_required), clickForToast(screen, R.id.ulFindPassword));
        type(screen, R.id.ulhUserName, "nobody");
        // An unknown name is answered with the server's message text.
        assertEquals("No user with this name or e-mail", clickForToast(screen, R.id.ulFindPassword));
        type(screen, R.id.ulhUserName, "cat");
        assertEquals(string(R.string.prompt_find_password_succeed), clickForToast(screen, R.id.ulFindPassword));
    }

    @Test
    public void theUserAgreementOpensFromTheLoginScreenWithItsText() {
        click(screen, R.id.ulUserAgreement);
        // Robolectric records the started intent without launching it, so the agreement screen is
        // then opened separately to check its content.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserServiceActivity.class.getName(), next.getComponent().getClassName());
        Activity agreement = Screens.open(UserServiceActivity.class);
        ArrayList<View> shown = new ArrayList<View>();
        agreement.getWindow().getDecorView().findViewsWithText(shown,
                string(R.string.label_user_agreement_content), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the agreement window shows the full agreement text.
        assertEquals(1, shown.size());
    }
}
