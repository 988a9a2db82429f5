/*
 * Turns a tap on a course row into opening the course editor. The tapped row's view tag is checked
 * for a MedicalCourse, and its courseNo is passed to the owning list fragment's openEditor with a
 * null file number. Taps on rows tagged with anything else do nothing.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.view.View;
import android.widget.AdapterView;

import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.utils.Logger;

class MedicalCourseItemClickListener implements AdapterView.OnItemClickListener {

    final MedicalCourseListFragment outer;

    MedicalCourseItemClickListener(MedicalCourseListFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.logError(MedicalCourseListFragment.TAG, "view=" + view + ",position=" + position + ",id=" + id);
        Object tagItem = view.getTag();

        if (tagItem != null && tagItem instanceof MedicalCourse) {
            MedicalCourse item = (MedicalCourse) tagItem;
            outer.openEditor(item.courseNo, null);
        }
    }
}
