/*
 * Tests WheelPickerDialog built on a ValueWheelAdapter over six IdLabel items and opened at item
 * 1. The listener records each OK pick, with its item index and the position the picker opened at.
 * It also records every child rebuilt as selected, which shows which row is highlighted. tap()
 * sends a down and an up touch at one height; tapping the last visible row must scroll the wheel
 * until that item is centred, and only OK reports it. Showing the picker a second time must reuse
 * the same WheelView in a new dialog.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IdLabel;
import com.calvilor.healthmonitor.ui.widget.ValueWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;

/** The wheel picker dialog: rows from the adapter, a tap moves the wheel, OK reports the item. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
    /**
     * Item indexes reported by onPicked, one entry per OK, so its size shows how many picks
     * happened.
     */
    private final ArrayList<Integer> picked = new ArrayList<Integer>();
    /**
     * Position reported with the last pick; -1 until the first one.
     */
    private int openedAt = -1;
    /**
     * Child indexes rebuilt as selected, in order, so the last entry is the row highlighted most
     * recently.
     */
    private final ArrayList<Integer> selectedRows = new ArrayList<Integer>();

    private final WheelPickerListener listener = new WheelPickerListener() {
        @Override
        public void onPicked(int position, int itemIndex) {
            picked.add(itemIndex);
            openedAt = position;
        }

        @Override
        public void onItemRebuilt(LinearLayout panel, int childIndex, boolean selected) {
            if (selected) {
                selectedRows.add(childIndex);
            }
        }
    };

    private static String rowText(WheelView wheel, int row) {
        return ((TextView) wheel.getChildAt(row).findViewById(R.id.dsiValue)).getText().toString();
    }

    /**
     * Down and up at the same point 50 ms apart, with x fixed at 10, so the wheel sees a tap
     * rather than a drag; y chooses the row.
     */
    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void tapThenOkPicksTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IdLabel[] items = new IdLabel[6];
        for (int i = 0; i < items.length; i++) {
            // Ids equal indexes, so the reported 3 means item3 however it is read.
            items[i] = new IdLabel(i, "item" + i);
        }
        WheelPickerDialog picker = new WheelPickerDialog(activity);
        picker.setTitle("Gender");
        picker.setAdapter(new ValueWheelAdapter(activity, items, R.layout.dialog_spinner_item, R.id.dsiValue));
        picker.setPosition(1);
        picker.setPickListener(listener);
        picker.show();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wsvWheel);
        // 5 rows around item 1: a blank row, then items 0..3; the middle row is marked selected
        assertEquals(5, wheel.getChildCount());
        // Nothing lies above item 0, so the top row is blank.
        assertEquals("", rowText(wheel, 0));
        assertEquals("item0", rowText(wheel, 1));
        assertEquals("item3", rowText(wheel, 4));
        // Index 2 is the middle of the five rows.
        assertEquals(Integer.valueOf(2), selectedRows.get(selectedRows.size() - 1));

        View lastRow = wheel.getChildAt(4);
        // Taps the centre of row 4, which holds item3; the wheel moves from item 1 to item 3, and
        // its rows then run item1 to item5 with item3 in the middle.
        tap(wheel, (lastRow.getTop() + lastRow.getBottom()) / 2f);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("item3", rowText(wheel, 2));
        assertEquals("item5", rowText(wheel, 4));
        // Moving the wheel alone reports nothing.
        assertEquals(0, picked.size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked.size());
        // OK reports item 3, and openedAt gets the position 1 that was set before showing.
        assertEquals(Integer.valueOf(3), picked.get(0));
        assertEquals(1, openedAt);

        // the same picker opens again, in a new dialog
        picker.show();
        ShadowLooper.idleMainLooper();
        // A view can have only one parent, so the same WheelView has to leave the first dialog
        // before the second can take it; the check shows the new dialog holds that very view.
        assertEquals(wheel, ShadowDialog.getLatestDialog().findViewById(R.id.wsvWheel));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
