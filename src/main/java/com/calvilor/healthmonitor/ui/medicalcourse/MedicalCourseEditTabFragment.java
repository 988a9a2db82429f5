/*
 * Edits one medical course in a tab. A header above a list shows the category, creation date and
 * comment; the category and date are set through a wheel picker and a date picker, whose listeners
 * write straight into the shared course object. initView has to run before the other methods,
 * since it reads the record and course numbers from the arguments and either loads the stored
 * course or builds a new one. Saving reads the comment from its view and then updates or inserts
 * the course. The save action closes the fragment, while a change to the cost list fragment
 * triggers a background save that keeps it open. Delete goes through a confirmation dialog.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostListFragment;
import com.calvilor.healthmonitor.ui.widget.DatePickerHelper;
import com.calvilor.healthmonitor.ui.widget.DateSelectedCallback;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.ItemWheelAdapter;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.ui.widget.WheelPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryZeroIndex;

public class MedicalCourseEditTabFragment extends ContentFragment {
	static final String TAG = MedicalCourseEditTabFragment.class.getSimpleName();

	private String recordNo;
	/**
	 * Stays empty until a stored course is loaded or a new one is first inserted. Whether it is
	 * empty decides update versus insert, whether delete can run and which actions are shown.
	 */
	private String courseNo;

	/**
	 * Shared with the picker listeners, which set its category id and create date directly.
	 */
	MedicalCourse course;

	private MedicalCourseDao courseDao;
	private ListView listView;

	View headerView;
	private ItemWheelAdapter categoryAdapter;
	private CategoryZeroIndex categoryCatalog;

	/**
	 * Non-null while a background save runs, which stops a second one from starting.
	 */
	SaveCourseTask saveTask;

	private ViewClickCallback headerClickListener;
	private DateSelectedCallback dateSelectListener;
	private WheelPickerListener categorySelectListener;

	/**
	 * Shown for an unsaved course, with save only; editActions adds delete once a course number
	 * exists.
	 */
	private ActionItem[] saveActions = {
			// 保存
			new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector)
	};
	private ActionItem[] editActions = {
			// 删除
			new ActionItem(R.string.action_delete, R.string.action_delete, R.drawable.action_delete_selector),
			// 保存
			new ActionItem(R.string.action_save, R.string.action_save, R.drawable.action_save_selector)
	};

	public MedicalCourseEditTabFragment() {
		super();
		titleResId = R.string.caption_medical_course_edit;
		headerClickListener = new TabHeaderClickListener(this);
		dateSelectListener = new CourseDateSetListener(this);
		categorySelectListener = new CategorySelectListener(this);
	}

	private void deleteCourse() {
		// Only a saved course can be deleted. Confirmation comes back as 8195 in onActivityResult,
		// which closes the fragment.
		if (!TextUtils.isEmpty(courseNo)) {
			final Intent extras = new Intent(getHostActivity(), DeleteDialogActivity.class);
			extras.putExtra("intent_extra_tablename", "tMedicalCourse");
			extras.putExtra("intent_extra_tableno", courseNo);
			startActivityForResult(extras, 8195);
		}
	}

	/**
	 * Opens at the course's current date; the picked date arrives in CourseDateSetListener.
	 */
	final void showDatePicker() {
		DatePickerHelper.getInstance().show(getHostActivity(), 0, course.createDate, dateSelectListener);
	}

	/**
	 * Built once on first use and reused by the header label, the picker dialog and the category
	 * listener.
	 */
	final CategoryZeroIndex getCategoryCatalog() {
		if (categoryCatalog == null) {
			categoryCatalog = CategoryZeroIndex.rebuildIndex();
		}

		return categoryCatalog;
	}

	final void showCategoryDialog() {
		final Context context = getHostActivity();
		final WheelPickerDialog dialog = new WheelPickerDialog(context);
		dialog.setTitle(context.getString(R.string.label_category));
		// The wheel starts at the catalog position of the course's current category id.
		dialog.setPosition(getCategoryCatalog().getPosition(course.dataCategoryId));

		// Made once and reused on later openings of the dialog.
		if (categoryAdapter == null) {
			categoryAdapter = new ItemWheelAdapter(context, (DataCategory[]) getCategoryCatalog().getItems(), R.layout.dialog_spinner_item, R.id.dsiValue);
		}
		dialog.setAdapter(categoryAdapter);
		dialog.setPickListener(categorySelectListener);
		dialog.show();
	}

	/**
	 * Both numbers go into the arguments bundle that initView reads; a null courseNo makes
	 * initView create a new course.
	 */
	public static MedicalCourseEditTabFragment newInstance(final String recordNo, final String courseNo) {
		final MedicalCourseEditTabFragment fragment = new MedicalCourseEditTabFragment();

		final Bundle bundle = new Bundle();
		bundle.putString("recordNo", recordNo);
		bundle.putString("courseNo", courseNo);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The comment is read from its view; category and date are already on course via the
	 * listeners. The total cost is kept by the cost editor, so it is left out (a null field is not
	 * written). With quit false the fragment stays open after saving.
	 */
	void saveCourse(final boolean quit) {
		final View rootView = getRootView();

		course.courseCost = null;
		course.courseComment = getFieldValue(rootView, R.id.mceComment);

		// Nothing is written when the course carries no courseNo.
		if (!TextUtils.isEmpty(course.courseNo)) {
			MedicalCourseDao medicalCourseDao = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);

			boolean canFinish = true;
			// an existing course is updated, a new one is inserted
			if (!TextUtils.isEmpty(courseNo)) {
				int updateCount = medicalCourseDao.updateObject(course, courseNo);
				// Success means at least one row was updated; a count of zero keeps the fragment
				// open.
				canFinish = (updateCount > 0);

				Logger.logError(TAG, "mMedicalCourseItem=" + course + ",updateCount=" + updateCount + ",canFinish=" + canFinish);
			} else {
				Uri uri = medicalCourseDao.insert(course);
				canFinish = (uri != null);

				Logger.logError(TAG, "mMedicalCourseItem=" + course + ",uri=" + uri + ",canFinish=" + canFinish);

				// Remembering the new number turns later saves into updates and switches
				// getActions to the delete-and-save set.
				courseNo = course.courseNo;
			}

			if (canFinish && quit) {
				finishWithResult(Activity.RESULT_OK);
			}
		}
	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_medical_course_edit, null, false);
	}

	@Override
	protected void initView() {
		final Bundle bundle = getArguments();
		// The bundle set by newInstance is read here; either number may come back null.
		recordNo = bundle.getString("recordNo");
		courseNo = bundle.getString("courseNo");

		if (courseDao == null) {
			courseDao = (MedicalCourseDao) DaoFactory.getDao(MedicalCourse.class);
		}

		if (!TextUtils.isEmpty(courseNo)) {
			course = (MedicalCourse) courseDao.queryFirst(courseNo);
		}

		// Reached for a new course or one that is no longer in the store. The new course gets a
		// generated courseNo and today's date, and the courseNo is sent to the host (4100) before
		// anything is saved. A courseNo with no stored course is dropped, so the save inserts.
		if (course == null) {
			courseNo = null;
			course = new MedicalCourse();
			course.userNo = HealthMonitorApp.userInfo.userNo;
			course.recordNo = recordNo;
			course.courseNo = DbUtils.buildFileName(courseDao.tableName(), HealthMonitorApp.userInfo.userNo);
			course.createDate = Logger.getCurrentTimestamp();
			course.dataCategoryId = "2";

			getHostActivity().onFragmentMessage(4100, course.courseNo);
		}

		listView = (ListView) getRootView().findViewById(R.id.mceList);
		// The header is inflated and bound only once, and later initView calls reuse it with its
		// current field values.
		if (headerView == null) {
			Context context = getHostActivity();
			headerView = LayoutInflater.from(context).inflate(R.layout.medical_course_edit_header, null);

			Resources resources = context.getResources();
			// The category and date fields are wired to headerClickListener; the comment field
			// gets no click listener.
			bindField(headerView, R.id.mceCategory, resources.getString(R.string.label_category), getCategoryCatalog().getLabel(course.dataCategoryId), false, true, true, false, headerClickListener);
			bindField(headerView, R.id.mceCreateDate, resources.getString(R.string.label_create_date), Logger.formatDate(course.createDate), false, true, true, false, headerClickListener);
			bindField(headerView, R.id.mceComment, resources.getString(R.string.label_comment), course.courseComment, true, true, true, true, null);
		}

		listView.addHeaderView(headerView);
		// The list holds only the header view, with no adapter set.
		listView.setAdapter(null);
	}

	@Override
	public JsonBuilder getActions() {
		final JsonBuilder json = new JsonBuilder();
		// The caption is sent as the string resource id in text form, not as the resolved text.
		json.putValue("json_key_caption", String.valueOf(R.string.caption_medical_course_edit));

		ActionItem[] buttons = !TextUtils.isEmpty(courseNo) ? editActions : saveActions;
		for (int i = 0; i < buttons.length; i++) {
			json.addChild("json_key_action_array", ActionItem.toJson(buttons[i]));
		}
		Logger.logError(TAG, "result=" + json);

		return json;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
		Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + result);
		// Results that are not OK, and any other request codes, fall through without action.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 8195:
					finishWithResult(Activity.RESULT_OK);
					break;
			}
		}
	}

	@Override
	protected void onFragmentMessageHandler(final Message msg) {
		switch (msg.what) {
			case 4099:
				// While a save is running this message does nothing, so repeated switches start at
				// most one task at a time.
				if (saveTask == null) {
					saveTask = new SaveCourseTask(this);
					saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
		}
	}

	@Override
	protected void onFragmentChanged(final BaseFragment fragment) {
		super.onFragmentChanged(fragment);
		Logger.logError(TAG, "bf=" + fragment);
		if (fragment != null) {
			if (fragment instanceof MedicalCostListFragment) {
				// Moving to the cost list posts message 4099, which onFragmentMessageHandler turns
				// into a background save.
				postMessage(4099, 100, true);
			} else if (fragment instanceof MedicalCourseEditTabFragment) {

			}
		}
	}

	@Override
	public void performAction(final int actionId) {
		Logger.logError(TAG, "actionId=" + actionId);
		switch (actionId) {
			case R.string.action_save:
				// The save action closes the fragment once the write succeeds.
				saveCourse(true);
				break;
			case R.string.action_delete:
				deleteCourse();
				break;
		}
	}
}
