/*
 * Shows a titled AlertDialog holding a single wheel of items from a caller-supplied adapter and
 * reports the chosen index to a WheelPickerListener. Callers set the adapter, title, position and
 * listener before show. The helper listeners read pickListener, position and wheelView directly
 * from this object.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelClickedListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.OnWheelRebuildListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters.WheelViewAdapter;
import com.calvilor.healthmonitor.utils.Logger;

public class WheelPickerDialog {
            static final String TAG = WheelPickerDialog.class.getSimpleName();

    /**
     * These fields are read by the package's click and rebuild listeners, so they are not private.
     */
    WheelPickerListener pickListener;
    int position;
    WheelPickerView wheelView;

    private OnWheelClickedListener wheelClickListener = new WheelClickListener(this);

    private OnWheelRebuildListener wheelRebuildListener = new WheelRebuildListener(this);

    private DialogInterface.OnClickListener okListener = new WheelDialogClickListener(this);

    private Context context;
    private int selectedIndex;
    private String titleFormat;
    private WheelViewAdapter adapter;
    private String title;

    /**
     * The title format is read once here, and show fills it with the current title.
     */
    public WheelPickerDialog(Context context) {
        this.context = context;
        titleFormat = context.getString(R.string.caption_wheel_format);
    }

    /**
     * Each call builds a new dialog around the current adapter, title and selectedIndex.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(String.format(titleFormat, title));
        // The view is created on the first show and reused on later ones, taken out of the
        // earlier dialog first.
        if (wheelView == null) {
            wheelView = new WheelPickerView(context);
        } else if (wheelView.getParent() != null) {
            ((ViewGroup) wheelView.getParent()).removeView(wheelView);
        }
        // The listeners and adapter are set again on every show, so an adapter set after the last
        // show takes effect.
        wheelView.setOnWheelClickedListener(wheelClickListener);
        wheelView.setOnWheelRebuildListener(wheelRebuildListener);
        wheelView.setWheelAdapter(adapter);
        wheelView.setCurrentItem(selectedIndex);
        builder.setView(wheelView);
        builder.setPositiveButton(R.string.const_ok, okListener);
        builder.setNegativeButton(R.string.const_cancel, okListener);
        AlertDialog ad = builder.create();
        ad.show();
        Logger.applyDialogTheme(ad);
    }

    /**
     * Sets both the wheel's starting index and the position value reported back on OK; the
     * reported position stays the same even if the user turns the wheel.
     */
    public void setPosition(int position) {
        selectedIndex = position;
        this.position = position;
    }

    public void setPickListener(WheelPickerListener listener) {
        pickListener = listener;
    }

    public void setAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
