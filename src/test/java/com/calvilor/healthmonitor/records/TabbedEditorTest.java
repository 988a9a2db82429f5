/*
 * Robolectric tests for the record and visit editors that switch their pager pages with toolbar
 * tabs. Each activity is started with an intent from extras() that carries the sample record and,
 * where needed, a visit number. The tests check the record's visit list and cost total, opening
 * the visits page directly, adding and deleting files on a visit, how saving treats a visit's
 * stored cost or an unknown visit, and which image a recycled grid tile ends up showing.
 * Background loads run in place, and Records.idle() lets delayed loads finish.
 */
package com.calvilor.healthmonitor.records;

import static com.calvilor.healthmonitor.records.Records.COURSE;
import static com.calvilor.healthmonitor.records.Records.RECORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditActivity;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditCompositeActivity;
import com.calvilor.healthmonitor.ui.medicalrecord.MedicalRecordEditActivity;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The tabbed editors started with their extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TabbedEditorTest {

    @Before
    public void runLoadsInPlace() {
        // Runs AsyncTask work on the calling thread, so loads complete within Records.idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A null courseNo leaves the visit extra unset, so the record editor opens on its own page.
     */
    private static Intent extras(Class screen, String courseNo) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("recordNo", RECORD).putExtra("courseNo", courseNo);
    }

    @Test
    public void recordPagesShowTheRecordAndItsVisitsWithTheirTotal() {
        ContentValues cost = new ContentValues();
        cost.put("courseCost", "12.50");
        // Sets the cost directly in the database before the editor loads, so the visit list has a
        // known total.
        DaoFactory.getDao(MedicalCourse.class).update(cost, "courseNo=?", new String[] {COURSE});
        MedicalRecordEditActivity editor = Robolectric.buildActivity(MedicalRecordEditActivity.class,
                extras(MedicalRecordEditActivity.class, null)).setup().get();
        Records.idle();
        ListView recordList = Records.page(editor, 0).getRootView().findViewById(R.id.mreList);
        View header = recordList.getAdapter().getView(0, null, recordList);
        assertEquals("Sample patient", Records.value(header, R.id.mreUser));

        Records.tap(editor, R.string.caption_medical_course_list);
        // By this point the editor has set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ListView courses = Records.page(editor, 1).getRootView().findViewById(R.id.glList);
        // Item 0 of the visit list is a summary entry keyed by the string form of a view id. With
        // one visit costing 12.50, the total is 12.50.
        assertEquals("12.50", ((JsonBuilder) courses.getAdapter().getItem(0))
                .getValue(String.valueOf(R.id.whvValue)));
        // Found by type, since item 0 is the summary entry and not a visit.
        View course = Records.row(courses, MedicalCourse.class);
        assertEquals("Outpatient visit", Records.value(course, R.id.mclCategory));
        courses.performItemClick(course, courses.getPositionForView(course), 0);
        IntentForResult visit = Records.started(editor);
        assertEquals(MedicalCourseEditCompositeActivity.class.getName(),
                visit.intent.getComponent().getClassName());
        assertEquals(COURSE, visit.intent.getStringExtra("courseNo"));
    }

    @Test
    public void startedWithAVisitTheRecordEditorOpensItOnTheVisitsPage() {
        MedicalRecordEditActivity editor = Robolectric.buildActivity(MedicalRecordEditActivity.class,
                extras(MedicalRecordEditActivity.class, COURSE).putExtra("fileNo", "file1")).setup().get();
        Records.idle();
        IntentForResult visit = Records.started(editor);
        assertEquals(COURSE, visit.intent.getStringExtra("courseNo"));
        assertEquals("file1", visit.intent.getStringExtra("fileNo"));
        assertEquals(1, ((android.support.v4.view.ViewPager) editor.findViewById(R.id.bfContentPager))
                .getCurrentItem());
    }

    @Test
    public void visitPagesSaveTheVisitKeepingItsTotalAndManageItsFiles() {
        ContentValues cost = new ContentValues();
        cost.put("courseCost", "12.50");
        DaoFactory.getDao(MedicalCourse.class).update(cost, "courseNo=?", new String[] {COURSE});
        // Installs the media provider and mounts storage, which the camera flow needs.
        Records.mediaStore();
        MedicalCourseEditActivity editor = Robolectric.buildActivity(MedicalCourseEditActivity.class,
                extras(MedicalCourseEditActivity.class, COURSE)).setup().get();
        Records.idle();

        Records.tap(editor, R.string.caption_medical_file_list);
        GridView grid = Records.page(editor, 1).getRootView().findViewById(R.id.grGrid);
        // Only the sample visit's photo.
        assertEquals(1, grid.getAdapter().getCount());
        Records.tap(editor, R.string.action_take_picture);
        IntentForResult camera = Records.started(editor);
        assertEquals(8196, Records.code(camera));
        // With a null data intent, the result relies on the output location that was set when the
        // camera was started.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Records.idle();
        assertEquals(2, grid.getAdapter().getCount());
        // The new photo is listed first and belongs to the current user.
        MedicalFile photo = (MedicalFile) grid.getAdapter().getItem(0);
        assertEquals(HealthMonitorApp.userInfo.userNo, photo.userNo);

        grid.getChildAt(0).performLongClick();
        IntentForResult delete = Records.started(editor);
        assertEquals(8195, Records.code(delete));
        assertEquals(photo.fileNo, delete.intent.getStringExtra("intent_extra_tableno"));
        // Answering OK stands in for the delete dialog's confirmation, leaving only the sample
        // photo after the reload.
        shadowOf(editor).receiveResult(delete.intent, Activity.RESULT_OK, null);
        Records.idle();
        assertEquals(1, grid.getAdapter().getCount());

        Records.tap(editor, R.string.caption_medical_course_edit);
        Records.tap(editor, R.string.action_save);
        assertTrue(editor.isFinishing());
        // The cost was never loaded into the edit page, yet saving must leave the stored 12.50
        // unchanged.
        assertEquals("12.50", ((MedicalCourse) DaoFactory.getDao(MedicalCourse.class)
                .queryFirst(COURSE)).courseCost);
    }

    @Test
    public void aVisitNoLongerStoredIsSavedAsANewOne() {
        MedicalCourseEditActivity editor = Robolectric.buildActivity(MedicalCourseEditActivity.class,
                extras(MedicalCourseEditActivity.class, "gone")).setup().get();
        Records.idle();
        Records.tap(editor, R.string.action_save);
        assertTrue(editor.isFinishing());
        // The sample visit plus the newly saved one.
        assertEquals(2, DaoFactory.getDao(MedicalCourse.class)
                .queryListByColumn("recordNo", RECORD, null, true).size());
    }

    @Test
    public void aTileRecycledFromAPictureToAVoiceNoteKeepsTheNotesImage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tile.png");
        // A real 64x48 PNG, so the picture tile has a decodable image to load. The note's path is
        // never read for an image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Records.file("picture1", "0", picture.getPath(), "1900000000000");
        Records.file("note1", "1", "/sdcard/note.mp4", "1800000000000");
        // Loads wait while the grid is flung (its PauseOnScrollListener), and tiles get recycled.
        ImageLoader.getInstance().pause();
        MedicalCourseEditActivity editor = Robolectric.buildActivity(MedicalCourseEditActivity.class,
                extras(MedicalCourseEditActivity.class, COURSE)).setup().get();
        GridView grid = Records.page(editor, 1).getRootView().findViewById(R.id.grGrid);
        // ImageLoader.getInstance() returns one loader shared by the tests, so it is resumed even
        // if a step fails.
        try {
            Records.tap(editor, R.string.caption_medical_file_list);
            // Deleting the first tile makes the grid rebind tile 0 to the note while the picture
            // load for that tile is still queued.
            grid.getChildAt(0).performLongClick();
            IntentForResult delete = Records.started(editor);
            shadowOf(editor).receiveResult(delete.intent, Activity.RESULT_OK, null);
            Records.idle();
        } finally {
            ImageLoader.getInstance().resume();
        }
        // About one second of real time lets the loader's threads finish and post their results,
        // and each idle delivers them on the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Records.idle();
        }
        ImageView image = grid.getChildAt(0).findViewById(R.id.mfgImage);
        // The tile keeps the note's image, so a picture load that arrives late does not overwrite
        // a tile that has since been reused.
        assertEquals(R.drawable.ui_audio_sample, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
