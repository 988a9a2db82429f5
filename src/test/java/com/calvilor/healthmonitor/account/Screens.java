package com.calvilor.healthmonitor.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.ui.widget.MyBaseView;

/** What the account tests do on a screen: type, click, wait for the server's answer. */
final class Screens {
    private Screens() {
    }

    /** Starts the screen as the app does and lets its delayed page selection run. */
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    static void type(Activity activity, int fieldId, String text) {
        ((MyBaseView) activity.findViewById(fieldId)).setBaseValue(text);
    }

    static String field(Activity activity, int fieldId) {
        return ((MyBaseView) activity.findViewById(fieldId)).getBaseValue();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view, waits for the toast that answers it and returns its text. */
    static String clickForToast(Activity activity, int viewId) {
        int before = ShadowToast.shownToastCount();
        click(activity, viewId);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Turns the screen while the server holds the request that the click sends: its dialog closes. */
    static void turnWhileSending(Activity screen, int sendId) {
        synchronized (AccountTestApp.server) { // the server answers nothing while the test holds it
            screen.findViewById(sendId).performClick();
            Dialog sending = ShadowDialog.getLatestDialog();
            assertTrue(sending.isShowing());
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(sending.isShowing());
        }
        // the request goes on once the server is free; its answer is let in before the next test
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> requests.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
