/*
 * Two-step form that first asks the server to send a verification code to a phone number, then
 * submits the phone, that code and an MD5 hash of the password. Each reply is parsed as JSON: ret
 * 0 means success, and any other value shows the server's msg. codeType, submitUrl, doneText and
 * the protected views are the extension points: AldForgetPwdActivity reuses the whole flow for
 * password reset by overriding them. Requests are multipart posts tagged with this activity.
 */
package com.mg.aldwebsite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.XEncryptUtils;
import com.mg.aldwebsite.widget.XToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: phone, the code sent to it (login/code), password (MD5) → login/reg; the phone is then the
 * account name to log in with. AldForgetPwdActivity is the same form for login/findPass.
 */
public class ALdRegisterActivity extends BaseLayoutActivity {

    private EditText phoneEdt;
    private EditText codeEdt;
    private EditText pwdEdt;
    private TextView getCodeTv;
    /**
     * These three views are protected so a subclass can relabel the form in its own formatViews
     * after calling super.
     */
    protected Button registerBtn;
    protected TextView headerTv;
    protected TextView titleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        phoneEdt = getView(R.id.activity_register_phone_edt);
        codeEdt = getView(R.id.activity_register_code_edt);
        pwdEdt = getView(R.id.activity_register_pwd_edt);
        getCodeTv = getView(R.id.activity_register_code_tv);
        registerBtn = getView(R.id.activity_register_btn);
        headerTv = getView(R.id.activity_register_header);
        titleTv = getView(R.id.activity_register_title);
    }

    /** The form's purpose: the code type, the path it is sent to, and its texts. */
    protected String codeType() {
        // Sent as the type field of the code request, so the server knows which flow the code is
        // for. The reset subclass sends "find".
        return "reg";
    }

    /**
     * Target of the final submit; the code request always goes to the same fixed path whatever
     * this returns.
     */
    protected String submitUrl() {
        return "https://aldapp.example/app/login/reg";
    }

    protected String doneText() {
        return "注册成功";
    }

    @Override
    protected void formatViews() {
        // Only these three ids reach onClick; any other click falls through to default.
        setOnClickListener(R.id.back, R.id.activity_register_code_tv, R.id.activity_register_btn);
    }

    @Override
    protected void formatData() {
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed once, before the switch, so the code branch and the submit branch check
        // the same value. Leading and trailing spaces never reach the server.
        String phone = phoneEdt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_register_code_tv:
                if (XEmptyUtils.isEmpty(phone)) {
                    XToast.normal("请输入手机号");
                } else {
                    getCode(phone);
                }
                break;
            case R.id.activity_register_btn:
                String code = codeEdt.getText().toString().trim();
                String pwd = pwdEdt.getText().toString().trim();
                // All three fields are required. If any is empty, one combined toast is shown and
                // no request is sent.
                if (XEmptyUtils.isEmpty(phone) || XEmptyUtils.isEmpty(code) || XEmptyUtils.isEmpty(pwd)) {
                    XToast.normal("手机号、验证码和密码不能为空");
                } else {
                    register(phone, code, pwd);
                }
                break;
            default:
                break;
        }
    }

    private void getCode(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", codeType());
        // The code request carries only the phone and the form's code type; the password and code
        // fields are not read here.
        OkGo.<String>post("https://aldapp.example/app/login/code")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // ret 0 only confirms that a code was sent. Any other value shows the
                            // server's msg text as given.
                            if (json.getInt("ret") == 0) {
                                XToast.normal("验证码已发送");
                            } else {
                                XToast.normal(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Called for network or HTTP failures; every such failure shows the same
                        // generic text.
                        XToast.normal("服务器请求失败");
                    }
                });
    }

    private void register(final String phone, String code, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // Only the MD5 hex of the trimmed password is sent, under the key pass; the plain text is
        // never put in the request.
        map.put("pass", XEncryptUtils.MD5(pwd));
        OkGo.<String>post(submitUrl())
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getInt("ret") == 0) {
                                XToast.normal(doneText());
                                // The activity closes only on ret 0; on any other outcome the form
                                // stays open with its input intact.
                                finish();
                            } else {
                                XToast.normal(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XToast.normal("服务器请求失败");
                    }
                });
    }
}
