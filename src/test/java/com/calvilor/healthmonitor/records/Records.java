package com.calvilor.healthmonitor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;

/** Shared steps of the records tests. */
final class Records {
    static final String RECORD = "tmedicalrecord_userno_1700000000000";
    static final String COURSE = "tmedicalcourse_userno_1700000000000";

    private Records() {
    }

    /** Runs the main looper on, as the screens post their loads with short delays. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** Page i of a pager activity. */
    static BaseFragment page(FragmentActivity activity, int i) {
        return (BaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bfContentPager + ":" + i);
    }

    /** Taps a title-bar action or a toolbar tab (their views carry the action id). */
    static void tap(Activity activity, int actionId) {
        idle();
        activity.findViewById(actionId).performClick();
        idle();
    }

    static IntentForResult started(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Delete in an editor's title bar: the delete dialog is asked for the row, and OK closes the editor. */
    static void deleteAndClose(Activity editor, String tableName, String tableNo) {
        tap(editor, R.string.action_delete);
        IntentForResult delete = started(editor);
        assertEquals(DeleteDialogActivity.class.getName(), delete.intent.getComponent().getClassName());
        assertEquals(8195, code(delete));
        assertEquals(tableName, delete.intent.getStringExtra("intent_extra_tablename"));
        assertEquals(tableNo, delete.intent.getStringExtra("intent_extra_tableno"));
        shadowOf(editor).receiveResult(delete.intent, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }

    /** The request code a fragment used (the support library keeps it in the low 16 bits). */
    static int code(IntentForResult started) {
        return started.requestCode & 0xffff;
    }

    static String value(View root, int id) {
        return ((MyBaseView) root.findViewById(id)).getBaseValue();
    }

    /** The first shown row of the list whose item (its tag) is of the given type. */
    static View row(ListView list, Class type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }

    static void insert(Object row) {
        DaoFactory.getDao(row.getClass()).insert(row);
    }

    /** Stores a file of the sample visit, of type "0" (picture) or "1" (voice note), at this path. */
    static void file(String fileNo, String fileType, String path, String createDate) {
        MedicalFile file = new MedicalFile();
        file.fileNo = fileNo;
        file.courseNo = COURSE;
        file.userNo = "userno";
        file.fileType = fileType;
        file.fileName = new File(path).getName();
        file.filePath = "file://" + path;
        file.createDate = createDate;
        insert(file);
    }

    /** Mounted storage and the device's media store: these image paths, and a file scanner. */
    static void mediaStore(String... paths) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn.paths = Arrays.asList(paths);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
    }

    public static class MediaStoreStandIn extends ContentProvider {
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM,
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
