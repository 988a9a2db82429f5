/*
 * Hosts the record editor as a two-page pager: the record's edit tab and its course list.
 * onBeforeLayout copies recordNo, courseNo and fileNo from the launching intent, and
 * createFragments builds both pages from those values. getInitialPage opens on the course list
 * when a courseNo was given and otherwise uses the base default. The toolbar is shown with two
 * fixed entries, one for each page caption.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.content.Intent;
import android.text.TextUtils;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseListFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.Logger;

@SuppressWarnings(
{ "rawtypes" })
public class MedicalRecordEditActivity extends PagerFragmentActivity
{
    private static final String TAG = MedicalRecordEditActivity.class.getSimpleName();
    
    private String recordNo; //医案编号
    private String courseNo; //病程编号
    private String fileNo; //附件编号
    //病案编辑，新建病程
    private ActionItem[] actions =
    {
            new ActionItem(R.string.caption_medical_record_edit,R.string.caption_medical_record_edit,R.drawable.action_record),
            new ActionItem(R.string.caption_medical_course_list, R.string.caption_medical_course_list,R.drawable.action_record)
    };
    /*
     * 构造函数
     */
    public MedicalRecordEditActivity() 
    {
	super();
    }
    /*
     * 此处定义连续滑动的列表
     */
    @Override
    protected ContentFragment[] createFragments() 
    {
	// Array order fixes the page indices: index 0 is the record tab and index 1 the course list,
	// which getInitialPage relies on.
	return new ContentFragment[]
	{
	        MedicalRecordEditTabFragment.newInstance(recordNo),
		MedicalCourseListFragment.newInstance(recordNo, courseNo, fileNo)
	};
    }
    /*
     * 显示工具条
     */
    @Override
    protected boolean shouldShowToolbar()
    {
        return true;
    }

    @Override
    protected ActionItem[] getEntries()
    {
        //此处不会返回null
	return this.actions;
    }
    /*
     *  读取病案编号
     */
    @Override
    protected void onBeforeLayout() 
    {
        // The pages are built from these fields, so they must be read before createFragments runs.
        // Any of the extras may be null.
        Intent intent=getIntent();
        this.recordNo=intent.getStringExtra("recordNo");
        this.courseNo=intent.getStringExtra("courseNo");
        this.fileNo=intent.getStringExtra("fileNo");
        Logger.logError(TAG,"mRecordNo="+this.recordNo+",mCourseNo="+this.courseNo+",mFileNo="+this.fileNo);
    }

    @Override
    protected int getInitialPage()
    {
        // Example: launched with courseNo "c1", this returns 1; with a null or empty courseNo it
        // falls back to super.getInitialPage().
        return !TextUtils.isEmpty(this.courseNo)?1:super.getInitialPage();
    }

}
