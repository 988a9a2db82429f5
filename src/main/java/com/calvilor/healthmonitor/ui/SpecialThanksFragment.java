/*
 * Shows a titled screen of names. Its layout is inflated without a parent, then initView adds one
 * inflated TextView row to the stMembers container for each entry of the special_thank_members
 * string array.
 */
package com.calvilor.healthmonitor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;

public class SpecialThanksFragment extends ContentFragment {
    private static final String TAG = SpecialThanksFragment.class.getSimpleName();

    public SpecialThanksFragment() {
        super();
        titleResId = R.string.label_thank_title;
    }

    public static SpecialThanksFragment newInstance() {
        SpecialThanksFragment result = new SpecialThanksFragment();

        return result;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());

        return inflater.inflate(R.layout.activity_special_thanks, null, false);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // An empty array leaves the container with no rows; entries appear in array order.
        String st[] = getResources().getStringArray(R.array.special_thank_members);

        LinearLayout stMembers = (LinearLayout) getRootView().findViewById(R.id.stMembers);

        for (int i = 0; i < st.length; i++) {
            // The item layout's root must be a TextView or the cast throws; a fresh view is
            // inflated for each name because a view can have only one parent.
            TextView member = (TextView) inflater.inflate(R.layout.special_thank_member_item, null);
            member.setText(st[i]);

            stMembers.addView(member);
        }
    }
}
