package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Passes both arguments through to BaseContentDao and adds nothing.
 */
public class ContextBinderTen extends BaseContentDao {

	public ContextBinderTen(Context context, Class clazz) {
		super(context, clazz);
	}
}
