/*
 * Holds one row of the tMedicalCourse table, keyed by courseNo; recordNo, dataCategoryId and
 * userNo share their column names with the primary keys of MedicalRecord, DataCategory and
 * MedicalUser.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalCourse")
public class MedicalCourse{
	@Column(primaryKey = true, columnName = "courseNo")
	public String courseNo;
	@Column(primaryKey = false, columnName = "recordNo")
	public String recordNo;
	@Column(primaryKey = false, columnName = "dataCategoryId")
	public String dataCategoryId;
	@Column(primaryKey = false, columnName = "courseComment")
	public String courseComment;
	/**
	 * A String column of its own; this class does not compute it from MedicalCost rows.
	 */
	@Column(primaryKey = false, columnName = "courseCost")
	public String courseCost;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
}
