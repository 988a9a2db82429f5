/*
 * Seeds one medical record with a course, a cost and a file row that points at a real temp file,
 * then opens DeleteDialogActivity on that record via two intent extras and presses OK. The rows
 * chain by key: the course refers to the record through recordNo, and the cost and the file refer
 * to the course through courseNo. The hint must show the delete format filled with the record-list
 * caption. After the click the test polls until the activity finishes. It then requires RESULT_OK,
 * no rows left for the seeded keys in any of the four tables, and the temp file gone from disk.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;

/** The delete dialog: OK on a record deletes it with its courses, costs and stored files. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDialogTest {

    /**
     * Counts what queryListByColumn returns for column = value; all four tables are passed the
     * same null and true arguments, so each assertion below reads its table the same way.
     */
    private static int live(Class type, String column, String value) {
        return DaoFactory.getDao(type).queryListByColumn(column, value, null, true).size();
    }

    @Test
    public void okDeletesRecordWithItsCoursesCostsAndFiles() throws Exception {
        MedicalRecord record = new MedicalRecord();
        record.recordNo = "r1";
        DaoFactory.getDao(MedicalRecord.class).insert(record);
        MedicalCourse course = new MedicalCourse();
        course.courseNo = "c1";
        course.recordNo = "r1";
        DaoFactory.getDao(MedicalCourse.class).insert(course);
        MedicalCost cost = new MedicalCost();
        cost.costNo = "k1";
        cost.courseNo = "c1";
        DaoFactory.getDao(MedicalCost.class).insert(cost);
        // A real file is created so that its removal can be checked; the row stores it as a file:
        // URI string, so the deletion has to resolve that URI back to the file.
        File picture = File.createTempFile("picture", ".jpg");
        MedicalFile file = new MedicalFile();
        file.fileNo = "f1";
        file.courseNo = "c1";
        file.filePath = Uri.fromFile(picture).toString();
        DaoFactory.getDao(MedicalFile.class).insert(file);

        // The dialog takes the table name and the row key from these two extras: tMedicalRecord
        // names the record table and r1 the seeded record.
        Intent intent = new Intent().putExtra("intent_extra_tablename", "tMedicalRecord")
                .putExtra("intent_extra_tableno", "r1");
        DeleteDialogActivity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, intent).setup().get();
        assertEquals(String.format(dialog.getString(R.string.caption_delete_format),
                dialog.getString(R.string.caption_medical_record_list)),
                ((TextView) dialog.findViewById(R.id.ddHint)).getText().toString());
        // Pressing OK starts the deletion.
        dialog.findViewById(R.id.ddOk).performClick();
        // Lets the deletion finish asynchronously: each round sleeps 20 ms of real time and
        // advances the main looper 20 ms, for at most 50 rounds (1 s of sleep), stopping as soon
        // as the activity is finishing; if it never finishes, the assertions below fail.
        for (int i = 0; i < 50 && !dialog.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
        assertEquals(0, live(MedicalRecord.class, "recordNo", "r1"));
        // Courses are counted by recordNo, while costs and files are counted by courseNo, so the
        // deletion must cascade two levels down from the record.
        assertEquals(0, live(MedicalCourse.class, "recordNo", "r1"));
        assertEquals(0, live(MedicalCost.class, "courseNo", "c1"));
        assertEquals(0, live(MedicalFile.class, "courseNo", "c1"));
        // The stored file itself must be removed from disk, not only its row.
        assertFalse(picture.exists());
    }
}
