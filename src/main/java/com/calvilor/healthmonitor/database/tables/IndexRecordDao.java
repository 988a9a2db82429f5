/*
 * Adds nothing of its own: it hands the context and model class to BaseContentDao.
 */
package com.calvilor.healthmonitor.database.tables;

import android.content.Context;

import com.calvilor.healthmonitor.database.BaseContentDao;

public class IndexRecordDao extends BaseContentDao {

	public IndexRecordDao(Context context, Class clazz) {
		super(context, clazz);
	}
}
