package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Adds no state; context and clazz pass straight to BaseContentDao.
 */
public class ContextBinderThirteen extends BaseContentDao {

	public ContextBinderThirteen(Context context, Class clazz) {
		super(context, clazz);
	}
}
