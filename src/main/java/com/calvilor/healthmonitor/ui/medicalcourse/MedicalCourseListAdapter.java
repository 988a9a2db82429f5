/*
 * Adapter for the medical course list. createItemView inflates one row layout per item view, and
 * bindItemView writes category, cost, creation date and comment into that row through the owning
 * fragment's bindField.
 */
package com.calvilor.healthmonitor.ui.medicalcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

/**
 * Binds course rows through the fragment's bindField. Category labels come from the fragment's
 * shared category catalog.
 */
class MedicalCourseListAdapter
        extends ItemAdapter {

    final MedicalCourseListFragment outer;

    public MedicalCourseListAdapter(MedicalCourseListFragment fragment, Context context,
                                    ArrayList items) {
        super(context, items);
        outer = fragment;
    }

    @Override
    protected View createItemView() {
        return (LayoutInflater.from(context).inflate(R.layout.medical_course_list_item, null));
    }

    @Override
    protected void bindItemView(int index,
                                View view, Object item) {
        MedicalCourse itemData = null;

        // Only MedicalCourse items are bound. The JsonBuilder total header, which the fragment
        // keeps first in the list, falls through here and leaves the view untouched.
        if (view != null && item != null && item instanceof MedicalCourse) {
            itemData = (MedicalCourse) item;
            // The category id is turned into a label by the fragment's lazily built catalog, so
            // every row reads from the same index instance.
            outer.bindField(view, R.id.mclCategory, context.getString(R.string.label_category),
                    outer.getCategoryCatalog().getLabel(itemData.dataCategoryId),
                    false, true, false, false,
                    null);
            outer.bindField(view, R.id.mclCost, context.getString(R.string.label_cost),
                    itemData.courseCost,
                    false, true, false, false,
                    null);
            outer.bindField(view, R.id.mclCreateDate, context.getString(R.string.label_create_date),
                    Logger.formatDate(itemData.createDate),
                    false, true, false, false,
                    null);
            // The comment field is the only one that passes true as the first flag; category, cost
            // and date pass false there.
            outer.bindField(view, R.id.mclComment, context.getString(R.string.label_comment),
                    itemData.courseComment,
                    true, true, false, false,
                    null);
        }
    }
}
