/*
 * Handles every click in the repeat dialog: OK reports the checked index through
 * RepeatDialogHelper, Cancel does nothing, and a list tap only records the index.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.DialogInterface;

class RepeatClickListener implements android.content.DialogInterface.OnClickListener {
    final RepeatDialogHelper owner;

    RepeatClickListener( RepeatDialogHelper owner ) {
        this.owner = owner;
    }
    
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        switch ( which ) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.notifySelected();
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        default:
            // a list item was checked
            owner.selectedIndex = which;
        }
    }
}
