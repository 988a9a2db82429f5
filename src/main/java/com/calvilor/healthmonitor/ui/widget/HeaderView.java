/*
 * Inflates a header layout, and setHeader fills its text fields one by one from a JsonBuilder,
 * finding each field by id within this view.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.Iterator;
import java.util.Set;

public class HeaderView extends FrameLayout {
    public HeaderView( Context context ) {
        super( context );
        inflateLayout( context );
    }

    /**
     * An id with no matching view in this layout is skipped, and a found field is made visible, so
     * setHeader shows fields but never hides one.
     */
    private void setFieldText( int resId, String value ) {
        TextView textView = ( TextView ) findViewById( resId );

        if ( textView != null ) {
            textView.setVisibility( View.VISIBLE );
            textView.setText( value );
        }
    }

    protected void inflateLayout( Context context ) {
        LayoutInflater inflater = LayoutInflater.from( context );
        inflater.inflate( R.layout.widget_header_view, this );
    }

    // each key is a view id, each value the text to show in that view
    public void setHeader( JsonBuilder fieldJson ) {
        if ( fieldJson != null ) {
            Set keys = fieldJson.getKeys();
            
            if ( keys != null ) {
                Iterator iter = keys.iterator();
                
                while ( iter.hasNext() ) {
                    String key = ( String ) iter.next();
                    String value = fieldJson.getValue( key );
                    // A key that is not a decimal integer makes parseInt throw
                    // NumberFormatException, which is not caught here.
                    setFieldText( Integer.parseInt( key ), value );
                }
            }
        }
    }
}
