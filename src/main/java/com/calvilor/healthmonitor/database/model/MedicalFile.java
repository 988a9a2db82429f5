/*
 * Holds one row of the tMedicalFile table, keyed by fileNo and linked through courseNo, which
 * shares its column name with the MedicalCourse primary key.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalFile")
public class MedicalFile{
	@Column(primaryKey = true, columnName = "fileNo")
	public String fileNo;
	@Column(primaryKey = false, columnName = "courseNo")
	public String courseNo;
	@Column(primaryKey = false, columnName = "fileName")
	public String fileName;
	/**
	 * Only the path String is held here; no file content is stored in this class.
	 */
	@Column(primaryKey = false, columnName = "filePath")
	public String filePath;
	@Column(primaryKey = false, columnName = "fileType")
	public String fileType;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
}
