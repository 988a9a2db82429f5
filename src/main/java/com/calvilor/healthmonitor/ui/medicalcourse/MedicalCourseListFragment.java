/*
 * Lists the medical courses of one record, newest first, under a header row that shows their total
 * cost. initView reads the recordNo, courseNo and fileNo arguments, and reloadList fills the list
 * from MedicalCourseDao. A non-empty courseNo opens that course's editor at once. Row taps and the
 * add action both go through openEditor, which starts the edit activity with request code 8194; an
 * OK result for that code reloads the list. The category catalog is built on first use and shared
 * with the adapter.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex;

import java.util.ArrayList;

public class MedicalCourseListFragment extends ContentFragment {

    static final String TAG = MedicalCourseListFragment.class.getSimpleName();
    private ListView listView;
    private ArrayList itemList;
    private MedicalCourseListAdapter adapter;
    /**
     * Holds this fragment so that row taps can call back into openEditor.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MedicalCourseItemClickListener(this);
    private JsonBuilder headerItem;
    /**
     * Built by getCategoryCatalog on first use and then reused for every row the adapter binds.
     */
    private CategoryZeroIndex categoryCatalog;
    private String recordNo;
    private String courseNo;
    private String fileNo;
    /**
     * A single action whose id is action_edit but whose label is the new-course string.
     * performAction maps it to openEditor(null, null), which starts a new course.
     */
    private ActionItem[] actions = {
            new ActionItem(R.string.action_edit,
                    R.string.action_new_medical_course,
                    R.drawable.action_add_selector)
    };

    @Override
    protected void onFragmentMessage(int what,
                                     Object param) {
        Logger.logError(TAG, "msg=" + what + ",param=" + param);
        switch (what) {
            // Message 4100 stores the given String as the recordNo argument. The recordNo field is
            // only read from the arguments in initView, so reloadList keeps using the old value
            // until initView runs again. A param that is not a String throws ClassCastException on
            // the cast.
            case 4100:
                Bundle args = getArguments();
                if (args != null)
                    args.putString("recordNo", (String) param);
                break;
            default:
                break;
        }
    }

    private void reloadList() {
        // Does nothing until initView has found the list view and created itemList and the
        // adapter.
        if (listView != null) {
            ArrayList courseItems = null;
            MedicalCourseDao medicalCourseDao = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
            // Fetches the courses of the current record ordered by createDate descending.
            courseItems = medicalCourseDao.queryListByColumn("recordNo",
                    recordNo,
                    "createDate desc",
                    true);
            // The header is re-added at index 0 on each reload, so the list starts with it,
            // followed by the courses.
            itemList.clear();
            itemList.add(buildTotalHeader(calculateTotal(courseItems)));
            itemList.addAll(courseItems);
            Logger.logError(TAG, "itemList=" + adapter.getCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the category index on the first call and returns the same instance afterwards. The
     * adapter calls this once per bound row.
     */
    final CategoryZeroIndex getCategoryCatalog() {
        if (categoryCatalog == null)
            categoryCatalog = CategoryZeroIndex.rebuildIndex();
        return (categoryCatalog);
    }

    /**
     * Stores the three keys in the arguments Bundle, where initView reads them back. courseNo and
     * fileNo may be null when only the list is wanted.
     */
    public static MedicalCourseListFragment newInstance(String recordNo, String courseNo, String fileNo) {
        MedicalCourseListFragment result = new MedicalCourseListFragment();
        Bundle args = new Bundle();
        args.putString("recordNo", recordNo);
        args.putString("courseNo", courseNo);
        args.putString("fileNo", fileNo);
        result.setArguments(args);

        return (result);
    }

    public MedicalCourseListFragment() {
        super();
        titleResId = R.string.caption_medical_course_list;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View resultView = inflater.inflate(R.layout.fragment_general_list, null, false);
        return (resultView);
    }

    @Override
    protected void initView() {
        // getArguments() must not be null here, so the fragment is expected to be created through
        // newInstance.
        Bundle args = getArguments();
        recordNo = args.getString("recordNo");
        courseNo = args.getString("courseNo");
        fileNo = args.getString("fileNo");
        Logger.logError(TAG, "mRecordNo=" + recordNo
                + ",mCourseNo=" + courseNo
                + ",mFileNo=" + fileNo);

        View rootView = getRootView();
        listView = (ListView) rootView.findViewById(R.id.glList);
        listView.setOnItemClickListener(itemClickListener);
        itemList = new ArrayList();
        // The header is added before the adapter exists, so the list is not empty even before
        // loading. Its total stays null until reloadList computes it.
        itemList.add(buildTotalHeader(null));
        adapter = new MedicalCourseListAdapter(this, getHostActivity(), itemList);
        listView.setAdapter(adapter);
        reloadList();
        // A courseNo passed to newInstance opens that course's editor right away and forwards
        // fileNo with it.
        if (TextUtils.isEmpty(courseNo) == false)
            openEditor(courseNo, fileNo);
    }

    /**
     * headerItem is created once, with the caption stored under the whvHeader id as key. Later
     * calls only replace the value stored under whvValue, so initView and reloadList both change
     * and re-add this one object.
     */
    private JsonBuilder buildTotalHeader(String totalText) {
        if (headerItem == null) {
            headerItem = new JsonBuilder();
            headerItem.putValue(String.valueOf(R.id.whvHeader), getHostActivity().getString(R.string.header_total_cost));
        }
        headerItem.putValue(String.valueOf(R.id.whvValue), totalText);
        return (headerItem);
    }

    /**
     * Sums each courseCost parsed as a double. For "12.5", "abc" and "7.5" the result is 20.0: the
     * unparsable value is logged and skipped. A null list, or a total of 0 or less, returns null,
     * and that null becomes the header value.
     */
    private String calculateTotal(ArrayList courseItems) {
        double total = 0.0;
        int size = 0;

        if (courseItems != null) {
            MedicalCourse item = null;

            size = courseItems.size();
            for (int i = 0; i < size; i++) {
                item = (MedicalCourse) courseItems.get(i);
                try {
                    total += Double.parseDouble(item.courseCost);
                } catch (Exception e) {
                    Logger.logError(TAG, "e=" + e);
                }
            }
            if (total > 0.0)
                return (Logger.formatAmount(total));
        }
        return (null);
    }

    /**
     * A null editCourseNo starts a new course. The record number always comes from this fragment's
     * recordNo. Request code 8194 is the code onActivityResult checks before reloading.
     */
    void openEditor(String editCourseNo, String medicalRecordFileNo) {
        Intent intent = new Intent(getHostActivity(), MedicalCourseEditCompositeActivity.class);
        intent.putExtra("recordNo", recordNo);
        intent.putExtra("courseNo", editCourseNo);
        intent.putExtra("fileNo", medicalRecordFileNo);
        startActivityForResult(intent, 8194);
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = null;

        result = new JsonBuilder();
        result.putValue("json_key_caption", String.valueOf(R.string.caption_medical_course_list));
        for (int i = 0; i < actions.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }
        Logger.logError(TAG, "result=" + result);
        return (result);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Only an OK result for the editor request reloads the list; any other result leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8194:
                    reloadList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        switch (actionId) {
            case R.string.action_edit:
                openEditor(null, null);
                break;
            default:
                break;
        }
    }
}
