package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.BaseContentDao;

/**
 * Extends BaseContentDao, not IdLabel, despite the name.
 */
public class EmptyIdLabel extends BaseContentDao{
	/**
	 * Protected; passes null for both context and class.
	 */
	protected EmptyIdLabel() {
		super(null, null);
	}
}
