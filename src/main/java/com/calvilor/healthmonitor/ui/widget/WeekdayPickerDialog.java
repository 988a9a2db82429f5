/*
 * Shows a multi-choice dialog of the seven weekdays, Monday first, and converts between the ticked
 * days and a bit mask stored as a decimal string. show parses the incoming mask into the checked
 * array, and the choice listener updates that array as rows are ticked. The OK listener calls
 * collectSelection, which rebuilds the mask and passes it, with the caller's targetId, to the
 * callback. One shared instance holds this state, so each show call replaces the previous context,
 * target and callback.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

import java.text.DateFormatSymbols;

public class WeekdayPickerDialog {
    private static final String TAG = WeekdayPickerDialog.class.getSimpleName();

    private static WeekdayPickerDialog instance;

    // Bit flag of each day in orderedWeekdayNames (Monday first, Sunday last)
    public static int[] dayFlags = new int[]{0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x02};
    /**
     * Calendar day-of-week constants in the same Monday-to-Sunday order, used to index the array
     * from getWeekdays(), whose index 0 holds no day.
     */
    public static int[] dayOrder = new int[]{2, 3, 4, 5, 6, 7, 1};
    private static String[] weekdayNames = DateFormatSymbols.getInstance().getWeekdays();

    /**
     * Localized weekday names in dialog order; row i of the dialog, checked[i] and dayFlags[i] all
     * refer to the same day.
     */
    private static String[] orderedWeekdayNames = new String[] {
            weekdayNames[dayOrder[0]],
            weekdayNames[dayOrder[1]],
            weekdayNames[dayOrder[2]],
            weekdayNames[dayOrder[3]],
            weekdayNames[dayOrder[4]],
            weekdayNames[dayOrder[5]],
            weekdayNames[dayOrder[6]],
    };

    boolean[] checked = new boolean[7];
    private int targetId;
    private Context context;

    private DialogInterface.OnClickListener okListener = new WeekdayOkClickListener(this);

    private DialogInterface.OnMultiChoiceClickListener choiceListener = new WeekdayChoiceListener(this);

    private WeekdaySelectListener callback;

    /**
     * Lazily creates the shared dialog on first use.
     */
    public static WeekdayPickerDialog getInstance() {
        if (instance == null) {
            synchronized (WeekdayPickerDialog.class) {
                instance = new WeekdayPickerDialog();
            }
        }
        return instance;
    }

    /**
     * Turns a stored mask into a comma-separated list of day names; for example "12" is 0x04|0x08
     * and gives the Monday and Tuesday names. Bits outside dayFlags are ignored, and an empty or
     * non-numeric string yields an empty string.
     */
    public static String formatDays(String weekdays) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(weekdays)) {
            try {
                int weekdayStatus = Integer.parseInt(weekdays);
                for (int i = 0; i < dayFlags.length; i++) {
                    if ((dayFlags[i] & weekdayStatus) != 0) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(orderedWeekdayNames[i]);
                    }
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "e=" + ex);
            }
        }
        return sb.toString();
    }

    /**
     * Ticking Monday and Sunday gives 0x04|0x02 = 6, sent as "6"; with nothing ticked, the
     * callback still gets "0".
     */
    final void collectSelection() {
        int weekdayStatus = 0;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                weekdayStatus |= dayFlags[i];
            }
        }
        Logger.logError(TAG, "weekdayStatus=" + weekdayStatus);
        if (callback != null) {
            String weekdays = String.valueOf(weekdayStatus);
            callback.onWeekdaysSelected(targetId, weekdays);
        }
    }

    public void show(Context context, int targetId, String weekdays, WeekdaySelectListener callback) {
        this.context = context;
        this.targetId = targetId;
        this.callback = callback;
        // The shared checked array is cleared first so ticks from an earlier show do not carry
        // over; an unparsable mask leaves every day unticked.
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
        if (!TextUtils.isEmpty(weekdays)) {
            try {
                int weekdayStatus = Integer.parseInt(weekdays);
                for (int i = 0; i < dayFlags.length; i++) {
                    if ((dayFlags[i] & weekdayStatus) != 0) {
                        checked[i] = true;
                    }
                }
            } catch (Exception ex) {
                Logger.logError(TAG, "e=" + ex);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.label_repeat);
        // The checked array supplies the initial ticks, and later changes reach it through
        // choiceListener.
        builder.setMultiChoiceItems(orderedWeekdayNames, checked, choiceListener);
        builder.setPositiveButton(R.string.const_ok, okListener)
                .setNegativeButton(R.string.const_cancel, okListener)
        ;
        AlertDialog ad = builder.create();
        ad.show();
        Logger.applyDialogTheme(ad);
    }
}
