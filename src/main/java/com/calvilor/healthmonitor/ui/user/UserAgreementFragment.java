/*
 * Shows the user agreement page: the constructor sets the caption resource, and createContentView
 * builds the view from fragment_user_service with no listeners or further wiring.
 */
package com.calvilor.healthmonitor.ui.user;

import android.view.LayoutInflater;
import android.view.View;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

public class UserAgreementFragment extends ContentFragment {

    private static final String TAG = UserAgreementFragment.class.getSimpleName();


    public UserAgreementFragment() {
        this.titleResId = R.string.caption_user_agreement;
    }

    public static UserAgreementFragment newInstance() {
        UserAgreementFragment fragment = new UserAgreementFragment();
        return fragment;
    }

    @Override
    protected View createContentView() {
        BaseFragmentActivity activity = this.getHostActivity();
        // Inflated with no parent and attachToRoot false, so the caller decides where the view
        // goes.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_user_service, null, false);
        return rootView;
    }


}
