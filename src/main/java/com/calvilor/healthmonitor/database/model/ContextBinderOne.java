package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Only forwards context and raw Class to BaseContentDao; adds nothing else.
 */
public class ContextBinderOne extends BaseContentDao {

	public ContextBinderOne(Context context, Class clazz) {
		super(context, clazz);
	}
}
