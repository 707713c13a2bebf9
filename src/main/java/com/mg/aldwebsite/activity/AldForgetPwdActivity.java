package com.mg.aldwebsite.activity;

import com.mg.aldwebsite.R;

/**
 * 找回密码: phone, the code sent to it (login/code), the new password (MD5) → login/findPass; the
 * register form with its own texts.
 */
public class AldForgetPwdActivity extends ALdRegisterActivity {

    @Override
    protected String codeType() {
        return "find";
    }

    @Override
    protected String submitUrl() {
        return "https://aldapp.example/app/login/findPass";
    }

    @Override
    protected String doneText() {
        return "密码重置成功";
    }

    @Override
    protected void formatViews() {
        super.formatViews();
        headerTv.setText(R.string.account_forget_pwd);
        titleTv.setText(R.string.account_forget_title);
        registerBtn.setText(R.string.account_reset_pwd);
    }
}
