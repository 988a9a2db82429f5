/*
 * Adds nothing of its own: it hands the context and model class to BaseContentDao.
 */
package com.calvilor.healthmonitor.database.tables;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

public class MedicalUserDao extends BaseContentDao {

	public MedicalUserDao(Context context, Class clazz) {
		super(context, clazz);
	}
}
