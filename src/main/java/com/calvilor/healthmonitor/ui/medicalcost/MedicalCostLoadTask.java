/*
 * Loads the current user's medical costs off the UI thread, optionally limited to one course, and
 * regroups them as record headers, each followed by its costs. The background step queries the
 * costs and computes the overall summary, which it writes to the course when one is selected. It
 * then builds maps from cost number to cost, course to cost numbers and record to course numbers,
 * and fetches the matching records. onPostExecute rebuilds the owner's costItems from those maps
 * on the UI thread, adding per-record totals and a trailing group for costs with no course. It
 * then refreshes the adapter and clears the owner's loadTask. The private fields carry results
 * from the background step to that UI step.
 */
package com.calvilor.healthmonitor.ui.medicalcost;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

class MedicalCostLoadTask extends AsyncTask<Void, Void, Integer> {
		MedicalCostListFragment owner;

		MedicalCostLoadTask(MedicalCostListFragment owner) {
			this.owner = owner;
		}

		protected Integer loadRecords(Void... params) {
			MedicalCostDao dao = (MedicalCostDao) DaoFactory
					.getDao(MedicalCost.class);
			// By default all of the user's costs are loaded; a non-empty owner.courseNo narrows
			// the query to that course.
			String where = "userNo=?";
			String[] param = new String[] { HealthMonitorApp.userInfo.userNo };
			if (!TextUtils.isEmpty(owner.courseNo)) {
				where = "userNo=? AND courseNo=?";
				param = new String[] { HealthMonitorApp.userInfo.userNo, owner.courseNo };
			}
			// Costs come back newest first, and that order carries into each group because cost
			// numbers are appended in query order.
			records = dao.queryList(where, param, "createDate desc", true);
			summary = owner.sumCosts(records);
			// When one course is shown, the freshly computed total is stored as that course's
			// courseCost.
			if (!TextUtils.isEmpty(owner.courseNo)) {
				MedicalCourseDao cbCourse = (MedicalCourseDao) DaoFactory
						.getDao(MedicalCourse.class);
				MedicalCourse mc = (MedicalCourse) cbCourse.queryFirst(owner.courseNo);
				if (mc != null) {
					mc.courseCost = summary;
					cbCourse.updateObject(mc, owner.courseNo);
				}
			}
			// Empty collections exist even when no costs are found, so showResult can read the
			// course map without a null check.
			if (recordsById == null) {
				recordsById = new HashMap<String, MedicalCost>();
			}
			if (recordIdsByCourse == null) {
				recordIdsByCourse = new HashMap<String, ArrayList<String>>();
			}
			if (itemIdsByFile == null) {
				itemIdsByFile = new HashMap<String, ArrayList<String>>();
			}
			if (fileItems == null) {
				fileItems = new ArrayList<MedicalRecord>();
			}
			if (records != null && records.size() > 0) {
				// group costs by course; costs without a course go under "none_for_rest"
				String courses = "";
				// Builds an OR chain with one placeholder per distinct course, matched by position
				// with courseNos. For example, costs in courses A, A, B give "courseNo=? OR
				// courseNo=?" with [A, B]. The sentinel key is included like any other value.
				ArrayList<String> courseNos = new ArrayList<String>();
				for (int i = 0; i < records.size(); i++) {
					MedicalCost mc = records.get(i);
					recordsById.put(mc.costNo, mc);
					String courseNo = TextUtils.isEmpty(mc.courseNo) ? "none_for_rest"
							: mc.courseNo;
					ArrayList<String> list = recordIdsByCourse.get(courseNo);
					if (list == null) {
						list = new ArrayList<String>();
						recordIdsByCourse.put(courseNo, list);
						String appendStr = TextUtils.isEmpty(courses) ? ""
								: courses + " OR ";
						courses = appendStr + "courseNo=?";
						courseNos.add(courseNo);
					}
					list.add(mc.costNo);
				}
				MedicalCourseDao cbCourse = (MedicalCourseDao) DaoFactory
						.getDao(MedicalCourse.class);
				ArrayList<MedicalCourse> courseList = cbCourse.queryList(courses,
						courseNos.toArray(new String[0]), null, true);
				if (courseList != null && courseList.size() > 0) {
					String files = "";
					// courseNos is reused to gather distinct record numbers for a second OR query,
					// built the same way.
					courseNos.clear();
					for (int i = 0; i < courseList.size(); i++) {
						MedicalCourse mc = courseList.get(i);
						ArrayList<String> list = itemIdsByFile.get(mc.recordNo);
						if (list == null) {
							list = new ArrayList<String>();
							itemIdsByFile.put(mc.recordNo, list);
							String appendStr = TextUtils.isEmpty(files) ? ""
									: files + " OR ";
							files = appendStr + "recordNo=?";
							courseNos.add(mc.recordNo);
						}
						// Courses are grouped under their record, so one record header can cover
						// several courses.
						list.add(mc.courseNo);
					}
					MedicalRecordDao cbRecord = (MedicalRecordDao) DaoFactory
							.getDao(MedicalRecord.class);
					fileItems = cbRecord.queryList(files,
							courseNos.toArray(new String[0]), null, true);
				}
			}
			// Always returns 0; showResult only logs the value.
			return 0;
		}

		protected void showResult(Integer result) {
			Logger.logError(owner.TAG, "result=" + result);
			// The owner's list is cleared and refilled in place, starting with the summary item,
			// so the adapter shows the new rows after notifyDataSetChanged.
			owner.costItems = owner.getCostItems();
			owner.costItems.clear();
			owner.costItems.add(owner.buildSummary(summary));
			if (fileItems != null) {
				for (int i = 0; i < fileItems.size(); i++) {
					MedicalRecord mr = fileItems.get(i);
					owner.costItems.add(mr);
					// Adds up the parsed amounts of every cost under this record's courses, and a
					// value that does not parse is logged and skipped. For costs 12.5 and 7.5 the
					// header's lastModify becomes formatAmount(20.0); when the total is not above
					// zero, the loaded value is kept.
					double sum = 0;
					ArrayList<String> courses = itemIdsByFile.get(mr.recordNo);
					for (int j = 0; j < courses.size(); j++) {
						String courseNo = courses.get(j);
						ArrayList<String> costNos = recordIdsByCourse.get(courseNo);
						for (int k = 0; k < costNos.size(); k++) {
							String costNo = costNos.get(k);
							MedicalCost mc = recordsById.get(costNo);
							owner.costItems.add(mc);
							try {
								double dc = Double.parseDouble(mc.costValue);
								sum += dc;
							} catch (Exception e) {
								Logger.logError(owner.TAG, "e=" + e);
							}
						}
					}
					if (sum > 0) {
						mr.lastModify = Logger.formatAmount(sum);
					}
				}
			}
			// Costs with no course get a synthetic header named with the sentinel, placed after
			// all real records. The adapter recognises that name and shows it as N/A.
			ArrayList<String> list = recordIdsByCourse.get("none_for_rest");
			if (list != null) {
				MedicalRecord mr = new MedicalRecord();
				mr.recordName = "none_for_rest";
				owner.costItems.add(mr);
				double sum = 0;
				for (int i = 0; i < list.size(); i++) {
					MedicalCost mc = recordsById.get(list.get(i));
					owner.costItems.add(mc);
					try {
						double dc = Double.parseDouble(mc.costValue);
						sum += dc;
					} catch (Exception e) {
						Logger.logError(owner.TAG, "e=" + e);
					}
				}
				if (sum > 0) {
					mr.lastModify = Logger.formatAmount(sum);
				}
			}
			Logger.logError(owner.TAG, "itemList=" + owner.adapter.getCount());
			owner.adapter.notifyDataSetChanged();
			owner.loadTask = null;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadRecords(params);
		}

		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background step returns.
		 */
		private ArrayList<MedicalCost> records;
		private HashMap<String, MedicalCost> recordsById;
		private HashMap<String, ArrayList<String>> recordIdsByCourse;
		private ArrayList<MedicalRecord> fileItems;
		private HashMap<String, ArrayList<String>> itemIdsByFile;
		/**
		 * Formatted total of all loaded costs, from owner.sumCosts, used for the summary item and
		 * the course's stored cost.
		 */
		private String summary;
	}
