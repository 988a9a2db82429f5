/*
 * Drives FeedbackActivity through the Screens helpers against AccountTestApp.server and reads each
 * answer from the toast it raises. A send with empty text is refused. A filled send ends up in the
 * server's feedback file. A stopped server gives the network-error string. Recreating the screen
 * mid-send closes the sending dialog. openFeedback clears the logged-in user and opens a fresh
 * screen before each test, so no test depends on what another left behind.
 */
package com.calvilor.healthmonitor.account;

import static com.calvilor.healthmonitor.account.Screens.clickForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.feedback.FeedbackActivity;

/** The feedback screen: the server keeps what is sent; with no server the network error shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class FeedbackTest {
    private FeedbackActivity screen;

    @Before
    public void openFeedback() {
        // Clearing the user before the screen is built makes every test start logged out, whatever
        // an earlier test signed in.
        HealthMonitorApp.updateUserInfo(null);
        screen = Screens.open(FeedbackActivity.class);
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        // With the text field still empty, the click is answered by this literal toast text rather
        // than a resource string.
        assertEquals("Please write your feedback first", clickForToast(screen, R.id.fhSend));
        ((EditText) screen.findViewById(R.id.fhEdit)).setText("Please add a weight chart");
        assertEquals(screen.getString(R.string.prompt_send_succeed), clickForToast(screen, R.id.fhSend));
        // The server writes what it received to a file; reading the whole file with the default
        // charset and checking containment tolerates any framing the server adds around the text.
        String kept = new String(Files.readAllBytes(AccountTestApp.server.getFeedbackFile().toPath()));
        assertTrue(kept, kept.contains("Please add a weight chart"));
    }

    @Test
    public void withNoServerRunningTheNetworkErrorShows() {
        // The server is stopped before the click, so the request cannot connect and the screen
        // shows the response_code_604 string.
        AccountTestApp.stopServer();
        ((EditText) screen.findViewById(R.id.fhEdit)).setText("hello");
        assertEquals(screen.getString(R.string.response_code_604), clickForToast(screen, R.id.fhSend));
    }

    @Test
    public void turningTheScreenWhileSendingClosesTheSendingDialog() {
        ((EditText) screen.findViewById(R.id.fhEdit)).setText("hello");
        // turnWhileSending checks that the dialog is showing and that it closes on recreate, then
        // waits until the held request has finished.
        Screens.turnWhileSending(screen, R.id.fhSend);
    }
}
