/*
 * Maps annotated entity classes onto rows of the app's content provider, turning objects into
 * ContentValues by reflection on @Column fields and turning cursor rows back into objects. Each
 * DAO is bound to one entity class. That class's @Table name, or its simple name, picks the
 * content URI, and its primary-key @Column picks the column used by the id-based calls. Writes
 * pass through toContentValues and putField, and reads pass through queryCursor, then populate and
 * readField for each row. Inserts and most updates also set syncStatus to 0. Deletion is mostly a
 * soft flag in a deleted column, which the list queries can filter out.
 */
package com.calvilor.healthmonitor.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calvilor.healthmonitor.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * DAO(Data Access Object数据访问接口,数据访问类),主要用来进行与数据表之间的增删改查等操作
 */
public abstract class BaseContentDao {

    private static final String TAG = BaseContentDao.class.getSimpleName();

	protected Context context;
    /**
     * Taken from the context once in the constructor; queryList and queryAll lock on it while they
     * open their cursor.
     */
    protected ContentResolver resolver;

    /**
     * Entity type whose declared fields drive primary-key lookup and populate, and whose name
     * gives the URI. It needs an accessible no-arg constructor, or queryList, queryAll and
     * queryFirst cannot build objects.
     */
    private Class entityClass;

    
    public BaseContentDao(Context context, Class entityClass) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
        this.entityClass = entityClass;
    }
    
    /**
     * Sets deleted to 1 on the row whose primary key equals objectId instead of removing it.
     * Because it goes through update, syncStatus is also reset to 0, and the provider's count of
     * changed rows is returned.
     */
    public int softDeleteById(String objectId) { 
        Logger.logError(TAG, "id="+objectId);
        String selection = primaryKeyColumn() + "=?";
        String[] selectionArg = {objectId};
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        return update(values, selection, selectionArg);
    }
    
    public static Uri tableUri(Class entityClass) {
        Table tableAnnotation = (Table) entityClass.getAnnotation(Table.class);
        String entityName = entityClass.getSimpleName();
        String tableName = null;
        if (tableAnnotation != null && !tableAnnotation.name().equals("")) {
            tableName = tableAnnotation.name();
        } else {
            tableName = entityName;
        }
        Uri uri = Uri.parse("content://com.calvilor.healthmonitor/" + tableName);
        return uri;
    }
    
    /**
     * Same naming rule as tableUri without the URI prefix; the two must stay in step for a table
     * and its URI to match.
     */
    public static String tableName(Class entityClass) {
        Table tableAnnotation = (Table) entityClass.getAnnotation(Table.class);
        String entityName = entityClass.getSimpleName();
        String tableName = null;
        if (tableAnnotation != null && !tableAnnotation.name().equals("")) {
            tableName = tableAnnotation.name();
        } else {
            tableName = entityName;
        }
        return tableName;
    }
    
    private String primaryKeyColumn() {
        String result = "_id";
        Field[] fields = entityClass.getDeclaredFields();
        for (Field field : fields) {
            Column columnAnnotation = field.getAnnotation(Column.class);
            if (columnAnnotation != null) {
                String cName = columnName(field);
                if (cName != null && field.getAnnotation(Column.class).primaryKey()) {
                    result = cName;
                    break;
                } else {
                    result = "_id";
                }
            }
        }
        Logger.logError(TAG, "result="+result);
        return result;
    }
    
    public static String columnName(Field field) {
        Column columnAnnotation = field.getAnnotation(Column.class);
        String name = null;
        if (columnAnnotation != null) {
            if (columnAnnotation.columnName().equals("")) {
                name = field.getName();
            } else {
                name = columnAnnotation.columnName();
            }
        }
        return name;
    }

    /**
     * Syncable by default, so the row's syncStatus is set to 0.
     */
    public int updateObject(Object object, String objectId) {
        return updateObject(object, objectId, true);
    }

    public int updateObject(Object object, String objectId, boolean syncable) {
        int result = 0;
        try {
            ContentValues values = toContentValues(object);
            if (syncable) {
                values.put("syncStatus", 0);//修改值需要进行网络同步操作
            }
             result = resolver.update(tableUri(entityClass), values, 
                    primaryKeyColumn() + "=?", new String[] {objectId});
        } catch (IllegalAccessException e) {
            Logger.logError(TAG, "e="+e);
        }
        Logger.logError(TAG, "result="+result);
        return result;
    }
    
    /**
     * Returns null for a null object or an unreadable field; otherwise it returns whatever URI the
     * provider hands back for the new row.
     */
    public Uri insert(Object object) {
        Uri result = null;
        if (object != null) {
            try {
                ContentValues values = toContentValues(object);
                //新数据需要进行网络同步操作
                values.put("syncStatus", 0);
                result = resolver.insert(tableUri(entityClass), values);
            } catch (IllegalAccessException e) {
                Logger.logError(TAG, "e="+e);
            }
        }
        Logger.logError(TAG, "result="+result);
        return result;
    }
    
    /**
     * Reads the value of the field's column from the current record of the cursor,
     * according to the field's type.
     * 
     * @param cursor
     * @param field
     */
    private Object readField(Cursor cursor, Field field) {
        Object result = null;
        Class<?> fieldType = field.getType();
        // The isAssignableFrom tests also match supertypes, so a field declared as Object or
        // Number takes the first branch and is read as a long.
        int columnIdx = cursor.getColumnIndex(columnName(field));
        if (fieldType.isAssignableFrom(Long.class) || fieldType.isAssignableFrom(long.class)) {
            result = cursor.getLong(columnIdx);
        } else if (fieldType.isAssignableFrom(String.class)) {
            result = cursor.getString(columnIdx);
        } else if (fieldType.isAssignableFrom(Integer.class) || fieldType.isAssignableFrom(int.class)) {
            result = cursor.getInt(columnIdx);
        } else if (fieldType.isAssignableFrom(Byte[].class) || fieldType.isAssignableFrom(byte[].class)) {
            result = cursor.getBlob(columnIdx);
        } else if (fieldType.isAssignableFrom(Double.class) || fieldType.isAssignableFrom(double.class)) {
            result = cursor.getDouble(columnIdx);
        } else if (fieldType.isAssignableFrom(Float.class) || fieldType.isAssignableFrom(float.class)) {
            result = cursor.getFloat(columnIdx);
        } else if (fieldType.isAssignableFrom(Short.class) || fieldType.isAssignableFrom(short.class)) {
            result = cursor.getShort(columnIdx);
        } else if (fieldType.isAssignableFrom(Byte.class) || fieldType.isAssignableFrom(byte.class)) {
            // Read as a short and narrowed, so a stored 300 comes back as 44.
            result = (byte) cursor.getShort(columnIdx);
        } else if (fieldType.isAssignableFrom(Boolean.class) || fieldType.isAssignableFrom(boolean.class)) {
            // Only a stored 1 gives true; 0, 2 or any other value reads as false. Field types
            // matching no branch get null.
            result = cursor.getInt(columnIdx) == 1;
        }
        return result;
    }
    
    /**
     * Fill the object with the current record of the cursor, Only the fields with {@link Column}
     * annotation will be filled.
     * 
     * @param object
     * @param cursor
     * @throws IllegalAccessException
     */
    
    private void populate(Object object, Cursor cursor) throws IllegalAccessException {
        // Walks entityClass's fields, not object's, so object must be an entityClass instance.
        // setAccessible lets private fields be written.
        Field[] fields = entityClass.getDeclaredFields();
        for (Field field : fields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            Column columnAnnotation = field.getAnnotation(Column.class);
            if (null != columnAnnotation) {
                field.set(object, readField(cursor, field));
            }
        }
    }
    
    /**
     * 返回当前条件所对应的记录列表
     * @param selection
     * @param seleArgus
     * @param sortOrder
     * @param isExistDeleted  是否包含在表字段中包含了删除标记deleted
     * @return ArrayList
     */
    public ArrayList queryList(String selection, String[] seleArgus, String sortOrder, boolean isExistDeleted) {
        // A row whose object can't be created or filled is skipped silently. Any other exception
        // ends the loop, is logged, and the rows built so far are returned. The finally block
        // closes the cursor whenever one was opened.
        ArrayList dataList = new ArrayList<>();
        Cursor c = null;
        try {
            synchronized (resolver) {
                c = queryCursor(selection, seleArgus, sortOrder, isExistDeleted);
            }
            if (null != c && c.getCount() > 0) {
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    try {
                        Object object = entityClass.newInstance();
                        populate(object, c);
                        dataList.add(object);
                    } catch (InstantiationException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "e="+e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Logger.logError(TAG, "items="+ (dataList!=null?dataList.size():0));
        return dataList;
    }

    /**
     * 返回当前表所对应的记录列表
     * @param sortOrder
     * @param isExistDeleted  是否包含在表字段中包含了删除标记deleted
     * @return ArrayList
     */
    public ArrayList queryAll(String sortOrder, boolean isExistDeleted) {
        // Same row loop as queryList but without an outer try. Exceptions other than the two
        // caught per row propagate to the caller before the close below.
        ArrayList dataList = new ArrayList<>();
        Cursor c = null;
        synchronized (resolver) {
            c = queryCursor(sortOrder, isExistDeleted);
        }
        if (null != c && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                try {
                    Object object = entityClass.newInstance();
                    populate(object, c);
                    dataList.add(object);
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
        if (c != null) {
            c.close();
        }
        Logger.logError(TAG, "items="+ (dataList!=null?dataList.size():0));
        return dataList;
    }
    
    /**
     * Sync-flagging by default.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return update(values, selection, selectionArgs, true);
    }
    
    /**
     * Puts syncStatus 0 straight into the caller's ContentValues when isNeedSync, so the passed
     * map is changed. Any exception from the provider is logged and yields 0 instead of
     * propagating.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs, boolean isNeedSync) {
        int result = 0;
        try {
            if (values != null) {
                //若修改的数据项需要进行网络同步操作
                if (isNeedSync) {
                    values.put("syncStatus", 0);
                }
            }
            result = resolver.update(tableUri(entityClass), values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logError(TAG, "e="+e);
        }
        Logger.logError(TAG, "result="+result);
        return result;
    }
    /**
     * Removes rows outright, unlike softDeleteById and markDeletedWhere. Provider exceptions are
     * not caught here, and the method is final, so subclasses keep this behaviour.
     */
    public final int delete(String selection, String[] selectionArgs) {
        int result = 0;
        result = resolver.delete(tableUri(entityClass), selection, selectionArgs);
        Logger.logError(TAG, "result="+result);
        return result;
    }
    
    
    /**
     * An empty or null objectId leaves selection and arguments null, so every row of the table
     * comes back. Deleted rows are not filtered, and the caller must close the returned cursor.
     */
    public Cursor queryById(String objectId) {
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(objectId)) {
            selection = primaryKeyColumn() + "=?";
            selectionArgs = new String[] {objectId};
        }
        Logger.logError(TAG, "id="+objectId);
        return resolver.query(tableUri(entityClass), null, selection, selectionArgs,
                null);
    }
    
    /**
     * The argument goes to queryById as a primary-key value matched with key=?, not as an SQL
     * clause; an empty one yields the table's first row. Returns null when there is no row or on
     * any failure.
     */
    public Object queryFirst(String selection) {
        Object result = null;
        Cursor c = null;
        try {
            c = queryById(selection);
            if (null != c && c.getCount() > 0) {
                    c.moveToFirst();
                    result = entityClass.newInstance();
                    populate(result, c);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "e="+e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    
    /**
     * selection is a column name that becomes "column=?" with selArg; e.g. ("userId", "42") flags
     * rows where userId=42. An empty selection flags every row, and an empty selArg leaves the
     * bare column name as the clause with no arguments.
     */
    public int markDeletedWhere(String selection, String selArg) {
        
        Logger.logError(TAG, "columnName="+selection+",columnValue="+selArg);
        String[] selectionArgs = null;
        if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(selArg)) {
            if (TextUtils.isEmpty(selection)) {
                selection = null;
            }
        } else {
            selection += "=?";
            selectionArgs = new String[] { selArg };
        }
        
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        return update(values, selection, selectionArgs);
    }
    
    /**
     * Picks the ContentValues overload from the field's runtime value. A null value, or a type
     * matching no test, adds nothing for that column.
     */
    public void putField(ContentValues values, Field column, Object object) throws IllegalAccessException {

        if (!column.isAccessible()) {
            column.setAccessible(true);
        }
        Object fieldValue = column.get(object);
        String cName = columnName(column);
        if (fieldValue instanceof Long) {
            values.put(cName, Long.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof String) {
            values.put(cName, fieldValue.toString());
        } else if (fieldValue instanceof Integer) {
            values.put(cName, Integer.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof Float) {
            values.put(cName, Float.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof Byte) {
            values.put(cName, Byte.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof Short) {
            values.put(cName, Short.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof Boolean) {
            // readField turns this back into a Boolean with getInt()==1.
            Boolean boolValue = Boolean.parseBoolean(fieldValue.toString());
            values.put(cName, boolValue);
        } else if (fieldValue instanceof Double) {
            values.put(cName, Double.valueOf(fieldValue.toString()));
        } else if (fieldValue instanceof byte[]) {
            // Stored as the raw bytes, which readField's getBlob gives back.
            values.put(cName, (byte[]) fieldValue);
        } else if (fieldValue instanceof Byte[]) {
            // A Byte[] is stored in Java serialization form, not as its raw bytes. If
            // serialization fails, the column is simply left out.
            try {
                //利用ObjectOutputStream实现ContentValues保存时的序列化
                ByteArrayOutputStream bos = new ByteArrayOutputStream();  
                ObjectOutputStream oos = new ObjectOutputStream(bos );  
                oos.writeObject(fieldValue);   // 将当前对象写出并转换为序列化字节流了
                values.put(cName, bos.toByteArray());
                oos.flush();
                oos.close();
                bos.flush();
                bos.close();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Returns a ContentValues with all the {@link Column} fields in the specified object,
     * except those marked to be ignored on insert.
     * 
     * @param object the object holding the desired fields.
     * @return ContentValues
     * @throws IllegalAccessException if a field cannot be read.
     */
    private ContentValues toContentValues(Object object) throws IllegalAccessException {
        
        // Uses the runtime class's declared fields, so inherited fields are not written.
        // ignoreInsert fields are also left out of updates, since updateObject shares this path.
        ContentValues values = new ContentValues();
        Class<?> clazz = object.getClass();
        Field[] columns = clazz.getDeclaredFields();
        for (Field column : columns) {
            Column c = column.getAnnotation(Column.class);
            if (c != null && !c.ignoreInsert()) {
                putField(values, column, object);
            }
        }
        return values;
    }
    
    public Cursor queryCursor(String sortOrder, boolean isExistDeleted) {
        // With isExistDeleted, rows where deleted=1 are hidden while rows with a NULL deleted
        // stay. NULL<>1 is not true, so the explicit "is null" test is needed.
        String selection = isExistDeleted ? "deleted is null or deleted<>1" : null;
        return resolver.query(tableUri(entityClass), null, selection, null,
                sortOrder);
    }
    
    public Cursor queryCursor(String selection, String[] seleArgus, String sortOrder,
            boolean isExistDeleted) {
        Logger.logError(TAG, "selection="+selection+",selectionArgs="+seleArgus);
        // The caller's clause is wrapped in parentheses before the filter is ANDed on, so an OR
        // inside it, e.g. "a=? OR b=?", stays under the filter. An empty selection uses only the
        // filter; false passes selection through unchanged.
        String selStr = isExistDeleted
                ? TextUtils.isEmpty(selection) ? "deleted is null or deleted<>1" : "(" + selection + ") AND (deleted is null or deleted<>1)" : selection;
        return resolver.query(tableUri(entityClass), null, selStr, seleArgus,
                sortOrder);
    }
    /**
     * 返回表的某一列(columnName)的值为columnValue所对应的记录列表
     * @param columnName
     * @param columnValue
     * @param sortOrder
     * @param isExistDeleted  是否包含在表字段中包含了删除标记deleted
     * @return ArrayList
     */
    public ArrayList queryListByColumn(String columnName, String columnValue, String sortOrder, boolean isExistDeleted) {

        String[] selectionArgs = null;
        // Same clause rule as markDeletedWhere: a column with an empty value leaves the bare
        // column name with no arguments, and an empty column queries everything.
        String selection = columnName;
        if (TextUtils.isEmpty(columnName) || TextUtils.isEmpty(columnValue)) {
            if (TextUtils.isEmpty(columnName)) {
                selection = null;
            }
        } else {
            selection += "=?";
            selectionArgs = new String[] { columnValue };
        }
        return queryList(selection, selectionArgs, sortOrder, isExistDeleted);
    }
    
    public String tableName() {
        return tableName(entityClass);
    }
}
