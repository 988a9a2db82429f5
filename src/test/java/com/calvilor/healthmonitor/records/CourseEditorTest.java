/*
 * Drives the visit editor, MedicalCourseEditCompositeActivity, through the shared Records
 * fixtures. open builds the editor for RECORD and a course number, waits for its loads, and keeps
 * its list and the list's header row for the tests. The tests then check what reaches the database
 * through DaoFactory, the result the editor sets, and the request codes and extras of the
 * activities it starts for costs, the camera, picture picking and copying. Background loads run
 * inline, and native graphics let real JPEG files decode on the tall 360 by 2000 dp screen.
 */
package com.calvilor.healthmonitor.records;

import static com.calvilor.healthmonitor.records.Records.COURSE;
import static com.calvilor.healthmonitor.records.Records.RECORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostEditActivity;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditCompositeActivity;
import com.calvilor.healthmonitor.ui.pictureselect.PictureSelectActivity;
import com.calvilor.healthmonitor.ui.widget.CopyDialogActivity;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;
import com.calvilor.healthmonitor.utils.FileUtils;

/** The visit editor: header, save, delete, costs, camera, picked pictures, voice notes (16-24). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseEditorTest {
    private Activity editor;
    private ListView list;
    private View header;

    @Before
    public void runLoadsInPlace() {
        // AsyncTask bodies run on the calling thread, so each idle sees their results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(String courseNo) {
        // A null courseNo opens the editor for a new visit under RECORD.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                MedicalCourseEditCompositeActivity.class)
                .putExtra("recordNo", RECORD).putExtra("courseNo", courseNo);
        editor = Robolectric.buildActivity(MedicalCourseEditCompositeActivity.class, intent)
                .setup().get();
        Records.idle();
        // The editor's first page holds mceList, whose row 0 is the header with category, date and
        // comment.
        list = Records.page((MedicalCourseEditCompositeActivity) editor, 0).getRootView()
                .findViewById(R.id.mceList);
        header = list.getAdapter().getView(0, null, list);
    }

    private ViewGroup strip() {
        // The row whose item is an ArrayList holds the horizontal strip of attached files.
        return Records.row(list, ArrayList.class).findViewById(R.id.cflHorizontalList);
    }

    private static MedicalCourse stored(String courseNo) {
        return (MedicalCourse) DaoFactory.getDao(MedicalCourse.class).queryFirst(courseNo);
    }

    private static ArrayList files() {
        // Lists the files of COURSE, newest first, so index 0 is the one just added.
        return DaoFactory.getDao(MedicalFile.class).queryListByColumn("courseNo", COURSE,
                "createDate desc", true);
    }

    @Test
    public void aNewVisitIsStoredAtOnceThenEditedAndSaved() {
        open(null);
        ArrayList courses = DaoFactory.getDao(MedicalCourse.class)
                .queryListByColumn("recordNo", RECORD, "createDate desc", true);
        // Opening with no course stores a new one at once, so RECORD then has two courses. The
        // newest is the new one, owned by the current user, with category "2", which is shown as
        // Check-up.
        assertEquals(2, courses.size());
        MedicalCourse created = (MedicalCourse) courses.get(0);
        assertEquals(HealthMonitorApp.userInfo.userNo, created.userNo);
        assertEquals("2", created.dataCategoryId);
        assertEquals("Check-up", Records.value(header, R.id.mceCategory));

        // Wheel item 2 is shown as Hospital stay and saved as category id "3".
        header.findViewById(R.id.mceCategory).performClick();
        AlertDialog wheelDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) wheelDialog.findViewById(R.id.wsvWheel)).setCurrentItem(2);
        wheelDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Records.idle();
        assertEquals("Hospital stay", Records.value(header, R.id.mceCategory));

        header.findViewById(R.id.mceCreateDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so (2020, 0, 2) is 2 January 2020, shown as 2020-01-02.
        datePicker.updateDate(2020, 0, 2);
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Records.idle();
        assertEquals("2020-01-02", Records.value(header, R.id.mceCreateDate));

        ((EditText) header.findViewById(R.id.mceComment).findViewById(R.id.wevValue))
                .setText("Second opinion");
        // Save writes the category, comment and date to the stored row, then finishes with
        // RESULT_OK.
        Records.tap(editor, R.string.action_save);
        MedicalCourse saved = stored(created.courseNo);
        assertEquals("3", saved.dataCategoryId);
        assertEquals("Second opinion", saved.courseComment);
        assertEquals("2020-01-02", com.calvilor.healthmonitor.utils.Logger.formatDate(saved.createDate));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aVisitNoLongerStoredIsStoredAnewAtOnce() {
        // A course number with no stored row gets a new course stored, just as for a new visit,
        // again leaving two under RECORD.
        open("gone");
        assertEquals(2, DaoFactory.getDao(MedicalCourse.class)
                .queryListByColumn("recordNo", RECORD, null, true).size());
    }

    @Test
    public void deleteAsksTheDeleteDialogAndClosesOnOk() {
        open(COURSE);
        // The delete action must fit fully inside the window's width, measured from its left edge
        // on screen.
        View action = editor.findViewById(R.string.action_delete);
        int[] at = new int[2];
        action.getLocationOnScreen(at);
        assertTrue(at[0] + action.getWidth() <= editor.getWindow().getDecorView().getWidth());
        Records.deleteAndClose(editor, "tMedicalCourse", COURSE);
    }

    @Test
    public void costsAreListedSummedAndOpenTheCostEditor() {
        // Two medicine costs of 1000.5 and 234, stored as strings for COURSE with category "102".
        for (String value : new String[] {"1000.5", "234"}) {
            MedicalCost cost = new MedicalCost();
            cost.costNo = "cost" + value;
            cost.courseNo = COURSE;
            cost.userNo = "userno";
            cost.dataCategoryId = "102";
            cost.costValue = value;
            cost.createDate = "1700000000001";
            Records.insert(cost);
        }
        open(COURSE);
        // Opening sums the costs into the course and stores the total with two decimals: 1000.5 +
        // 234 = 1234.50.
        assertEquals("1234.50", stored(COURSE).courseCost);
        View cost = Records.row(list, MedicalCost.class);
        assertEquals("Medicine", Records.value(cost, R.id.mclCategory));

        // Clicking a cost row opens the cost editor for a result, passing the course and that
        // cost's number, which is taken from the row's tag.
        list.performItemClick(cost, list.getPositionForView(cost), 0);
        IntentForResult edit = Records.started(editor);
        assertEquals(MedicalCostEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(8194, Records.code(edit));
        assertEquals(COURSE, edit.intent.getStringExtra("courseNo"));
        assertEquals(((MedicalCost) cost.getTag()).costNo, edit.intent.getStringExtra("costNo"));

        // The edit action opens the same editor without a costNo, for a new cost.
        Records.tap(editor, R.string.action_edit);
        IntentForResult create = Records.started(editor);
        assertEquals(MedicalCostEditActivity.class.getName(), create.intent.getComponent().getClassName());
        assertNull(create.intent.getStringExtra("costNo"));
    }

    @Test
    public void aCameraPhotoIsAttached() {
        Records.mediaStore();
        open(COURSE);
        Records.tap(editor, R.string.action_take_picture);
        // The camera intent carries an output location and uses request code 8196.
        IntentForResult camera = Records.started(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(8196, Records.code(camera));
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Records.idle();
        MedicalFile photo = (MedicalFile) files().get(0);
        assertTrue(photo.filePath, photo.filePath.startsWith("file://" + DbUtils.getAppDirectory()));
        assertTrue(FileUtils.exists(photo.filePath));
        assertEquals("0", photo.fileType);
        assertEquals(HealthMonitorApp.userInfo.userNo, photo.userNo);
        assertEquals(2, strip().getChildCount());
    }

    @Test
    public void picturesPickedOnTheDeviceAreCopiedIn() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // Writes a real 640 by 480 JPEG into the cache dir, so copying and decoding have actual
        // bytes.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        open(COURSE);
        Records.tap(editor, R.string.action_pick_picture);
        IntentForResult select = Records.started(editor);
        assertEquals(PictureSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(8197, Records.code(select));
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(picked.getPath()));
        // The picker's chosen paths make the editor start CopyDialogActivity with the same list
        // and the course number.
        shadowOf(editor).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_extra_pictures", pictures));
        IntentForResult copy = Records.started(editor);
        assertEquals(CopyDialogActivity.class.getName(), copy.intent.getComponent().getClassName());
        assertEquals(8199, Records.code(copy));
        assertEquals(pictures, copy.intent.getStringArrayListExtra("intent_extra_pictures"));
        assertEquals(COURSE, copy.intent.getStringExtra("courseNo"));

        // Running the copier copies the file in and stores its row before it finishes with
        // RESULT_OK.
        Activity copier = Robolectric.buildActivity(CopyDialogActivity.class, copy.intent).setup().get();
        Records.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(copier).getResultCode());
        assertEquals(2, files().size());
        shadowOf(editor).receiveResult(copy.intent, Activity.RESULT_OK, null);
        Records.idle();
        assertEquals(2, strip().getChildCount());
        View tile = strip().getChildAt(0);
        ImageView image = tile.findViewById(R.id.mfgImage);
        // The thumbnail decodes asynchronously, so this polls up to 100 times, 20 ms apart, until
        // the drawable is a bitmap.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            Records.idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Each tile in the strip is laid out at 80 by 80 pixels.
        assertEquals(80, tile.getWidth());
        assertEquals(80, tile.getHeight());
    }

    @Test
    public void aVoiceNoteIsRecordedAndStored() {
        open(COURSE);
        Records.tap(editor, R.string.action_audio_record);
        AlertDialog recording = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        recording.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Records.idle();
        MedicalFile note = (MedicalFile) files().get(0);
        assertEquals("1", note.fileType);
        assertTrue(note.filePath, note.filePath.startsWith("file://") && note.filePath.endsWith(".mp4"));
        assertEquals(HealthMonitorApp.userInfo.userNo, note.userNo);
        assertEquals(2, strip().getChildCount());
    }
}
