/*
 * Sends the trimmed feedback text, together with the stored login token, as a multipart post. The
 * screen closes only when the JSON reply has ret 0; otherwise the server's msg is shown and the
 * text stays for another try.
 */
package com.mg.aldwebsite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.widget.XToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the text goes to advice/add.
 */
public class AldFeedbackActivity extends BaseLayoutActivity {

    private EditText contentEdt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        contentEdt = getView(R.id.activity_feedback_content);
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.back, R.id.activity_feedback_submit);
    }

    @Override
    protected void formatData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_feedback_submit:
                // Trimmed first, so text that is only spaces counts as empty and triggers the
                // prompt instead of a request.
                String content = contentEdt.getText().toString().trim();
                if (XEmptyUtils.isEmpty(content)) {
                    XToast.normal("请输入反馈内容");
                } else {
                    feedback(content);
                }
                break;
            default:
                break;
        }
    }

    private void feedback(String content) {
        Map<String, String> params = new HashMap<>();
        // The token is read from preferences at send time; whatever is stored then is what the
        // server receives.
        params.put("token", PreferenceUtils.getToken(mActivity));
        params.put("content", content);
        OkGo.<String>post("https://api.example/app/advice/add")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // ret 0 is the only success case. The success toast is shown before
                            // finish so it outlives the closed screen.
                            if (json.getInt("ret") == 0) {
                                XToast.normal("意见反馈成功");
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
                        // Network or HTTP failure: the generic text is shown and the input is
                        // kept.
                        XToast.normal("服务器请求失败");
                    }
                });
    }
}
