/*
 * Robolectric tests that drive the record editor activity, which is started with a "recordNo"
 * extra. Each test calls open(), which builds and resumes the activity, lets its delayed loads
 * finish, then finds the list on pager page 0 and builds the header row at position 0. The tests
 * then check the header fields, the visit row with its horizontal strip of file tiles, what is
 * saved to the database, and the intents the editor starts. The @Before method makes background
 * loads run in place, and the shared steps come from Records.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditCompositeActivity;
import com.calvilor.healthmonitor.ui.medicalrecord.MedicalRecordEditCompositeActivity;
import com.calvilor.healthmonitor.ui.picturebrowse.PictureBrowseActivity;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;

/** The record editor: header fields, save, delete, its visits and their files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecordEditorTest {
    /**
     * Kept so that one test can run the pause, stop and destroy steps of the lifecycle after the
     * activity has been set up.
     */
    private ActivityController<MedicalRecordEditCompositeActivity> controller;
    private Activity editor;
    private ListView list;
    /**
     * A view that the adapter builds for position 0 with a null convertView; the tests read and
     * edit the record's fields through it.
     */
    private View header;

    @Before
    public void runLoadsInPlace() {
        // Runs each AsyncTask's background work on the calling thread, so a load is complete once
        // Records.idle() has run the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A null recordNo opens an empty, new record. setup() runs create, start and resume, and
     * idle() must come after it because the screen posts its loads with a delay.
     */
    private void open(String recordNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                MedicalRecordEditCompositeActivity.class).putExtra("recordNo", recordNo);
        controller = Robolectric.buildActivity(MedicalRecordEditCompositeActivity.class, intent).setup();
        editor = controller.get();
        Records.idle();
        list = Records.page((MedicalRecordEditCompositeActivity) editor, 0).getRootView()
                .findViewById(R.id.mreList);
        header = list.getAdapter().getView(0, null, list);
    }

    /**
     * Looked up again on each call through Records.row, so the result reflects the list's current
     * rows after a reload, for example after a file is deleted.
     */
    private ViewGroup strip() {
        return Records.row(list, MedicalCourse.class).findViewById(R.id.mclHorizontalList);
    }

    private void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that updates posted by the button's handler reach the header before the test
        // asserts.
        Records.idle();
    }

    @Test
    public void showsTheRecordAndItsVisitWithItsFiles() {
        open(RECORD);
        assertEquals("Sample patient", Records.value(header, R.id.mreUser));
        assertEquals(editor.getString(R.string.gender_male), Records.value(header, R.id.mreGender));
        assertEquals("1980-01-01", Records.value(header, R.id.mreBirthDate));
        View course = Records.row(list, MedicalCourse.class);
        assertEquals("Outpatient visit", Records.value(course, R.id.mclCategory));
        assertEquals(1, strip().getChildCount());
        // Building the visit row again with no view to recycle must still give one tile, so the
        // strip is not filled twice when a row is rebound.
        View rebound = list.getAdapter().getView(1, null, list);
        assertEquals(1, ((ViewGroup) rebound.findViewById(R.id.mclHorizontalList)).getChildCount());
    }

    @Test
    public void headerFieldsAreEditedByWheelDatePickerAndSpeechAndSaved() {
        open(RECORD);
        header.findViewById(R.id.mreGender).performClick();
        AlertDialog wheelDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) wheelDialog.findViewById(R.id.wsvWheel)).setCurrentItem(1);
        pressOk(wheelDialog);
        assertEquals(editor.getString(R.string.gender_female),
                Records.value(header, R.id.mreGender));

        header.findViewById(R.id.mreBirthDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the field shows 1990-05-06.
        datePicker.updateDate(1990, 4, 6);
        pressOk(datePicker);
        assertEquals("1990-05-06", Records.value(header, R.id.mreBirthDate));

        // Taps the speech button inside the diagnosis field, which creates the recognizer that the
        // shadow then returns as the latest one.
        header.findViewById(R.id.mreDiagnosis).findViewById(R.id.wevRecognition).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList(" and cough", "end cough")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("Seasonal flu and cough", Records.value(header, R.id.mreDiagnosis));

        ((EditText) header.findViewById(R.id.mreUser).findViewById(R.id.wevValue)).setText("Ann");
        Records.tap(editor, R.string.action_save);
        // The record is read back from the database, so the assertions check what was saved and
        // not what the views show.
        MedicalRecord saved = (MedicalRecord) DaoFactory.getDao(MedicalRecord.class).queryFirst(RECORD);
        assertEquals("Ann", saved.recordName);
        assertEquals("1", saved.recordGender);
        assertEquals("Seasonal flu and cough", saved.recordDiagnosis);
        assertEquals("1990-05-06", com.calvilor.healthmonitor.utils.Logger.formatDate(saved.birthDate));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void deleteAsksTheDeleteDialogAndClosesOnOk() {
        open(RECORD);
        // The editor deletes rows of table "tMedicalRecord", keyed by the record's number.
        Records.deleteAndClose(editor, "tMedicalRecord", RECORD);
    }

    @Test
    public void aNewRecordIsStoredBeforeItsFirstVisitOpens() {
        open(null);
        ((EditText) header.findViewById(R.id.mreUser).findViewById(R.id.wevValue)).setText("Bob");
        // For a record not yet saved, this action must first store the record, because the visit
        // editor receives the new record's number.
        Records.tap(editor, R.string.action_edit);
        IntentForResult visit = Records.started(editor);
        assertEquals(MedicalCourseEditCompositeActivity.class.getName(),
                visit.intent.getComponent().getClassName());
        // The same request code that the records list uses when it opens an editor.
        assertEquals(8194, Records.code(visit));
        // No courseNo means the visit editor starts a new visit.
        assertNull(visit.intent.getStringExtra("courseNo"));
        MedicalRecord stored = (MedicalRecord) DaoFactory.getDao(MedicalRecord.class)
                .queryFirst(visit.intent.getStringExtra("recordNo"));
        assertEquals("Bob", stored.recordName);
        assertEquals(HealthMonitorApp.userInfo.userNo, stored.userNo);
    }

    @Test
    public void aVisitOpensAndItsImagesShowFullScreen() {
        open(RECORD);
        View course = Records.row(list, MedicalCourse.class);
        // Clicking the visit row starts its editor with both keys.
        list.performItemClick(course, list.getPositionForView(course), 0);
        IntentForResult visit = Records.started(editor);
        assertEquals(COURSE, visit.intent.getStringExtra("courseNo"));
        assertEquals(RECORD, visit.intent.getStringExtra("recordNo"));

        // Tapping a picture tile starts the browser with a plain start and not for a result, hence
        // getNextStartedActivity.
        strip().getChildAt(0).performClick();
        Intent browse = shadowOf(editor).getNextStartedActivity();
        assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
        MedicalFile image = (MedicalFile) strip().getChildAt(0).getTag();
        // The browser receives the paths of the tapped tile's file, and the index picks which one
        // to show first.
        assertEquals(Arrays.asList(image.filePath), browse.getStringArrayListExtra("intent_extra_pictures"));
        assertEquals(0, browse.getIntExtra("intent_extra_index", -1));
    }

    /**
     * Stores a voice note of type "1" for the sample visit and registers a 1000 ms clip with no
     * preparation delay, so the shadow player can prepare it. It must run before open() so the
     * strip loads the note.
     */
    private static void voiceNote() {
        String path = DbUtils.resolveMediaPath("1", "note.mp4");
        Records.file("note1", "1", path, "1800000000000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aVoiceNotePlaysAndALongPressDeletesAFile() {
        voiceNote();
        open(RECORD);
        // The sample photo plus the note; the test expects the note as the first tile.
        assertEquals(2, strip().getChildCount());
        View tile = strip().getChildAt(0);
        ImageView status = tile.findViewById(R.id.mfgStatus);

        tile.performClick();
        assertEquals(R.drawable.control_stop, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Advancing 1500 ms passes the clip's 1000 ms length, so completion turns the icon back to
        // play.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.control_play, shadowOf(status.getDrawable()).getCreatedFromResId());

        tile.performLongClick();
        IntentForResult delete = Records.started(editor);
        assertEquals(8202, Records.code(delete));
        assertEquals("tMedicalFile", delete.intent.getStringExtra("intent_extra_tablename"));
        assertEquals("note1", delete.intent.getStringExtra("intent_extra_tableno"));
        // Answering OK stands in for the delete dialog's confirmation; the reload after idling
        // drops the note and leaves only the picture, of type "0".
        shadowOf(editor).receiveResult(delete.intent, Activity.RESULT_OK, null);
        Records.idle();
        assertEquals(1, strip().getChildCount());
        assertEquals("0", ((MedicalFile) strip().getChildAt(0).getTag()).fileType);
    }

    @Test
    public void leavingTheEditorStopsAPlayingVoiceNote() {
        voiceNote();
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the editor creates so that its state can be checked after the
        // activity is gone.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        open(RECORD);
        strip().getChildAt(0).performClick();
        controller.pause().stop().destroy();
        // END is the state ShadowMediaPlayer reaches once the player is released, so tearing the
        // editor down must release a playing note.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
