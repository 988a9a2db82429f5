/*
 * Holds one row of the tMedicalCost table, keyed by costNo; courseNo, dataCategoryId and userNo
 * reuse the key column names of MedicalCourse, DataCategory and MedicalUser.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalCost")
public class MedicalCost{
	@Column(primaryKey = true, columnName = "costNo")
	public String costNo;
	@Column(primaryKey = false, columnName = "courseNo")
	public String courseNo;
	@Column(primaryKey = false, columnName = "dataCategoryId")
	public String dataCategoryId;
	/**
	 * Stored as a String, so any arithmetic on costs needs parsing first.
	 */
	@Column(primaryKey = false, columnName = "costValue")
	public String costValue;
	@Column(primaryKey = false, columnName = "costComment")
	public String costComment;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
}
