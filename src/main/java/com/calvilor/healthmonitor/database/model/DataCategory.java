/*
 * Holds one row of the tDataCategory table as four public String fields, with dataCategoryId
 * marked as the primary key column.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tDataCategory")
public class DataCategory{
	@Column(primaryKey = true, columnName = "dataCategoryId")
	public String dataCategoryId;
	@Column(primaryKey = false, columnName = "dataCategoryName")
	public String dataCategoryName;
	@Column(primaryKey = false, columnName = "dataCategoryOptional")
	public String dataCategoryOptional;
	/**
	 * Held as a String like the other fields here, with no narrower type declared.
	 */
	@Column(primaryKey = false, columnName = "dataCategoryHideWhenAll")
	public String dataCategoryHideWhenAll;
}
