package com.calvilor.healthmonitor.cost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostEditActivity;
import com.calvilor.healthmonitor.utils.JsonBuilder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedicalCostTest {

    /** Cost tab: grand total, a group per record with its total, costs without a visit last; reloads on the tab. */
    @Test
    public void costTabGroupsByRecordWithTotals() {
        insert(record("r1", "Ann"));
        insert(course("c1", "r1", "0"));
        insert(cost("k1", "c1", "1200.50", "1"));
        insert(cost("k2", "c1", "30", "2"));
        insert(cost("k3", null, "5", "3"));
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.bfContentPager);
        idle();
        pager.setCurrentItem(3);
        idle();

        ListView list = findList(main.getWindow().getDecorView(), "MedicalCostAdapter");
        ListAdapter a = list.getAdapter();
        assertEquals(6, a.getCount());
        assertEquals("1235.50", ((JsonBuilder) a.getItem(0)).getValue(String.valueOf(R.id.whvLabel4)));
        assertEquals("Ann", value(a.getView(1, null, list), R.id.mcrhUser));
        assertEquals("1,230.50", value(a.getView(1, null, list), R.id.mcrhCost));
        assertEquals("k2", ((MedicalCost) a.getItem(2)).costNo);
        assertEquals("1200.50", value(a.getView(3, null, list), R.id.mclCost));
        assertEquals("N/A", label(a.getView(4, null, list), R.id.mcrhUser));
        assertEquals("5.00", value(a.getView(4, null, list), R.id.mcrhCost));

        insert(cost("k4", null, "2.5", "4"));
        pager.setCurrentItem(4);
        pager.setCurrentItem(3);
        idle();
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("1238.00", ((JsonBuilder) list.getAdapter().getItem(0)).getValue(String.valueOf(R.id.whvLabel4)));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Robolectric.flushBackgroundThreadScheduler();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void insert(Object o) {
        DaoFactory.getDao(o.getClass()).insert(o);
    }

    static MedicalRecord record(String no, String name) {
        MedicalRecord r = new MedicalRecord();
        r.recordNo = no;
        r.recordName = name;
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
        c.createDate = createDate;
        return c;
    }

    static ListView findList(View v, String adapterName) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a != null && a.getClass().getSimpleName().equals(adapterName)) {
                return (ListView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), adapterName);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static String value(View row, int fieldId) {
        return ((TextView) row.findViewById(fieldId).findViewById(R.id.wlvValue)).getText().toString();
    }

    static String label(View row, int fieldId) {
        return ((TextView) row.findViewById(fieldId).findViewById(R.id.wlvName)).getText().toString();
    }
}
