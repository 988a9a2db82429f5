/*
 * Holds one row of the tKnowledgeClass table: a classId primary key and a className, both Strings.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tKnowledgeClass")
public class KnowledgeClass{
	@Column(primaryKey = true, columnName = "classId")
	public String classId;
	@Column(primaryKey = false, columnName = "className")
	public String className;
}
