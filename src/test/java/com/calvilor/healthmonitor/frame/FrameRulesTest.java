/*
 * Tests frame behaviour of the main screen: toolbar tab clicks, actions placed in the title bar,
 * which captions close their screen, and the reload after a sync. openMainScreen builds a fresh
 * HealthMonitorActivity into main before each test and idles the main looper so its pages are
 * loaded. caption() reads the title bar text of that activity. The sync test inserts a record
 * straight through the DAO and then expects the record list to show it after
 * ActivityLauncher.onSyncFinished.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.ui.AppAboutActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.medicalcost.MedicalCostEditActivity;
import com.calvilor.healthmonitor.ui.widget.MyBaseView;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.Logger;

/** Frame rules on the main screen: toolbar tabs, title-bar actions, caption, sync message. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    /**
     * Screen under test, rebuilt before each test so that no page or tab state carries over.
     */
    private HealthMonitorActivity main;

    @Before
    public void openMainScreen() {
        main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Title bar caption text, which follows the selected page.
     */
    private String caption() {
        return ((TextView) main.findViewById(R.id.tbCaption)).getText().toString();
    }

    @Test
    public void toolbarTabSelectsItsPageAndTitleBarActionReachesIt() {
        // Toolbar tabs use their caption string id as view id; the cost tab is the fourth, so
        // clicking it must move the pager to index 3.
        View costTab = main.findViewById(R.id.bfToolbar).findViewById(R.string.caption_medical_cost_list);
        costTab.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(3, ((ViewPager) main.findViewById(R.id.bfContentPager)).getCurrentItem());
        assertEquals(main.getString(R.string.caption_medical_cost_list), caption());
        assertTrue(costTab.isSelected());
        assertFalse(main.findViewById(R.id.bfToolbar).findViewById(R.string.caption_medical_record_list).isSelected());

        // the page's "new cost" action is in the title bar; its click goes to the cost page
        View newCost = main.findViewById(R.id.bfTitlebar).findViewById(R.string.action_edit);
        // The click must start MedicalCostEditActivity; getNextStartedActivity returns null if
        // nothing started, and then getComponent would throw.
        newCost.performClick();
        assertEquals(MedicalCostEditActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captionFinishesOnlyScreensWithClickableCaption() {
        // On the main screen a caption click must leave the activity running, while the same click
        // on the about screen below must finish it.
        main.findViewById(R.id.tbCaption).performClick();
        assertFalse(main.isFinishing());

        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        about.findViewById(R.id.tbCaption).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void syncFinishedReloadsThePages() {
        ListView records = (ListView) main.findViewById(R.id.mrlList);
        // before is the count as loaded at startup; the only later check expects exactly one more
        // row.
        int before = records.getAdapter().getCount();
        MedicalRecord record = new MedicalRecord();
        // The record is owned by the current user; its createDate is the current time, and the age
        // check below reads row 0 expecting this record there.
        record.userNo = HealthMonitorApp.userInfo.userNo;
        record.recordNo = "synced_record";
        record.createDate = Logger.getCurrentTimestamp();
        // born a year ago tomorrow: not one yet
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -1);
        // The birth date is now minus one year plus one day, so the first birthday falls tomorrow
        // and the shown age must be 0; an age taken by subtracting years alone would give 1.
        born.add(Calendar.DAY_OF_MONTH, 1);
        // Birth dates are stored as epoch milliseconds in string form.
        record.birthDate = String.valueOf(born.getTimeInMillis());
        DaoFactory.getDao(MedicalRecord.class).insert(record);

        // Idling without a duration runs what onSyncFinished posted before the adapter is read
        // again.
        ActivityLauncher.onSyncFinished(main);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, records.getAdapter().getCount());
        // The age is shown as the number followed by the age unit string.
        assertEquals("0" + main.getString(R.string.label_age_unit), ((MyBaseView) records.getAdapter()
                .getView(0, null, records).findViewById(R.id.mrlBirthDate)).getBaseValue());
    }
}
