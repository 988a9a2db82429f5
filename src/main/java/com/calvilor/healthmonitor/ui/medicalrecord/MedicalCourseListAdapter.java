/*
 * Builds each course row of MedicalRecordEditFragment's list: category, cost, date and comment
 * fields, plus a horizontal strip of file tiles looked up in courseFileMap by courseNo. Each
 * file's tile is inflated once per fileNo, kept in viewCache, and moved into whichever strip is
 * being bound. Image files load through the fragment's image loader with progress listeners; type
 * "1" files show a fixed audio icon. All tiles share one click listener and one long-click
 * listener, which read the MedicalFile from the tile's tag. LoadRecordCoursesTask calls
 * clearFileViews before notifying this adapter of new data.
 */
package com.calvilor.healthmonitor.ui.medicalrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.ui.widget.ItemAdapter;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class MedicalCourseListAdapter extends ItemAdapter {

    final MedicalRecordEditFragment fragment;
    private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams
            (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    /**
     * One instance of each listener serves every tile, because each listener reads its file from
     * the clicked view's tag.
     */
    private View.OnLongClickListener fileLongClickListener = new FileLongClickListener(this);
    private View.OnClickListener fileClickListener = new FileClickListener(this);
    /**
     * Maps fileNo to its inflated tile. It is created on the first createFileView call and never
     * emptied here, so a tile is reused for as long as the adapter lives.
     */
    private HashMap viewCache;

    /**
     * Maps courseNo to that course's list of MedicalFile; read here when binding rows and by
     * FileClickListener to collect a course's images.
     */
    HashMap courseFileMap;

    public MedicalCourseListAdapter(MedicalRecordEditFragment fragment,
                                    Context context, ArrayList itemList,
                                    HashMap courseFileMap) {
        super(context, itemList);
        this.fragment = fragment;
        this.courseFileMap = courseFileMap;
    }

    @Override
    protected View createItemView() {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.medical_course_composite_list_item, null);
        return itemView;
    }

    private int calcItemHeight(View view) {
        // sums the measured heights of the comment and the file strip, plus a margin
        if (view != null) {
            int height = 0;
            int resIds[] = {R.id.mclComment, R.id.mclHorizontalScroll};
            for (int i = 0; i < resIds.length; i++) {
                View fieldView = view.findViewById(resIds[i]);
                if (fieldView != null) {
                    fieldView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += fieldView.getMeasuredHeight();
                }
            }
            // The 10-pixel margin is added only when something was measured, so a row with neither
            // view returns 0; a 48-pixel comment and a 120-pixel strip give 178.
            if (height > 0) {
                height += 10;
            }
            return (height);
        }
        return 0;
    }

    /**
     * Returns the tile for one file, inflating it only the first time its fileNo is seen. Tag and
     * listeners are set again on every call, so a reused tile always refers to the file passed
     * now.
     */
    private View createFileView(MedicalFile file) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A cached view may still sit in an earlier strip, such as a recycled row that has not
        // been rebound. ViewGroup.addView rejects a child that already has a parent, so it is
        // taken out of that strip first.
        View gridView = (View) viewCache.get(file.fileNo);
        if (gridView == null) {
            gridView = LayoutInflater.from(context)
                    .inflate(R.layout.medical_file_grid_item, null);
            viewCache.put(file.fileNo, gridView);
        } else if (gridView.getParent() != null) {
            ((ViewGroup) gridView.getParent()).removeView(gridView);
        }
        if (file != null) {
            ImageView image = (ImageView) gridView.findViewById(R.id.mfgImage);
            ImageView status = (ImageView) gridView.findViewById(R.id.mfgStatus);
            ProgressBar progress = (ProgressBar) gridView.findViewById(R.id.mfgProgress);
            Logger.logError(MedicalRecordEditFragment.TAG, "fileNo=" + file.fileNo +
                    ",filePath=" + file.filePath);
            // Type "1" files show the bundled audio image with the status badge visible and
            // progress hidden. Every other type is loaded from filePath by the image loader, with
            // the status badge hidden.
            if ("1".equals(file.fileType)) {
                image.setImageResource(R.drawable.ui_audio_sample);
                progress.setVisibility(View.INVISIBLE);
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.INVISIBLE);
                // A fresh pair of listeners is created for each load, so this load's progress
                // appears on this tile's own bar.
                fragment.imageLoader.displayImage(file.filePath,
                        image, fragment.displayOptions,
                        new FileImageLoadingListener(this, progress),
                        new FileImageProgressListener(this, progress));
            }
        }
        // The tag is what FileClickListener and FileLongClickListener read back to know which file
        // was touched.
        gridView.setTag(file);
        gridView.setOnClickListener(fileClickListener);
        gridView.setOnLongClickListener(fileLongClickListener);
        return (gridView);
    }

    @Override
    protected void bindItemView(int position, View view, Object item) {
        // Rows whose item is not a MedicalCourse are left exactly as inflated.
        if (view != null && item != null && item instanceof MedicalCourse) {
            MedicalCourse course = (MedicalCourse) item;
            fragment.bindField(view, R.id.mclCategory, null,
                    fragment.getOptionDict().getLabel(course.dataCategoryId),
                    false, true, false, false, null);
            fragment.setFieldTextColor(view, R.id.mclCategory, context.getResources().
                    getColor(R.color.color_shallow_green));
            fragment.bindField(view, R.id.mclCost, null,
                    course.courseCost, false, true, false, false, null);
            fragment.bindField(view, R.id.mclCreateDate, null,
                    Logger.formatDate(course.createDate), false, true, false,
                    false, null);
            fragment.setFieldTextColor(view, R.id.mclCreateDate, context.getResources().
                    getColor(R.color.color_shallow_green));
            fragment.bindField(view, R.id.mclComment,
                    context.getString(R.string.label_comment),
                    course.courseComment, true, true, false, false, null);
            LinearLayout fileGridLayout = (LinearLayout) view.
                    findViewById(R.id.mclHorizontalList);
            // Rows are recycled, so the strip is emptied first; otherwise tiles bound for an
            // earlier course would remain beside this course's tiles.
            fileGridLayout.removeAllViews();
            ArrayList fileItemList = (ArrayList) courseFileMap.get(course.courseNo);
            if (fileItemList != null) {
                for (int i = 0; i < fileItemList.size(); i++) {
                    MedicalFile fileItem = (MedicalFile) fileItemList.get(i);
                    View gridItem = createFileView(fileItem);
                    fileGridLayout.addView(gridItem);
                }
            }
            HorizontalScrollView horizontalScroll =
                    (HorizontalScrollView) view.findViewById(R.id.mclHorizontalScroll);
            // The strip is hidden when the course has no map entry or an empty file list.
            horizontalScroll.setVisibility(fileItemList != null && fileItemList.size() > 0 ?
                    View.VISIBLE : View.GONE);
            View flagView = view.findViewById(R.id.mclFlag2);
            if (flagView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        flagView.getLayoutParams();
                // mclFlag2 is sized after the comment and strip are bound, so its height follows
                // this course's content.
                params.height = calcItemHeight(view);
                flagView.setLayoutParams(params);
            }
        }
    }

    /**
     * Detaches every cached tile by clearing all children of whichever strip holds it, which also
     * removes any other children of that strip. The cache map itself keeps its entries.
     */
    public void clearFileViews() {
        if (viewCache != null && viewCache.size() > 0) {
            Iterator iterator = viewCache.keySet().iterator();
            while (iterator.hasNext()) {
                View gridItem = (View) viewCache.get(iterator.next());
                ViewParent gridList = gridItem != null ? gridItem.getParent() : null;
                if (gridList != null) {
                    ((ViewGroup) gridList).removeAllViews();
                }
            }
        }
    }
}
