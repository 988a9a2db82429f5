package com.calvilor.healthmonitor.records;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Shared steps of the records tests. */
final class Records {
    private Records() {
    }

    /** Runs the main looper 300 ms on, as the screens post their loads with short delays. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }
}
