/*
 * Checks the launch path: SplashActivity has to wait about one second, then start
 * HealthMonitorActivity and finish itself. The main screen it starts must open a five-page pager
 * on page 0, with the matching toolbar tab selected. Time is advanced in two steps on the paused
 * main looper, 900 ms with nothing started and then 100 ms more for the start, which pins the
 * delay between those bounds. The recorded intent is replayed into a new activity build, and the
 * pager, its first fragment, the caption and each toolbar tab are checked.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.SplashActivity;
import com.calvilor.healthmonitor.ui.frame.FragmentListPagerAdapter;
import com.calvilor.healthmonitor.ui.medicalrecord.MedicalRecordFragment;

/** The start: splash screen, after 1 s the main screen with its first page and 5 tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainScreenWithFirstPageAndFiveTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // peekNextStartedActivity leaves the queue untouched, so this proves nothing has started
        // yet without consuming anything.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // The extra 100 ms brings the total to 1000 ms: a longer splash delay would leave next
        // null below, and a shorter one would already have failed the check above.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HealthMonitorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        ViewPager pager = (ViewPager) main.findViewById(R.id.bfContentPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The test requires the fragment that getItem(0) returns to be resumed, so the adapter
        // must hand back the live fragment it attached, not a new instance.
        Fragment first = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(first instanceof MedicalRecordFragment);
        assertTrue(first.isResumed());
        // The page's view must sit directly in the pager, with no wrapper between them.
        assertSame(pager, first.getView().getParent());
        assertEquals(main.getString(R.string.caption_medical_record_list),
                ((TextView) main.findViewById(R.id.tbCaption)).getText().toString());

        // tabs holds the ids the toolbar tab views are found by, which reuse caption string ids;
        // names holds the label each tab shows, which differs only at index 0, where the home page
        // caption replaces the record-list one.
        int[] tabs = { R.string.caption_medical_record_list, R.string.caption_index_category_list,
                R.string.caption_knowledge_class_list, R.string.caption_medical_cost_list,
                R.string.caption_medical_more_list };
        int[] names = { R.string.caption_home_page, R.string.caption_index_category_list,
                R.string.caption_knowledge_class_list, R.string.caption_medical_cost_list,
                R.string.caption_medical_more_list };
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.bfToolbar);
        for (int i = 0; i < tabs.length; i++) {
            ViewGroup tab = (ViewGroup) toolbar.findViewById(tabs[i]);
            assertEquals(main.getString(names[i]), ((TextView) tab.findViewById(R.id.aiAction)).getText().toString());
            // Exactly one tab, the one at index 0, is selected, matching pager item 0.
            assertEquals(i == 0, tab.isSelected());
        }
    }
}
