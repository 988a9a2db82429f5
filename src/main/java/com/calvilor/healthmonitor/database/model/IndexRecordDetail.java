/*
 * Holds three String columns read from vIndexRecordDetail; no field here is marked as a primary
 * key, not even indexRecordNo.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "vIndexRecordDetail")
public class IndexRecordDetail{
	@Column(primaryKey = false, columnName = "indexRecordNo")
	public String indexRecordNo;
	@Column(primaryKey = false, columnName = "indexRecordValue")
	public String indexRecordValue;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
}
