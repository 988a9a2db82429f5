package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Thin subclass; both constructor arguments go straight to BaseContentDao.
 */
public class ContextBinderSix extends BaseContentDao {

	public ContextBinderSix(Context context, Class clazz) {
		super(context, clazz);
	}
}
