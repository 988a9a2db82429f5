/*
 * Formats the picked date with Logger.getDateMillis. It then passes the date, with the id stored
 * by the latest DatePickerHelper.show call, to that call's callback, and without a callback the
 * date is only logged.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.calvilor.healthmonitor.utils.Logger;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerHelper owner;
    
    DatePickerListener( DatePickerHelper owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onDateSet( DatePicker view, int year, int monthOfYear,
            int dayOfMonth ) {
        String newDate = Logger.getDateMillis( year, monthOfYear, dayOfMonth );
        Logger.logError( DatePickerHelper.TAG, "newDate=" + newDate );
        
        if ( owner.callback != null ) {
            owner.callback.onDateSelected( owner.position, newDate );
        }
    }
}
