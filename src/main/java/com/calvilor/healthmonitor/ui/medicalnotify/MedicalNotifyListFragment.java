/*
 * Shows the user's medication reminders and keeps the list current. Loading runs in
 * LoadNotifyItemsTask, which starts on message 4098; reload posts that message after a 200 ms
 * delay. Message 4101 and an OK result from the editor both lead back to reload. A content
 * observer on the reminder table's uri is given the fragment's handler. Row taps and the add
 * action open MedicalNotifyEditActivity with request code 8194.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvilor.healthmonitor.database.BaseContentDao;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.db.MedicalRecordObserver;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;

import java.util.ArrayList;

public class MedicalNotifyListFragment extends ContentFragment {

    static final String TAG = MedicalNotifyListFragment.class.getSimpleName();
    private ListView listView;
    /**
     * Package-visible together with notifyItems and loadTask, so other classes in this package can
     * reach them.
     */
    MedicalNotifyListAdapter adapter;
    ArrayList notifyItems;
    private AdapterView.OnItemClickListener itemClickListener = new MedicalNotifyItemClickListener(this);
    private MedicalRecordObserver notifyObserver;
    /**
     * Message 4098 starts a task only when this is null. While it is set, further load requests
     * start nothing.
     */
    LoadNotifyItemsTask loadTask;
    private ActionItem[] actions = {
            new ActionItem(com.calvilor.healthmonitor.R.string.action_edit,
                    com.calvilor.healthmonitor.R.string.action_new_medical_notify,
                    com.calvilor.healthmonitor.R.drawable.action_add_selector)
    };

    public static MedicalNotifyListFragment newInstance() {
        MedicalNotifyListFragment result = new MedicalNotifyListFragment();
        return (result);
    }

    public MedicalNotifyListFragment() {
        super();
        titleResId = com.calvilor.healthmonitor.R.string.caption_medical_notify_list;
    }

    private void reload() {
        // Loads through a delayed message rather than directly; the load itself starts in
        // onFragmentMessageHandler.
        postMessage(4098, 200L, true);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View resultView = inflater.inflate(com.calvilor.healthmonitor.R.layout.fragment_general_list_with_divider, null, false);
        return (resultView);
    }

    @Override
    protected void initView() {
        View rootView = getRootView();
        listView = (ListView) rootView.findViewById(com.calvilor.healthmonitor.R.id.glList);
        listView.setOnItemClickListener(itemClickListener);
        notifyItems = new ArrayList();
        // The adapter receives the same notifyItems list that this fragment holds.
        adapter = new MedicalNotifyListAdapter(this, getHostActivity(), notifyItems);
        listView.setAdapter(adapter);
        reload();
        // The observer is created once, but it is registered each time initView runs. The true
        // flag also reports changes to uris below the table uri.
        if (notifyObserver == null)
            notifyObserver = new MedicalRecordObserver(handler);
        Uri notifyUri = BaseContentDao.tableUri(MedicalNotify.class);
        Logger.logError(TAG, "notifyUri=" + notifyUri);
        getHostActivity().getContentResolver().registerContentObserver(notifyUri, true, notifyObserver);
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = null;

        result = new JsonBuilder();
        result.putValue("json_key_caption", String.valueOf(com.calvilor.healthmonitor.R.string.caption_medical_notify_list));
        for (int i = 0; i < actions.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(actions[i]));
        }
        Logger.logError(TAG, "result=" + result);
        return (result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the observer no longer reaches the handler
        // after destruction.
        getHostActivity().getContentResolver().unregisterContentObserver(notifyObserver);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8194:
                    reload();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFragmentMessageHandler(Message msg) {
        switch (msg.what) {
            case 4098:
                // Starts the load on the shared thread pool instead of the serial default executor
                // used by execute().
                if (loadTask == null) {
                    loadTask = new LoadNotifyItemsTask(this);
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                break;
            case 4101:
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        switch (actionId) {
            case com.calvilor.healthmonitor.R.string.action_edit:
                openEditor(null);
                break;
            default:
                break;
        }
    }

    /**
     * A null notifyId asks the editor for a new reminder. 8194 is the code onActivityResult
     * reloads on.
     */
    void openEditor(String notifyId) {
        Intent intent = new Intent(getHostActivity(), MedicalNotifyEditActivity.class);
        intent.putExtra("notifyNo", notifyId);
        startActivityForResult(intent, 8194);
    }
}
