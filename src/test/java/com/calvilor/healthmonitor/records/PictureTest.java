/*
 * Covers picture picking and browsing. PictureSelectActivity first asks PathSelectActivity for one
 * folder's pictures, shows them in a grid and returns the checked ones. PathSelectActivity groups
 * the device's pictures by folder and returns the pictures of the folder clicked.
 * PictureBrowseActivity pages through the pictures it is given and shows a comment under them.
 * Results are read from the shadow activities, and folder scans and image decoding, which finish
 * off the main thread, are awaited by polling.
 */
package com.calvilor.healthmonitor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.picturebrowse.PictureBrowseActivity;
import com.calvilor.healthmonitor.ui.pictureselect.PathSelectActivity;
import com.calvilor.healthmonitor.ui.pictureselect.PictureSelectActivity;

import uk.co.senab.photoview.PhotoView;

/** Picking pictures (folder, then pictures) and the full-screen browser. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    private static GridView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Waits for the folder scan, which runs on its own thread. */
    private static GridView scannedFolders(Activity activity) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, running main-looper work each time, until the grid
        // has an adapter.
        GridView grid = grid(activity, R.id.gridPath);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            Records.idle();
        }
        return grid;
    }

    @Test
    public void picturesOfTheChosenFolderAreCheckedAndReturned() {
        // On start, the selector at once asks for a folder with request code 8198.
        Activity select = Robolectric.setupActivity(PictureSelectActivity.class);
        Records.idle();
        IntentForResult folders = Records.started(select);
        assertEquals(PathSelectActivity.class.getName(), folders.intent.getComponent().getClassName());
        assertEquals(8198, Records.code(folders));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sd/DCIM/a.jpg", "/sd/DCIM/b.jpg"));
        // The folder's picture paths come back in the intent_extra_pictures list and fill the
        // picture grid, one cell per path.
        shadowOf(select).receiveResult(folders.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_extra_pictures", paths));
        Records.idle();
        GridView grid = grid(select, R.id.gridPicture);
        assertEquals(2, grid.getAdapter().getCount());

        // Checking only the second cell returns just b.jpg under the same extra.
        grid.getChildAt(1).findViewById(R.id.pictureCheckbox).performClick();
        Records.tap(select, R.string.const_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Arrays.asList("/sd/DCIM/b.jpg"), shadowOf(select).getResultIntent()
                .getStringArrayListExtra("intent_extra_pictures"));
    }

    @Test
    public void foldersOfTheDevicesPicturesAreOfferedAndOneIsReturned() throws Exception {
        // Three pictures in two folders give two folder cells, and DCIM counts two.
        Records.mediaStore("/sd/DCIM/a.jpg", "/sd/Pictures/c.png", "/sd/DCIM/b.jpg");
        Activity path = Robolectric.setupActivity(PathSelectActivity.class);
        GridView grid = scannedFolders(path);
        assertEquals(2, grid.getAdapter().getCount());
        Records.idle();
        // Cells are found by title rather than by position; clicking DCIM returns its pictures in
        // the order given to the media store and finishes the screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("DCIM".equals(((TextView) cell.findViewById(R.id.pathTitle)).getText().toString())) {
                assertEquals("2", ((TextView) cell.findViewById(R.id.pathCount)).getText().toString());
                grid.performItemClick(cell, i, i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(path).getResultCode());
        assertEquals(Arrays.asList("/sd/DCIM/a.jpg", "/sd/DCIM/b.jpg"), shadowOf(path)
                .getResultIntent().getStringArrayListExtra("intent_extra_pictures"));
        assertTrue(path.isFinishing());
    }

    @Test
    public void aDeviceWithoutPicturesOrStorageShowsNoFolders() throws Exception {
        // With no pictures, the scan still completes, leaving an empty adapter, and the screen
        // stays open.
        Records.mediaStore();
        Activity path = Robolectric.setupActivity(PathSelectActivity.class);
        assertEquals(0, scannedFolders(path).getAdapter().getCount());
        assertFalse(path.isFinishing());

        // With external storage removed, opening the folder screen shows a no-storage toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.setupActivity(PathSelectActivity.class);
        assertEquals(path.getString(R.string.prompt_no_external_storage),
                ShadowToast.getTextOfLatestToast());
    }

    /** The pictures are decoded at the display size, with the host's native graphics. */
    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBrowserShowsEachPictureWithTheComment() throws Exception {
        // An 800 by 800 JPEG; at mdpi a dp is one pixel, and the decoded drawable is expected to
        // keep the full 800 width.
        File square = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.jpg");
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "jpg", square);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowseActivity.class)
                .putStringArrayListExtra("intent_extra_pictures",
                        new ArrayList<>(Arrays.asList("file://" + square, "file:///sd/b.jpg")))
                .putExtra("intent_extra_index", 1)
                .putExtra("intent_extra_comment", "Scan of the report");
        Activity browse = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        Records.idle();
        assertEquals(browse.getString(R.string.caption_picture_browse),
                ((TextView) browse.findViewById(R.id.tbCaption)).getText().toString());
        ViewPager pager = browse.findViewById(R.id.pbPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.findViewWithTag("/sd/b.jpg") instanceof PhotoView);
        TextView comment = browse.findViewById(R.id.pbComment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals("Scan of the report", comment.getText().toString());

        PhotoView first = pager.findViewWithTag(square.getPath());
        // The first page decodes asynchronously, so this polls until its drawable is 800 wide.
        for (int i = 0; i < 100 && first.getDrawable().getIntrinsicWidth() != 800; i++) {
            Thread.sleep(20);
            Records.idle();
        }
        assertEquals(800, first.getDrawable().getIntrinsicWidth());
    }
}
