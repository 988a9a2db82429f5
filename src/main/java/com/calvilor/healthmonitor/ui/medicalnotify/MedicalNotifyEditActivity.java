/*
 * Hosts a single MedicalNotifyEditFragment in the pager frame. createFragments passes along the
 * notifyNo read in onBeforeLayout, so it depends on that hook having run first. A missing extra
 * yields null, which the fragment treats as a new reminder.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.content.Intent;

import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;
import com.calvilor.healthmonitor.utils.Logger;

public class MedicalNotifyEditActivity extends PagerFragmentActivity {

    private static final String TAG = MedicalNotifyEditActivity.class.getSimpleName();
    private String notifyNo;

    @Override
    protected void onBeforeLayout() {
        Intent intent = getIntent();
        notifyNo = intent.getStringExtra("notifyNo");
        Logger.logError(TAG, "mNotifyNo=" + notifyNo);
    }

    @Override
    protected ContentFragment[] createFragments() {
        ContentFragment[] result = new ContentFragment[1];
        result[0] = MedicalNotifyEditFragment.newInstance(notifyNo);
        return (result);
    }
}
