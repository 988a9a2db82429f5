/*
 * Backs a list whose items mix JsonBuilder header rows, shown in a HeaderView, with other objects
 * that a subclass creates and binds. getItemViewType sorts each item by its class. getView creates
 * a view for that type only when no recycled view is offered, then fills the view and tags it with
 * its item.
 */
package com.calvilor.healthmonitor.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.ArrayList;

public abstract class ItemAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList items;
    
    public ItemAdapter( Context context, ArrayList items ) {
        this.context = context;
        this.items = items;
    }
    
    protected abstract View createItemView();
    protected abstract void bindItemView( int position, View convertView, Object item );
    
    protected View createFooterView() {
        return null;
    }
    
    @Override
    public int getCount() {
        return ( this.items != null ) ? this.items.size() : 0;
    }

    @Override
    public Object getItem( int position ) {
        return ( this.items != null ) ? this.items.get( position ) : null;
    }

    @Override
    public long getItemId( int position ) {
        return position;
    }
    
    // 0 = header row, 1 = regular item, -1 = no item
    @Override
    public int getItemViewType( int position ) {
        // -1 matches Android's ignore value for item view types, so rows with a null item are not
        // recycled.
        int type = -1;
        Object item = getItem( position );
        
        if ( item != null ) {
            if ( item instanceof JsonBuilder ) {
                type = 0;
            } else {
                type = 1;
            }
        }
        
        return type;
    }
    
    @Override
    public int getViewTypeCount() {
        // Only types 0 and 1 are counted, so case 2 in getView is reached only if a subclass
        // returns it from getItemViewType.
        return 2;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        int viewType = getItemViewType( position );
        View view = convertView;
        
        if ( view == null ) {
            switch ( viewType ) {
            case 0:
                view = new HeaderView( this.context );
                break;
            case -1:
            case 1:
                view = createItemView();
                break;
            case 2:
                view = createFooterView();
                break;
            default:
                break;
            }
        }
        
        Object item = ( this.items != null ) ? this.items.get( position ) : null;
        
        if ( item != null ) {
            if ( item instanceof JsonBuilder ) {
                // The cast relies on the list recycling views by type, so a recycled view offered
                // for a header row is a HeaderView.
                HeaderView headerView = ( HeaderView ) view;
                headerView.setHeader( ( JsonBuilder ) item );
            } else {
                bindItemView( position, view, item );
            }
        }
        
        // The item itself, or null for a null entry, becomes the view's tag.
        view.setTag( item );
        return view;
    }
}
