/*
 * Exercises the install dialog that ActivityLauncher.startInstall opens to download and install an
 * apk. Robolectric has no downloads provider, so the nested Downloads provider answers every query
 * with the single row held in its static field. progress() rewrites that row and notifies a change
 * for download 1, which drives the dialog's bar. complete() broadcasts a download completion for a
 * given id. start() enqueues a throwaway download first, so the dialog's own request gets id 1,
 * and then launches the dialog from a bare activity with the intent startInstall recorded.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.ui.widget.InstallDialogActivity;
import com.calvilor.healthmonitor.utils.ActivityLauncher;

/** The upgrade's install dialog: apk download request, progress, installer on completion, Cancel. */
@RunWith(RobolectricTestRunner.class)
public class InstallDialogTest {

    /** Stands in for the host's downloads provider (none under Robolectric). */
    public static class Downloads extends ContentProvider {
        /**
         * Set by progress() and returned as the only row of every query, with values in the column
         * order named in query(); being static, progress() can set it without a reference to the
         * provider instance.
         */
        static Object[] row;
        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and order are all ignored, so whatever the dialog asks
         * for, it sees this one row; row must hold five values.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"deleted", "current_bytes", "total_bytes", "status", "_data"});
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = app.getSystemService(DownloadManager.class);
    /**
     * Expected destination of the download, healthmonitor.apk in the app directory; the request
     * and the install intent must both point at it.
     */
    private final File apk = new File(DbUtils.getAppDirectory(), "healthmonitor.apk");

    private InstallDialogActivity start() {
        // an earlier download takes the host's id 0 (real ids start at 1)
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:9/a")));
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        // startInstall records a started intent on the bare activity's shadow, and replaying it
        // gives the dialog whatever extras startInstall set.
        ActivityLauncher.startInstall(about, "http://127.0.0.1:9/x.apk");
        return Robolectric.buildActivity(InstallDialogActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
    }

    private void progress(int current, int status) {
        // total_bytes is fixed at 1000, so the bar reads current / 1000 * 100: 250 gives 25.
        Downloads.row = new Object[] {0, current, 1000, status, apk.getPath()};
        // Notifying the uri of download 1 triggers the dialog's update, and idling the main looper
        // runs that update before the bar is read.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void complete(long id) {
        // The broadcast carries a download id; the dialog must act only when it equals the id of
        // its own request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsApkShowsProgressAndOpensInstaller() {
        // Registers the fake provider under the downloads authority before the dialog opens, so
        // the dialog's queries reach Downloads.
        Robolectric.buildContentProvider(Downloads.class).create("downloads");
        InstallDialogActivity dialog = start();

        // Id 1, because start() enqueued another download ahead of the dialog's.
        DownloadManager.Request request = shadowOf(manager).getRequest(1);
        assertEquals("http://127.0.0.1:9/x.apk", shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());

        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.idProgressBar);
        // 250 of 1000 bytes with status 192 shows 25.
        progress(250, 192);
        assertEquals(25, bar.getProgress());
        // Status 198 resets the bar to 0 and shows the insufficient-space toast, even though 250
        // bytes are still reported.
        progress(250, 198);
        assertEquals(0, bar.getProgress());
        assertEquals(app.getString(R.string.prompt_insufficient_space), ShadowToast.getTextOfLatestToast());
        // 1000 of 1000 with status 200 fills the bar to 100.
        progress(1000, 200);
        assertEquals(100, bar.getProgress());

        // another download's completion is not this dialog's
        complete(0);
        assertNull(shadowOf(dialog).getNextStartedActivity());
        // Completion of id 1, the dialog's own download, starts a view intent on the apk with the
        // package archive type and finishes the dialog.
        complete(1);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancelRemovesDownloadAndCloses() {
        InstallDialogActivity dialog = start();
        // Cancel must drop request 1 from the manager, close the dialog and start nothing; this
        // test registers no provider.
        dialog.findViewById(R.id.idCancel).performClick();
        assertNull(shadowOf(manager).getRequest(1));
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
