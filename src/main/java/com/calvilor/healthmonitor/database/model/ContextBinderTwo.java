package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Passes context and clazz unchanged to BaseContentDao; no state of its own.
 */
public class ContextBinderTwo extends BaseContentDao {

	public ContextBinderTwo(Context context, Class clazz) {
		super(context, clazz);
	}
}
