/*
 * Starts the app inside Robolectric with native graphics. The configured application may write a
 * debug config before HealthMonitorApp initialises. start then builds the splash activity,
 * advances the main looper so that its delayed task fires, and replays the intent it started into
 * a freshly built main activity, because Robolectric doesn't launch it. It prints the texts found,
 * then measures, lays out and draws the decor view offscreen into a PNG file.
 */
package com.calvilor.healthmonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (run by the README's start command, not a test):
 * the splash screen, its 1 s hand-over to the main screen, the texts the main screen shows
 * and a screenshot of it in target/main-screen.png. With -Ddebug_server=host:port it first writes
 * the app's debug.dat, so the app talks to that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppLauncher.LauncherApp.class)
public class AppLauncher {

    public static class LauncherApp extends HealthMonitorApp {
        @Override
        public void onCreate() {
            // Read from the JVM's -D system properties.
            String server = System.getProperty("debug_server");
            if (server != null) {
                // Must run before super.onCreate so the file is already there when the app reads
                // it.
                pointAt(server);
            }
            super.onCreate();
        }

        /** Writes the debug.dat that sends the app's requests to the given host:port. */
        public static void pointAt(String server) {
            File dir = new File(Environment.getExternalStorageDirectory(), "xinganbeibei");
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, "debug.dat"))) {
                // The value is inserted verbatim into the JSON text, so a server string containing
                // a quote would break the file.
                out.write("{\"debug_mode\":true,\"debug_server\":\"" + server + "\"}");
            } catch (IOException e) {
                // Rethrown unchecked so that application start fails instead of running against
                // the default server.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // setup drives the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs every main-looper task scheduled up to one second ahead, which includes the
        // splash's delayed start of the main screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<HealthMonitorActivity> controller =
                Robolectric.buildActivity(HealthMonitorActivity.class, next).setup();
        // Lets tasks posted during the main activity's start-up run before its views are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        HealthMonitorActivity main = controller.get();

        System.out.println("Caption: " + ((TextView) main.findViewById(R.id.tbCaption)).getText());
        ViewGroup toolbar = main.findViewById(R.id.bfToolbar);
        printTexts(toolbar);

        View screen = main.getWindow().getDecorView();
        // The window has no real size under Robolectric, so the tree is measured and laid out at
        // exactly 480×800 before drawing; without this it would draw at zero size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Buttons are TextViews too, so their labels print; empty texts are skipped and TextViews
        // are not searched further.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("Tab: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, depth first, so texts print in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
