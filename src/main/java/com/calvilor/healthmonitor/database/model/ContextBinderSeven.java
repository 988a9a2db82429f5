package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Constructor only forwards context and clazz to BaseContentDao.
 */
public class ContextBinderSeven extends BaseContentDao {

	public ContextBinderSeven(Context context, Class clazz) {
		super(context, clazz);
	}
}
