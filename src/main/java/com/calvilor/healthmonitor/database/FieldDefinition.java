/*
 * Holds one column's schema entry with its name, SQL type, owning tables and key flags.
 * TableDefinition keeps a field only when mFieldParent contains that table's quoted name.
 */
package com.calvilor.healthmonitor.database;

/**
 * 数据库保存定义的所有字段属性
 */
public class FieldDefinition {

	public String mFieldName;
	public String mFieldType;
	//包含带单引号的所属表名
	public String mFieldParent;
	public boolean mPrimaryKey;
	public boolean mSortKey;

	public FieldDefinition ( String name, String type, String parent, boolean primaryKey, boolean sortKey) { 
		this.mFieldName = name;
		this.mFieldType = type;
		this.mFieldParent = parent;
		this.mPrimaryKey = primaryKey;
        this.mSortKey = sortKey;
	}
	
	@Override
	public String toString() {
		return "MedicalRecordCommonField [mFieldName=" + mFieldName
				+ ", mFieldType=" + mFieldType + ", mFieldParent="
				+ mFieldParent + ", mPrimaryKey=" + mPrimaryKey
				+ ", mSortKey=" + mSortKey + "]";
	}
}
