/*
 * Shows a single-choice dialog over the notify_repeat_set string array and reports the chosen
 * index, as a decimal string, to a ValueCallback along with the caller's view id. One shared
 * instance keeps the id, callback and checked index from the latest show call. RepeatClickListener
 * updates the index on each tap and calls notifySelected on OK. getRepeatLabel turns such an index
 * string back into its array entry.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.Logger;

public class RepeatDialogHelper {
    private static final String TAG = RepeatDialogHelper.class.getSimpleName();
    private DialogInterface.OnClickListener clickListener = new RepeatClickListener( this );
    private ValueCallback callback;
    private Context context;
    int selectedIndex = 0;
    private int position;
    private static RepeatDialogHelper instance;
    private static int repeatArrayResId = R.array.notify_repeat_set;
    
    public static RepeatDialogHelper getInstance() {
        if ( instance == null ) {
            synchronized ( RepeatDialogHelper.class ) {
                instance = new RepeatDialogHelper();
            }
        }
        return instance;
    }
    
    /**
     * Returns null for a null context, an empty or non-numeric string, or an index outside the
     * array; for example, "2" gives the array's third entry.
     */
    public static String getRepeatLabel( Context context, String repeat ) {
        String label = null;
        
        if ( context != null && !TextUtils.isEmpty( repeat ) ) {
            try {
                int intRepeat = Integer.parseInt( repeat );
                String[] arrayValues = context.getResources()
                        .getStringArray( repeatArrayResId );
                
                if ( arrayValues != null && intRepeat >= 0 &&
                        intRepeat < arrayValues.length ) {
                    label = arrayValues[intRepeat];
                }
            } catch ( Exception e ) {
                Logger.logError( TAG, "e=" + e );
            }
        }
        
        return label;
    }

    final void notifySelected() {
        Logger.logError( TAG, "mRepeatSelected=" + selectedIndex );
        
        if ( callback != null ) {
            callback.onResult( position, String.valueOf( selectedIndex ) );
        }
    }

    public void show( Context context, int viewId, String repeat,
                      ValueCallback callback ) {
        this.context = context;
        this.position = viewId;
        this.callback = callback;
        
        int repeatSelected = 0;
        // A missing or non-numeric repeat falls back to index 0, the first entry.
        if ( !TextUtils.isEmpty( repeat ) ) {
            try {
                repeatSelected = Integer.parseInt( repeat );
            } catch ( Exception e ) {
                Logger.logError( TAG, "e=" + e );
            }
        }
        // Presetting selectedIndex means that OK pressed without a tap reports the value passed
        // in, not an earlier dialog's choice.
        selectedIndex = repeatSelected;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(
            this.context, AlertDialog.THEME_HOLO_LIGHT );
        builder.setTitle( R.string.label_repeat );
        // One listener takes list taps and both buttons, and RepeatClickListener tells them apart
        // by the which value.
        builder.setSingleChoiceItems( repeatArrayResId, repeatSelected, clickListener );
        builder.setPositiveButton( R.string.const_ok, clickListener ).
        setNegativeButton( R.string.const_cancel, clickListener );
        
        AlertDialog alert = builder.create();
        alert.show();
        Logger.applyDialogTheme( alert );
    }
}
