/*
 * Lets the user turn the privacy lock on or off and set its password, storing both in
 * PrivacyPrefs. initView inflates a header once, holding a toggle, two password fields and a save
 * button, and attaches it to a list that has no adapter content. The toggle's listener shows or
 * hides the password fields. Save, reached from the button or from performAction, validates the
 * fields, writes the prefs and finishes the host with RESULT_OK. headerView is shared with
 * PrivacySwitchListener, which uses it to change field visibility.
 */
package com.calvilor.healthmonitor.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;

public class PrivacySettingFragment extends ContentFragment {
    static final String logTag = PrivacySettingFragment.class.getSimpleName();

    /**
     * Package-visible so PrivacySwitchListener can reach the password fields; it stays null until
     * initView runs.
     */
    View headerView;
    private ListView listView;
    private ToggleButton passwordSwitch;
    private Button saveButton;
    private CompoundButton.OnCheckedChangeListener switchListener = new PrivacySwitchListener(this);
    private View.OnClickListener saveClickListener = new PrivacySaveClickListener(this);
    /**
     * Empty, so getActions adds no action entries.
     */
    private ActionItem[] actionArray = new ActionItem[0];

    public static PrivacySettingFragment newInstance() {
        return new PrivacySettingFragment();
    }

    public PrivacySettingFragment() {
        titleResId = R.string.caption_privacy_password;
    }

    final void saveSettings() {
        BaseFragmentActivity activity = getHostActivity();
        PrivacyPrefs privacyPrefs = PrivacyPrefs.getInstance(activity);
        String oldPassword = privacyPrefs.getPrivacyPassword();
        String password = getFieldValue(headerView, R.id.pshNewPassword);
        String confirmPassword = getFieldValue(headerView, R.id.pshConfirmPassword);

        // With the lock on, an empty new password is accepted only if one is already stored, and
        // the old password is kept.
        if (passwordSwitch.isChecked()) {
            if (TextUtils.isEmpty(password)) {
                if (TextUtils.isEmpty(oldPassword)) {
                    Toast.makeText(activity, R.string.prompt_user_pwd_required, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else {
                // When a new password is given, the confirmation must be present and equal; for
                // example, "abc" with "abd" shows the not-equal prompt and nothing is saved.
                if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(activity, R.string.prompt_user_pwd_confirm_required, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!password.equals(confirmPassword)) {
                    Toast.makeText(activity, R.string.prompt_user_pwd_not_equal, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            privacyPrefs.setPrivacyLockOpen(true);
            // Only a non-empty entry replaces the stored password.
            if (!TextUtils.isEmpty(password)) {
                privacyPrefs.setPrivacyPassword(password);
            }
        }
        else {
            // Turning the lock off does not touch the stored password.
            privacyPrefs.setPrivacyLockOpen(false);
        }

        Toast.makeText(activity, R.string.prompt_save_success, Toast.LENGTH_SHORT).show();
        finishWithResult(Activity.RESULT_OK);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View result = inflater.inflate(R.layout.fragment_general_list_without_divider, null, false);

        return result;
    }

    @Override
    protected void initView() {
        listView = (ListView)getRootView().findViewById(R.id.glList);

        // The header is built only once; later initView calls reuse it with its typed values and
        // toggle state.
        if (headerView == null) {
            Context context = getHostActivity();
            LayoutInflater inflater = LayoutInflater.from(context);
            headerView = inflater.inflate(R.layout.privacy_setting_header, null);
            passwordSwitch = (ToggleButton)headerView.findViewById(R.id.pshSwitch);
            passwordSwitch.setOnCheckedChangeListener(switchListener);

            saveButton = (Button)headerView.findViewById(R.id.pshSave);
            saveButton.setOnClickListener(saveClickListener);

            Resources res = context.getResources();
            bindField(headerView, R.id.pshNewPassword, res.getString(R.string.label_user_pwd), null, false, true, true, false, null);
            setFieldValueWithFilter(headerView, R.id.pshNewPassword, null, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, null);
            bindField(headerView, R.id.pshConfirmPassword, res.getString(R.string.label_user_pwd_confirm), null, false, true, true, false, null);
            setFieldValueWithFilter(headerView, R.id.pshConfirmPassword, null, InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

            // setChecked only notifies the listener when the state changes, so the off branch
            // calls the listener directly to hide the fields for the starting state.
            if (PrivacyPrefs.getInstance(getHostActivity()).isPrivacyLockOpen()) {
                passwordSwitch.setChecked(true);
            }
            else {
                switchListener.onCheckedChanged(passwordSwitch, passwordSwitch.isChecked());
            }
        }

        // The header is added before setAdapter; the null adapter leaves the header as the list's
        // only content.
        listView.addHeaderView(headerView);

        listView.setAdapter(null);
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        // The caption is passed as the decimal text of the string resource id, not as the resolved
        // string.
        result.putValue("json_key_caption", String.valueOf(R.string.caption_privacy_password));
        for (int i=0; i<actionArray.length; i++) {
            result.addChild("json_key_action_array", ActionItem.toJson(actionArray[i]));
        }
        Logger.logError(logTag, "result=" + result);
        return result;
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(logTag, "actionId="+actionId);
        switch (actionId) {
            // The save action id is a string resource id and leads to the same path as the save
            // button.
            case R.string.action_save:
                saveSettings();
                break;
            default:
                break;
        }
    }
}
