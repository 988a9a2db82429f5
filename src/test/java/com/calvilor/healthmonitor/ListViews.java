/*
 * Walks a view tree depth first in pre-order and returns the first ListView whose adapter class
 * has the given simple name, or null when none matches.
 */
package com.calvilor.healthmonitor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Finds a screen's list by the class name of its adapter (a header list's wrapped adapter counts). */
public class ListViews {
    public static ListView findList(View v, String adapterName) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof HeaderViewListAdapter) {
                // Adding a header or footer wraps the list's adapter in a HeaderViewListAdapter,
                // so without unwrapping the name compared would be that wrapper's.
                a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a != null && a.getClass().getSimpleName().equals(adapterName)) {
                return (ListView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), adapterName);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
