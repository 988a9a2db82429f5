package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Constructor forwards context and clazz to BaseContentDao unchanged.
 */
public class ContextBinderTwelve extends BaseContentDao {

	public ContextBinderTwelve(Context context, Class clazz) {
		super(context, clazz);
	}
}
