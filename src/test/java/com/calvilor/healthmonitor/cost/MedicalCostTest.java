/*
 * Tests the medical cost screens on the local database: the cost tab of HealthMonitorActivity,
 * MedicalCostEditActivity for new, edited and deleted costs, and the cost page of a visit being
 * created in MedicalCourseEditActivity. Rows are inserted directly through DaoFactory with the
 * static builders, all under the current user's userNo. Screens are driven by clicks, looper
 * idling and the intents Robolectric records. AsyncTask work is made to run inline before each
 * test, so list loads are done by the time idle returns.
 */
package com.calvilor.healthmonitor.cost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.healthmonitor.ListViews;
import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostEditActivity;
import com.calvilor.healthmonitor.ui.medicalcourse.MedicalCourseEditActivity;
import com.calvilor.healthmonitor.ui.widget.wheel.widget.WheelView;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MedicalCostTest {
    @Before
    public void runLoadsInline() {
        // Running AsyncTask bodies on the calling thread means a load finishes during the click or
        // idle that starts it, with no threads to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Cost tab: grand total, a group per record with its total, costs without a visit last; a row opens its editor; reloads after a save and on the tab. */
    @Test
    public void costTabGroupsByRecordWithTotals() {
        // One record "r1", a visit "c1" whose stored total is "0", two costs under it (1200.50 and
        // 30) and one cost with no visit (5).
        insert(record("r1", "Ann"));
        insert(course("c1", "r1", "0"));
        insert(cost("k1", "c1", "1200.50", "1"));
        insert(cost("k2", "c1", "30", "2"));
        insert(cost("k3", null, "5", "3"));
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.bfContentPager);
        idle();
        // Page 3 of the pager is the cost tab.
        pager.setCurrentItem(3);
        idle();

        ListView list = ListViews.findList(main.getWindow().getDecorView(), "MedicalCostAdapter");
        ListAdapter a = list.getAdapter();
        // Six rows: grand total, Ann's group header, the two c1 costs, the no-visit header and its
        // one cost.
        assertEquals(6, a.getCount());
        // 1200.50 + 30 + 5 = 1235.50, summed from the costs and not from the visit's stored "0".
        assertEquals("1235.50", ((JsonBuilder) a.getItem(0)).getValue(String.valueOf(R.id.whvLabel4)));
        assertEquals("Ann", value(a.getView(1, null, list), R.id.mcrhUser));
        // The group total 1200.50 + 30 is shown with a thousands separator, unlike the grand
        // total.
        assertEquals("1,230.50", value(a.getView(1, null, list), R.id.mcrhCost));
        // Within the group, k2 (createDate "2") comes before k1 ("1"), so costs are newest first.
        assertEquals("k2", ((MedicalCost) a.getItem(2)).costNo);
        assertEquals("1200.50", value(a.getView(3, null, list), R.id.mclCost));
        // The group of costs without a visit is labelled "N/A" and totals 5.00.
        assertEquals("N/A", label(a.getView(4, null, list), R.id.mcrhUser));
        assertEquals("5.00", value(a.getView(4, null, list), R.id.mcrhCost));

        // Clicking a cost row starts its editor for a result, passing that cost's costNo.
        list.performItemClick(a.getView(2, null, list), 2, 2);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MedicalCostEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("k2", open.getStringExtra("costNo"));
        // k4 is inserted behind the screen; the RESULT_OK answer alone must make the tab reload:
        // seven rows, total 1235.50 + 2.5 = 1238.00.
        insert(cost("k4", null, "2.5", "4"));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("1238.00", ((JsonBuilder) list.getAdapter().getItem(0)).getValue(String.valueOf(R.id.whvLabel4)));

        // Leaving for page 4 and coming back reloads too; k5 joins the existing no-visit group, so
        // only one row is added.
        insert(cost("k5", null, "2", "5"));
        pager.setCurrentItem(4);
        pager.setCurrentItem(3);
        idle();
        assertEquals(8, list.getAdapter().getCount());
    }

    /** New cost from a visit: category wheel, amount, date, comment; editing it moves the visit's total; delete hands over. */
    @Test
    public void newAndEditedCostUpdateTheVisitTotal() {
        // Only the visit is inserted, with a stored total of 1200.50; no record exists for it.
        insert(course("c1", "r1", "1200.50"));
        // With courseNo and no costNo the editor creates a new cost under that visit; the same
        // intent is reused later for edit mode.
        Intent open = new Intent().putExtra("courseNo", "c1");
        Activity edit = Robolectric.buildActivity(MedicalCostEditActivity.class, open).setup().get();
        idle();
        edit.findViewById(R.id.mceCategory).performClick();
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) find(wheel.getWindow().getDecorView(), WheelView.class)).setCurrentItem(2);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.findViewById(R.id.mceCreateDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 gives 2026-01-15.
        date.updateDate(2026, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(edit, R.id.mceCost, "45");
        type(edit, R.id.mceComment, "X-ray");
        // The save action is looked up with a string resource id used as its view id; a successful
        // save finishes the screen.
        edit.findViewById(R.string.action_save).performClick();
        idle();
        assertTrue(edit.isFinishing());
        MedicalCost saved = (MedicalCost) costs("c1").get(0);
        assertEquals("Examination", value(edit.findViewById(R.id.mceCategory), 0));
        assertEquals("103", saved.dataCategoryId);
        assertEquals("45", saved.costValue);
        assertEquals("X-ray", saved.costComment);
        assertEquals("2026-01-15", Logger.formatDate(saved.createDate));

        // Adding costNo to the same intent opens the saved cost for editing instead of creating
        // another.
        open.putExtra("costNo", saved.costNo);
        edit = Robolectric.buildActivity(MedicalCostEditActivity.class, open).setup().get();
        idle();
        type(edit, R.id.mceCost, "60");
        edit.findViewById(R.string.action_save).performClick();
        idle();
        assertEquals("60", ((MedicalCost) costs("c1").get(0)).costValue);
        // The visit's stored total is checked after the amount goes from 45 to 60, starting from
        // the 1200.50 the visit was inserted with.
        assertEquals("1215.50", ((MedicalCourse) DaoFactory.getDao(MedicalCourse.class).queryFirst("c1")).courseCost);

        edit = Robolectric.buildActivity(MedicalCostEditActivity.class, open).setup().get();
        idle();
        edit.findViewById(R.string.action_delete).performClick();
        // Delete does not remove the row here; it starts another screen for a result, passing the
        // table name and the row's key.
        Intent del = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("tMedicalCost", del.getStringExtra("intent_extra_tablename"));
        assertEquals(saved.costNo, del.getStringExtra("intent_extra_tableno"));
    }

    /** The cost page of a visit created just now lists none of the other visits' costs and files new ones under it. */
    @Test
    public void newVisitCostPageKeepsToThatVisit() {
        // Visit c9 already has cost k9, which the new visit's page must not pick up.
        insert(course("c9", "r1", "0"));
        insert(cost("k9", "c9", "7", "1"));
        MedicalCourseEditActivity visit = Robolectric.buildActivity(MedicalCourseEditActivity.class,
                new Intent().putExtra("recordNo", "r1")).setup().get();
        idle();
        ((ViewPager) visit.findViewById(R.id.bfContentPager)).setCurrentItem(2);
        idle();
        ListView list = ListViews.findList(visit.getWindow().getDecorView(), "MedicalCostAdapter");
        // Exactly one row is expected, even though c9 already has cost k9.
        assertEquals(1, list.getAdapter().getCount());
        visit.findViewById(R.string.action_edit).performClick();
        Intent next = shadowOf(visit).getNextStartedActivity();
        assertEquals(MedicalCostEditActivity.class.getName(), next.getComponent().getClassName());
        // The unsaved visit already has a generated key beginning "tmedicalcourse_", and new costs
        // are filed under it.
        assertTrue(next.getStringExtra("courseNo").startsWith("tmedicalcourse_"));
    }

    /**
     * The true flag, as DatabaseTest shows, leaves out soft-deleted rows.
     */
    static ArrayList costs(String courseNo) {
        return DaoFactory.getDao(MedicalCost.class).queryListByColumn("courseNo", courseNo, null, true);
    }

    /**
     * Editor fields are compound views; the text is typed into their inner wevValue TextView.
     */
    static void type(Activity a, int fieldId, String text) {
        ((TextView) a.findViewById(fieldId).findViewById(R.id.wevValue)).setText(text);
    }

    /**
     * Depth-first, children in order, returning the first view that is an instance of the type, or
     * null when none is.
     */
    static View find(View v, Class type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main looper one second, running anything posted with up to that much delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void insert(Object o) {
        DaoFactory.getDao(o.getClass()).insert(o);
    }

    static MedicalRecord record(String no, String name) {
        MedicalRecord r = new MedicalRecord();
        r.recordNo = no;
        r.recordName = name;
        // Dereferences HealthMonitorApp.userInfo, so a user must be set before any builder runs;
        // the rows then belong to that user.
        r.userNo = HealthMonitorApp.userInfo.userNo;
        r.createDate = "1";
        return r;
    }

    static MedicalCourse course(String no, String recordNo, String total) {
        MedicalCourse c = new MedicalCourse();
        c.courseNo = no;
        c.recordNo = recordNo;
        c.courseCost = total;
        c.userNo = HealthMonitorApp.userInfo.userNo;
        c.createDate = "1";
        return c;
    }

    static MedicalCost cost(String no, String courseNo, String value, String createDate) {
        MedicalCost c = new MedicalCost();
        c.costNo = no;
        c.courseNo = courseNo;
        c.costValue = value;
        c.userNo = HealthMonitorApp.userInfo.userNo;
        // Each cost takes its own createDate, which fixes the newest-first order checked on the
        // cost tab.
        c.createDate = createDate;
        return c;
    }

    static String value(View row, int fieldId) {
        // A fieldId of 0 means the given view is itself the field, as for the category view in the
        // editor.
        View field = fieldId == 0 ? row : row.findViewById(fieldId);
        return ((TextView) field.findViewById(R.id.wlvValue)).getText().toString();
    }

    static String label(View row, int fieldId) {
        return ((TextView) row.findViewById(fieldId).findViewById(R.id.wlvName)).getText().toString();
    }
}
