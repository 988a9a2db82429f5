/*
 * Edits one medication reminder, either loaded by notifyNo or created fresh, inside a header view
 * placed on an otherwise empty ListView. The time and repeat fields open pickers through small
 * listener classes, which write the chosen value into both the header field and notifyItem. Title
 * and content are read from the header only when saving. Saving checks title, time and content,
 * then updates or inserts through MedicalNotifyDao, reschedules the alarm and finishes with
 * RESULT_OK. Delete is offered only for an existing reminder of type "0" and goes through a
 * confirmation activity with request code 8195.
 */
package com.calvilor.healthmonitor.ui.medicalnotify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.DbUtils;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.ui.widget.DeleteDialogActivity;
import com.calvilor.healthmonitor.ui.widget.RepeatDialogHelper;
import com.calvilor.healthmonitor.ui.widget.TimePickerHelper;
import com.calvilor.healthmonitor.ui.widget.TimeSelectCallback;
import com.calvilor.healthmonitor.ui.widget.ValueCallback;
import com.calvilor.healthmonitor.ui.widget.ViewClickCallback;
import com.calvilor.healthmonitor.ui.widget.WeekdayPickerDialog;
import com.calvilor.healthmonitor.ui.widget.WeekdaySelectListener;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.alarm.AlarmNotifier;

public class MedicalNotifyEditFragment extends ContentFragment {

    static final String TAG = MedicalNotifyEditFragment.class.getSimpleName();
    /**
     * Package-visible so the picker listeners can write notifyTime and notifyRepeat straight into
     * it.
     */
    MedicalNotify notifyItem;
    private ListView listView;
    /**
     * Inflated once in initView. The picker listeners update its fields through setFieldValue.
     */
    View headerView;
    /**
     * Empty for a new reminder until its first successful insert. getActions, save and
     * confirmDelete use it to tell an existing reminder from a new one.
     */
    private String notifyNo;
    private ActionItem[] saveActions = {
            new ActionItem(R.string.action_save,
                    R.string.action_save,
                    R.drawable.action_save_selector)
    };
    /**
     * Offered for existing reminders, in this order: delete, then save.
     */
    private ActionItem[] editActions = {
            new ActionItem(R.string.action_delete,
                    R.string.action_delete,
                    R.drawable.action_delete_selector),
            new ActionItem(R.string.action_save,
                    R.string.action_save,
                    R.drawable.action_save_selector)
    };
    private ViewClickCallback headerClickListener = new MedicalNotifyEditClickListener(this);
    private WeekdaySelectListener repeatListener = new RepeatSelectListener(this);
    private ValueCallback repeatDialogListener = new RepeatDialogListener(this);
    private TimeSelectCallback timeListener = new TimeChangeListener(this);

    final void showRepeatPicker() {
        // When AlarmNotifier.isOnce is true the weekday picker is shown; otherwise the repeat
        // dialog is shown. initView formats the header label with the matching helper for each
        // case, so the label and the picker follow the same test.
        if (AlarmNotifier.isOnce(notifyItem)) {
            WeekdayPickerDialog.getInstance().show(getHostActivity(),
                    R.id.mneRepeat,
                    notifyItem.notifyRepeat,
                    repeatListener);
        } else {
            RepeatDialogHelper.getInstance().show(getHostActivity(),
                    R.id.mneRepeat,
                    notifyItem.notifyRepeat,
                    repeatDialogListener);
        }
    }

    /**
     * The current notifyTime is passed as the starting value. The picked time comes back through
     * TimeChangeListener.
     */
    final void showTimePicker() {
        TimePickerHelper.getInstance().showTimePicker(getHostActivity(),
                R.id.mneTime,
                notifyItem.notifyTime,
                timeListener);
    }

    /**
     * A null or empty notifyNo makes initView create a new reminder.
     */
    public static MedicalNotifyEditFragment newInstance(String notifyNo) {
        MedicalNotifyEditFragment result = new MedicalNotifyEditFragment();
        Bundle args = new Bundle();
        args.putString("notifyNo", notifyNo);
        result.setArguments(args);
        return (result);
    }

    public MedicalNotifyEditFragment() {
        super();
        titleResId = R.string.caption_medical_notify_edit;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View resultView = inflater.inflate(R.layout.fragment_general_edit, null, false);
        return (resultView);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        notifyNo = args.getString("notifyNo");
        MedicalNotifyDao notifyDao = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
        if (TextUtils.isEmpty(notifyNo) == false) {
            // queryFirst may return null for an unknown number. In that case the code below
            // creates a new reminder.
            notifyItem = (MedicalNotify) notifyDao.queryFirst(notifyNo);
        }
        // A new reminder belongs to the current user, is of type "0", and gets a key built from
        // the table name and the user number. Only notifyItem.notifyNo receives that key; the
        // notifyNo field stays empty, which is how save knows to insert rather than update.
        if (notifyItem == null) {
            notifyItem = new MedicalNotify();
            notifyItem.userNo = HealthMonitorApp.userInfo.userNo;
            notifyItem.notifyNo = DbUtils.buildFileName(notifyDao.tableName(), HealthMonitorApp.userInfo.userNo);
            notifyItem.createDate = Logger.getCurrentTimestamp();
            notifyItem.notifyType = "0";
        }
        listView = (ListView) getRootView().findViewById(R.id.geList);
        // The header is inflated and bound only once per fragment instance.
        if (headerView == null) {
            Context context = getHostActivity();
            boolean editable = false;

            headerView = LayoutInflater.from(context).inflate(R.layout.medical_notify_edit_header, null);
            MedicalNotify bindItem = notifyItem;
            Resources res = context.getResources();
            // Only type "0" reminders pass true for the title in the flag position that editable
            // fills. Time, repeat and content pass true there for every type.
            editable = "0".equals(bindItem.notifyType);
            bindField(headerView, R.id.mneTitle, res.getString(R.string.label_name),
                    bindItem.notifyTitle,
                    false, editable, true, false,
                    null, null);
            // Time and repeat carry headerClickListener, so taps on them reach
            // MedicalNotifyEditClickListener and open the pickers.
            bindField(headerView, R.id.mneTime, res.getString(R.string.label_time),
                    Logger.formatTime(bindItem.notifyTime),
                    false, true, true, false,
                    headerClickListener);
            bindField(headerView, R.id.mneRepeat, res.getString(R.string.label_repeat),
                    AlarmNotifier.isOnce(bindItem)
                            ? WeekdayPickerDialog.formatDays(bindItem.notifyRepeat)
                            : RepeatDialogHelper.getRepeatLabel(context, bindItem.notifyRepeat),
                    true, true, true, true,
                    headerClickListener, null);
            bindField(headerView, R.id.mneContent, res.getString(R.string.label_content),
                    bindItem.notifyContent,
                    true, true, true, true,
                    null, null);
        }
        // The ListView shows only the header: the adapter is null, so there are no item rows.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
    }

    /**
     * Title and content are read from the header at save time, while time and repeat were already
     * stored by the picker listeners. notifyValid is set to "1" before any check runs.
     */
    private void save(boolean notify) {
        boolean result = false;
        View rootView = getRootView();
        notifyItem.notifyTitle = getFieldValue(rootView, R.id.mneTitle);
        notifyItem.notifyContent = getFieldValue(rootView, R.id.mneContent);
        notifyItem.notifyValid = "1";
        BaseFragmentActivity hostActivity = getHostActivity();
        Uri notifyUri = null;

        // Checking stops at the first missing field, shows a toast, and writes nothing.
        if (TextUtils.isEmpty(notifyItem.notifyTitle))
            Toast.makeText(hostActivity, R.string.prompt_title_required, Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(notifyItem.notifyTime))
            Toast.makeText(hostActivity, R.string.prompt_time_required, Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(notifyItem.notifyContent))
            Toast.makeText(hostActivity, R.string.prompt_content_required, Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(notifyItem.notifyNo) == false) {
            int updateCount = 0;
            MedicalNotifyDao notifyDao = (MedicalNotifyDao) DaoFactory.getDao(MedicalNotify.class);
            // The notifyNo field, not notifyItem.notifyNo, decides between update and insert. A
            // loaded reminder is updated by its number, and the update counts as success when at
            // least one row changed.
            if (TextUtils.isEmpty(notifyNo) == false) {
                updateCount = notifyDao.updateObject(notifyItem, notifyNo);
                result = (updateCount > 0);
                Logger.logError(TAG, "mMedicalNotifyItem=" + notifyItem
                        + ",updateCount=" + updateCount
                        + ",canFinish=" + result);
            } else {
                notifyUri = notifyDao.insert(notifyItem);
                result = (notifyUri != null);
                Logger.logError(TAG, "mMedicalNotifyItem=" + notifyItem
                        + ",uri=" + notifyUri
                        + ",canFinish=" + result);
                // After a successful insert, notifyNo takes the generated key, so a later save
                // updates that row instead of inserting again.
                if (result) {
                    notifyNo = notifyItem.notifyNo;
                }
            }
            // The alarm is rescheduled and the activity finished with RESULT_OK only when the
            // write succeeded and notify is true. performAction always passes true.
            if (result) {
                if (notify) {
                    AlarmNotifier.saveAndReschedule(hostActivity, notifyItem, true);
                    finishWithResult(Activity.RESULT_OK);
                }
            }
        }
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = null;

        result = new JsonBuilder();
        result.putValue("json_key_caption", String.valueOf(R.string.caption_medical_notify_edit));
        ActionItem[] arrayActions = null;

        if (TextUtils.isEmpty(notifyNo) == false)
            arrayActions = editActions;
        else
            arrayActions = saveActions;
        // Any type other than "0" gets save only, overriding the choice above, so such reminders
        // cannot be deleted here.
        if ("0".equals(notifyItem.notifyType) == false)
            arrayActions = saveActions;
        for (int i = 0; i < arrayActions.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(arrayActions[i]));
        }
        Logger.logError(TAG, "result=" + result);
        return (result);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        Logger.logError(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 8195 is the delete confirmation. When it returns OK, the editor also finishes
                // with OK.
                case 8195:
                    finishWithResult(Activity.RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        switch (actionId) {
            case R.string.action_save:
                save(true);
                break;
            case R.string.action_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {
        // Only an existing reminder can be deleted. The table name and key go to the confirmation
        // activity as extras.
        if (TextUtils.isEmpty(notifyNo) == false) {
            Intent intent = new Intent(getHostActivity(), DeleteDialogActivity.class);
            intent.putExtra("intent_extra_tablename", "tMedicalNotify");
            intent.putExtra("intent_extra_tableno", notifyNo);
            startActivityForResult(intent, 8195);
        }
    }
}
