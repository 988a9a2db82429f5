/*
 * Wraps a WheelView inflated from a layout and set to five visible, non-cyclic items, passing
 * index, listener and adapter calls straight through to it.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelChangedListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelClickedListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelRebuildListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters.WheelViewAdapter;

public class WheelPickerView extends FrameLayout {
    protected WheelView wheel;

    public WheelPickerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every other method calls through the wheel field, so the inflated layout must contain the
     * wheel's id.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_wheel_view, this);
        wheel = (WheelView) findViewById(R.id.wsvWheel);
        wheel.setVisibleItems(5);
        wheel.setCyclic(false);
    }

    public int getItemIndex() {
        return wheel.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        wheel.setCurrentItem(index);
    }

    /**
     * Change and click listeners are added through the wheel's add methods, whereas the rebuild
     * listener goes through a setter.
     */
    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        wheel.addChangingListener(listener);
    }

    public void setOnWheelClickedListener(OnWheelClickedListener listener) {
        wheel.addClickingListener(listener);
    }

    public void setOnWheelRebuildListener(OnWheelRebuildListener listener) {
        wheel.setOnWheelRebuildListener(listener);
    }

    public void setWheelAdapter(WheelViewAdapter adapter) {
        wheel.setViewAdapter(adapter);
    }
}
