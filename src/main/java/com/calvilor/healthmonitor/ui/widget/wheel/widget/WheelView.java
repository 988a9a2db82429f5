package com.calvilor.healthmonitor.ui.widget.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calvilor.healthmonitor.ui.widget.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A vertical picker: shows visibleItems rows with the current item in the middle one. Dragging
 * moves the current item one row per row height; a tap reports the tapped row's item to the
 * clicking listeners. After every rebuild of its rows, child i shows item firstItem + i.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    private int firstItem;
    private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayList<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private OnWheelRebuildListener rebuildListener;
    private int touchSlop;
    private float downY;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void setOnWheelRebuildListener(OnWheelRebuildListener listener) {
        rebuildListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * A cyclic wheel wraps the index around, another one keeps it within the items. The rows jump
     * straight to the item, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        rebuild();
    }

    /**
     * The item shown at position firstItem + row, or -1 for a blank row.
     */
    private int itemAt(int position) {
        int count = adapter.getItemsCount();
        if (cyclic && count > 0) {
            return ((position % count) + count) % count;
        }
        return (position >= 0 && position < count) ? position : -1;
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        firstItem = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int item = itemAt(firstItem + i);
            addView(item >= 0 ? adapter.getItem(item, null, this) : adapter.getEmptyItem(null, this));
        }
        if (rebuildListener != null) {
            rebuildListener.onRebuild(this, this, firstItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            lastY = downY;
            break;
        case MotionEvent.ACTION_MOVE:
            int rowHeight = getChildAt(0).getHeight();
            int rows = rowHeight > 0 ? (int) ((event.getY() - lastY) / rowHeight) : 0;
            if (rows != 0) {
                lastY += rows * rowHeight;
                // Dragging down brings the earlier items into the middle.
                setCurrentItem(currentItem - rows);
            }
            break;
        case MotionEvent.ACTION_UP:
            int tapped = -1;
            for (int i = 0; i < getChildCount() && Math.abs(event.getY() - downY) < touchSlop; i++) {
                View row = getChildAt(i);
                if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
                    tapped = itemAt(firstItem + i);
                }
            }
            // Found first: a listener may move the wheel, which rebuilds the rows.
            if (tapped >= 0) {
                for (OnWheelClickedListener listener : clickingListeners) {
                    listener.onItemClicked(this, tapped);
                }
            }
            break;
        }
        return true;
    }
}
