/*
 * Builds one table's schema from a shared pool of FieldDefinitions. The constructor keeps the
 * fields that belong to this table, puts an Integer _id key first when autoId is set, and derives
 * the content URI, the numeric codes and the default sort. createTableSql and dropTableSql render
 * the kept list as SQL, and getColumnMap maps each kept column name to itself.
 */
package com.calvilor.healthmonitor.database;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据库保存定义的所有表以及字段属性
 */
public class TableDefinition {

    public String name;
    public Uri contentUri;
    public String defaultSort;
    public int tableCode;
    public int tableItemCode;
    public boolean autoId;
    private ArrayList fields;
    private HashMap columnMap;

	public TableDefinition (boolean autoId, String name, int tableCode, FieldDefinition[] fields) {
        this.autoId = autoId;
		this.name = name;
		this.contentUri = Uri.parse("content://com.calvilor.healthmonitor/" + name);
		// Codes are spaced by ten from 1000; e.g. tableCode 3 gives 1030 for the table and 1031
		// for a single item.
		this.tableCode = tableCode*10 + 1000;
		this.tableItemCode = this.tableCode + 1;
        this.fields = new ArrayList<FieldDefinition>();
		columnMap = new HashMap<String, String>();
        if (autoId) {
            this.fields.add(new FieldDefinition("_id", "Integer", this.name, true, false));
            columnMap.put("_id", "_id");
        }
        //字段的mFieldParent中包含带单引号的所属表名时，该字段属于此表
		String enName = "'" + this.name + "'";
		for(int i=0;i<fields.length;i++) {
		    FieldDefinition field = fields[i];
			// This is a substring test on the quoted name, so a parent of "'user','record'" puts
			// the field in both tables. The quotes stop user from matching inside 'medical_user'.
			if (field.mFieldParent.contains(enName)) {
			    this.fields.add(field);
				columnMap.put(field.mFieldName, field.mFieldName);
                // 默认排序取最后一个排序字段，升序
                if (field.mSortKey) {
                    defaultSort = field.mFieldName + " ASC";
                }
			}
		}
	}

	public HashMap getColumnMap() {
		return columnMap;
    }

    public String createTableSql() {
    
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(this.name).append(" (");
        int count = this.fields.size();
        for (int i = 0; i < count; i++) {
            FieldDefinition f = (FieldDefinition) fields.get(i);
            // e.g. _id Integer marked primary and name TEXT give "CREATE TABLE t (_id Integer
            // PRIMARY KEY,name TEXT);".
            builder.append(f.mFieldName).append(" ").append(f.mFieldType);
            if (f.mPrimaryKey) builder.append(" PRIMARY KEY");
            // append a comma
            if (i < count - 1) builder.append(",");
        }
        builder.append(");");
        return builder.toString();
    }

    public String dropTableSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ").append(this.name);
        return builder.toString();
    }

	@Override
	public String toString() {
		return "MedicalRecordCommonTable [mTableName=" + name
				+ ", mContentUri=" + contentUri + ", mDefaultSort="
				+ defaultSort + ", mTableCode=" + tableCode
				+ ", mTableItemCode=" + tableItemCode + "]";
	}
}
