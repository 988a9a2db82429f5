/*
 * End-to-end tests of the health index screens: the category list on the main screen's page 1, the
 * statistics list with its header and line chart, single-reading edit, scientific-notation entry
 * and batch entry. setUp runs AsyncTask bodies inline, resets the user through
 * updateUserInfo(null) and turns the privacy lock off, so screens open unlocked and readings
 * belong to HealthMonitorApp.userInfo. Helpers insert readings straight through the DAO, start
 * activities and idle the main looper 300 ms. Other helpers type into field views and press title
 * bar actions by their string id. Results are read back with readings(), newest first by
 * createDate.
 */
package com.calvilor.healthmonitor.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.indexrecord.IndexRecordEditActivity;
import com.calvilor.healthmonitor.ui.indexrecord.IndexRecordEditAllActivity;
import com.calvilor.healthmonitor.ui.indexrecord.IndexStatListActivity;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

/** Health indexes (tab 2): categories, readings with chart, single and batch entry. */
@RunWith(RobolectricTestRunner.class)
public class IndexRecordTest {
    /**
     * One day in milliseconds; the 24L makes products such as 54 * DAY long arithmetic, so they
     * cannot overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        // Executes each AsyncTask body at once on the thread that starts it, so loads and saves
        // finish inside the click or idle that triggers them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthMonitorApp.updateUserInfo(null);
        PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext()).setPrivacyLockOpen(false);
    }

    private static void idle() {
        // Every start, row click and action below ends with this, so that posted UI updates have
        // run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    private static String value(View root, int id) {
        // Every field checked this way must be a MyBaseView, or the cast fails.
        return ((MyBaseView) root.findViewById(id)).getBaseValue();
    }

    /**
     * Each field keeps its editable text under the same inner id wevValue, so the field id selects
     * which one is set; this bypasses any input method.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id).findViewById(R.id.wevValue)).setText(text);
    }

    /**
     * Title bar actions use their string resource id as view id.
     */
    private static void action(Activity activity, int actionId) {
        activity.findViewById(actionId).performClick();
        idle();
    }

    private static IndexRecord reading(String indexInfoId, String value, long createDate) {
        // The key joins index id, time and value: index 1, value 120 at time t gives r1-t-120, so
        // same-moment readings stay distinct only when their values differ.
        IndexRecord record = new IndexRecord();
        record.indexRecordNo = "r" + indexInfoId + "-" + createDate + "-" + value;
        record.indexInfoId = indexInfoId;
        record.indexRecordValue = value;
        record.createDate = String.valueOf(createDate);
        record.userNo = HealthMonitorApp.userInfo.userNo;
        DaoFactory.getDao(IndexRecord.class).insert(record);
        return record;
    }

    private static ArrayList readings(String indexInfoId) {
        // Newest first by createDate; after a delete action the tests expect this list to be empty
        // for that index.
        return DaoFactory.getDao(IndexRecord.class).queryList("indexInfoId=?",
                new String[] { indexInfoId }, "createDate desc", true);
    }

    /**
     * Idles after setup so that the screen's initial load has run before it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The stat list receives its category and index ids as string extras.
     */
    private static Intent statList(String categoryId, String indexInfoId) {
        return new Intent(HealthMonitorApp.getAppContext(), IndexStatListActivity.class)
                .putExtra("dataCategoryId", categoryId).putExtra("indexInfoId", indexInfoId);
    }

    /**
     * Asks the adapter for a fresh view of every position, so all rows are read whether or not
     * they are laid out on screen.
     */
    private static String[] labels(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        String[] result = new String[adapter.getCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = value(adapter.getView(i, null, list), id);
        }
        return result;
    }

    /**
     * Clicks with a freshly built row view and uses the position as id, then idles so that the
     * started screen or popup has been handled.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static List chartPoints(Activity statList) throws Exception {
        // Reads the chart's private linesData field by reflection and returns the points of its
        // first line.
        Field lines = statList.findViewById(R.id.lineChart).getClass().getDeclaredField("linesData");
        lines.setAccessible(true);
        return ((LineEntity) ((List) lines.get(statList.findViewById(R.id.lineChart))).get(0)).points;
    }

    @Test
    public void categoryListSwitchesModeAndOpensItsIndexes() {
        // A category with id 299 and no index info is inserted through the content resolver; it
        // appears as the fourth row of the default list, and clicking it reports its indexes as
        // undefined.
        ContentValues empty = new ContentValues();
        empty.put("dataCategoryId", "299");
        empty.put("dataCategoryName", "No indexes");
        empty.put("dataCategoryType", "2");
        empty.put("dataCategoryOptional", "0");
        empty.put("dataCategoryHideWhenAll", "1");
        HealthMonitorApp.getAppContext().getContentResolver()
                .insert(BaseContentDao.tableUri(DataCategory.class), empty);
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        idle();
        main.findViewById(R.string.caption_index_category_list).performClick();
        idle();
        // Page 1 of the pager is fetched by the tag a FragmentPagerAdapter gives its fragments:
        // "android:switcher:", the pager id, a colon and the position.
        BaseFragment page = (BaseFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bfContentPager + ":1");
        ListView list = (ListView) page.getRootView().findViewById(R.id.glList);
        View popup = page.getRootView().findViewById(R.id.iclPopup);
        ShadowActivity shadow = shadowOf(main);
        // Drains every start recorded so far, so the null check after clicking the empty category
        // sees only that click.
        while (shadow.getNextStartedActivity() != null) { }

        assertEquals("[Blood pressure, Blood sugar, Body weight, No indexes]",
                java.util.Arrays.toString(labels(list, R.id.iclName)));
        // Row 3, the inserted category, shows the undefined toast and starts nothing.
        clickRow(list, 3);
        assertEquals(main.getString(R.string.label_index_undefined), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // Row 1 opens the stat list directly, with category 202 and index 4.
        clickRow(list, 1);
        Intent direct = shadow.getNextStartedActivity();
        assertEquals(IndexStatListActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals("202", direct.getStringExtra("dataCategoryId"));
        assertEquals("4", direct.getStringExtra("indexInfoId"));

        // The stat button on row 0 opens the index popup instead, listing three indexes; clicking
        // one of them starts its stat list and hides the popup.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iclStat).performClick();
        idle();
        assertEquals(View.VISIBLE, popup.getVisibility());
        ListView indexes = (ListView) popup.findViewById(R.id.iclIndex);
        assertEquals("[Systolic (upper), Diastolic (lower), Pulse (heart rate)]",
                java.util.Arrays.toString(labels(indexes, R.id.iclName)));
        clickRow(indexes, 1);
        assertEquals("2", shadow.getNextStartedActivity().getStringExtra("indexInfoId"));
        assertEquals(View.GONE, popup.getVisibility());

        // Optional mode lists a different set of categories; switching back to major restores four
        // rows.
        action(main, R.string.action_switch_optional);
        assertEquals("[Blood pressure, Blood sugar, Liver function, Virus load]",
                java.util.Arrays.toString(labels(list, R.id.iclName)));
        action(main, R.string.action_switch_major);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void readingsListShowsHeaderNewestFirstAndChartsDailyMeans() throws Exception {
        long today = System.currentTimeMillis();
        // Two readings a second apart yesterday and one today; a fourth from today is soft-deleted
        // and must appear in neither the list nor the chart.
        reading("1", "120", today - DAY);
        reading("1", "130", today - DAY + 1000);
        reading("1", "140", today);
        IndexRecord deleted = reading("1", "999", today);
        DaoFactory.getDao(IndexRecord.class).softDeleteById(deleted.indexRecordNo);

        IndexStatListActivity stat = start(IndexStatListActivity.class, statList("201", "1"));
        ListView list = (ListView) stat.findViewById(R.id.islList);
        // One header row plus the three remaining readings.
        assertEquals(4, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Unit mmHg", ((TextView) header.findViewById(R.id.whvOption1)).getText().toString());
        assertEquals("Reference 90-139", ((TextView) header.findViewById(R.id.whvOption3)).getText().toString());
        // The rows after the header run newest first.
        assertEquals("[140, 130, 120]", java.util.Arrays.toString(
                new String[] { value(list.getAdapter().getView(1, null, list), R.id.islValue),
                        value(list.getAdapter().getView(2, null, list), R.id.islValue),
                        value(list.getAdapter().getView(3, null, list), R.id.islValue) }));

        List points = chartPoints(stat);
        // One point per day, oldest first: yesterday's mean (120 + 130) / 2 = 125, then today's
        // 140.
        assertEquals(2, points.size());
        assertEquals(125f, ((DateValueEntity) points.get(0)).value, 0.001);
        assertEquals(140f, ((DateValueEntity) points.get(1)).value, 0.001);
    }

    @Test
    public void chartStopsReadingOnceMoreThanFiftyDaysAreCollected() throws Exception {
        long today = System.currentTimeMillis();
        for (int day = 0; day < 55; day++) {
            // One reading per day for 55 days, each valued with its number of days ago, so 0 is
            // today and 54 is the oldest.
            reading("4", String.valueOf(day), today - day * DAY);
        }
        List points = chartPoints(start(IndexStatListActivity.class, statList("202", "4")));
        // The chart stops reading once it holds more than fifty days, that is after the 52nd day,
        // so its points cover day 51 back to day 0, oldest first, and days 52 to 54 are left out.
        assertEquals(52, points.size());
        assertEquals(51f, ((DateValueEntity) points.get(0)).value, 0.001);
        assertEquals(0f, ((DateValueEntity) points.get(51)).value, 0.001);
    }

    @Test
    public void newReadingIsSavedThenEditedWithTheDatePickerAndDeleted() {
        IndexStatListActivity stat = start(IndexStatListActivity.class, statList("201", "1"));
        // action_edit on the stat list starts the edit screen for a result.
        action(stat, R.string.action_edit);
        ShadowActivity.IntentForResult open = shadowOf(stat).getNextStartedActivityForResult();
        assertEquals(IndexRecordEditActivity.class.getName(), open.intent.getComponent().getClassName());

        IndexRecordEditActivity edit = start(IndexRecordEditActivity.class, open.intent);
        // Saving with no value shows the required prompt and stores nothing.
        action(edit, R.string.action_save);
        assertEquals(edit.getString(R.string.prompt_result_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, readings("1").size());
        type(edit, R.id.ireValue, "128");
        action(edit, R.string.action_save);
        // With a value, the save stores it, sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        IndexRecord saved = (IndexRecord) readings("1").get(0);
        assertEquals("128", saved.indexRecordValue);

        // Delivering RESULT_OK back to the stat list makes it reload: the header plus the new
        // reading.
        shadowOf(stat).receiveResult(open.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, ((ListView) stat.findViewById(R.id.islList)).getAdapter().getCount());

        // Reopening with indexRecordNo edits that stored reading instead of creating a new one.
        Intent reopen = new Intent(open.intent).putExtra("indexRecordNo", saved.indexRecordNo);
        edit = start(IndexRecordEditActivity.class, reopen);
        assertEquals("128", value(edit.findViewById(android.R.id.content), R.id.ireValue));
        edit.findViewById(R.id.ireCreateDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is the third month, shown as 03 in the field.
        picker.updateDate(2025, 2, 4);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2025-03-04", value(edit.findViewById(android.R.id.content), R.id.ireCreateDate));
        type(edit, R.id.ireValue, "131");
        action(edit, R.string.action_save);
        IndexRecord updated = (IndexRecord) readings("1").get(0);
        assertEquals("131", updated.indexRecordValue);
        // createDate is epoch milliseconds; the check packs year, 1-based month and day into one
        // yyyymmdd number, so only the calendar day must match, not the time.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(Long.parseLong(updated.createDate));
        assertEquals(2025 * 10000 + 304, date.get(Calendar.YEAR) * 10000
                + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH));

        // Deleting from the edit screen finishes it and leaves no readings for index 1.
        edit = start(IndexRecordEditActivity.class, reopen);
        action(edit, R.string.action_delete);
        assertTrue(edit.isFinishing());
        assertEquals(0, readings("1").size());
    }

    @Test
    public void scientificValueIsJoinedAndSplitAgainKeepingTheSign() {
        Intent open = new Intent(HealthMonitorApp.getAppContext(), IndexRecordEditActivity.class)
                .putExtra("dataCategoryId", "205").putExtra("indexInfoId", "8");
        IndexRecordEditActivity edit = start(IndexRecordEditActivity.class, open);
        // Index 8 of category 205 shows a second field for the exponent.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ireScientific).getVisibility());
        type(edit, R.id.ireValue, "1.5");
        type(edit, R.id.ireScientific, "3");
        // Mantissa 1.5 with exponent 3 is saved joined, as 1.5 × 10^3 = 1500.
        action(edit, R.string.action_save);
        assertEquals(1500.0, Double.parseDouble(((IndexRecord) readings("8").get(0)).indexRecordValue), 0.001);
        ListView list = (ListView) start(IndexStatListActivity.class, statList("205", "8"))
                .findViewById(R.id.islList);
        // The list shows the value back in scientific form, with two decimals and a signed
        // two-digit exponent.
        assertEquals("1.50E+03", value(list.getAdapter().getView(1, null, list), R.id.islValue));

        // A stored 0.05, dated a day ahead so that it becomes the newest reading; opening it
        // splits the value into 5.00 and -02, keeping the minus sign, and saving it unchanged
        // stores 0.05 again.
        IndexRecord small = reading("8", "0.05", System.currentTimeMillis() + DAY);
        edit = start(IndexRecordEditActivity.class, new Intent(open).putExtra("indexRecordNo", small.indexRecordNo));
        View root = edit.findViewById(android.R.id.content);
        assertEquals("5.00", value(root, R.id.ireValue));
        assertEquals("-02", value(root, R.id.ireScientific));
        action(edit, R.string.action_save);
        assertEquals(0.05, Double.parseDouble(((IndexRecord) readings("8").get(0)).indexRecordValue), 1e-9);
    }

    @Test
    public void batchPageKeepsTheNumberOfTheReadingItEdits() {
        IndexRecord stored = reading("1", "120", System.currentTimeMillis());
        IndexRecordEditAllActivity batch = start(IndexRecordEditAllActivity.class, new Intent(
                HealthMonitorApp.getAppContext(), IndexRecordEditAllActivity.class)
                .putExtra("indexRecordNo", stored.indexRecordNo));
        // Opened with an indexRecordNo, the batch page edits that reading; saving 125 keeps its
        // number, so the delete that follows removes it and leaves index 1 without readings.
        type(batch, R.id.ireValue, "125");
        action(batch, R.string.action_save);
        action(batch, R.string.action_delete);
        assertTrue(batch.isFinishing());
        assertEquals(0, readings("1").size());
    }

    @Test
    public void batchEntrySavesSeveralReadingsAndOpensTheStatistics() {
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        idle();
        main.findViewById(R.string.caption_index_category_list).performClick();
        idle();
        action(main, R.string.action_edit);
        Intent open = shadowOf(main).getNextStartedActivity();
        // action_edit on the index page may record other starts first, so intents are skipped
        // until the batch entry one appears.
        while (!IndexRecordEditAllActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        IndexRecordEditAllActivity batch = start(IndexRecordEditAllActivity.class, open);
        ListView categories = (ListView) batch.findViewById(R.id.ireCategory);
        // Three categories; the first index of row 1 is the fasting glucose one, which the stat
        // intent below shows to be index 4.
        assertEquals(3, categories.getAdapter().getCount());
        // A null view is passed, so the list has to react to the position alone.
        categories.performItemClick(null, 1, 1);
        idle();
        ListView indexes = (ListView) batch.findViewById(R.id.ireIndex);
        assertEquals("Fasting glucose (morning)", indexes.getAdapter().getItem(0));

        type(batch, R.id.ireValue, "5.6");
        // Each save stores a new reading and keeps the page open, so two saves give two readings
        // for index 4.
        action(batch, R.string.action_save);
        type(batch, R.id.ireValue, "6.1");
        action(batch, R.string.action_save);
        assertEquals(batch.getString(R.string.prompt_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, readings("4").size());
        assertTrue(!batch.isFinishing());

        // The stat action opens the statistics for the index being entered.
        action(batch, R.string.action_stat);
        Intent stat = shadowOf(batch).getNextStartedActivity();
        assertEquals(IndexStatListActivity.class.getName(), stat.getComponent().getClassName());
        assertEquals("4", stat.getStringExtra("indexInfoId"));
    }
}
