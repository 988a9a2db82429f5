/*
 * Exposes the database as a content provider under the authority com.calvilor.healthmonitor. A
 * static block maps each table and view in DbUtils to a collection URI and an item URI ending in a
 * numeric row id; each operation resolves the match code back to its TableDefinition, targets that
 * name, and for item URIs adds an _id condition. All operations share the one DatabaseHelper made
 * in onCreate, and writes call notifyChange so cursors from query, whose notification URI is set,
 * can refresh. applyBatch runs a batch in one transaction.
 */
package com.calvilor.healthmonitor.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.TableDefinition;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义ContentProvider
 */
public class MedicalRecordProvider extends ContentProvider {
	private final static String logTag = MedicalRecordProvider.class.getSimpleName(); // 日志Tag
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); // ContentProvider Uri解析
	/**
	 * Created in onCreate; every operation gets its database from it.
	 */
	private DatabaseHelper dbHelper;

	/*
	 * 初始化uri解析代码
	 */
	static {
		// Each name gets two patterns: the bare name yields tableCode and name/# (digits only)
		// yields tableItemCode, which the operations below tell apart.
		int length = DbUtils.TABLE_NAMES.length;
		for (int i=0;i<length;i++){
			TableDefinition tableDefinition = DbUtils.findTableByName(DbUtils.TABLE_NAMES[i]);
			uriMatcher.addURI("com.calvilor.healthmonitor", tableDefinition.name, tableDefinition.tableCode);
			uriMatcher.addURI("com.calvilor.healthmonitor", tableDefinition.name+"/#", tableDefinition.tableItemCode);
		}
		length = DbUtils.VIEW_DEFINITIONS.length;
		// Views use the same even-index name entries as the helper, so they can be queried by URI
		// too; each view name needs a TableDefinition, as its fields are read here.
		for (int i = 0; i < length; i+=2){
			TableDefinition tableDefinition = DbUtils.findTableByName(DbUtils.VIEW_DEFINITIONS[i]);
			uriMatcher.addURI("com.calvilor.healthmonitor", tableDefinition.name, tableDefinition.tableCode);
			uriMatcher.addURI("com.calvilor.healthmonitor", tableDefinition.name+"/#", tableDefinition.tableItemCode);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
		Logger.logError(logTag, "operations=" + operations);

		ContentProviderResult[] result = null;
		// The helper hands back the same database object to the insert, update and delete calls
		// that super.applyBatch makes, so they all join this transaction; any failure rolls back
		// the whole batch and is rethrown as SQLException.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			result = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logError(logTag, "e=" + e);
			throw new SQLException("applyBatch failed, rolled back", e);
		} finally {
			db.endTransaction();
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		String sTableName = "";
		String sWhereClause = where;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int code = uriMatcher.match(uri);
		// A NO_MATCH code (-1) or one that no definition owns leaves the table name empty, which
		// leads to the exception below.
		TableDefinition tableDefinition = DbUtils.findTableById(code);
		if (null != tableDefinition) {
			if (code == tableDefinition.tableCode) {
				sTableName = tableDefinition.name;
			} else if (code == tableDefinition.tableItemCode) {
				sTableName = tableDefinition.name;
				// For a URI ending in /7 with where a=? the clause becomes _id=7 AND (a=?); path
				// segment 0 is the table name and segment 1 the id.
				sWhereClause = "_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
			}
		}
		if (TextUtils.isEmpty(sTableName)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		count = db.delete(sTableName, sWhereClause, whereArgs);
		Logger.logError(logTag, "uri=" + uri + ",code=" + code + ",sTableName=" + sTableName + "sWhereClause="
				+ sWhereClause + ",whereArgs=" + whereArgs + ",count=" + count);
		// Notifies on the URI as given, even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {

		String contentType = "";
		int code = uriMatcher.match(uri);
		TableDefinition tableDefinition = DbUtils.findTableById(code);
		if (null != tableDefinition) {
			if (code == tableDefinition.tableCode) {
				// Collection URIs get the dir MIME type, item URIs the item type.
				contentType = "vnd.android.cursor.dir/vnd.newwind.healthmonitor";
			} else if (code == tableDefinition.tableItemCode) {
				contentType = "vnd.android.cursor.item/vnd.newwind.healthmonitor";
			}
		}
		if (TextUtils.isEmpty(contentType)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Logger.logError(logTag, "uri=" + uri + ",code=" + code + ",result=" + contentType);
		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues contentValues;
		if (values != null) {
			// Copies the caller's values so the insert never changes them; null values become an
			// empty set.
			contentValues = new ContentValues(values);
		} else {
			contentValues = new ContentValues();
		}
		long lid;
		String sTableName = "";

		int code = uriMatcher.match(uri);
		TableDefinition tableDefinition = DbUtils.findTableById(code);
		// Only collection URIs are accepted; inserting at an item URI throws.
		if (null != tableDefinition && (code == tableDefinition.tableCode)) {
			sTableName = tableDefinition.name;
		}

		if (TextUtils.isEmpty(sTableName)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		lid = db.insert(sTableName, "", contentValues);
		Logger.logError(logTag, "uri=" + uri + ",code=" + code + ",sTableName=" + sTableName
				+ ",sNullColumn=,values=" + contentValues + ",rowId=" + lid);
		// insert returns -1 on failure; a positive id is appended, so row 7 yields a URI ending in
		// /7, and observers are notified on that item URI.
		if (lid > 0) {
			uri = ContentUris.withAppendedId(uri, lid);
			getContext().getContentResolver().notifyChange(uri, null);

		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database itself is opened on the first getReadableDatabase
		// or getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		Logger.logError(logTag, "mOpenHelper=" + dbHelper);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String sOrderBy;
		String sDefaultSortOrder = "";
		String sTableName = "";
		HashMap<String, String> projectionMap = null;

		int code = uriMatcher.match(uri);
		TableDefinition tableDefinition = DbUtils.findTableById(code);
		if (null != tableDefinition) {
			sTableName = tableDefinition.name;
			sDefaultSortOrder = tableDefinition.defaultSort;
			projectionMap = tableDefinition.getColumnMap();
		}

		if (TextUtils.isEmpty(sTableName)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		qb.setTables(sTableName);
		qb.setProjectionMap(projectionMap);
		// Strict mode and the definition's projection map make the builder check requested columns
		// against that map.
		qb.setStrict(true);

		// An empty sortOrder falls back to the definition's default sort.
		if (TextUtils.isEmpty(sortOrder)) {
			sOrderBy = sDefaultSortOrder;
		} else {
			sOrderBy = sortOrder;
		}

		// For an item URI, restrict the query to that row's _id
		if (tableDefinition.tableItemCode == code) {
			// The builder ANDs this _id condition with any caller selection.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sOrderBy);
		Logger.logError(logTag, "uri=" + uri + ",code=" + code + ",qb=" + qb);
		// Registers the cursor for changes on this URI, which insert, update and delete announce
		// through notifyChange.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count;

		String sTableName = "";
		String sWhereClause = where;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int code = uriMatcher.match(uri);
		TableDefinition tableDefinition = DbUtils.findTableById(code);
		if (null != tableDefinition) {
			if (code == tableDefinition.tableCode) {
				sTableName = tableDefinition.name;
			} else if (code == tableDefinition.tableItemCode) {
				sTableName = tableDefinition.name;
				// Same item rule as delete: a URI ending in /7 with where a=? becomes _id=7 AND
				// (a=?).
				sWhereClause = "_id=" + uri.getPathSegments().get(1)
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
			}
		}

		if (TextUtils.isEmpty(sTableName)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Values pass straight to SQLite; update returns the number of rows changed.
		count = db.update(sTableName, values, sWhereClause, whereArgs);

		Logger.logError(logTag, "uri=" + uri + ",code=" + code + ",sTableName=" + sTableName + ",values="
				+ values + ",sWhereClause=" + sWhereClause + ",whereArgs=" + whereArgs + ",count=" + count);

		// Notifies even when count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
