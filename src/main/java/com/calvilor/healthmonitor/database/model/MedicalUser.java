/*
 * Holds one row of the tMedicalUser table, keyed by userNo, with six annotated String columns and
 * one unannotated field.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalUser")
public class MedicalUser{
	@Column(primaryKey = true, columnName = "userNo")
	public String userNo;
	@Column(primaryKey = false, columnName = "userName")
	public String userName;
	@Column(primaryKey = false, columnName = "userPwd")
	public String userPwd;
	@Column(primaryKey = false, columnName = "userNickName")
	public String userNickName;
	@Column(primaryKey = false, columnName = "userEmail")
	public String userEmail;
	@Column(primaryKey = false, columnName = "sessionid")
	public String sessionid;
	/**
	 * The only field in this class without a Column annotation, so it has no column name attached.
	 */
	public String userRemark;
}
