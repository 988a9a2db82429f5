/*
 * Holds one row of the tIndexRecord table, keyed by indexRecordNo, with the reading value, date
 * and comment all kept as Strings.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tIndexRecord")
public class IndexRecord{
	@Column(primaryKey = true, columnName = "indexRecordNo")
	public String indexRecordNo;
	/**
	 * Uses the same column name as the primary key of IndexInfo.
	 */
	@Column(primaryKey = false, columnName = "indexInfoId")
	public String indexInfoId;
	@Column(primaryKey = false, columnName = "indexRecordValue")
	public String indexRecordValue;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "indexRecordComment")
	public String indexRecordComment;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
}
