package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * A BaseContentDao with no context and no entity class.
 */
public class EmptyDao extends BaseContentDao{
	/**
	 * Protected; passes null for both context and class.
	 */
	protected EmptyDao() {
		super(null, null);
	}
}
