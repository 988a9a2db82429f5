/*
 * Exercises the sync screen end to end against the local test server. Before each test a new user
 * is registered and signed in, one row of each of the six synced tables is inserted, with the file
 * row backed by a small picture on disk, and then the screen opens. Each test picks upload or
 * download, presses start and waits for the hint text to change. It then compares server rows,
 * local rows and files on disk.
 */
package com.calvilor.healthmonitor.account;

import static com.calvilor.healthmonitor.account.Screens.click;
import static com.calvilor.healthmonitor.account.Screens.clickForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.sync.DataSyncActivity;

/** Data sync: upload the user's rows and files, upload again after a delete, download into an empty install, a stopped download, stop, expired session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class DataSyncTest {
    /**
     * Local tables, wiped and recounted by the download test in the same order as the server table
     * names checked below.
     */
    private static final Class<?>[] TABLES = {MedicalRecord.class, MedicalCourse.class, MedicalFile.class,
            MedicalCost.class, MedicalNotify.class, IndexRecord.class};
    /**
     * Five known bytes, so that a downloaded picture can be compared byte for byte.
     */
    private static final byte[] PICTURE = {1, 2, 3, 4, 5};

    private MedicalUser user;
    private File picture;
    private DataSyncActivity screen;

    @Before
    public void signInWithARecordOfEachKind() throws Exception {
        // Each test registers afresh, so server rows are counted under a new userNo.
        user = Accounts.signIn("eve", "secret1", "eve@example.com");
        String now = String.valueOf(System.currentTimeMillis());
        MedicalRecord record = new MedicalRecord();
        record.recordNo = "r1";
        record.recordName = "Eve";
        MedicalCourse course = new MedicalCourse();
        course.courseNo = "c1";
        course.recordNo = "r1";
        course.courseComment = "check-up";
        picture = new File(DbUtils.resolveMediaPath("0", "image_1.jpg"));
        MedicalFile file = picture("f1", picture);
        MedicalCost cost = new MedicalCost();
        cost.costNo = "k1";
        cost.courseNo = "c1";
        cost.costValue = "12.50";
        MedicalNotify notify = new MedicalNotify();
        notify.notifyNo = "n1";
        notify.notifyTitle = "pills";
        IndexRecord index = new IndexRecord();
        index.indexRecordNo = "i1";
        index.indexRecordValue = "5.6";
        // Rows are inserted parents first: record, course, then the file, cost, reminder and index
        // rows.
        Object[] rows = {record, course, file, cost, notify, index};
        for (Object row : rows) {
            // Set by reflection, so every model class needs public fields named userNo and
            // createDate; otherwise setup fails with NoSuchFieldException.
            row.getClass().getField("userNo").set(row, user.userNo);
            row.getClass().getField("createDate").set(row, now);
            DaoFactory.getDao(row.getClass()).insert(row);
        }
        // Opened after the inserts, so the rows are already stored when the screen starts.
        screen = Screens.open(DataSyncActivity.class);
    }

    private static MedicalFile picture(String fileNo, File picture) throws Exception {
        // The bytes are written before the row is built, so the file exists on disk when an upload
        // reads it.
        Files.write(picture.toPath(), PICTURE);
        MedicalFile file = new MedicalFile();
        file.fileNo = fileNo;
        file.courseNo = "c1";
        file.fileType = "0";
        file.fileName = picture.getName();
        file.filePath = "file://" + picture.getPath();
        return file;
    }

    private String hint() {
        return ((TextView) screen.findViewById(R.id.dsHint)).getText().toString();
    }

    private void runSync(int radioId, int resultResId) {
        click(screen, radioId);
        click(screen, R.id.dsStart);
        // Polls until the hint shows the given result text.
        Screens.waitFor(() -> hint().equals(screen.getString(resultResId)));
    }

    private ArrayList<?> localRows(Class<?> table) {
        return DaoFactory.getDao(table).queryList("userNo=?", new String[] {user.userNo}, null, true);
    }

    @Test
    public void uploadThenDownloadIntoAnEmptyInstall() throws Exception {
        runSync(R.id.dsUpload, R.string.prompt_finished);
        // A finished upload leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.dsProgressBar)).getProgress());
        for (String table : new String[] {"tMedicalRecord", "tMedicalCourse", "tMedicalFile", "tMedicalCost",
                "tMedicalNotify", "tIndexRecord"}) {
            assertEquals(table, 1, AccountTestApp.server.getRows(user.userNo, table).size());
        }
        // a reminder deleted on the device is gone from the server after the next upload
        DaoFactory.getDao(MedicalNotify.class).markDeletedWhere("notifyNo", "n1");
        runSync(R.id.dsUpload, R.string.prompt_finished);
        assertEquals(0, AccountTestApp.server.getRows(user.userNo, "tMedicalNotify").size());

        // Clears this user's local rows so that the download starts from an empty install.
        for (Class<?> table : TABLES) {
            DaoFactory.getDao(table).delete("userNo=?", new String[] {user.userNo});
        }
        // Deleting the picture proves the download writes it again, and the assertTrue also checks
        // it existed.
        assertTrue(picture.delete());

        runSync(R.id.dsDownload, R.string.prompt_finished);
        for (Class<?> table : TABLES) {
            // The reminder is expected as 0 because the second upload removed it from the server.
            assertEquals(table.getSimpleName(), table == MedicalNotify.class ? 0 : 1, localRows(table).size());
        }
        assertEquals("Eve", ((MedicalRecord) localRows(MedicalRecord.class).get(0)).recordName);
        MedicalFile file = (MedicalFile) localRows(MedicalFile.class).get(0);
        // The downloaded file row points at the same local path as before.
        assertEquals("file://" + picture.getPath(), file.filePath);
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void aStoppedDownloadKeepsTheLocalFilesAndDropsTheFetchedOnes() throws Exception {
        // A second picture is uploaded, then removed locally, so that the download has a file to
        // fetch again.
        File second = new File(DbUtils.resolveMediaPath("0", "image_2.jpg"));
        MedicalFile file = picture("f2", second);
        file.userNo = user.userNo;
        DaoFactory.getDao(MedicalFile.class).insert(file);
        runSync(R.id.dsUpload, R.string.prompt_finished);
        DaoFactory.getDao(MedicalFile.class).delete("fileNo=?", new String[] {"f2"});
        assertTrue(second.delete());

        click(screen, R.id.dsDownload);
        click(screen, R.id.dsStart);
        // the file table has been fetched (25%) and the tables after it are still to come
        Screens.waitFor(() -> ((ProgressBar) screen.findViewById(R.id.dsProgressBar)).getProgress() >= 25);
        // Stopped once the file table is in, before the remaining tables arrive.
        click(screen, R.id.dsStop);
        Screens.waitFor(() -> hint().equals(screen.getString(R.string.prompt_cancelled)));
        // Only the file row inserted before each test remains; the fetched row is gone.
        assertEquals(1, localRows(MedicalFile.class).size());
        assertTrue(picture.exists());
        // The fetched second picture is removed on stop, while the original stays.
        assertFalse(second.exists());
    }

    @Test
    public void stopCancelsAndAnExpiredSessionLogsOut() throws Exception {
        click(screen, R.id.dsUpload);
        // the server answers nothing while the test holds it, so the stop comes before any table goes out
        synchronized (AccountTestApp.server) {
            click(screen, R.id.dsStart);
            click(screen, R.id.dsStop);
        }
        Screens.waitFor(() -> hint().equals(screen.getString(R.string.prompt_cancelled)));
        // Nothing reached the server before the stop.
        assertEquals(0, AccountTestApp.server.getRows(user.userNo, "tMedicalRecord").size());

        // A session length of 0 expires the current session; the short sleep makes sure the clock
        // has moved past it.
        AccountTestApp.server.setSessionMillis(0);
        Thread.sleep(5);
        assertEquals(screen.getString(R.string.prompt_login_again_for_sessionid_invalid),
                clickForToast(screen, R.id.dsStart));
        // The screen closes and the user is logged out after the expired-session toast.
        Screens.waitFor(screen::isFinishing);
        assertFalse(HealthMonitorApp.isLoggedIn());
    }
}
