/*
 * Hosts a one-page pager holding only MedicalRecordEditFragment. onBeforeLayout reads recordNo
 * from the launching intent so that createFragments can pass it on. A missing extra leaves it
 * null, which makes the fragment start a new record.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.content.Intent;

import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class MedicalRecordEditCompositeActivity extends PagerFragmentActivity
{
    private static final String TAG = MedicalRecordEditCompositeActivity.class.getSimpleName();
    
    private String recordNo; //医案编号

    public MedicalRecordEditCompositeActivity() 
    {
        super();
    }
    
    @Override
    protected ContentFragment[] createFragments() 
    {
        return new ContentFragment[]
        {
                MedicalRecordEditFragment.newInstance(recordNo), 
        };
    }
    @Override
    protected void onBeforeLayout() 
    {
        Intent intent=getIntent();
        this.recordNo=intent.getStringExtra("recordNo");
        Logger.logError(TAG,"mRecordNo="+this.recordNo);
    }
}
