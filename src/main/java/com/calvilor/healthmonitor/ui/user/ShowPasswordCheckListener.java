/*
 * Toggles password masking when the show-password box changes. Checked makes the field plain text;
 * unchecked adds the password variation so the characters are hidden. It writes to the fragment's
 * headerView, which initView must already have inflated.
 */
package com.calvilor.healthmonitor.ui.user;

import android.text.InputType;
import android.widget.CompoundButton;

import com.calvilor.healthmonitor.R;

class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginRegisterFragment fragment;

    ShowPasswordCheckListener(LoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.fragment.setFieldInputType(this.fragment.headerView, R.id.ulhUserPwd, isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
