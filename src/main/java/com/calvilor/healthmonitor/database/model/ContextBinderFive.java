package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Adds nothing beyond passing context and clazz to BaseContentDao.
 */
public class ContextBinderFive extends BaseContentDao {

	public ContextBinderFive(Context context, Class clazz) {
		super(context, clazz);
	}
}
