/*
 * Holds one row of the tMedicalRecord table, keyed by recordNo and owned through userNo; the
 * recordNo column name is the one MedicalCourse also carries.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalRecord")
public class MedicalRecord{
	@Column(primaryKey = true, columnName = "recordNo")
	public String recordNo;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "recordName")
	public String recordName;
	@Column(primaryKey = false, columnName = "recordGender")
	public String recordGender;
	@Column(primaryKey = false, columnName = "recordDiagnosis")
	public String recordDiagnosis;
	@Column(primaryKey = false, columnName = "recordComment")
	public String recordComment;
	/**
	 * Like createDate and lastModify, held as a String with no date type or format declared here.
	 */
	@Column(primaryKey = false, columnName = "birthDate")
	public String birthDate;
	@Column(primaryKey = false, columnName = "lastModify")
	public String lastModify;
}
