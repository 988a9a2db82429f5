/*
 * Robolectric tests for the records tab, which is page 0 of the main activity's pager. Before each
 * test the current user is cleared, the main activity is built, its loads are allowed to finish,
 * and the tab's fragment and list are found by the pager's fragment tag. The tests read the seeded
 * sample row, check the intents started by clicking a row, the new-record button and the camera
 * button, and follow a camera result through to the rows it stores.
 */
package com.calvilor.healthmonitor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.medicalrecord.MedicalRecordEditCompositeActivity;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;
import com.calvilor.healthmonitor.utils.FileUtils;

/** The records tab (page 0 of the main screen). */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {
    private HealthMonitorActivity main;
    private BaseFragment page;
    private ListView list;

    @Before
    public void openRecordsTab() {
        // Clears the user before the activity starts, so the list shows the guest's records that
        // the first test expects.
        HealthMonitorApp.updateUserInfo(null);
        main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        Records.idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so ":0"
        // finds the records tab.
        page = (BaseFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bfContentPager + ":0");
        list = page.getRootView().findViewById(R.id.mrlList);
    }

    /**
     * Builds a fresh row view for the position, with no view to recycle, and reads one field's
     * shown value.
     */
    private String field(int row, int id) {
        return ((MyBaseView) list.getAdapter().getView(row, null, list).findViewById(id))
                .getBaseValue();
    }

    private IntentForResult started() {
        // A fragment starts activities through its host, so the host activity's shadow records the
        // intent.
        return shadowOf(page.getActivity()).getNextStartedActivityForResult();
    }

    @Test
    public void listsTheGuestsRecordsAndOpensThem() {
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sample patient", field(0, R.id.mrlUser));
        assertEquals(main.getString(R.string.gender_male), field(0, R.id.mrlGender));
        // The birth date column shows an age, so only the unit suffix is stable enough to assert.
        assertTrue(field(0, R.id.mrlBirthDate).endsWith(main.getString(R.string.label_age_unit)));
        assertEquals("A sample record: open it to see the visit and its photo.",
                field(0, R.id.mrlCommentValue));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        IntentForResult open = started();
        // The same request code the record editor test expects when a visit editor is started.
        assertEquals(8194, Records.code(open));
        assertEquals(MedicalRecordEditCompositeActivity.class.getName(),
                open.intent.getComponent().getClassName());
        assertEquals("tmedicalrecord_userno_1700000000000", open.intent.getStringExtra("recordNo"));

        page.getRootView().findViewById(R.id.mrlNewRecord).performClick();
        IntentForResult create = started();
        assertEquals(MedicalRecordEditCompositeActivity.class.getName(),
                create.intent.getComponent().getClassName());
        // No recordNo tells the editor to create a new record.
        assertNull(create.intent.getStringExtra("recordNo"));
    }

    @Test
    public void aCameraPhotoBecomesANewRecordWithAVisitAndItsFile() {
        // Called with no paths, this only mounts storage and installs the media provider that the
        // camera flow needs.
        Records.mediaStore();
        page.getRootView().findViewById(R.id.mrlTakePicture).performClick();
        IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(8196, Records.code(camera));
        // The camera is asked to write to a given location, so the result intent can carry no data
        // and still be handled.
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));

        // A null data intent works because the picture location was fixed when the camera was
        // started.
        shadowOf(page.getActivity()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Records.idle();
        // The sample record plus the one made from the photo; the new one is item 0.
        assertEquals(2, list.getAdapter().getCount());
        MedicalRecord record = (MedicalRecord) list.getAdapter().getItem(0);
        MedicalCourse course = (MedicalCourse) DaoFactory.getDao(MedicalCourse.class)
                .queryListByColumn("recordNo", record.recordNo, null, true).get(0);
        MedicalFile file = (MedicalFile) DaoFactory.getDao(MedicalFile.class)
                .queryListByColumn("courseNo", course.courseNo, null, true).get(0);
        // The path is passed as the assertion message, so a failure shows where the file went.
        assertTrue(file.filePath, file.filePath.startsWith("file://" + DbUtils.getAppDirectory()));
        assertTrue(FileUtils.exists(file.filePath));
        assertEquals("0", file.fileType);
        assertEquals(HealthMonitorApp.userInfo.userNo, file.userNo);
        assertTrue(course.createDate != null && file.createDate != null);
        // After storing the record, visit and file, the tab opens the new record in the editor.
        IntentForResult editor = started();
        assertEquals(8194, Records.code(editor));
        assertEquals(record.recordNo, editor.intent.getStringExtra("recordNo"));
    }
}
