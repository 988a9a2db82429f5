/*
 * Hosts a single MedicalNotifyListFragment in the pager frame and supplies the reminder list
 * caption as the activity title.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.frame.PagerFragmentActivity;

public class MedicalNotifyListActivity extends PagerFragmentActivity {

    @Override
    protected ContentFragment[] createFragments() {
        ContentFragment[] result = new ContentFragment[1];
        result[0] = MedicalNotifyListFragment.newInstance();
        return (result);
    }

    @Override
    protected int getTitleResId() {
        return (R.string.caption_medical_notify_list);
    }
}
