/*
 * Keeps one static wake lock for the whole process. acquire builds and takes it only while the
 * field is null, so repeated calls don't stack. release frees it and clears the field so that the
 * next acquire builds a fresh lock. The lock wakes the screen when taken and leaves it lit briefly
 * after release.
 */
package com.calvilor.healthmonitor.utils.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响铃时点亮并保持屏幕
 */
public class ScreenKeeper {
    private static PowerManager.WakeLock wakeLock;

    /**
     * 点亮屏幕并保持常亮，直到 {@link #release()}
     */
    public static void acquire(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, ScreenKeeper.class.getSimpleName());
            wakeLock.acquire();
        }
    }

    /**
     * 释放屏幕锁
     */
    public static void release() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
