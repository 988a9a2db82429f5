package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Forwards both arguments unchanged to BaseContentDao; no extra state or behaviour.
 */
public class ContextBinderFour extends BaseContentDao {

	public ContextBinderFour(Context context, Class clazz) {
		super(context, clazz);
	}
}
