/*
 * Edits one medical record. initView loads the record named by the "recordNo" argument, or creates
 * one with a generated recordNo, and binds its name, gender, birth date, diagnosis and comment
 * into a header view added to the list. The gender and birth-date fields open pickers through
 * MedicalRecordViewClickListener, and the picker callbacks write back into medicalRecordItem.
 * saveRecord copies the text fields into the record, then updates it when the fragment holds a
 * recordNo and inserts it otherwise. The record is also saved, without finishing, when a
 * MedicalCourseListFragment becomes current.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.database.model.IdLabel;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseListFragment;
import com.calvilor.healthmonitor.ui.widget.DatePickerHelper;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.ValueWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.NamedItemIndex;

public class MedicalRecordEditTabFragment extends ContentFragment {

    static final String TAG = MedicalRecordEditTabFragment.class.getSimpleName();

    /**
     * Empty for a new record until saveRecord inserts it; it decides update versus insert in
     * saveRecord and the action set in getActions.
     */
    private String recordNo;
    /**
     * The record being edited; the text fields are copied in on save, while gender and birth date
     * are written by the picker callbacks.
     */
    MedicalRecord medicalRecordItem;
    private MedicalRecordDao medicalRecordDao;
    private ListView listView;
    /**
     * Inflated and bound only once; later initView calls reuse it as it is.
     */
    View headerView;
    private NamedItemIndex genderDict;
    private ValueWheelAdapter genderAdapter;
    private ActionItem[] saveActions;
    private ActionItem[] editActions;
    private ViewClickCallback viewClickListener;
    private DateSelectedCallback birthDateSetter;
    private WheelPickerListener genderItemListener;

    {
        // Built in the instance initializer, so every instance has its actions and listeners
        // before any lifecycle call. editActions offers delete then save, and saveActions offers
        // save only.
        saveActions = new ActionItem[1];
        saveActions[0] = new ActionItem(R.string.action_save,
                R.string.action_save, R.drawable.action_save_selector);
        editActions = new ActionItem[2];
        editActions[0] = new ActionItem(R.string.action_delete,
                R.string.action_delete, R.drawable.action_delete_selector);
        editActions[1] = new ActionItem(R.string.action_save,
                R.string.action_save, R.drawable.action_save_selector);
        viewClickListener = new MedicalRecordViewClickListener(this);
        birthDateSetter = new MedicalRecordBirthDateListener(this);
        genderItemListener = new GenderPickerItemListener(this);
    }

    public MedicalRecordEditTabFragment() {
        titleResId = R.string.caption_medical_record_edit;
    }

    /**
     * Opens the delete dialog for this record in "tMedicalRecord"; an unsaved record with an empty
     * recordNo opens nothing. The result returns to onActivityResult with request code 8195.
     */
    private void startDeleteDialog() {
        if (!TextUtils.isEmpty(recordNo)) {
            Intent intent = new Intent(getHostActivity(), DeleteDialogActivity.class);
            intent.putExtra("intent_extra_tablename", "tMedicalRecord");
            intent.putExtra("intent_extra_tableno", recordNo);
            startActivityForResult(intent, 8195);
        }
    }

    final void showBirthDatePicker() {
        DatePickerHelper datePicker = DatePickerHelper.getInstance();
        // The picker opens on the record's current birthDate, and the chosen date goes to
        // MedicalRecordBirthDateListener.
        datePicker.show(getHostActivity(), 0, medicalRecordItem.birthDate, birthDateSetter);
    }

    final void showGenderPicker() {
        Context context = getHostActivity();
        WheelPickerDialog dialog = new WheelPickerDialog(context);
        dialog.setTitle(context.getString(R.string.label_gender));
        // The wheel starts at the dictionary position of the record's current gender code.
        dialog.setPosition(getGenderDict().getPosition(medicalRecordItem.recordGender));
        // The wheel adapter is built on first use and reused each time the dialog opens again.
        if (genderAdapter == null) {
            genderAdapter = new ValueWheelAdapter(context,
                    (IdLabel[]) getGenderDict().getItems(),
                    R.layout.dialog_spinner_item, R.id.dsiValue);
        }
        dialog.setAdapter(genderAdapter);
        dialog.setPickListener(genderItemListener);
        dialog.show();
    }

    /**
     * The gender dictionary is built on first use and then kept for this fragment.
     */
    final NamedItemIndex getGenderDict() {
        if (genderDict == null) {
            genderDict = NamedItemIndex.rebuildIndex();
        }
        return genderDict;
    }

    /**
     * The key travels in the arguments so that initView can read it back; null or empty means a
     * new record.
     */
    public static MedicalRecordEditTabFragment newInstance(String recordNo) {
        MedicalRecordEditTabFragment fragment = new MedicalRecordEditTabFragment();
        Bundle args = new Bundle();
        args.putString("recordNo", recordNo);
        fragment.setArguments(args);
        return fragment;
    }

    private void saveRecord(boolean doFinish) {
        View contentView = getRootView();
        // Only name, diagnosis and comment are read from the views; gender and birth date are
        // already on the record.
        medicalRecordItem.recordName = getFieldValue(contentView, R.id.mreUser);
        medicalRecordItem.recordDiagnosis = getFieldValue(contentView, R.id.mreDiagnosis);
        medicalRecordItem.recordComment = getFieldValue(contentView, R.id.mreCommentValue);
        // Nothing is written when the record has no key.
        if (!TextUtils.isEmpty(medicalRecordItem.recordNo)) {
            boolean canFinish = false;
            MedicalRecordDao medicalRecordDao = (MedicalRecordDao)
                    DaoFactory.getDao(MedicalRecord.class);
            // The branch follows the fragment's recordNo, not the record's. A new record already
            // has a generated record.recordNo but an empty fragment recordNo, so it is inserted
            // first. Copying the key afterwards makes the next save an update.
            if (!TextUtils.isEmpty(recordNo)) {
                int updateCount = medicalRecordDao.updateObject(medicalRecordItem, this.recordNo);
                canFinish = updateCount > 0 ? true : false;
                Logger.logError(TAG, "mMedicalRecordItem=" + medicalRecordItem +
                        ",updateCount=" + updateCount + ",canFinish=" + canFinish);
            } else {
                Uri uri = medicalRecordDao.insert(medicalRecordItem);
                canFinish = uri != null ? true : false;
                Logger.logError(TAG, "mMedicalRecordItem=" + medicalRecordItem +
                        ",uri=" + uri + ",canFinish=" + canFinish);
                recordNo = medicalRecordItem.recordNo;
            }
            // The fragment finishes only if the write reported success and the caller asked to
            // finish.
            if (canFinish && doFinish) {
                finishWithResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_medical_record_edit,
                null, false);
    }

    @Override
    protected void initView() {
        // A new record is created when there is no recordNo or when the query returns nothing.
        recordNo = getArguments().getString("recordNo");
        if (medicalRecordDao == null) {
            medicalRecordDao = (MedicalRecordDao) DaoFactory.getDao(MedicalRecord.class);
        }
        if (!TextUtils.isEmpty(recordNo)) {
            medicalRecordItem = (MedicalRecord) medicalRecordDao.queryFirst(recordNo);
        }
        if (medicalRecordItem == null) {
            medicalRecordItem = new MedicalRecord();
            medicalRecordItem.userNo = HealthMonitorApp.userInfo.userNo;
            // The new key is generated from the table name and the current user's userNo. Birth
            // date and creation date both start at the current timestamp, and the host is sent
            // message 4100 with the new key.
            medicalRecordItem.recordNo = DbUtils.buildFileName(medicalRecordDao.tableName(),
                    HealthMonitorApp.userInfo.userNo);
            medicalRecordItem.birthDate = medicalRecordItem.createDate = Logger.getCurrentTimestamp();
            getHostActivity().onFragmentMessage(4100,
                    medicalRecordItem.recordNo);
        }
        listView = (ListView) getRootView().findViewById(R.id.mreList);
        // The header fields are bound only when the header is first inflated. Only gender and
        // birth date receive viewClickListener, so only those two open pickers.
        if (headerView == null) {
            Context context = getHostActivity();
            headerView = LayoutInflater.from(context).
                    inflate(R.layout.medical_record_edit_header, null);
            Resources resources = context.getResources();
            bindField(headerView, R.id.mreUser, resources.
                            getString(R.string.label_user_name), medicalRecordItem.recordName,
                    false, true, true, false, null, null);
            bindField(headerView, R.id.mreGender, resources.
                            getString(R.string.label_gender), getGenderDict().
                            getLabel(medicalRecordItem.recordGender),
                    false, true, true, false, viewClickListener);
            bindField(headerView, R.id.mreBirthDate, resources.
                            getString(R.string.label_birthdate), Logger.formatDate(medicalRecordItem.birthDate),
                    false, true, true, false, viewClickListener);
            bindField(headerView, R.id.mreDiagnosis, resources.
                    getString(R.string.label_diagnosis_info), medicalRecordItem.recordDiagnosis,
                    true, true, true, true, null, null);
            bindField(headerView, R.id.mreCommentLabel, resources.
                            getString(R.string.label_comment), null,
                    true, true, false, true, null, null);
            bindField(headerView, R.id.mreCommentValue, null, medicalRecordItem.recordComment,
                    true, true, true, true, null, null);
        }
        // The list shows only the header, because its adapter is set to null.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        result.putValue("json_key_caption",
                String.valueOf(R.string.caption_medical_record_edit));
        // With a recordNo the menu offers delete and save; without one it offers only save.
        ActionItem actions[] = !TextUtils.isEmpty(recordNo) ? editActions : saveActions;
        for (int i = 0; i < actions.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }
        Logger.logError(TAG, "result=" + result);
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode +
                ",data=" + data);
        // Only RESULT_OK for request 8195 from the delete dialog finishes this fragment; every
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8195:
                    finishWithResult(Activity.RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFragmentChanged(BaseFragment bf) {
        super.onFragmentChanged(bf);
        Logger.logError(TAG, "bf=" + bf);
        // When a MedicalCourseListFragment becomes current, the record is saved without finishing
        // and the host's result is set to OK, so the record is written before the course list
        // shows.
        if (bf != null && bf instanceof MedicalCourseListFragment) {
            saveRecord(false);
            getHostActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        // Action ids are the string resource ids given to the ActionItems in the initializer.
        switch (actionId) {
            case R.string.action_delete:
                startDeleteDialog();
                break;
            case R.string.action_save:
                saveRecord(true);
                break;
            default:
                break;
        }
    }
}
