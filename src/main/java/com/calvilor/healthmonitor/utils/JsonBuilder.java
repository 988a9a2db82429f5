/*
 * Tree node holding string values by key and named lists of child nodes; addChild appends, so
 * repeating a name builds an array, and getInt reads a value as an int.
 */
package com.calvilor.healthmonitor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class JsonBuilder {
    private static final String TAG = JsonBuilder.class.getSimpleName();
    private HashMap values = new HashMap();
    private HashMap children = new HashMap();

    public String getValue(String key) {
        // The cast holds because putValue is the only writer of values; an absent key returns
        // null.
        return (String) values.get(key);
    }

    public Set getKeys() {
        return values.keySet();
    }

    public void addChild(String name, JsonBuilder child) {
        ArrayList arrays = getChildren(name);
        if (arrays == null) {
            arrays = new ArrayList();
            children.put(name, arrays);
        }
        arrays.add(child);
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        int value = 0;
        try {
            // An absent key passes null to parseInt, which throws just as non-numeric text does;
            // either way 0 is returned, so 0 cannot be told apart from a failure.
            value = Integer.parseInt(getValue(key));
        } catch (Exception e) {
            Logger.logError(TAG, "e=" + e);
        }
        return value;
    }

    public ArrayList getChildren(String key) {
        return (ArrayList) children.get(key);
    }

}
