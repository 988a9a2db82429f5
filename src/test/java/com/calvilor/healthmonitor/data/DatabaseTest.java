/*
 * Checks the app database through the DaoFactory DAOs. It covers data seeded on first start,
 * insert/read/update and soft versus hard delete across six user tables, and the IndexRecordDetail
 * view over index records. The user-table tests loop over USER_TABLES and reach fields by
 * reflection, so every listed entity must have a public no-argument constructor and public String
 * fields for its key, its text column, userNo and createDate.
 */
package com.calvilor.healthmonitor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.model.IndexRecordDetail;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.utils.FileUtils;
import com.calvilor.healthmonitor.utils.cache.CategoryInfoIndex;
import com.calvilor.healthmonitor.utils.cache.CategoryOneIndex;
import com.calvilor.healthmonitor.utils.cache.CategoryTwoIndex;
import com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database chain: DatabaseHelper seeds, MedicalRecordProvider, the DAOs and the view. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Each user table: entity, key field, a text field that gets updated. */
    private static final Object[][] USER_TABLES = {
        {MedicalRecord.class, "recordNo", "recordName"},
        {MedicalCourse.class, "courseNo", "courseComment"},
        {MedicalFile.class, "fileNo", "fileName"},
        {MedicalCost.class, "costNo", "costComment"},
        {IndexRecord.class, "indexRecordNo", "indexRecordComment"},
        {MedicalNotify.class, "notifyNo", "notifyTitle"},
    };

    @Test
    public void firstStartSeedsReferenceSampleAndKnowledgeData() {
        // The three category levels are rebuilt from the seeded data and hold 3, 4 and 5 items.
        assertEquals(3, CategoryZeroIndex.rebuildIndex().getItems().length);
        assertEquals(4, CategoryOneIndex.rebuildIndex().getItems().length);
        assertEquals(5, CategoryTwoIndex.rebuildIndex().getItems().length);
        // Category "201" has three index infos; "205" has one, whose indexInfoScientific is "1".
        assertEquals(3, CategoryInfoIndex.createForCategory("201").getItems().length);
        Object[] single = CategoryInfoIndex.createForCategory("205").getItems();
        assertEquals(1, single.length);
        assertEquals("1", ((IndexInfo) single[0]).indexInfoScientific);
        // Three knowledge classes sit at parentId "0", and class "2" holds one article, counting
        // soft-deleted rows too since the flag is false.
        assertEquals(3, DaoFactory.getDao(KnowledgeClass.class)
                .queryListByColumn("parentId", "0", null, false).size());
        assertEquals(1, DaoFactory.getDao(KnowledgeArticle.class)
                .queryListByColumn("classId", "2", null, false).size());

        // The seeded sample data is filed under userNo "userno", and exactly one record is
        // expected.
        ArrayList records = DaoFactory.getDao(MedicalRecord.class).queryList(
                "userNo=? OR userNo=?", new String[] {"userno", "userno"}, "createDate desc", true);
        assertEquals(1, records.size());
        MedicalRecord record = (MedicalRecord) records.get(0);
        // Follows the sample chain from record to visit to file, taking the first row at each
        // step, so each level needs at least one row.
        MedicalCourse course = (MedicalCourse) DaoFactory.getDao(MedicalCourse.class)
                .queryListByColumn("recordNo", record.recordNo, null, true).get(0);
        MedicalFile file = (MedicalFile) DaoFactory.getDao(MedicalFile.class)
                .queryListByColumn("courseNo", course.courseNo, null, true).get(0);
        // The image named by the sample row was unpacked from res/raw/medicalfiles.
        assertTrue(file.filePath, file.filePath.startsWith("file://"));
        // The path is a file URI, and the file it names must exist on disk after seeding.
        assertTrue(file.filePath, FileUtils.exists(file.filePath));
    }

    @Test
    public void insertedRowsReadBackAndUpdate() throws Exception {
        // Every table uses the same keys "k1" and "k2"; they cannot collide because each entity
        // has its own table.
        for (Object[] table : USER_TABLES) {
            BaseContentDao dao = insertRow(table, "k1", "first");
            Object read = dao.queryFirst("k1");
            assertEquals(table[0] + "", "first", get(read, (String) table[2]));
            assertEquals("u1", get(read, "userNo"));

            set(read, (String) table[2], "second");
            // updateObject reports the number of rows changed, and exactly one row has key "k1".
            assertEquals(1, dao.updateObject(read, "k1"));
            assertEquals("second", get(dao.queryFirst("k1"), (String) table[2]));
        }
    }

    @Test
    public void softDeleteHidesRowsAndHardDeleteRemovesThem() throws Exception {
        for (Object[] table : USER_TABLES) {
            BaseContentDao dao = insertRow(table, "k1", "first");
            insertRow(table, "k2", "other");
            String key = (String) table[1];

            // After a soft delete, the true flag hides k1 and shows only k2, while the false flag
            // still counts both rows.
            assertEquals(1, dao.softDeleteById("k1"));
            ArrayList shown = dao.queryListByColumn("userNo", "u1", null, true);
            assertEquals(table[0] + "", 1, shown.size());
            assertEquals("k2", get(shown.get(0), key));
            assertEquals(2, dao.queryListByColumn("userNo", "u1", null, false).size());

            // A hard delete by key removes the row outright, so queryFirst returns null for k1
            // while k2 stays.
            assertEquals(1, dao.delete(key + "=?", new String[] {"k1"}));
            assertNull(dao.queryFirst("k1"));
            assertNotNull(dao.queryFirst("k2"));
        }
    }

    @Test
    public void viewJoinsIndexRecordsWithTheirIndexInfo() throws Exception {
        BaseContentDao recordDao = DaoFactory.getDao(IndexRecord.class);
        IndexRecord record = new IndexRecord();
        record.indexRecordNo = "r1";
        record.indexInfoId = "8";
        // The value is stored as the text "1.5E+03" and is expected back unchanged through the
        // view.
        record.indexRecordValue = "1.5E+03";
        record.createDate = "1700000000000";
        record.userNo = "u1";
        recordDao.insert(record);

        BaseContentDao viewDao = DaoFactory.getDao(IndexRecordDetail.class);
        // Seeded index info "8" supplies the joined name and unit, since the record itself stores
        // only indexInfoId.
        Cursor c = viewDao.queryCursor("indexInfoId=? AND userNo=?", new String[] {"8", "u1"},
                "createDate desc", true);
        assertTrue(c.moveToFirst());
        assertEquals("HBV DNA", c.getString(c.getColumnIndex("indexInfoName")));
        assertEquals("IU/mL", c.getString(c.getColumnIndex("indexInfoUnit")));
        c.close();
        IndexRecordDetail detail = (IndexRecordDetail) viewDao.queryListByColumn(
                "userNo", "u1", null, true).get(0);
        assertEquals("1.5E+03", detail.indexRecordValue);

        // Soft-deleting the base record also hides it from the view queried with the true flag.
        recordDao.softDeleteById("r1");
        assertEquals(0, viewDao.queryListByColumn("userNo", "u1", null, true).size());
    }

    private static BaseContentDao insertRow(Object[] table, String no, String text) throws Exception {
        // newInstance needs a public no-argument constructor; the row is then filled with its key,
        // text, userNo "u1" and a fixed createDate.
        Object row = ((Class) table[0]).newInstance();
        set(row, (String) table[1], no);
        set(row, (String) table[2], text);
        set(row, "userNo", "u1");
        set(row, "createDate", "1700000000000");
        BaseContentDao dao = DaoFactory.getDao((Class) table[0]);
        // insert must return a non-null result for the row to count as written.
        assertNotNull(dao.insert(row));
        return dao;
    }

    private static Object get(Object row, String field) throws Exception {
        // getField finds only public fields, inherited ones included, so a field missing from the
        // entity fails the test with NoSuchFieldException.
        return row.getClass().getField(field).get(row);
    }

    private static void set(Object row, String field, String value) throws Exception {
        Field f = row.getClass().getField(field);
        f.set(row, value);
    }
}
