package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * No fields or overrides; context and clazz go directly to BaseContentDao.
 */
public class ContextBinderEight extends BaseContentDao {

	public ContextBinderEight(Context context, Class clazz) {
		super(context, clazz);
	}
}
