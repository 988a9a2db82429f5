/*
 * Creates, seeds and upgrades the app's SQLite database at schema version 3. onCreate builds every
 * table and view from the definitions in DbUtils, then initDatabase loads seed rows from JSON
 * assets and unpacks bundled medical files into the app directory. The JSON loaders share one
 * format: each top-level key names a table and holds an array of row objects whose keys are column
 * names. onUpgrade either adds the knowledge tables in place or drops the whole schema and runs
 * onCreate again.
 */
package com.calvilor.healthmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.TableDefinition;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病历数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String logTag = DatabaseHelper.class.getSimpleName(); // 日志Tag
	/**
	 * Loaded in this order by initDatabase; a file that is missing or cannot be parsed is skipped.
	 */
	private static final String[] initFiles = {"initdb.json", "initsample.json"}; // 数据库初始数据配置文件

	public DatabaseHelper(Context context) {
		// Version 3 is compared by SQLiteOpenHelper with the stored version to choose between
		// onCreate and onUpgrade, so raising it needs a matching case in onUpgrade.
		super(context, getDatabaseName(context), null, 3);
	}

	/**
	 * Ignores the context and always returns the same file name.
	 */
	private static String getDatabaseName(Context context) {
		return "healthmonitor.db"; // 数据库名
	}

	/**
	 * 读取数据库json文件数据
	 * @param filename json文件名
	 * @return 文件内容
	 */
	private JSONObject readJsonAsset(String filename){
		// Returns null on any failure, such as a missing asset or invalid JSON, so callers must
		// check for it.
		JSONObject object = null;
		AssetManager assetManager = HealthMonitorApp.getAppContext().getAssets();

		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try{
			inputStream = assetManager.open(filename);
			outputStream = new ByteArrayOutputStream();
			// Copies the whole asset in 4096-byte chunks; read returns -1 only at end of stream.
			byte[] buffer = new byte[4096];
			while(true){
				int length = inputStream.read(buffer); // 读取buffer长度
				if(length == -1){
					break;
				}
				outputStream.write(buffer, 0, length);
			}
			// Decodes the bytes with the platform default charset, which is UTF-8 on Android.
			object = new JSONObject(outputStream.toString());
		}catch (Exception e) {
			Logger.logError(logTag, "e=" + e);
		}finally {
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.logError(logTag, "e1="+e);
				}
			}
			if(null != outputStream){
				try {
					outputStream.close();
				} catch (IOException e) {
					Logger.logError(logTag, "e2="+e);
				}
			}
		}
		return object;
	}

	/**
	 * 初始化数据库创建基础数据
	 */
	private void initDatabase(SQLiteDatabase db) {
		InputStream inputStream = null;
		Logger.logError(logTag, "initialize db from json.");
		try {
			// Seed order is the two init files, then the knowledge data; all rows go through the
			// database passed to onCreate and so run inside its transaction.
			insertJsonData(db, initFiles);
			insertKnowledgeData(db);

			Context appContext = HealthMonitorApp.getAppContext();
			File destDir = DbUtils.getAppDirectory();
			String destDirString = null;
			// With no app directory the path stays null and the archive extraction below is
			// skipped.
			if(null != destDir){
				destDirString = destDir.getPath() + File.separator;
			}
			inputStream = appContext.getResources().openRawResource(R.raw.medicalfiles);
			if(null != inputStream && !TextUtils.isEmpty(destDirString)){
				FileUtils.extract(inputStream, destDirString);
			}
		} catch (Exception e) {
			// Errors are only logged, so onCreate still completes and the schema exists even when
			// seeding or extraction stops part way.
			Logger.logError(logTag, "e=" + e);
		}finally {
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.logError(logTag, "e1="+e);
				}
			}
		}
	}

	/**
	 * 插入json数据
	 */
	private void insertJsonData(SQLiteDatabase db, String[] jsonFiles) {
		// One try covers every file, so an exception stops the remaining records and files while
		// rows already inserted stay.
		try {
			for(int i=0;i<jsonFiles.length;i++){
				JSONObject jsonObject = readJsonAsset(jsonFiles[i]);
				if (jsonObject != null) {
					// One ContentValues is reused and cleared for each record, so fields never
					// carry over from one row into the next.
					ContentValues values = new ContentValues();
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						JSONArray records = jsonObject.getJSONArray(key);
						for (int j = 0; j < records.length(); j++) {
							values.clear();
							JSONObject record = records.getJSONObject(j);
							Iterator<String> fields = record.keys();
							while (fields.hasNext()) {
								String field = fields.next();
								// Every value is read as a string, so numbers and booleans are
								// stored as their text form.
								String fieldValue = record.getString(field);
								if("tMedicalFile".equalsIgnoreCase(key) && "filePath".equalsIgnoreCase(field)){
									fieldValue = "file://" + DbUtils.resolveMediaPath("0", fieldValue);
								}
								values.put(field, fieldValue);
							}
							// insert returns -1 for a failed row instead of throwing, so a bad row
							// is only logged and the loop goes on.
							long lid = db.insert(key, null, values);
							Logger.logError(logTag, "tableName=" + key + ",lid=" + lid + ",contentValues=" + values);
						}
					}
				}
			}

		} catch (Exception e) {
			Logger.logError(logTag, "e=" + e);
		}
	}

	/**
	 * 删除数据库表设计
	 */
	private void dropSchema(SQLiteDatabase db) {
		// Drops tables first, then views, using the same definitions that onCreate uses.
		int length = DbUtils.TABLE_NAMES.length;
		String s;
		Logger.logError(logTag, "start.");
		for(int i=0;i<length;i++){
			TableDefinition tableDefinition = DbUtils.findTableByName(DbUtils.TABLE_NAMES[i]);
			s = tableDefinition.dropTableSql();
			Logger.logError(logTag, "sql=" + s);
			db.execSQL(s);
		}

		length = DbUtils.VIEW_DEFINITIONS.length;
		// VIEW_DEFINITIONS holds name and SQL pairs, so only the even entries are names.
		for(int i=0;i<length;i+=2){
			s = "DROP VIEW IF EXISTS " + DbUtils.VIEW_DEFINITIONS[i];
			Logger.logError(logTag, "sql=" + s);
			db.execSQL(s);
		}
		Logger.logError(logTag, "end.");
	}

	/**
	 * 插入知识数据
     */
	private void insertKnowledgeData(SQLiteDatabase db){
		insertJsonData(db, new String[]{"knowledgedata.json"});
	}

	/**
	 * 创建表设计
     */
	@Override
	public void onCreate(SQLiteDatabase db) {
		int length = DbUtils.TABLE_NAMES.length;
		String s;
		Logger.logError(logTag, "start.");
		for(int i=0;i<length;i++){
			// Each table's CREATE statement comes from its TableDefinition, looked up by name.
			TableDefinition tableDefinition = DbUtils.findTableByName(DbUtils.TABLE_NAMES[i]);
			s = tableDefinition.createTableSql();
			Logger.logError(logTag, "sql=" + s);
			db.execSQL(s);
		}

		// With four entries the loop visits i=0 and i=2, creating two views.
		length = DbUtils.VIEW_DEFINITIONS.length;
		for(int i=0;i<length;i+=2){
			// VIEW_DEFINITIONS[i] is the view name and VIEW_DEFINITIONS[i+1] its SELECT.
			s = "create view " + DbUtils.VIEW_DEFINITIONS[i] + " as " + DbUtils.VIEW_DEFINITIONS[i+1];
			Logger.logError(logTag, "sql=" + s);
			db.execSQL(s);
		}
		Logger.logError(logTag, "end.");
		// Seeding runs last so every table already exists when rows are inserted.
		initDatabase(db);
	}

	/**
	 * 更新表设计
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logError(logTag, "oldVersion="+oldVersion+",newVersion="+newVersion);
		boolean isDrop = false;
		// Switches on the target version only: with newVersion 2 the schema is rebuilt; with 3 the
		// knowledge tables are created and filled, and if oldVersion is below 2 the whole schema
		// is then dropped and rebuilt, which loads the knowledge data again. Any other target
		// version leaves the database unchanged.
		switch (newVersion){
			case 2:
				isDrop = true;
				break;
			case 3:
				String[] tableName = {"tKnowledgeArticle", "tKnowledgeClass"};
				int length = tableName.length;
				String s;
				for(int i=0;i<length;i++){
					TableDefinition tableDefinition = DbUtils.findTableByName(tableName[i]);
					s = tableDefinition.createTableSql();
					Logger.logError(logTag, "sql=" + s);
					db.execSQL(s);
				}
				insertKnowledgeData(db);

				isDrop = oldVersion < 2;
				break;
		}

		if(isDrop){
			dropSchema(db);
			// onCreate recreates everything and reseeds from the JSON assets, so rows stored
			// before the upgrade are not kept.
			onCreate(db);
		}
	}
}
