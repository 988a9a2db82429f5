package com.calvilor.healthmonitor.database.model;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Relays context and clazz to BaseContentDao; no members of its own.
 */
public class ContextBinderEleven extends BaseContentDao {

	public ContextBinderEleven(Context context, Class clazz) {
		super(context, clazz);
	}
}
