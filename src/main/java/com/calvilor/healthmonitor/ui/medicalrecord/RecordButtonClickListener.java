/*
 * Routes clicks from the record header's gender and birth date fields, which initView binds to
 * this one listener, to the matching picker on the fragment. The choice is made by the clicked
 * view's id, and a click from any other id does nothing.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.utils.Logger;

//记录点击按钮
class RecordButtonClickListener implements ViewClickCallback
{
    final MedicalRecordEditFragment fragment;
    RecordButtonClickListener(MedicalRecordEditFragment frag)
    {
	fragment = frag;
    }

    @Override
    public void onViewClick(View v)
    {
        Logger.logError(MedicalRecordEditFragment.TAG, "v="+v.getId());
        switch(v.getId())
        {
        case R.id.mreGender:
            //显示性别选择器，点到男女
            fragment.showGenderPicker();
            break;
        case R.id.mreBirthDate:
            //显示生日选择器，显示年月日年月日，
            fragment.showBirthDatePicker();
            break;
        default:
            break;
        }
    }

}
