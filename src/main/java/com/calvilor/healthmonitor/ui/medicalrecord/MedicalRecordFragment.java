/*
 * Shows the current user's medical records and starts the flows that add or edit them. initView
 * binds the buttons and list, then loadRecords queries records newest first and swaps in a fresh
 * adapter; the list reloads again when the editor returns OK or message 4106 arrives. Taking a
 * picture stores the target uri in mediaFileUri. When a result with request code 8196 comes back
 * OK, saveNewRecord writes a record, a course and a file row in that order and opens the editor on
 * them. The listener classes call back into the package-level methods here.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.NamedItemIndex;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

import java.util.ArrayList;

public class MedicalRecordFragment extends ContentFragment {

    static final String TAG = MedicalRecordFragment.class.getSimpleName();

    private View.OnClickListener clickListener = new MedicalRecordClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new MedicalRecordItemClickListener(this);

    private ListView listView;
    private MedicalRecordAdapter adapter;

    private View hintView;
    private TextView newRecordView, takePictureView;

    private NamedItemIndex genderHelper;
    /**
     * Uri chosen for the camera output in takePicture; saveNewRecord reads it later to fill the
     * file row, so it must be set before that result arrives.
     */
    private Uri mediaFileUri;

    /**
     * Empty, so getActions reports a caption with no action entries.
     */
    private ActionItem[] actions = {
    };

    public MedicalRecordFragment() {
        titleResId = R.string.caption_medical_record_list;
    }

    public static MedicalRecordFragment newInstance() {
        MedicalRecordFragment fragment = new MedicalRecordFragment();
        return fragment;
    }

    private void loadRecords() {
        // Skipped until initView has found the list, since the adapter and the hint both need the
        // views.
        if (listView != null) {
            MedicalRecordDao recordDao = (MedicalRecordDao) DaoFactory.getDao(MedicalRecord.class);
            String selection = "userNo=?";
            String[] selectionArgs = new String[]{HealthMonitorApp.userInfo.userNo};
            // When no user is logged in, the query also matches rows whose userNo is the literal
            // string userno, so records saved under that value still show.
            if (!HealthMonitorApp.isLoggedIn()) {
                selection = "userNo=? OR userNo=?";
                selectionArgs = new String[]{HealthMonitorApp.userInfo.userNo, "userno"};
            }
            ArrayList itemList = recordDao.queryList(selection, selectionArgs, "createDate desc", true);
            adapter = new MedicalRecordAdapter(this, getActivity(), itemList);
            Logger.logError(TAG, "itemList=" + adapter.getCount());
            listView.setAdapter(adapter);

            // The hint shows only when the query returned no rows.
            hintView.setVisibility(adapter == null || adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    final void takePicture() {
        // The media uri is kept in a field because the camera result comes back later through
        // onActivityResult.
        mediaFileUri = DbUtils.getMediaUri("0");
        ActivityLauncher.takePicture(this, mediaFileUri);
    }

    /**
     * Each insert runs only if the one before returned a uri, so a failure stops the chain: the
     * record first, then a course linked by recordNo, then a file linked by courseNo. Keys come
     * from DbUtils.buildFileName with the table name and user number.
     */
    private void saveNewRecord() {
        MedicalRecordDao recordDao = (MedicalRecordDao) DaoFactory.getDao(MedicalRecord.class);
        MedicalRecord record = new MedicalRecord();
        record.userNo = HealthMonitorApp.userInfo.userNo;  //添加病历时，设置用户标识
        record.recordNo = DbUtils.buildFileName(recordDao.tableName(), HealthMonitorApp.userInfo.userNo);
        // A new record starts with its birth date and creation date both set to the current time.
        record.birthDate = record.createDate = Logger.getCurrentTimestamp();

        Uri recordUri = recordDao.insert(record);
        if (recordUri != null) {
            MedicalCourseDao courseDao = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
            MedicalCourse course = new MedicalCourse();
            course.userNo = HealthMonitorApp.userInfo.userNo;  //添加病历时，设置用户标识
            course.recordNo = record.recordNo;
            course.courseNo = DbUtils.buildFileName(courseDao.tableName(), HealthMonitorApp.userInfo.userNo);
            course.createDate = Logger.getCurrentTimestamp();

            Uri courseUri = courseDao.insert(course);
            if (courseUri != null) {
                MedicalFileDao fileDao = (MedicalFileDao) DaoFactory.getDao(MedicalFile.class);
                MedicalFile file = new MedicalFile();
                file.userNo = HealthMonitorApp.userInfo.userNo;  //添加病历时，设置用户标识
                file.courseNo = course.courseNo;
                file.fileNo = DbUtils.buildFileName(fileDao.tableName(), HealthMonitorApp.userInfo.userNo);
                file.createDate = Logger.getCurrentTimestamp();
                // The file row takes its name and path from the camera uri; for example, a uri
                // ending in /abc.jpg gives the fileName abc.jpg.
                file.fileName = mediaFileUri.getLastPathSegment();
                file.fileType = "0";
                file.filePath = mediaFileUri.toString();

                Uri fileUri = fileDao.insert(file);
                Logger.logError(TAG, "mMediaFileUri=" + mediaFileUri + ",recordUri=" + recordUri + ",courseUri=" +
                        courseUri + ",fileUri=" + fileUri);

                // The editor opens and the list refreshes only once all three rows exist.
                if (fileUri != null) {
                    openEditor(record.recordNo, course.courseNo, file.fileNo);
                    loadRecords();
                }
            }
        }
    }

    final NamedItemIndex getGenderHelper() {
        // Built on first use and cached, since the adapter asks for it on every row.
        if (genderHelper == null) {
            genderHelper = NamedItemIndex.rebuildIndex();
        }
        return genderHelper;
    }

    /**
     * Passes only the record number to the edit activity; the new-record paths pass a null number.
     * Results with request code 8194 reload the list in onActivityResult.
     */
    void openEditor(String recordNo, String courseNo, String fileNo) {
        Intent intent = new Intent(getActivity(), MedicalRecordEditCompositeActivity.class);
        intent.putExtra("recordNo", recordNo);

        startActivityForResult(intent, 8194);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_medical_record_list, null, false);
    }

    @Override
    protected void initView() {
        takePictureView = (TextView) getRootView().findViewById(R.id.mrlTakePicture);
        takePictureView.setOnClickListener(clickListener);

        newRecordView = (TextView) getRootView().findViewById(R.id.mrlNewRecord);
        newRecordView.setOnClickListener(clickListener);

        hintView = getRootView().findViewById(R.id.mrlHint);

        listView = (ListView) getRootView().findViewById(R.id.mrlList);
        listView.setOnItemClickListener(itemClickListener);

        loadRecords();
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        // The caption is sent as the string form of its resource id, not as its text.
        result.putValue("json_key_caption", R.string.caption_medical_record_list + "");
        for (int i = 0; i < actions.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }

        Logger.logError(TAG, "result=" + result);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8194:
                    loadRecords();
                    break;
                case 8196:
                    saveNewRecord();
                    break;
            }
        }
    }

    @Override
    protected void onFragmentMessage(int msgType, Object bundle) {
        switch (msgType) {
            // Message 4106 asks for the record list to be refreshed.
            case 4106:
                //刷新病历列表
                loadRecords();
                break;
        }
    }

    @Override
    public void performAction(int id) {
        Logger.logError(TAG, "actionId=" + id);
        switch (id) {
            // Action ids are string resource ids; the edit action opens an empty editor, as the
            // new-record button does.
            case R.string.action_edit:
                openEditor(null, null, null);
                break;
            case R.string.action_take_picture:
                takePicture();
                break;
        }
    }
}
