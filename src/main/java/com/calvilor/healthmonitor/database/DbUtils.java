/*
 * Holds the app's static database schema and a few storage helpers. When the class loads, a static
 * initializer turns each name in TABLE_NAMES and each view name in VIEW_DEFINITIONS into a
 * TableDefinition. It gives each one a running index and a shared field array, then files it in
 * two lookups, one by name and one by tableCode. findTableByName and findTableById read those
 * lookups, and because they are filled at class load, they work on first use with no setup call.
 * The other helpers build paths and file Uris under one folder on external storage, name files
 * with a timestamp, and cache the gender options after their first use.
 */
package com.calvilor.healthmonitor.database;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IdLabel;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;

import java.io.File;
import java.util.HashMap;

public class DbUtils {
    /**
     * Log tag used for the registration messages in the static block.
     */
    private static final String tag = DbUtils.class.getSimpleName();

    /**
     * Stays null until the first getGenderOptions call, which fills it; later calls return this
     * same array.
     */
    private static IdLabel[] genderOptions;

    /**
     * The position of each name is the index passed to its TableDefinition, so "tDataCategory"
     * gets 0 and "tKnowledgeClass" gets 12. Reordering or inserting names shifts every later
     * index, and the view indices too, because they start at TABLE_NAMES.length.
     */
    public static final String[] TABLE_NAMES = new String[] {
        "tDataCategory", "tIndexInfo", "tIndexRecord", "tMedicalCost", "tMedicalCourse",
        "tMedicalDictionary", "tMedicalFile", "tMedicalNotify", "tMedicalRecord", "tMedicalUser",
        "tGlobalConfig", "tKnowledgeArticle", "tKnowledgeClass"
    };
    /**
     * One flat list for all tables, and every table receives the whole array. The third argument
     * names the owning entity, which is what tells apart repeated field names such as createDate
     * or userNo. Some entities have more than one entry whose last argument is true, for example
     * classId and parentId in tKnowledgeClass.
     */
    public static final FieldDefinition[] TABLE_FIELDS = new FieldDefinition[] {
        // tMedicalRecord
        new FieldDefinition("birthDate", "Text", "Entity 'tMedicalRecord'", false, false),

        // tGlobalConfig
        new FieldDefinition("configId", "Integer", "Entity 'tGlobalConfig'", false, true),
        new FieldDefinition("configName", "Text", "Entity 'tGlobalConfig'", false, false),
        new FieldDefinition("configType", "Integer", "Entity 'tGlobalConfig'", false, false),
        new FieldDefinition("configValue", "Text", "Entity 'tGlobalConfig'", false, false),

        // tMedicalCost
        new FieldDefinition("costComment", "Text", "Entity 'tMedicalCost'", false, false),
        new FieldDefinition("costNo", "Text", "Entity 'tMedicalCost'", false, true),
        new FieldDefinition("costValue", "Text", "Entity 'tMedicalCost'", false, false),

        new FieldDefinition("courseComment", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("courseCost", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("courseNo", "Text", "Entity 'tMedicalCourse'", false, true),
        new FieldDefinition("courseNo", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("courseNo", "Text", "Entity 'tMedicalCost'", false, false),

        new FieldDefinition("createDate", "Text", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tMedicalCost'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tMedicalUser'", false, false),
        new FieldDefinition("createDate", "Text", "Entity 'tMedicalRecord'", false, false),

        new FieldDefinition("dataCategoryHideWhenAll", "Integer", "Entity 'tDataCategory'", false, false),
        new FieldDefinition("dataCategoryId", "Integer", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("dataCategoryId", "Integer", "Entity 'tDataCategory'", false, true),
        new FieldDefinition("dataCategoryId", "Integer", "Entity 'tMedicalCost'", false, false),
        new FieldDefinition("dataCategoryId", "Integer", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("dataCategoryName", "Text", "Entity 'tDataCategory'", false, false),
        new FieldDefinition("dataCategoryOptional", "Integer", "Entity 'tDataCategory'", false, false),
        new FieldDefinition("dataCategoryType", "Integer", "Entity 'tDataCategory'", false, false),

        new FieldDefinition("deleted", "Integer", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("deleted", "Integer", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("deleted", "Integer", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("deleted", "Integer", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("deleted", "Integer", "Entity 'tMedicalCost'", false, false),
        new FieldDefinition("deleted", "Integer", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("dictionalId", "Integer", "Entity 'tMedicalDictionary'", false, true),
        new FieldDefinition("dictionalName", "Text", "Entity 'tMedicalDictionary'", false, false),

        // tMedicalFile
        new FieldDefinition("fileName", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("fileNo", "Text", "Entity 'tMedicalFile'", false, true),
        new FieldDefinition("filePath", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("fileType", "Integer", "Entity 'tMedicalFile'", false, false),

        new FieldDefinition("indexInfoComment", "Text", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoId", "Integer", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("indexInfoId", "Integer", "Entity 'tIndexInfo'", false, true),
        new FieldDefinition("indexInfoName", "Text", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoOptional", "Integer", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoRange", "Text", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoRemark", "Text", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoScientific", "Integer", "Entity 'tIndexInfo'", false, false),
        new FieldDefinition("indexInfoUnit", "Text", "Entity 'tIndexInfo'", false, false),

        // tIndexRecord
        new FieldDefinition("indexRecordComment", "Text", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("indexRecordNo", "Text", "Entity 'tIndexRecord'", false, true),
        new FieldDefinition("indexRecordValue", "Text", "Entity 'tIndexRecord'", false, false),

        new FieldDefinition("lastModify", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("lastModify", "Text", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("lastModify", "Text", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("lastModify", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("lastModify", "Text", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("lastModify", "Text", "Entity 'tMedicalCost'", false, false),

        new FieldDefinition("notifyContent", "Text", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("notifyNo", "Text", "Entity 'tMedicalNotify'", false, true),
        new FieldDefinition("notifyRepeat", "Integer", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("notifyTime", "Text", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("notifyTitle", "Text", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("notifyType", "Integer", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("notifyValid", "Integer", "Entity 'tMedicalNotify'", false, false),
        new FieldDefinition("recordComment", "Text", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("recordDiagnosis", "Text", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("recordGender", "Integer", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("recordName", "Text", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("recordNo", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("recordNo", "Text", "Entity 'tMedicalRecord'", false, true),

        new FieldDefinition("syncStatus", "Integer", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("syncStatus", "Integer", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("syncStatus", "Integer", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("syncStatus", "Integer", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("syncStatus", "Integer", "Entity 'tMedicalCost'", false, false),
        new FieldDefinition("syncStatus", "Integer", "Entity 'tMedicalNotify'", false, false),

        // tMedicalUser
        new FieldDefinition("userEmail", "Text", "Entity 'tMedicalUser'", false, false),
        new FieldDefinition("userName", "Text", "Entity 'tMedicalUser'", false, false),
        new FieldDefinition("userNickName", "Text", "Entity 'tMedicalUser'", false, false),

        // tMedicalCost
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalCost'", false, false),

        // tMedicalNotify
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalNotify'", false, false),

        // tMedicalUser
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalUser'", false, true),

        new FieldDefinition("userNo", "Text", "Entity 'tIndexRecord'", false, false),
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalRecord'", false, false),
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalCourse'", false, false),
        new FieldDefinition("userNo", "Text", "Entity 'tMedicalFile'", false, false),
        new FieldDefinition("userPwd", "Text", "Entity 'tMedicalUser'", false, false),
        new FieldDefinition("sessionid", "Text", "Entity 'tMedicalUser'", false, true),

        // tKnowledgeArticle
        new FieldDefinition("articleBody", "Text", "Entity 'tKnowledgeArticle'", false, false),
        new FieldDefinition("articleDigest", "Text", "Entity 'tKnowledgeArticle'", false, false),
        new FieldDefinition("articleId", "Integer", "Entity 'tKnowledgeArticle'", false, true),
        new FieldDefinition("articleTitle", "Text", "Entity 'tKnowledgeArticle'", false, false),
        new FieldDefinition("classId", "Integer", "Entity 'tKnowledgeArticle'", false, false),

        // tKnowledgeClass
        new FieldDefinition("classId", "Integer", "Entity 'tKnowledgeClass'", false, true),
        new FieldDefinition("parentId", "Integer", "Entity 'tKnowledgeClass'", false, true),
        new FieldDefinition("className", "Text", "Entity 'tKnowledgeClass'", false, false)
    };
    /**
     * Holds a name followed by its SQL, so the length must stay even. Here one view joins
     * tIndexRecord with tIndexInfo on indexInfoId. This class reads only the names.
     */
    public static final String[] VIEW_DEFINITIONS = new String[] {
        "vIndexRecordDetail", "select   a.indexRecordNo,  a.userNo, a.indexInfoId,   a.indexRecordValue,   a.indexRecordComment,   a.createDate,   a.lastModify, a.syncStatus, a.deleted, b.indexInfoName,   b.indexInfoComment,   b.indexInfoUnit,   b.indexInfoRange from   tIndexRecord a,   tIndexInfo b where   a.indexInfoId = b.indexInfoId;"
    };
    /**
     * Lists the 13 columns of the vIndexRecordDetail select in the same order. Every view is
     * handed this whole array, so a second view would receive these entries too unless they are
     * told apart by their third argument.
     */
    public static final FieldDefinition[] VIEW_FIELDS = new FieldDefinition[] {
        // vIndexRecordDetail
        new FieldDefinition("indexRecordNo", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("userNo", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexInfoId", "Integer", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexRecordValue", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexRecordComment", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("createDate", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("lastModify", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("syncStatus", "Integer", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("deleted", "Integer", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexInfoName", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexInfoComment", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexInfoUnit", "Text", "View 'vIndexRecordDetail'", false, false),
        new FieldDefinition("indexInfoRange", "Text", "View 'vIndexRecordDetail'", false, false)
    };

    /**
     * Keyed by table or view name. A repeated name would replace the earlier entry, because
     * HashMap.put overwrites.
     */
    private static HashMap tablesByName = new HashMap();
    /**
     * Keyed by each definition's tableCode and read by findTableById. SparseArray.put replaces an
     * existing key, so two definitions with the same code leave only the later one.
     */
    private static SparseArray tablesById = new SparseArray();


    static {
        // 初始化所有数据表和数据库视图
        String tableName;
        int i;
        // Reused for both the table loop and the view loop. Each pass builds a new instance and
        // stores it before the next assignment.
        TableDefinition commonTable;

        // 初始化所有数据表
        for (i=0;i<TABLE_NAMES.length;i++) {
            tableName = TABLE_NAMES[i];

            // The true flag marks this definition as a table; the view loop passes false.
            commonTable = new TableDefinition(true, tableName, i, TABLE_FIELDS);
            tablesByName.put(tableName, commonTable);
            // Registers under the code the TableDefinition exposes rather than under i, so
            // findTableById must round to that code.
            tablesById.put(commonTable.tableCode, commonTable);

            // Each registered definition is written to the log at class load, once per table.
            Logger.logError(tag, "i="+i+",commonTable=" + commonTable);
        }

        // 初始化所有数据库视图
        // VIEW_DEFINITIONS holds name and SQL pairs, so only the even entries are names.
        for (i=0;i<VIEW_DEFINITIONS.length;i+=2) {
            // With the single pair present, this runs once, with i = 0.
            tableName = VIEW_DEFINITIONS[i];

            // The view index continues after the tables. With 13 tables and i = 0, it is 13 + 0/2
            // = 13; a second pair at i = 2 would get 14.
            commonTable = new TableDefinition(false, tableName, TABLE_NAMES.length+i/2, VIEW_FIELDS);
            tablesByName.put(tableName, commonTable);
            tablesById.put(commonTable.tableCode, commonTable);

            Logger.logError(tag, "i="+i+",commonTable=" + commonTable);
        }
    }

    /**
     * Rounds the id toward zero to a multiple of 10 and returns the definition registered under
     * that code, or null when there is none. For example, 37 becomes 37 - 7 = 30, and 30 stays 30.
     * For a negative id, -37 % 10 is -7, so the result is -30.
     */
    public static TableDefinition findTableById(int id) {
        // drop the last decimal digit to get the table's code
        int tableCode = id - id % 10;

        // The cast is needed because the SparseArray is declared without a type argument.
        return (TableDefinition) tablesById.get(tableCode);
    }

    /**
     * Returns null for an unknown name. The match is exact and case-sensitive, so "tmedicaluser"
     * does not find "tMedicalUser".
     */
    public static TableDefinition findTableByName(String name) {
        return (TableDefinition) tablesByName.get(name);
    }

    /**
     * Returns the fixed "xinganbeibei" folder under the external storage root, creating it and any
     * missing parents when needed. It returns null when the folder is absent and mkdirs fails, and
     * callers such as resolveMediaPath test for that null.
     */
    public static File getAppDirectory() {
        File file = new File(Environment.getExternalStorageDirectory(), "xinganbeibei");
        if ((!file.exists()) && (!file.mkdirs())) {
            file = null;
        }
        return file;
    }

    /**
     * Joins the lower-cased name, the number and the current timestamp with underscores. For
     * example, "Photo" and "12" give "photo_12_" followed by the timestamp. A null name throws
     * from toLowerCase, while a null number is appended as "null".
     */
    public static String buildFileName(String name, String no) {
        return new StringBuilder(name.toLowerCase()).append("_")
            .append(no).append("_").append(Logger.getCurrentTimestamp()).toString();
    }

    /**
     * Passes no file name, so resolveMediaPath always makes a new timestamped audio or image path.
     */
    public static String getMediaPath(String dataCategoryType) {
        return resolveMediaPath(dataCategoryType, null);
    }

    /**
     * The checks run in order: a missing app folder gives null; a non-empty fileName is placed
     * directly in the folder; otherwise the type decides the name. TextUtils.isEmpty treats null
     * and "" the same, so both fall through to the type. Only the exact string "1" yields an
     * "audio_<timestamp>.mp4" name. Any other value, including null, yields an
     * "image_<timestamp>.jpg" name.
     */
    public static String resolveMediaPath(String dataCategoryType, String fileName) {
        String path;
        File file = getAppDirectory();
        if (file == null) {
            path = null;
        } else if (!TextUtils.isEmpty(fileName)) {
            path = new StringBuilder(file.getPath()).append(File.separator).append(fileName).toString();
        } else if ("1".equals(dataCategoryType)) {
            path = new StringBuilder(file.getPath()).append(File.separator).append("audio_").append(Logger.getCurrentTimestamp()).append(".mp4").toString();
        } else {
            path = new StringBuilder(file.getPath()).append(File.separator).append("image_").append(Logger.getCurrentTimestamp()).append(".jpg").toString();
        }
        return path;
    }

    /**
     * Ids 0 and 1 take their labels from string resources through the application context. The
     * array is built once, so a later locale change does not update labels already cached.
     */
    public static IdLabel[] getGenderOptions() {
        if (genderOptions == null) {
            // Uses the application context, so the cached labels hold no reference to an Activity.
            Context appctx = HealthMonitorApp.getAppContext();
            genderOptions = new IdLabel[] {
                new IdLabel(0, appctx.getString(R.string.gender_male)),
                new IdLabel(1, appctx.getString(R.string.gender_female))
            };
        }
        return genderOptions;
    }

    public static Uri getMediaUri(String dataCategoryType) {
        // Each call makes a fresh timestamped path, so two calls give different Uris. When the app
        // folder cannot be made, getMediaPath returns null and new File(null) throws a
        // NullPointerException.
        return Uri.fromFile(new File(getMediaPath(dataCategoryType)));
    }
}
