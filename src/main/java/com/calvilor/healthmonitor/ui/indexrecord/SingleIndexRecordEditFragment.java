/*
 * Edits one record of an index: creating a new one when no record number is given, or updating or
 * soft-deleting an existing one. initView loads the record by number, or builds a fresh one for
 * the current user and index, then binds the display and input fields. When the index is
 * scientific, the value is split into mantissa and exponent fields. The date picker, through
 * RecordCreateDateClickListener and CreateDateSelectListener, writes the chosen date back into
 * mIndexRecordItem. performAction dispatches save and delete, and each finishes with RESULT_OK
 * only when the database reports a change.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.tables.IndexInfoDao;
import com.calvilor.healthmonitor.database.tables.IndexRecordDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.widget.DatePickerHelper;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryInfoIndex;

public class SingleIndexRecordEditFragment extends ContentFragment {
    static final String TAG = SingleIndexRecordEditFragment.class.getSimpleName();
    private String categoryId;
    private String indexInfoId;
    private String recordNo;
    /**
     * The record being edited. initView sets it, and CreateDateSelectListener and saveRecord write
     * into it, so it must be set before either runs.
     */
    IndexRecord mIndexRecordItem;
    private CategoryInfoIndex category;
    private ActionItem[] createActions = {new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector)};
    /**
     * editActions offers delete and save. getActions chooses between the two arrays by whether
     * recordNo is set.
     */
    private ActionItem[] editActions = {new ActionItem(R.string.action_delete, R.string.action_delete, R.drawable.action_delete_selector), new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector)};
    private ViewClickCallback clickListener = new RecordCreateDateClickListener(this);
    private DateSelectedCallback dateSelectListener = new CreateDateSelectListener(this);

    public SingleIndexRecordEditFragment() {
        titleResId = R.string.caption_index_record_edit;
    }

    /**
     * Same rule as in the statistics fragment: scientific only when indexInfoScientific is exactly
     * "1". A missing index gives false.
     */
    private boolean isScientific() {
        IndexInfo indexInfo = (IndexInfo) getCategory().getItemByKey(indexInfoId);
        boolean isScientific = false;
        if (indexInfo != null) {
            if (!TextUtils.isEmpty(indexInfo.indexInfoScientific) && indexInfo.indexInfoScientific.equals("1")) {
                isScientific = true;
            }
            return isScientific;
        }
        return false;
    }

    /**
     * Launches the record list for the same category and index.
     */
    private void openStat() {
        ActivityLauncher.startIndexRecordList(getHostActivity(), categoryId, indexInfoId);
    }

    /**
     * Works only on an existing record. The row is soft-deleted by its number. With a delete count
     * of 0 the fragment stays open and shows nothing.
     */
    private void deleteRecord() {
        if (!TextUtils.isEmpty(recordNo)) {
            int deleteCount = ((IndexRecordDao) DaoFactory.getDao(IndexRecord.class)).softDeleteById(recordNo);
            Logger.logError(TAG, "mIndexRecordItem=" + this.mIndexRecordItem + ",deleteCount=" + deleteCount);
            if (deleteCount > 0) {
                // IndexStatListFragment checks for RESULT_OK before it reloads its records.
                finishWithResult(Activity.RESULT_OK);
            }
        }

    }

    private CategoryInfoIndex getCategory() {
        if (this.category == null) {
            this.category = CategoryInfoIndex.createForCategory(this.categoryId);
        }

        return this.category;
    }

    /**
     * The picker opens at the record's current create date with request code 0. The chosen date
     * comes back through dateSelectListener.
     */
    final void showDatePicker() {
        DatePickerHelper.getInstance().show(getHostActivity(), 0, this.mIndexRecordItem.createDate, this.dateSelectListener);
    }

    /**
     * Pass a null or empty recordNo for create mode. initView then builds a new record instead of
     * querying one.
     */
    public static SingleIndexRecordEditFragment newInstance(String categoryId, String indexInfoId, String recordNo) {
        SingleIndexRecordEditFragment fragment = new SingleIndexRecordEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataCategoryId", categoryId);
        bundle.putString("indexInfoId", indexInfoId);
        bundle.putString("indexRecordNo", recordNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the comment and value fields into mIndexRecordItem before it validates anything. An
     * empty value shows a toast and saves nothing. An empty indexInfoId also saves nothing,
     * without a prompt. When recordNo is set the record is updated by number; otherwise it is
     * inserted. A failed write (update count 0 or less, or a null insert URI) keeps the fragment
     * open. It finishes only when the write succeeded and finishWhenSaved is true.
     */
    private void saveRecord(boolean finishWhenSaved) {
        boolean canFinish = true;
        View view = this.getRootView();
        this.mIndexRecordItem.indexRecordComment = this.getFieldValue(view, R.id.ireComment);
        if (this.isScientific()) {
            StringBuilder builder = new StringBuilder();
            String value = this.getFieldValue(view, R.id.ireValue);
            // The mantissa and exponent are joined as "mantissa E+ exponent" before
            // Logger.parseScientific. For example, "1.5" and "3" become "1.5E+3", "5" and "-02"
            // become "5E-02". An empty exponent passes only the mantissa, such as "1.5".
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
                String scientific = this.getFieldValue(view, R.id.ireScientific);
                if (!TextUtils.isEmpty(scientific)) {
                    builder.append(scientific.startsWith("-") ? "E" : "E+").append(scientific);
                }

                this.mIndexRecordItem.indexRecordValue = Logger.parseScientific(builder.toString());
            } else {
                // With an empty mantissa, any exponent text is dropped. The value stays empty, and
                // the check below rejects the save.
                this.mIndexRecordItem.indexRecordValue = value;
            }
        } else {
            this.mIndexRecordItem.indexRecordValue = this.getFieldValue(view, R.id.ireValue);
        }

        if (TextUtils.isEmpty(this.mIndexRecordItem.indexRecordValue)) {
            Toast.makeText(this.getHostActivity(), R.string.prompt_result_required, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(this.mIndexRecordItem.indexInfoId)) {
            IndexRecordDao dao = (IndexRecordDao) DaoFactory.getDao(IndexRecord.class);
            int updateCount;
            if (!TextUtils.isEmpty(this.recordNo)) {
                updateCount = dao.updateObject(this.mIndexRecordItem, this.recordNo);
                if (updateCount <= 0) {
                    canFinish = false;
                }
                Logger.logError(TAG, "mIndexRecordItem=" + this.mIndexRecordItem + ",updateCount=" + updateCount + ",canFinish=" + canFinish);
            } else {
                Uri uri = dao.insert(this.mIndexRecordItem);
                if (uri == null) {
                    canFinish = false;
                }
                Logger.logError(TAG, "mIndexRecordItem=" + this.mIndexRecordItem + ",uri=" + uri + ",canFinish=" + canFinish);
            }
            if (canFinish && finishWhenSaved) {
                this.finishWithResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_index_record_edit, null, false);

    }

    @Override
    protected void initView() {
        Context context = getHostActivity();
        Bundle args = this.getArguments();
        this.categoryId = args.getString("dataCategoryId");
        this.indexInfoId = args.getString("indexInfoId");
        this.recordNo = args.getString("indexRecordNo");
        IndexRecordDao dao = (IndexRecordDao) DaoFactory.getDao(IndexRecord.class);
        if (!TextUtils.isEmpty(this.recordNo)) {
            mIndexRecordItem = (IndexRecord) dao.queryFirst(this.recordNo);
        }

        if (mIndexRecordItem == null) {
            mIndexRecordItem = new IndexRecord();
            mIndexRecordItem.userNo = HealthMonitorApp.userInfo.userNo;
            mIndexRecordItem.indexInfoId = indexInfoId;
            mIndexRecordItem.indexRecordNo = DbUtils.buildFileName(dao.tableName(), HealthMonitorApp.userInfo.userNo);
            mIndexRecordItem.createDate = Logger.getCurrentTimestamp();
        }

        Resources resources = context.getResources();
        this.bindField(R.id.ireName, resources.getString(R.string.label_index), this.getCategory().getLabel(this.mIndexRecordItem.indexInfoId), false, true, true, false, null);
        if (this.isScientific()) {
            // Index 0 of the split fills the value field and index 1 fills the exponent field. A
            // null split leaves both fields empty, as for a new record.
            String[] scientificParts = Logger.splitScientific(this.mIndexRecordItem.indexRecordValue);
            if (scientificParts != null) {
                this.bindField(R.id.ireValue, resources.getString(R.string.label_result), scientificParts[0], false, true, true, false, null);
                this.bindField(R.id.ireScientific, "E+", scientificParts[1], false, true, true, false, null);
            } else {
                this.bindField(R.id.ireValue, resources.getString(R.string.label_result), null, false, true, true, false, null);
                this.bindField(R.id.ireScientific, "E+", null, false, true, true, false, null);
            }
        } else {
            this.bindField(R.id.ireValue, resources.getString(R.string.label_result), this.mIndexRecordItem.indexRecordValue, false, true, true, false, null);
        }

        // Both inputs use the decimal-number keyboard. The value field gets the numeric filters
        // and the exponent field the length filters.
        this.setFieldValueWithFilter(R.id.ireValue, null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, Logger.getNumericInputFilters());
        this.setFieldValueWithFilter(R.id.ireScientific, null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, Logger.getLengthInputFilters());
        // This is the only field given the click listener, so tapping it opens the date picker.
        this.bindField(R.id.ireCreateDate, resources.getString(R.string.label_create_date), Logger.formatDate(this.mIndexRecordItem.createDate), false, true, true, false, this.clickListener);
        this.bindField(R.id.ireComment, resources.getString(R.string.label_comment), this.mIndexRecordItem.indexRecordComment, false, true, true, true, null);
        // Unit, reference and standard are read from the IndexInfo DAO here, not from the category
        // cache. They stay unbound when no matching index is found.
        IndexInfo indexInfo = (IndexInfo) ((IndexInfoDao) DaoFactory.getDao(IndexInfo.class)).queryFirst(this.indexInfoId);
        if (indexInfo != null) {
            this.bindField(R.id.ireUnit, resources.getString(R.string.label_unit), indexInfo.indexInfoUnit, false, true, true, false, null);
            this.bindField(R.id.ireReference, resources.getString(R.string.label_reference), indexInfo.indexInfoRange, false, true, true, false, null);
            this.bindField(R.id.ireStandard, resources.getString(R.string.label_standard) + indexInfo.indexInfoRemark, null, false, true, true, false, null);
        }

        // Editable fields are drawn in black and descriptive fields in green below.
        int[] blackIds = new int[]{R.id.ireValue, R.id.ireScientific, R.id.ireCreateDate, R.id.ireComment};

        for (int i = 0; i < blackIds.length; ++i) {
            this.setFieldColors(this.getRootView(), blackIds[i], resources.getColor(R.color.color_black));
        }

        int[] greenIds = new int[]{R.id.ireName, R.id.ireUnit, R.id.ireReference, R.id.ireStandard};

        for (int i = 0; i < greenIds.length; ++i) {
            this.setFieldColors(this.getRootView(), greenIds[i], resources.getColor(R.color.color_green));
        }

        // The container and the listed fields get a white drawable background. Ids missing from
        // the layout are skipped.
        int[] backgroundIds = new int[]{R.id.ireContainer, R.id.ireCreateDate, R.id.ireComment, R.id.ireUnit, R.id.ireReference, R.id.ireStandard};

        for (int i = 0; i < backgroundIds.length; ++i) {

            View view = this.getRootView().findViewById(backgroundIds[i]);
            if (view != null) {
                view.setBackgroundResource(R.drawable.drawable_white);
            }
        }

    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        result.putValue("json_key_caption", String.valueOf(R.string.caption_index_record_edit));
        ActionItem[] actions;
        // A set recordNo means an existing record, which also offers delete. Create mode shows
        // save only.
        if (!TextUtils.isEmpty(this.recordNo)) {
            actions = this.editActions;
        } else {
            actions = this.createActions;
        }
        for (int i = 0; i < actions.length; ++i) {
            result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }
        Logger.logError(TAG, "result=" + result);

        return result;
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);

        switch (actionId) {
            case R.string.action_delete:
                deleteRecord();
                break;
            case R.string.action_stat:
                this.openStat();
                break;
            // Passing true makes a successful save also close the editor with RESULT_OK.
            case R.string.action_save:
                this.saveRecord(true);
                break;
        }


    }
}
