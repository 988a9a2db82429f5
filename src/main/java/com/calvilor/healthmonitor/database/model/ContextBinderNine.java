package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Just relays context and the raw Class to BaseContentDao.
 */
public class ContextBinderNine extends BaseContentDao {

	public ContextBinderNine(Context context, Class clazz) {
		super(context, clazz);
	}
}
