/*
 * Robolectric tests for the knowledge screens: the class list on page index 2 of the main screen's
 * pager, the class and sub-class pages, article detail, and search mode. setUp runs AsyncTask work
 * inline on the calling thread, clears the user and turns the privacy lock off, so every test
 * starts as a guest. The helpers chain together: start builds and idles an activity, rows flattens
 * adapter titles into one comparable string, and clickRow clicks a row by title and returns the
 * intent that click started. Intents captured from clicks are often replayed through start to
 * check the screen they open.
 */
package com.calvilor.healthmonitor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.ui.HealthMonitorActivity;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragment;
import com.calvilor.healthmonitor.ui.knowledge.KnowledgeArticleActivity;
import com.calvilor.healthmonitor.ui.knowledge.KnowledgeDetailActivity;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

/** Knowledge library (tab 3): classes, sub-classes and articles, search, guides, detail. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    @Before
    public void setUp() {
        // Running each AsyncTask inline on the calling thread makes list loading finish while the
        // looper is idled, with no separate background flush.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthMonitorApp.updateUserInfo(null);
        PrivacyPrefs.getInstance(HealthMonitorApp.getAppContext()).setPrivacyLockOpen(false);
    }

    private static void idle() {
        // Advances the paused main looper's clock by 300 ms and runs every task due in that
        // window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the activity through create, start and resume, then idles so its posted loading has
     * run before the caller inspects views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Titles of the list's class/article rows (header and guide rows left out). */
    private static String rows(ListView list) {
        // Rows of any other type, such as the search header and guide row, add nothing; each title
        // is followed by '|', so two articles give "A|B|" and an empty list gives "".
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof KnowledgeClass) {
                names.append(((KnowledgeClass) item).className).append('|');
            } else if (item instanceof KnowledgeArticle) {
                names.append(((KnowledgeArticle) item).articleTitle).append('|');
            }
        }
        return names.toString();
    }

    /**
     * Clicks the first class or article row whose title equals name exactly, using the row index
     * as both position and id, and returns the next started intent, or null if the click started
     * none.
     */
    private static Intent clickRow(Activity activity, ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if ((item instanceof KnowledgeClass && name.equals(((KnowledgeClass) item).className))
                    || (item instanceof KnowledgeArticle && name.equals(((KnowledgeArticle) item).articleTitle))) {
                // A null convertView makes the adapter build a fresh row view, which is passed as
                // the clicked view.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Reaching here means no class or article row has that title, so the test fails with the
        // missing name.
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void classListOpensClassesSearchAndGuides() {
        HealthMonitorActivity main = Robolectric.buildActivity(HealthMonitorActivity.class).setup().get();
        idle();
        // The view whose id equals this caption resource is clicked to switch the pager to the
        // knowledge page.
        main.findViewById(R.string.caption_knowledge_class_list).performClick();
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 2 is the third page.
        BaseFragment page = (BaseFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bfContentPager + ":2");
        ListView list = (ListView) page.getRootView().findViewById(R.id.glList);
        // Drains intents started while main was set up, so later getNextStartedActivity calls see
        // only those from the test's clicks.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        assertEquals("Heart and blood|Diabetes|Everyday health|", rows(list));
        Intent classList = clickRow(main, list, "Heart and blood");
        assertEquals(KnowledgeArticleActivity.class.getName(), classList.getComponent().getClassName());
        assertEquals("1", classList.getStringExtra("classId"));

        // Row 0 is the search header; its search button opens the article screen in search mode
        // rather than a class.
        list.getAdapter().getView(0, null, list).findViewById(R.id.kshSearch).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeArticleActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("const_search_mode", search.getStringExtra("intent_extra_search_key"));

        // Row 1 holds the guide entries; the kcliName31 entry opens an article detail directly.
        View guides = list.getAdapter().getView(1, null, list);
        guides.findViewById(R.id.kcliName31).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), guide.getComponent().getClassName());
        // The captured intent is replayed to start the detail screen and check the title and body
        // it loads.
        KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class, guide);
        assertEquals("Health indexes", text(detail, R.id.kdTitle));
        assertTrue(text(detail, R.id.kdBody).startsWith("Health indexes keep your test results"));
    }

    @Test
    public void classShowsSubClassesAndArticlesAndASoleArticleOpensDirectly() {
        // The class page is opened directly with the same extras a class-row click carries,
        // skipping the main screen.
        Intent open = new Intent(HealthMonitorApp.getAppContext(), KnowledgeArticleActivity.class)
                .putExtra("classId", "1").putExtra("className", "Heart and blood");
        KnowledgeArticleActivity classPage = start(KnowledgeArticleActivity.class, open);
        ListView list = (ListView) classPage.findViewById(R.id.glList);
        assertEquals("Blood pressure|Cholesterol|", rows(list));

        // A sub-class holding several articles opens another article list screen.
        Intent sub = clickRow(classPage, list, "Blood pressure");
        assertEquals(KnowledgeArticleActivity.class.getName(), sub.getComponent().getClassName());
        ListView articles = (ListView) start(KnowledgeArticleActivity.class, sub).findViewById(R.id.glList);
        assertEquals("Measuring blood pressure at home|What the numbers mean|", rows(articles));

        // A sub-class with a single article skips the list and opens its detail with articleId
        // "3".
        Intent sole = clickRow(classPage, list, "Cholesterol");
        assertEquals(KnowledgeDetailActivity.class.getName(), sole.getComponent().getClassName());
        assertEquals("3", sole.getStringExtra("articleId"));
        KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class, sole);
        assertEquals("Keeping cholesterol in check", text(detail, R.id.kdTitle));
        assertEquals("Food and exercise habits that help.", text(detail, R.id.kdDigest));
        assertTrue(text(detail, R.id.kdBody).startsWith("Eat more vegetables"));
    }

    @Test
    public void searchFindsArticlesByTextAndShowsTheHintWhenNone() {
        Intent open = new Intent(HealthMonitorApp.getAppContext(), KnowledgeArticleActivity.class)
                .putExtra("intent_extra_search_key", "const_search_mode");
        KnowledgeArticleActivity search = start(KnowledgeArticleActivity.class, open);
        ListView list = (ListView) search.findViewById(R.id.glList);
        EditText box = (EditText) search.findViewById(R.id.kshEdit);
        View hint = search.findViewById(R.id.glHint);
        // Entering search mode shows the soft keyboard, and the no-result hint stays hidden until
        // a search returns nothing.
        assertTrue(shadowOf((InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());
        assertEquals(View.GONE, hint.getVisibility());

        // The query matches an article whose title does not contain it.
        box.setText("whole grains");
        search.findViewById(R.id.kshSearch).performClick();
        idle();
        assertEquals("Keeping cholesterol in check|", rows(list));
        assertEquals(View.GONE, hint.getVisibility());
        Intent detail = clickRow(search, list, "Keeping cholesterol in check");
        assertEquals("3", detail.getStringExtra("articleId"));

        // A query with no match empties the list and makes the hint visible.
        box.setText("zebra");
        search.findViewById(R.id.kshSearch).performClick();
        idle();
        assertEquals("", rows(list));
        assertEquals(View.VISIBLE, hint.getVisibility());
    }
}
