/*
 * Runs one screen that switches between login and registration, driven by the isLoginMode flag.
 * Clicks and menu actions land in submitLogin, submitRegister or requestFindPassword. A click on
 * the other mode's button first only flips the flag and redraws; the next click validates the
 * header fields into the shared userInfo and posts JSON through ApiClient. A modal progress dialog
 * stays up until LoginResponseCallback, which reads userInfo and both checkboxes, dismisses it.
 * initView must run first, since it inflates headerView and looks up every button the other
 * methods touch.
 */
package com.calvilor.healthmonitor.ui.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilor.healthmonitor.R;
import com.calvilor.healthmonitor.database.DaoFactory;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.ui.frame.BaseFragmentActivity;
import com.calvilor.healthmonitor.ui.frame.ContentFragment;
import com.calvilor.healthmonitor.utils.ActionItem;
import com.calvilor.healthmonitor.utils.JsonBuilder;
import com.calvilor.healthmonitor.utils.Logger;
import com.calvilor.healthmonitor.utils.PrivacyPrefs;
import com.calvilor.healthmonitor.utils.asynhttp.ApiClient;
import com.calvilor.healthmonitor.utils.asynhttp.ResponseCallback;
import com.calvilor.healthmonitor.utils.json.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterFragment extends ContentFragment {

    static final String TAG = LoginRegisterFragment.class.getSimpleName();

    /**
     * Starts true, so the screen opens in login mode; every method that branches on mode reads
     * this flag.
     */
    private boolean isLoginMode = true;//是否处于登录模式，false处于注册模式

    /**
     * Shared with LoginResponseCallback: validateInput fills it from the form, and a successful
     * reply then overwrites userNo, userEmail, sessionid and, if non-empty, userName before it
     * becomes the app's user.
     */
    MedicalUser userInfo = new MedicalUser();
    private Button loginButton;
    private Button registerButton;
    private Button findPasswordButton;
    /**
     * Package-visible because LoginResponseCallback reads both checkboxes when it saves the login
     * preferences.
     */
    CheckBox showPasswordCheckBox;//显示密码
    CheckBox rememberPasswordCheckBox;//记住密码
    private Button directLoginButton;//切换到登录
    private ListView listView;
    private CheckBox agreeCheckBox;//阅读许可
    private TextView userAgreementView;//用户协议
    /**
     * Holds the one dialog currently shown, so a new request or onDestroy can close it.
     */
    private AlertDialog progressDialog = null;

    /**
     * Inflated once in initView and kept when the view is rebuilt, so typed values survive;
     * ShowPasswordCheckListener also writes to its password field.
     */
    View headerView;
    private ViewGroup container;

    private View.OnClickListener userAgreementClickListener = new UserAgreementClickListener(this);

    private View.OnClickListener buttonClickListener = new LoginButtonClickListener(this);

    private ApiClient httpClient;
    private ResponseCallback responseCallback = new LoginResponseCallback(this);

    private ActionItem[] loginActions = new ActionItem[]{};
    private ActionItem[] registerActions = new ActionItem[]{};

    public LoginRegisterFragment() {
        this.titleResId = R.string.caption_user_login;
    }

    public static LoginRegisterFragment newInstance() {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        return fragment;
    }

    /**
     * The callback is set on every call, not only when the client is first created, so each
     * request's reply goes to this fragment's LoginResponseCallback.
     */
    private ApiClient getHttpClient() {
        if (httpClient == null) {
            httpClient = ApiClient.createDefault();
        }
        httpClient.setCallback(responseCallback);
        return httpClient;
    }


    /**
     * Register-only parts (confirm field, email field and the container) are GONE in login mode
     * and VISIBLE in register mode. In login mode the password shows plain only while the
     * show-password box is checked; in register mode it is always masked, so each mode switch
     * reapplies the masking.
     */
    private void updateViewVisibility() {
        int nouserVisible = View.GONE;
        if (!this.isLoginMode)
            nouserVisible = View.VISIBLE;
        setFieldVisibility(headerView, R.id.ulhUserPwdConfirm, nouserVisible);
        setFieldVisibility(headerView, R.id.ulhUserEmail, nouserVisible);
        container.setVisibility(nouserVisible);
        setFieldHint(headerView, R.id.ulhUserName, this.isLoginMode ? R.string.label_login_name_or_email : R.string.label_login_name);
        if (this.isLoginMode) {
            loginButton.setVisibility(View.VISIBLE);
            findPasswordButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            directLoginButton.setVisibility(View.GONE);
            showPasswordCheckBox.setVisibility(View.VISIBLE);
            rememberPasswordCheckBox.setVisibility(View.VISIBLE);
            setFieldInputType(headerView, R.id.ulhUserPwd, showPasswordCheckBox.isChecked() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            loginButton.setVisibility(View.GONE);
            findPasswordButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.VISIBLE);
            directLoginButton.setVisibility(View.VISIBLE);
            showPasswordCheckBox.setVisibility(View.GONE);
            rememberPasswordCheckBox.setVisibility(View.GONE);
            setFieldInputType(headerView, R.id.ulhUserPwd, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    //验证输入的数据
    private boolean validateInput() {
        userInfo.userName = getFieldValue(headerView, R.id.ulhUserName);
        userInfo.userPwd = getFieldValue(headerView, R.id.ulhUserPwd);
        // The nickname slot carries the confirm-password text, which the register checks below
        // compare with userPwd.
        userInfo.userNickName = getFieldValue(headerView, R.id.ulhUserPwdConfirm);//复用
        userInfo.userEmail = getFieldValue(headerView, R.id.ulhUserEmail);
        BaseFragmentActivity activity = getHostActivity();
        // Login needs a name or an email; register needs a name, plus an email only if one was
        // typed, which must then pass Logger.isValidEmail.
        if (this.isLoginMode) {
            if (TextUtils.isEmpty(userInfo.userName) && TextUtils.isEmpty(userInfo.userEmail)) {
                Toast.makeText(activity, R.string.prompt_user_name_or_email_required, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (TextUtils.isEmpty(userInfo.userName)) {
                Toast.makeText(activity, R.string.prompt_user_name_required, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!TextUtils.isEmpty(userInfo.userEmail) && !Logger.isValidEmail(userInfo.userEmail)) {
                Toast.makeText(activity, R.string.prompt_user_email_pattern_invalid, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Password checks run in order and stop at the first failure, each showing one toast.
        // Example: register with name "x", password "secret1", a matching confirm and the
        // agreement box unchecked passes the length test (7 >= 6) and the match test, then fails
        // on the agreement and returns false. A 5-character password fails on length in either
        // mode.
        if (TextUtils.isEmpty(userInfo.userPwd)) {
            Toast.makeText(activity, R.string.prompt_user_pwd_required, Toast.LENGTH_SHORT).show();
        } else if (userInfo.userPwd.length() < 6) {
            Toast.makeText(activity, R.string.prompt_user_pwd_length_invalid, Toast.LENGTH_SHORT).show();
        } else if (this.isLoginMode) {
            return true;//登录
        } else if (TextUtils.isEmpty(userInfo.userNickName)) {
            Toast.makeText(activity, R.string.prompt_user_pwd_confirm_required, Toast.LENGTH_SHORT).show();
        } else if (!userInfo.userPwd.equals(userInfo.userNickName)) {
            Toast.makeText(activity, R.string.prompt_user_pwd_not_equal, Toast.LENGTH_SHORT).show();
        } else if (!agreeCheckBox.isChecked()) {
            Toast.makeText(activity, R.string.prompt_read_service_content, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    //请求找回密码
    final void requestFindPassword() {
        // Reads only the name and email fields; the password fields are not touched.
        this.userInfo.userName = getFieldValue(headerView, R.id.ulhUserName);
        this.userInfo.userEmail = getFieldValue(headerView, R.id.ulhUserEmail);
        BaseFragmentActivity activity = getHostActivity();
        if (TextUtils.isEmpty(userInfo.userName) && TextUtils.isEmpty(userInfo.userEmail)) {
            Toast.makeText(activity, R.string.prompt_user_name_or_email_required, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // A typed name wins over the email, so the body is {"by":"userName","value":name}
                // whenever the name field is not empty.
                if (!TextUtils.isEmpty(userInfo.userName)) {
                    jsonObject.put("by", "userName");
                    jsonObject.put("value", userInfo.userName);
                } else {
                    jsonObject.put("by", "userEmail");
                    jsonObject.put("value", userInfo.userEmail);
                }
            } catch (JSONException e) {
                // A JSON error is only logged; the request is still sent with whatever keys were
                // already put.
                Logger.logError(TAG, "e=" + e);
            }
            // Sent with a null action, whereas login and register pass "login" or "register" to
            // the same helper.
            ApiClient.sendWithAction(getHttpClient(), ApiClient.FIND_PASSWORD_URL, null, jsonObject);
            showProgressDialog(true);
        }
    }

    /**
     * From login mode the first call only switches to register mode, redraws and reports the
     * change to the host. A second call, now in register mode, validates and sends the register
     * request. submitLogin does the same in the other direction.
     */
    final void submitRegister() {
        if (this.isLoginMode) {
            this.isLoginMode = false;
            updateViewVisibility();
            // After the switch, getActions returns the register caption, because it reads
            // isLoginMode.
            getHostActivity().onFragmentChanged(this);
        } else {
            if (!validateInput())
                return;
            JSONObject jsonObject = JsonMapper.userToJsonPartial(userInfo, true);
            ApiClient.sendWithAction(getHttpClient(), ApiClient.LOGIN_URL, "register", jsonObject);
            // Passing false makes the dialog pick its message from the current mode rather than
            // the find-password text.
            showProgressDialog(false);
        }
    }

    final void submitLogin() {
        if (!this.isLoginMode) {
            this.isLoginMode = true;
            updateViewVisibility();
            getHostActivity().onFragmentChanged(this);
        } else {
            if (!validateInput())
                return;
            JSONObject jsonObject = JsonMapper.userToJsonPartial(userInfo, true);
            ApiClient.sendWithAction(getHttpClient(), ApiClient.LOGIN_URL, "login", jsonObject);
            showProgressDialog(false);
        }
    }


    /**
     * Does nothing when no dialog was created or it is already closed, so both the response
     * callback and onDestroy can call it.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    //登录或注册成功后 将旧用户id下的记录改为新用户id
    void migrateUserNo(MedicalUser oldUser, MedicalUser newUser) {
        // Either user may be null; a null user is treated like an empty number and stops the
        // migration.
        String oldUserNo = oldUser != null ? oldUser.userNo : null;
        String newUserNo = newUser != null ? newUser.userNo : null;
        Logger.logError(TAG, "oldUserNo=" + oldUserNo + ",newUserNo=" + newUserNo);
        // Records move only when both numbers are present and they differ ignoring case. Example:
        // old "a1" and new "A1" leave everything as it is; old "a1" and new "b2" rewrite userNo in
        // every listed table.
        if (!TextUtils.isEmpty(newUserNo)
                && !TextUtils.isEmpty(oldUserNo)
                && !newUserNo.equalsIgnoreCase(oldUserNo)) {
            ContentValues values = new ContentValues();
            values.put("userNo", newUserNo);
            String whereClause = "userNo=?";
            String[] whereArgs = new String[]{oldUserNo};
            // The same values and where clause go to the DAO of each of these six model classes,
            // one update per class.
            Class<?>[] daoClasses = new Class<?>[]{MedicalRecord.class, MedicalCourse.class, MedicalFile.class, MedicalCost.class, MedicalNotify.class, IndexRecord.class};
            for (int i = 0; i < daoClasses.length; i++) {
                DaoFactory.getDao(daoClasses[i]).update(values, whereClause, whereArgs);
            }
        }
    }


    /**
     * Hides the keyboard and closes any earlier dialog first, so at most one dialog is on screen.
     * The user cannot cancel it, so it stays until a response or onDestroy dismisses it. Example:
     * a find-password request made in login mode shows prompt_finding_password, and a login
     * request shows prompt_logining.
     */
    private void showProgressDialog(boolean isFindPwdRequest) {
        hideKeyboard();
        dismissProgressDialog();
        Context context = getHostActivity();
        ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        int messageId = this.isLoginMode ? R.string.prompt_logining : R.string.prompt_registering;
        dialog.setMessage(context.getString(isFindPwdRequest ? R.string.prompt_finding_password : messageId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        progressDialog = dialog;
        progressDialog.show();
    }

    /**
     * The dialog closes with the page. The reply still reaches LoginResponseCallback, so a login
     * the server took is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }


    @Override
    protected View createContentView() {
        BaseFragmentActivity activity = getHostActivity();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_user_login, null, false);
        return rootView;
    }

    @Override
    protected void initView() {
        loginButton = (Button) getRootView().findViewById(R.id.ulLogin);
        loginButton.setOnClickListener(buttonClickListener);

        registerButton = (Button) getRootView().findViewById(R.id.ulRegister);
        registerButton.setOnClickListener(buttonClickListener);

        findPasswordButton = (Button) getRootView().findViewById(R.id.ulFindPassword);
        findPasswordButton.setOnClickListener(buttonClickListener);

        showPasswordCheckBox = (CheckBox) getRootView().findViewById(R.id.ulShowPassword);
        showPasswordCheckBox.setOnCheckedChangeListener(new ShowPasswordCheckListener(this));

        rememberPasswordCheckBox = (CheckBox) getRootView().findViewById(R.id.ulRememberPassword);

        directLoginButton = (Button) getRootView().findViewById(R.id.ulDirectLogin);
        directLoginButton.setOnClickListener(buttonClickListener);

        listView = (ListView) getRootView().findViewById(R.id.glList);

        agreeCheckBox = (CheckBox) getRootView().findViewById(R.id.ulCheckBox);
        userAgreementView = (TextView) getRootView().findViewById(R.id.ulUserAgreement);
        userAgreementView.setOnClickListener(userAgreementClickListener);


        container = (ViewGroup) getRootView().findViewById(R.id.ulContainer);
        // The fields are bound and styled only the first time; later builds reuse the same header
        // and what was typed into it.
        if (headerView == null) {
            BaseFragmentActivity activity = getHostActivity();
            headerView = LayoutInflater.from(activity).inflate(R.layout.user_login_header, null);
            activity.getResources();
            bindField(headerView, R.id.ulhUserName, null, null, false, true, false, false, null);
            setFieldHint(headerView, R.id.ulhUserName, R.string.label_login_name_or_email);
            setFieldBackground(headerView, R.id.ulhUserName, R.drawable.user_login_name_edit);
            // The name field gets the web-email input type because in login mode it takes either a
            // name or an email.
            setFieldValueWithFilter(headerView, R.id.ulhUserName, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, null);

            bindField(headerView, R.id.ulhUserPwd, null, null, false, true, false, false, null);
            setFieldHint(headerView, R.id.ulhUserPwd, R.string.label_user_pwd);
            setFieldBackground(headerView, R.id.ulhUserPwd, R.drawable.user_login_password_edit);
            setFieldValueWithFilter(headerView, R.id.ulhUserPwd, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

            bindField(headerView, R.id.ulhUserPwdConfirm, null, null, false, true, false, false, null);
            setFieldHint(headerView, R.id.ulhUserPwdConfirm, R.string.label_user_pwd_confirm);
            setFieldBackground(headerView, R.id.ulhUserPwdConfirm, R.drawable.user_login_password_edit);
            setFieldValueWithFilter(headerView, R.id.ulhUserPwdConfirm, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null);

            bindField(headerView, R.id.ulhUserEmail, null, null, false, true, false, false, null);
            setFieldHint(headerView, R.id.ulhUserEmail, R.string.label_user_email);
            setFieldBackground(headerView, R.id.ulhUserEmail, R.drawable.user_login_email_edit);
            setFieldValueWithFilter(headerView, R.id.ulhUserEmail, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null);
        }
        // The header is added before setAdapter, which older ListView versions require; with a
        // null adapter the list shows only the header.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        // Runs before the checkboxes are restored below; if restoring changes the show-password
        // box, its listener sets the masking again.
        updateViewVisibility();
        PrivacyPrefs prefs = PrivacyPrefs.getInstance(getHostActivity());
        // LoginResponseCallback writes these two settings with putString as the text of a boolean.
        boolean showPassword = prefs.getBoolean("privacy_show_password");
        this.showPasswordCheckBox.setChecked(showPassword);
        boolean rememberPassword = prefs.getBoolean("privacy_remember_password");
        this.rememberPasswordCheckBox.setChecked(rememberPassword);
        // The name and password are filled in only when remember-password was saved as on. When it
        // is off, the callback stores an empty password.
        if (rememberPassword) {
            String name = prefs.getString("privacy_login_name");
            setFieldValue(headerView, R.id.ulhUserName, name);
            String password = prefs.getString("privacy_login_password");
            setFieldValue(headerView, R.id.ulhUserPwd, password);
        }
    }

    @Override
    public JsonBuilder getActions() {
        JsonBuilder result = new JsonBuilder();
        // The caption is the resource id written as a decimal string, not the text itself.
        result.putValue("json_key_caption", isLoginMode ? String.valueOf(R.string.caption_user_login) : String.valueOf(R.string.caption_user_register));
        // The action array follows the mode, so a mode switch changes the list the host receives.
        ActionItem[] actions = isLoginMode ? loginActions : registerActions;
        for (int i = 0; i < actions.length; i++) {
            ActionItem actionItem = actions[i];
            result.addChild("json_key_action_array", ActionItem.toJson(actionItem));
        }
        Logger.logError(TAG, "result=" + result);
        return result;
    }

    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * view.
     */
    public void hideKeyboard() {
        BaseFragmentActivity activity = getHostActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                BaseFragmentActivity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public void performAction(int actionId) {
        Logger.logError(TAG, "actionId=" + actionId);
        switch (actionId) {
            case R.string.action_register:
                this.submitRegister();
                break;
            case R.string.action_login:
                this.submitLogin();
                break;
            case R.string.action_find_password:
                this.requestFindPassword();
        }
    }

}
