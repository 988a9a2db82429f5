/*
 * Drives the about screen and then the thanks screen it launches. AppAboutActivity is built, the
 * main looper is idled so posted work has run, and the caption and the version, description and
 * app-name rows are checked. Those rows share one label/value layout, which is why their values
 * are read through value(). Clicking the thanks title must record a start of
 * SpecialThanksActivity. That same intent is then replayed into a fresh build, whose member list
 * must match the string array entry for entry.
 */
package com.calvilor.healthmonitor.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.AppAboutActivity;
import com.calvilor.healthmonitor.ui.SpecialThanksActivity;
import com.calvilor.healthmonitor.utils.Logger;

/** About: app name, version and description; the thanks title opens the list of thanks. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Every labelled row reuses the same inner ids, so the value view is looked up inside the row
     * found by fieldId; searching the whole root for wlvValue would return whichever row's value
     * comes first.
     */
    private static String value(View root, int fieldId) {
        View field = root.findViewById(fieldId);
        return ((TextView) field.findViewById(R.id.wlvValue)).getText().toString();
    }

    @Test
    public void aboutShowsAppAndOpensThanks() {
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        // Advances the paused main looper by 200 ms so that anything posted during setup has run
        // before views are read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(about.getString(R.string.caption_about),
                ((TextView) about.findViewById(R.id.tbCaption)).getText().toString());
        // The header rows are searched from the root of the thank title's hierarchy, so the
        // lookups below cover the whole window rather than one subtree.
        View header = about.findViewById(R.id.aahThankTitle).getRootView();
        assertEquals(about.getString(R.string.label_version),
                ((TextView) header.findViewById(R.id.aahAppVersion).findViewById(R.id.wlvName)).getText().toString());
        // The displayed version must equal what Logger.getVersionName reports for this activity.
        assertEquals(Logger.getVersionName(about), value(header, R.id.aahAppVersion));
        assertEquals(about.getString(R.string.label_app_description), value(header, R.id.aahAppDescription));
        // the description has no name: its name view is hidden
        assertEquals(View.GONE, header.findViewById(R.id.aahAppDescription).findViewById(R.id.wlvName).getVisibility());
        assertEquals(about.getString(R.string.app_name),
                ((TextView) header.findViewById(R.id.aahAppName).findViewById(R.id.wlvName)).getText().toString());

        // The click only records the start on the activity's shadow; getNextStartedActivity pops
        // that record, so calling it twice would give null the second time.
        about.findViewById(R.id.aahThankTitle).performClick();
        Intent thanksIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(SpecialThanksActivity.class.getName(), thanksIntent.getComponent().getClassName());

        // Building the thanks screen from the recorded intent hands it whatever extras the about
        // screen put there.
        SpecialThanksActivity thanks = Robolectric.buildActivity(SpecialThanksActivity.class, thanksIntent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(thanks.getString(R.string.label_thank_title),
                ((TextView) thanks.findViewById(R.id.tbCaption)).getText().toString());
        String[] members = thanks.getResources().getStringArray(R.array.special_thank_members);
        LinearLayout list = (LinearLayout) thanks.findViewById(R.id.stMembers);
        // A child count equal to the array length means one TextView per member with no extra
        // views; the loop then checks the order.
        assertEquals(members.length, list.getChildCount());
        for (int i = 0; i < members.length; i++) {
            assertEquals(members[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
    }
}
