/*
 * Supplies one zoomable PhotoView page per picture path to a ViewPager. Each page is tagged with
 * its path and added to the container. A bitmap that is ready at once is shown directly; otherwise
 * a placeholder appears, and PictureLoadCallback swaps in the image by finding the page through
 * that tag on the pager.
 */
package com.calvilor.healthmonitor.ui.picturebrowse;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.pictureselect.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

class PictureBrowseAdapter extends PagerAdapter {

    private ArrayList<String> pictures;
    /**
     * Kept so the load callback can search the pager for a page by its tag.
     */
    ViewGroup pager;
    private Point displaySize;

    public PictureBrowseAdapter(ViewGroup pager, Point displaySize, ArrayList<String> pictures) {
        super();

        this.pager = pager;
        this.pictures = pictures;
        this.displaySize = displaySize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so each view is its own key.
        return view == object;
    }

    @Override
    public int getCount() {
        return pictures != null ? pictures.size() : 0;
    }

    public View createPage(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        String picture = pictures.get(position);
        picture = picture.replace("file://", "");

        photoView.setTag(picture);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(picture, displaySize,
                new PictureLoadCallback(this));

        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setImageResource(R.drawable.ui_pictures_none);
        }

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
}
