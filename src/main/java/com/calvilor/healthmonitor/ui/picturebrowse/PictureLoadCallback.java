/*
 * Receives a finished bitmap for a path and shows it on the page tagged with that path, if the
 * pager still holds one; pages already removed are skipped.
 */
package com.calvilor.healthmonitor.ui.picturebrowse;

import android.graphics.Bitmap;

import com.calvilor.healthmonitor.ui.pictureselect.BitmapLoadListener;

import uk.co.senab.photoview.PhotoView;

class PictureLoadCallback implements BitmapLoadListener {

    final PictureBrowseAdapter owner;

    PictureLoadCallback(PictureBrowseAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String link) {
        PhotoView iv = (PhotoView) owner.pager.findViewWithTag(link);
        if (bitmap != null && iv != null) {
            iv.setImageBitmap(bitmap);
        }
    }
}
