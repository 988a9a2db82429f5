/*
 * Shows a swipeable set of pictures starting at a chosen index, with an optional comment beneath.
 * newInstance packs the index, list and comment into the argument bundle. initView unpacks them,
 * measures the display and hands both to PictureBrowseAdapter before selecting the start page.
 */
package com.calvilor.healthmonitor.ui.picturebrowse;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

public class PictureBrowseFragment extends ContentFragment {

    private static final String TAG = PictureBrowseFragment.class.getSimpleName();

    private int index;
    private ArrayList<String> pictures;
    private String comment;
    private ViewPager pager;
    private PictureBrowseAdapter adapter;

    public PictureBrowseFragment() {
        titleResId = R.string.caption_picture_browse;
    }

    public static PictureBrowseFragment newInstance(int index, ArrayList<String> pictures, String comment) {
        PictureBrowseFragment fragment = new PictureBrowseFragment();
        Bundle args = new Bundle();

        args.putInt("intent_extra_index", index);
        args.putStringArrayList("intent_extra_pictures", pictures);
        args.putString("intent_extra_comment", comment);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_picture_browse, null, false);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // Values come from the bundle built in newInstance; a missing index reads as 0, the first
        // picture.
        index = args.getInt("intent_extra_index", 0);
        pictures = args.getStringArrayList("intent_extra_pictures");
        comment = args.getString("intent_extra_comment");
        Logger.logError(TAG, "mInitIndex=" + index + ",mPictureList=" + pictures + ",mComment=" + comment);

        Point displaySize = new Point();
        // The screen size goes to the adapter, which passes it to ImageLoader with each path.
        getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);

        pager = (ViewPager) getRootView().findViewById(R.id.pbPager);
        adapter = new PictureBrowseAdapter(pager, displaySize, pictures);
        pager.setAdapter(adapter);
        // Selecting the start page only after the adapter is set lets the pager jump straight to
        // it.
        pager.setCurrentItem(index);

        // The comment view keeps its layout default unless there is non-empty text to show.
        if (!TextUtils.isEmpty(comment)) {
            TextView commentView = (TextView) getRootView().findViewById(R.id.pbComment);
            commentView.setText(comment);
            commentView.setVisibility(View.VISIBLE);
        }
    }
}
