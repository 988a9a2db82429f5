/*
 * Edits one health index reading. The fragment loads an existing record by its number or builds a
 * new one, then fills two single-choice lists: categories, and the indexes of the chosen category.
 * Selecting a category reloads the index list. Selecting an index points the record at it, clears
 * its value and rebinds the form fields. Both lists select their first row in code, so initView
 * sets off this whole chain. The toolbar actions depend on whether a record number was passed, and
 * saving reads the form back into the record before inserting or updating it through the DAO.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.tables.IndexRecordDao;
import com.calvilor.healthmonitor.database.tables.IndexInfoDao;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.database.model.IndexRecord;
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
import com.calvilor.healthmonitor.utils.cache.CategoryTwoIndex;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexRecordEditFragment extends ContentFragment {

    static final String TAG = IndexRecordEditFragment.class.getSimpleName();

    private ListView categoryListView;
    private ListView indexListView;

    /**
     * The record being edited. The listener classes write its index id, value and create date
     * directly, and saveRecord fills in the rest from the form before writing it.
     */
    IndexRecord indexRecord;
    /**
     * Chooses the category filter in loadCategories: true keeps categories whose optional flag is
     * "0", false keeps those whose hide-when-all flag is "0".
     */
    private boolean isMajorMode;
    /**
     * Starts from the arguments. When the category list has rows, the automatic selection of row 0
     * replaces it with the first listed category.
     */
    String categoryId;
    /**
     * Row objects kept in the same order as categoryNames, so one list position picks both the
     * label shown and the object behind it.
     */
    ArrayList categories = new ArrayList();
    /**
     * Like categoryId, this is replaced by the first index of the selected category when the index
     * list selects its first row. saveRecord and isScientific read this current value.
     */
    String indexInfoId;
    ArrayList indexes = new ArrayList();

    private CategoryTwoIndex categoryDictionary;

    private ArrayList categoryNames = new ArrayList();
    private ArrayList indexNames = new ArrayList();
    /**
     * A non-empty number marks an existing record. It selects the delete action set, makes saving
     * an update keyed by this number, and is the only case in which deleteRecord acts.
     */
    private String indexRecordNo;

    /**
     * Stores the four values under the bundle keys that initView reads back, so the keys in both
     * places must stay identical.
     */
    public static IndexRecordEditFragment newInstance(boolean majorMode, String dataCategoryId, String indexInfoId,
                                                      String indexRecordNo) {
        IndexRecordEditFragment fragment = new IndexRecordEditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_extra_major_mode", majorMode);
        bundle.putString("dataCategoryId", dataCategoryId);
        bundle.putString("indexInfoId", indexInfoId);
        bundle.putString("indexRecordNo", indexRecordNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One listener serves both lists and tells them apart by view id in its switch.
     */
    private IndexRecordItemClickListener itemClickListener = new IndexRecordItemClickListener(this);

    /**
     * Each item repeats its string resource in its first two arguments, and performAction switches
     * on those same resource ids.
     */
    private ActionItem[] statActions = new ActionItem[]{
            new ActionItem(R.string.action_stat, R.string.action_stat, R.drawable.action_stat_selector),
            new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector),
    };
    private ActionItem[] deleteActions = new ActionItem[]{
            new ActionItem(R.string.action_delete, R.string.action_delete, R.drawable.action_delete_selector),
            new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector),
    };

    {
        titleResId = R.string.caption_index_record_edit;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getHostActivity())
                .inflate(R.layout.fragment_index_record_edit, null, false);
    }

    @Override
    protected void initView() {
        getHostActivity();

        Bundle bundle = getArguments();
        isMajorMode = bundle.getBoolean("intent_extra_major_mode");
        categoryId = bundle.getString("dataCategoryId");
        indexInfoId = bundle.getString("indexInfoId");
        indexRecordNo = bundle.getString("indexRecordNo");

        View listContainer = getRootView().findViewById(R.id.ireListContainer);
        listContainer.setVisibility(View.VISIBLE);
        categoryListView = (ListView) getRootView().findViewById(R.id.ireCategory);
        indexListView = (ListView) getRootView().findViewById(R.id.ireIndex);

        IndexRecordDao indexRecordDao = (IndexRecordDao)
                DaoFactory.getDao(IndexRecord.class);

        // A lookup happens only when a number was passed. If nothing is found, the record stays
        // null and is built fresh below.
        if (!TextUtils.isEmpty(indexRecordNo)) {
            indexRecord = (IndexRecord) indexRecordDao.queryFirst(indexRecordNo);
        }

        // Defaults for a new reading: the current user, the index from the arguments, a number
        // built from the table name and user number, and the current time as create date.
        if (indexRecord == null) {
            indexRecord = new IndexRecord();
            indexRecord.userNo = HealthMonitorApp.userInfo.userNo;
            indexRecord.indexInfoId = indexInfoId;
            indexRecord.indexRecordNo = DbUtils.buildFileName(indexRecordDao.tableName(),
                    HealthMonitorApp.userInfo.userNo);
            indexRecord.createDate = Logger.getCurrentTimestamp();
        }

        // Must come after indexRecord is set, because selecting the first category loads its
        // indexes, and their first-row selection rebinds the form from indexRecord.
        loadCategories();
    }

    @Override
    public JsonBuilder getActions() {
        String jsonKeyActionArray = "json_key_action_array";

        JsonBuilder result = new JsonBuilder();
        // The caption is sent as the decimal text of its resource id, not as the resolved string.
        result.putValue("json_key_caption", String.valueOf(R.string.caption_index_record_edit));
        ActionItem[] targetActions = null;
        if (!TextUtils.isEmpty(indexRecordNo)) {
            targetActions = deleteActions;
        } else {
            targetActions = statActions;
        }
        for (int i = 0; i < targetActions.length; i++) {
            result.addChild(jsonKeyActionArray, ActionItem.toJson(targetActions[i]));
        }
        Logger.logError(TAG, "result=" + result);

        return result;
    }

    @Override
    public void performAction(int actionIndex) {
        Logger.logError(TAG, "actionId=" + actionIndex);
        // The cases are the string resource ids packed into the action items; any other value does
        // nothing.
        switch (actionIndex) {
            case R.string.action_stat:
                openStatistics();
                break;
            case R.string.action_save:
                saveRecord(true);
                break;
            case R.string.action_delete:
                deleteRecord();
                break;
        }
    }

    private void openStatistics() {
        ActivityLauncher.startIndexRecordList(getHostActivity(), categoryId, indexInfoId);
    }

    /**
     * Copies the form into indexRecord and writes it. A failure leaves the page unchanged, and
     * only a success shows a toast. The local finish flag records whether the write succeeded, but
     * it only gates that toast.
     */
    private void saveRecord(boolean validateResult) {
        View rootView = getRootView();
        boolean finish = true;
        IndexRecordDao indexRecordDao = (IndexRecordDao) DaoFactory.getDao(IndexRecord.class);
        // Uses the index currently selected, which may differ from the one the record was loaded
        // with.
        indexRecord.indexInfoId = indexInfoId;
        // A new reading gets a fresh number on each save; a stored one keeps its own.
        if (TextUtils.isEmpty(indexRecordNo)) {
            indexRecord.indexRecordNo = DbUtils.buildFileName(indexRecordDao.tableName(), HealthMonitorApp.userInfo.userNo);
        }
        indexRecord.indexRecordComment = getFieldValue(rootView, R.id.ireComment);
        // For scientific indexes the stored value is built from two fields. For example, "1.5" and
        // "3" become "1.5E+3" ("5" and "-02": "5E-02") before normalizing. Without an exponent it
        // is "1.5" alone.
        if (isScientific()) {
            StringBuilder value = new StringBuilder();
            String number = getFieldValue(rootView, R.id.ireValue);
            // An empty mantissa empties indexRecordValue. An exponent on its own is never stored.
            if (!TextUtils.isEmpty(number)) {
                value.append(number);
                String otherPart = getFieldValue(rootView, R.id.ireScientific);
                if (!TextUtils.isEmpty(otherPart)) {
                    value.append(otherPart.startsWith("-") ? "E" : "E+").append(otherPart);
                }
                indexRecord.indexRecordValue = Logger.parseScientific(value.toString());
            } else {
                indexRecord.indexRecordValue = number;
            }

        } else {
            // Plain indexes store the field text unchanged.
            indexRecord.indexRecordValue = getFieldValue(rootView, R.id.ireValue);
        }

        // This also stops a scientific save with an empty mantissa, since that branch leaves the
        // value empty.
        if (TextUtils.isEmpty(indexRecord.indexRecordValue)) {
            Toast.makeText(getHostActivity(), R.string.prompt_result_required,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // With no selected index, nothing is written and no message appears.
        if (!TextUtils.isEmpty(indexRecord.indexInfoId)) {
            if (!TextUtils.isEmpty(indexRecordNo)) {
                // Updated by the number passed in; at least one changed row counts as success.
                int updateCount = indexRecordDao.updateObject(indexRecord, indexRecordNo);
                finish = updateCount > 0;
                Logger.logError(TAG, "mIndexRecordItem=" + indexRecord + ",updateCount=" + updateCount + ",canFinish=" + finish);
            } else {
                // A null URI from the insert counts as failure.
                Uri uri = indexRecordDao.insert(indexRecord);
                finish = uri != null;
                Logger.logError(TAG, "mIndexRecordItem=" + indexRecord + ",uri=" + uri + ",canFinish=" + finish);
            }
            if (finish && validateResult) {
                Toast.makeText(getHostActivity(), R.string.prompt_save_success, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the dictionary for the current categoryId once and reuses it. Switching categories A,
     * then B, then A builds two dictionaries, and the third lookup is a cache hit.
     */
    private CategoryInfoIndex getIndexDictionary() {
        CategoryInfoIndex indexDictionary = (CategoryInfoIndex) indexDictionaryCache.get(categoryId);
        if (indexDictionary == null) {
            indexDictionary = CategoryInfoIndex.createForCategory(categoryId);
            indexDictionaryCache.put(categoryId, indexDictionary);
        }
        return indexDictionary;
    }

    /**
     * Keyed by category id. Entries live as long as the fragment and are never removed.
     */
    private HashMap indexDictionaryCache = new HashMap();

    /**
     * Built on first use and kept for the fragment's lifetime; later calls never rebuild it.
     */
    private CategoryTwoIndex getCategoryDictionary() {
        if (categoryDictionary == null) {
            categoryDictionary = CategoryTwoIndex.rebuildIndex();
        }
        return categoryDictionary;
    }


    private void loadCategories() {
        DataCategory[] dataCategories = (DataCategory[]) getCategoryDictionary().getItems();
        // Returns without touching the lists when the view is missing or the dictionary has no
        // items.
        if (categoryListView == null || dataCategories == null) {
            return;
        }
        categories.clear();
        categoryNames.clear();
        for (int i = 0; i < dataCategories.length; i++) {
            DataCategory category = dataCategories[i];
            // Example: a category with optional flag "0" and hide-when-all flag "1" is listed in
            // major mode only, and one with "1" and "0" is listed only outside it.
            if (isMajorMode && category.dataCategoryOptional.equals("0")) {
                categories.add(category);
                categoryNames.add(getCategoryDictionary().getLabel(category.dataCategoryId));
            } else if (!isMajorMode && category.dataCategoryHideWhenAll.equals("0")) {
                categories.add(category);
                categoryNames.add(getCategoryDictionary().getLabel(category.dataCategoryId));
            }
        }
        final Activity activity = getHostActivity();

        ArrayAdapter arrayAdapter = new ArrayAdapter(activity,
                R.layout.simple_index_list_item_single_choice,
                categoryNames);
        categoryListView.setAdapter(arrayAdapter);
        categoryListView.setItemsCanFocus(false);
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryListView.setOnItemClickListener(itemClickListener);
        // setItemChecked only marks row 0, so the click handler is called by hand with a null view
        // to load that category's indexes.
        categoryListView.setItemChecked(0, true);
        itemClickListener.onItemClick(categoryListView, null, 0, 0);
    }

    /**
     * Reads the dictionary of the current categoryId, so the caller must set categoryId first, as
     * the item listener does.
     */
    void loadIndexes() {
        IndexInfo[] indexInfoItems = (IndexInfo[]) getIndexDictionary().getItems();
        if (indexListView == null || indexInfoItems == null) {
            return;
        }
        indexes.clear();
        indexNames.clear();
        for (int i = 0; i < indexInfoItems.length; i++) {
            final IndexInfo info = indexInfoItems[i];
            indexes.add(info);
            indexNames.add(getIndexDictionary().getLabel(info.indexInfoId));
        }
        Activity activity = getHostActivity();
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity,
                R.layout.simple_list_item_single_choice,
                indexNames);
        indexListView.setAdapter(arrayAdapter);
        indexListView.setItemsCanFocus(false);
        indexListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        indexListView.setOnItemClickListener(itemClickListener);
        // Same manual selection as the category list: choosing row 0 points the record at the
        // first index, clears its value and binds the form.
        indexListView.setItemChecked(0, true);
        itemClickListener.onItemClick(indexListView, null, 0, 0);
    }

    /**
     * Fills the form from indexRecord and from the selected index's definition. It runs after
     * every index selection and replaces whatever the fields showed before.
     */
    void bindRecordViews() {
        final Activity activity = getHostActivity();
        Resources resources = activity.getResources();

        bindField(R.id.ireName, resources.getString(R.string.label_index),
                getIndexDictionary().getLabel(indexRecord.indexInfoId), false, true, true, false, null);
        if (isScientific()) {
            // Splits the stored value into mantissa and exponent; a null result leaves both fields
            // empty.
            String[] compoments = Logger.splitScientific(indexRecord.indexRecordValue);
            if (compoments != null) {
                bindField(R.id.ireValue, resources.getString(R.string.label_result),
                        compoments[0], false, true, true, false, null);
                bindField(R.id.ireScientific, "E+",
                        compoments[1], false, true, true, false, null);
            } else {
                bindField(R.id.ireValue, resources.getString(R.string.label_result),
                        null, false, true, true, false, null);
                bindField(R.id.ireScientific, "E+",
                        null, false, true, true, false, null);
            }

        } else {
            bindField(R.id.ireValue, resources.getString(R.string.label_result),
                    indexRecord.indexRecordValue, false, true, true, false, null);
            // Plain indexes hide the exponent field entirely.
            setFieldVisibility(getRootView(), R.id.ireScientific, View.GONE);
        }
        // Both fields take decimal numbers, but the value field gets the numeric filters and the
        // exponent field only the length filters.
        setFieldValueWithFilter(R.id.ireValue, null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, Logger.getNumericInputFilters());
        setFieldValueWithFilter(R.id.ireScientific, null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, Logger.getLengthInputFilters());
        // The date field is the only one given a click callback, and tapping it opens the picker
        // through CreateDateClickListener.
        bindField(R.id.ireCreateDate, resources.getString(R.string.label_create_date),
                Logger.formatDate(indexRecord.createDate), false, true, true, false, createDateListener);
        bindField(R.id.ireComment, resources.getString(R.string.label_comment),
                indexRecord.indexRecordComment, false, true, true, true, null);

        IndexInfoDao indexInfoDao = (IndexInfoDao)
                DaoFactory.getDao(IndexInfo.class);
        // Loaded from the database by the current index id rather than from the cached dictionary.
        // If it is not found, the unit, reference and standard fields are not rebound and keep
        // their earlier content.
        IndexInfo indexInfo = (IndexInfo) indexInfoDao.queryFirst(indexInfoId);
        if (indexInfo != null) {
            bindField(R.id.ireUnit, resources.getString(R.string.label_unit),
                    indexInfo.indexInfoUnit, false, true, true, false, null);
            bindField(R.id.ireReference, resources.getString(R.string.label_reference),
                    indexInfo.indexInfoRange, false, true, true, false, null);
            // The remark is appended to the label text, and no value is passed.
            bindField(R.id.ireStandard, resources.getString(R.string.label_standard)
                    + indexInfo.indexInfoRemark, null, false, true, true, false, null);
        }

        int[] blacks = new int[]{R.id.ireValue, R.id.ireScientific, R.id.ireCreateDate, R.id.ireComment};
        for (int i = 0; i < blacks.length; i++) {
            setFieldColors(getRootView(), blacks[i], resources.getColor(R.color.color_black));
        }

        int[] greens = new int[]{R.id.ireName, R.id.ireUnit, R.id.ireReference, R.id.ireStandard};
        for (int i = 0; i < greens.length; i++) {
            setFieldColors(getRootView(), greens[i], resources.getColor(R.color.color_green));
        }

        // Views not found in the layout are skipped by the null check.
        int[] startWhiteList = new int[]{R.id.ireContainer, R.id.ireCreateDate, R.id.ireComment, R.id.ireUnit, R.id.ireReference, R.id.ireStandard};
        for (int i = 0; i < startWhiteList.length; i++) {
            View itemView = getRootView().findViewById(startWhiteList[i]);
            if (itemView != null) {
                itemView.setBackgroundResource(R.drawable.drawable_white);
            }
        }
    }

    /**
     * Created with the fragment, so it exists before bindRecordViews attaches it to the date
     * field.
     */
    private ViewClickCallback createDateListener = new CreateDateClickListener(this);

    private DateSelectedCallback datePickListener = new DatePickListener(this);

    /**
     * Opens the picker at the record's current timestamp with request code 0; the chosen date
     * comes back through datePickListener.
     */
    final void showDatePicker() {
        DatePickerHelper.getInstance().show(getHostActivity(), 0,
                indexRecord.createDate, datePickListener);
    }

    /**
     * True only when the selected index is found in the current category's dictionary and its
     * scientific flag is exactly "1"; in every other case input is treated as plain.
     */
    private boolean isScientific() {
        IndexInfo indexInfo = (IndexInfo) getIndexDictionary().getItemByKey(indexInfoId);
        return indexInfo != null ? !TextUtils.isEmpty(indexInfo.indexInfoScientific)
                && indexInfo.indexInfoScientific.equals("1") : false;
    }

    /**
     * Only stored records can be deleted. The row is soft-deleted by its number, and
     * finishWithResult(RESULT_OK) is called only when a row was affected; otherwise the page stays
     * open with no message.
     */
    private void deleteRecord() {
        if (TextUtils.isEmpty(indexRecordNo)) {
            return;
        }
        IndexRecordDao indexRecordDao = (IndexRecordDao) DaoFactory.getDao(IndexRecord.class);
        int deleteCount = indexRecordDao.softDeleteById(indexRecordNo);
        Logger.logError(TAG, "mIndexRecordItem=" + indexRecord + ",deleteCount=" + deleteCount);
        if (deleteCount > 0) {
            finishWithResult(Activity.RESULT_OK);
        }
    }
}
