/*
 * Lists data categories in one of two filtered sets, major or optional, and lets toolbar actions
 * switch between them or open the batch editor. Tapping a row or its stat button loads that
 * category's index infos. With one index the record list opens directly; with several, a popup
 * list is filled and faded in. The category loader and both filtered lists are cached until
 * message 4106 drops them. initView must run before refreshCategories has any effect, because
 * refresh returns early while the list view is null.
 */
package com.calvilor.healthmonitor.ui.indexrecord;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.ActivityLauncher;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.cache.CategoryInfoIndex;
import com.calvilor.healthmonitor.utils.cache.CategoryTwoIndex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 指标分类列表
 * 显示数据分类
 */
public class IndexCategoryListFragment extends ContentFragment {
    static final String TAG = IndexCategoryListFragment.class.getSimpleName();

    /**
     * Built lazily by getCategoryLoader and set back to null on message 4106, so the next refresh
     * reads categories afresh.
     */
    private CategoryTwoIndex categoryLoader;

    /**
     * Replaced on every showIndexPopup call. IndexPopupAdapter reads row labels from it, so it
     * must stay the loader that produced the popup's items.
     */
    CategoryInfoIndex indexInfoLoader;

    private ListView categoryListView;

    private IndexCategoryAdapter categoryAdapter;

    private View popupView;

    private ListView indexListView;

    private IndexPopupAdapter indexAdapter;

    /**
     * The same list instance is handed to the adapter in initView. refreshCategories changes it in
     * place rather than reassigning it, so the adapter sees each change.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList categories;

    /**
     * Filled on first use and then kept until a sync ends (message 4106). Mode switches reuse it
     * without rescanning the loader, and the same holds for optionalCategories.
     */
    private ArrayList majorCategories;

    private ArrayList optionalCategories;

    /**
     * Set only when the tapped category has at least one index. openIndexRecordList later launches
     * the record list with it.
     */
    private String categoryId;

    /**
     * True when the popup was opened from a row's stat button, false when it was opened by tapping
     * the row itself.
     */
    private boolean indexMajorFlag = false;

    private AdapterView.OnItemClickListener indexItemClickListener = new IndexPopupItemClickListener(this);

    /**
     * When true, {@link #majorCategories} is valid. Otherwise, {@link #optionalCategories}.
     */
    private boolean majorMode = true;

    private AdapterView.OnItemClickListener categoryItemClickListener = new IndexCategoryItemClickListener(this);

    /**
     * In both modes the first item opens the batch editor. The second switches to the other mode,
     * and getActions picks between the two arrays by majorMode.
     */
    private ActionItem[] majorModeActions = {
        new ActionItem(R.string.action_edit, R.string.action_batch_new_index_record,
            R.drawable.action_add_selector),
        new ActionItem(R.string.action_switch_optional, R.string.action_switch_optional,
            R.drawable.action_important_selector) };

    private ActionItem[] optionalModeActions = {
        new ActionItem(R.string.action_edit, R.string.action_batch_new_index_record,
            R.drawable.action_add_selector),
        new ActionItem(R.string.action_switch_major, R.string.action_switch_major,
            R.drawable.action_important_selector) };

    public IndexCategoryListFragment() {
        titleResId = R.string.caption_index_category_list;
    }

    /**
     * Hides the popup view.
     */
    final void hidePopup() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: suppose the loader returns three categories whose dataCategoryOptional values are
     * "0", "1" and "0". In major mode the list then shows the first and third. Optional mode
     * filters on dataCategoryHideWhenAll instead, so a category can appear in both sets.
     */
    @SuppressWarnings("unchecked")
    private void refreshCategories() {
        int i;
        DataCategory[] categories = (DataCategory[]) getCategoryLoader().getItems();
        // If the view is not built yet or the loader has no items, the displayed list is left as
        // it was.
        if (categoryListView == null || categories == null) {
            return;
        }
        // The list is cleared first so that a mode switch replaces the rows instead of appending
        // to them.
        this.categories.clear();
        if (majorMode) {
            // A filtered list is computed once per cache lifetime, so switching modes back and
            // forth does not rescan the loader.
            if (majorCategories == null) {
                majorCategories = new ArrayList();
                for (i = 0; i < categories.length; i++) {
                    DataCategory category = categories[i];
                    if (category.dataCategoryOptional.equals("0")) {
                        majorCategories.add(category);
                    }
                }
            }
            this.categories.addAll(majorCategories);
        } else {
            if (optionalCategories == null) {
                optionalCategories = new ArrayList();
                for (i = 0; i < categories.length; i++) {
                    DataCategory category = categories[i];
                    if (category.dataCategoryHideWhenAll.equals("0")) {
                        optionalCategories.add(category);
                    }
                }
            }
            this.categories.addAll(optionalCategories);
        }
        // Without this notify, the ListView would keep drawing the old rows even though the
        // backing list changed.
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Opens IndexRecordEditAllActivity.
     */
    private void openEditAllActivity() {
        // Passes the current mode and empty category and index ids, so the editor opens for all
        // categories of that mode rather than for one.
        Context context = getHostActivity();
        Intent intent = new Intent(context, IndexRecordEditAllActivity.class);
        intent.putExtra("intent_extra_major_mode", majorMode);
        intent.putExtra("dataCategoryId", "");
        intent.putExtra("indexInfoId", "");
        context.startActivity(intent);
    }

    private CategoryTwoIndex getCategoryLoader() {
        // Built on first use and then kept until a sync ends (message 4106).
        if (categoryLoader == null) {
            categoryLoader = CategoryTwoIndex.rebuildIndex();
        }
        return categoryLoader;
    }

    void openIndexRecordList(String indexInfoId) {
        ActivityLauncher.startIndexRecordList(getHostActivity(), categoryId, indexInfoId);
    }

    void showIndexPopup(String categoryId, boolean majorFlag) {
        // A fresh loader is created for every call, so index data is never reused across
        // categories.
        indexInfoLoader = CategoryInfoIndex.createForCategory(categoryId);
        IndexInfo[] indexInfos = (IndexInfo[]) indexInfoLoader.getItems();
        // No indexes means a toast is shown and the earlier categoryId, flag and popup are kept
        // unchanged.
        if (indexInfos == null || indexInfos.length == 0) {
            Toast.makeText(getHostActivity(), R.string.label_index_undefined, Toast.LENGTH_SHORT).show();
            return;
        }
        this.categoryId = categoryId;
        this.indexMajorFlag = majorFlag;
        // A single index skips the popup and goes straight to its record list.
        if (indexInfos.length == 1) {
            openIndexRecordList(indexInfos[0].indexInfoId);
        } else {
            // A new adapter is built per call over a fixed-size list view of the array.
            indexAdapter = new IndexPopupAdapter(this, getHostActivity(), Arrays.asList(indexInfos));
            indexListView.setAdapter(indexAdapter);
            if (popupView != null) {
                popupView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in);
                popupView.startAnimation(animation);
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it refreshes the rows and tells the host
     * activity the fragment changed, so the action set from getActions can differ.
     */
    private void switchMajorMode(boolean major) {
        if (majorMode != major) {
            majorMode = major;
            refreshCategories();
            getHostActivity().onFragmentChanged(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.ContentFragment#createContentView()
     */
    @Override
    protected View createContentView() {
        // The view is inflated without a parent; ContentFragment attaches it.
        View view = LayoutInflater.from(getHostActivity())
            .inflate(R.layout.fragment_index_category_list, null, false);

        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.ContentFragment#initView()
     */
    @Override
    protected void initView() {
        // A click that reaches the popup's root view hides the popup. Clicks on rows of the index
        // list go to indexItemClickListener instead.
        popupView = getRootView().findViewById(R.id.iclPopup);
        popupView.setOnClickListener(new IndexPopupCloseListener(this));

        indexListView = (ListView) getRootView().findViewById(R.id.iclIndex);
        indexListView.setOnItemClickListener(indexItemClickListener);

        categoryListView = (ListView) getRootView().findViewById(R.id.glList);
        categoryListView.setOnItemClickListener(categoryItemClickListener);

        // The adapter is attached before refreshCategories runs, so its notify reaches a list view
        // that is already bound.
        categories = new ArrayList();
        categoryAdapter = new IndexCategoryAdapter(this, getHostActivity(), categories);
        categoryListView.setAdapter(categoryAdapter);
        refreshCategories();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calvilor.healthmonitor.ui.frame.ContentFragment#getActions()
     */
    @Override
    public JsonBuilder getActions() {
        JsonBuilder object = new JsonBuilder();
        // The caption is sent as the decimal string of its resource id, not as the resolved text.
        object.putValue("json_key_caption", String.valueOf(R.string.caption_index_category_list));

        ActionItem[] actions = majorMode ? majorModeActions : optionalModeActions;
        for (int i = 0; i < actions.length; i++) {
            object.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }
        Logger.logError(TAG, "result=" + object);
        return object;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.calvilor.healthmonitor.ui.frame.ContentFragment#onFragmentMessage(int, java.lang.Object)
     */
    @Override
    protected void onFragmentMessage(int type, Object message) {
        // Only this message type triggers a refresh, which reads the categories afresh. All other
        // types are ignored.
        if (type == 4106) {
            // All three caches are cleared together, so the refresh rebuilds the loader and both
            // filtered lists from current data.
            categoryLoader = null;
            majorCategories = null;
            optionalCategories = null;
            refreshCategories();
        }
    }

    @Override
    public void performAction(int action) {
        Logger.logError(TAG, "actionId=" + action);
        // Action ids not listed here are ignored.
        switch (action) {
            case R.string.action_edit:
                openEditAllActivity();
                break;

            case R.string.action_switch_major:
                switchMajorMode(true);
                break;

            case R.string.action_switch_optional:
                switchMajorMode(false);
                break;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back first closes a visible popup and consumes the event. Only when no popup is open
        // does the parent handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
                hidePopup();
                handled = true;
            }
        }

        if (!handled) {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

}
