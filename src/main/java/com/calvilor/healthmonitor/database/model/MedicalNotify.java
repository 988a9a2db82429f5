/*
 * Holds one row of the tMedicalNotify table, keyed by notifyNo, with nine String fields covering
 * title, time, repeat setting, content, validity, type and owning userNo.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalNotify")
public class MedicalNotify{
	@Column(primaryKey = true, columnName = "notifyNo")
	public String notifyNo;
	@Column(primaryKey = false, columnName = "notifyTitle")
	public String notifyTitle;
	/**
	 * Time, repeat, valid and type are all plain Strings; no format or allowed values are declared
	 * by this class.
	 */
	@Column(primaryKey = false, columnName = "notifyTime")
	public String notifyTime;
	@Column(primaryKey = false, columnName = "notifyRepeat")
	public String notifyRepeat;
	@Column(primaryKey = false, columnName = "notifyContent")
	public String notifyContent;
	@Column(primaryKey = false, columnName = "createDate")
	public String createDate;
	@Column(primaryKey = false, columnName = "notifyValid")
	public String notifyValid;
	@Column(primaryKey = false, columnName = "notifyType")
	public String notifyType;
	@Column(primaryKey = false, columnName = "userNo")
	public String userNo;
}
