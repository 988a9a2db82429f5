/*
 * Handles the gender wheel for MedicalRecordEditTabFragment. A pick looks up the gender entry by
 * wheel index, writing its code to medicalRecordItem.recordGender and its label to the mreGender
 * field. Rebuilt wheel rows get the selected or default text color.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.IdLabel;
import com.calvilor.healthmonitor.ui.widget.WheelPickerListener;
import com.calvilor.healthmonitor.utils.Logger;

class GenderPickerItemListener implements WheelPickerListener {

    final MedicalRecordEditTabFragment fragment;

    GenderPickerItemListener(MedicalRecordEditTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPicked(int id, int itemIndex) {
        Logger.logError(MedicalRecordEditTabFragment.TAG, "id=" + id + ",itemIndex=" + itemIndex);
        // The lookup key is the wheel index as a string, so index 2 looks up "2"; when no entry
        // matches, the pick changes nothing.
        IdLabel idLabel = (IdLabel) fragment.getGenderDict().getItemByKey(String.valueOf(itemIndex));
        if (idLabel != null) {
            Logger.logError(MedicalRecordEditTabFragment.TAG, idLabel.text);
            // The code is stored in string form because recordGender is a string, and it is later
            // used again to find the wheel's start position and the label.
            fragment.medicalRecordItem.recordGender = String.valueOf(idLabel.code);
            fragment.setFieldValue(R.id.mreGender, idLabel.text);
        }
    }

    @Override
    public void onItemRebuilt(LinearLayout layout, int position, boolean isSelected) {
        Context context = fragment.getHostActivity();
        // Missing layout or host context means there is nothing to recolor.
        if (layout != null && context != null) {
            View childView = layout.getChildAt(position);
            TextView textView = null;
            if (childView != null) {
                textView = (TextView) childView.findViewById(R.id.dsiValue);
            }
            if (textView != null) {
                // The color depends only on isSelected; a child without a dsiValue text view is
                // left alone.
                final int textColor = isSelected ? R.color.spinner_text_color : R.color.default_text_color;
                textView.setTextColor(context.getResources().getColor(textColor));
            }
        }
    }
}
