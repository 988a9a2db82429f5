package com.calvilor.healthmonitor.ui.widget.wheel.widget;

import android.widget.LinearLayout;

/**
 * Told after a wheel has rebuilt its rows: child i of panel shows item start + i.
 */
public interface OnWheelRebuildListener {
    void onRebuild(WheelView wheel, LinearLayout panel, int start);
}
