/*
 * Holds one row of the tIndexInfo table as seven String fields; indexInfoId is the only one marked
 * as the primary key.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tIndexInfo")
public class IndexInfo{
	@Column(primaryKey = true, columnName = "indexInfoId")
	public String indexInfoId;
	@Column(primaryKey = false, columnName = "indexInfoName")
	public String indexInfoName;
	@Column(primaryKey = false, columnName = "indexInfoComment")
	public String indexInfoComment;
	@Column(primaryKey = false, columnName = "indexInfoUnit")
	public String indexInfoUnit;
	/**
	 * Kept as one String rather than separate bounds, so no lower or upper limit is split out in
	 * this class.
	 */
	@Column(primaryKey = false, columnName = "indexInfoRange")
	public String indexInfoRange;
	@Column(primaryKey = false, columnName = "indexInfoScientific")
	public String indexInfoScientific;
	@Column(primaryKey = false, columnName = "indexInfoRemark")
	public String indexInfoRemark;
}
