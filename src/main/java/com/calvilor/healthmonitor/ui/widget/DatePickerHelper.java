/*
 * Opens a date picker dialog preset to a given date and sends the chosen date back through a
 * DateSelectedCallback. One shared instance keeps the caller's id and callback from the latest
 * show call. Its DatePickerListener reads them when the user sets a date, so a second show call
 * before the first dialog closes also redirects the first dialog's result.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;

import com.calvilor.healthmonitor.utils.Logger;

import java.util.Calendar;

public class DatePickerHelper {
    static final String TAG = DatePickerHelper.class.getSimpleName();
    private static DatePickerHelper instance;
    
    int position;
    DateSelectedCallback callback;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener( this );
    private Context context;
    
    /**
     * Creates the shared instance on first use, and later calls return the same object.
     */
    public static DatePickerHelper getInstance() {
        if ( instance == null ) {
            synchronized ( DatePickerHelper.class ) {
                instance = new DatePickerHelper();
            }
        }
        return instance;
    }
    
    public void show( Context context, int viewId, String currentDate,
                      DateSelectedCallback callback ) {
        this.context = context;
        this.position = viewId;
        this.callback = callback;
        
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get( Calendar.YEAR );
        int month = calendar.get( Calendar.MONTH );
        int day = calendar.get( Calendar.DAY_OF_MONTH );
        
        // A parse failure keeps today's values for any part not yet read, so a valid year with a
        // bad month opens on that year with today's month and day.
        if ( !TextUtils.isEmpty( currentDate ) ) {
            try {
                String[] dates = Logger.splitDateTime( currentDate );
                year = Integer.parseInt( dates[0] );
                month = Integer.parseInt( dates[1] );
                day = Integer.parseInt( dates[2] );
            } catch ( Exception e ) {
                Logger.logError( TAG, "e=" + e );
            }
        }
        
        Logger.logError( TAG, "currentDate=" + currentDate + ",year=" + year
                + ",month=" + month + ",day=" + day );
        DatePickerDialog dateDialog = new DatePickerDialog( this.context,
                DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year,
                month, day );
        dateDialog.show();
        Logger.applyDialogTheme( dateDialog );
    }
}
