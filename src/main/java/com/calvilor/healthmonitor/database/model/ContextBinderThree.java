package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Same as the other binders: hands both arguments straight to BaseContentDao.
 */
public class ContextBinderThree extends BaseContentDao {

	public ContextBinderThree(Context context, Class clazz) {
		super(context, clazz);
	}
}
