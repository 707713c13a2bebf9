/*
 * Profile editor built around one shared value, avatarUrl. formatData fetches the profile and
 * fills the fields and avatarUrl. Tapping the avatar opens a single-image picker without camera;
 * the picked file is uploaded, and the returned URL replaces avatarUrl and the shown image. Save
 * posts the nickname, signature, gender code and the current avatarUrl. Save sends whatever
 * avatarUrl holds at that moment: "" if neither the profile load nor an upload has finished, and
 * the new URL once an upload has succeeded.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.UserInfoBean;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.view.CircleImageView;
import com.mg.aldwebsite.widget.XToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料: avatar (picked image uploaded to UPLOAD_USER_IMG), nickname, gender and signature, saved
 * with user/update.
 */
public class AldUserInfoEditActivity extends BaseLayoutActivity {

    /**
     * Request code passed to the picker and matched again in onActivityResult to tell its result
     * apart.
     */
    private static final int REQUEST_AVATAR = 0x11;

    private CircleImageView avatarImg;
    private EditText nickEdt;
    private EditText signEdt;
    private RadioButton manRb;
    private RadioButton womanRb;
    /**
     * URL of the avatar to save: the current one, or the one just uploaded.
     */
    private String avatarUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        avatarImg = getView(R.id.activity_user_edit_avatar);
        nickEdt = getView(R.id.activity_user_edit_nick);
        signEdt = getView(R.id.activity_user_edit_sign);
        manRb = getView(R.id.activity_user_edit_man);
        womanRb = getView(R.id.activity_user_edit_woman);
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.back, R.id.activity_user_edit_avatar, R.id.activity_user_edit_save);
    }

    @Override
    protected void formatData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        OkGo.<String>post("https://api.example/app/user/info")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is mapped onto UserInfoBean. ret 0 means data.info holds the
                        // profile; otherwise msg is shown.
                        UserInfoBean bean = MGson.newGson().fromJson(response.body(), UserInfoBean.class);
                        if (bean.getRet() == 0) {
                            UserInfoBean.DataBean.InfoBean info = bean.getData().getInfo();
                            // A null avatar becomes "", so save never sends null and showAvatar
                            // gets a string.
                            avatarUrl = info.getAvatar() == null ? "" : info.getAvatar();
                            showAvatar(avatarUrl);
                            nickEdt.setText(info.getNickname());
                            signEdt.setText(info.getSignature());
                            // Gender 1 checks the man button and 2 the woman button. Any other
                            // value leaves both unchecked, which save later sends as "0".
                            manRb.setChecked(info.getGender() == 1);
                            womanRb.setChecked(info.getGender() == 2);
                        } else {
                            XToast.normal(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XToast.normal("服务器请求失败");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_user_edit_avatar:
                ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(true)
                        .setViewImage(true)
                        .start(this, REQUEST_AVATAR);
                break;
            case R.id.activity_user_edit_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked here. An Intent without the
        // list, or with an empty one, uploads nothing.
        if (requestCode == REQUEST_AVATAR && data != null) {
            // The picker returns its paths under "select_result". Selection is single, so only the
            // first path is used.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                uploadAvatar(images.get(0));
            }
        }
    }

    private void uploadAvatar(String path) {
        // The local file goes up with a fixed app id and the avatar catalog. Only the returned URL
        // is kept, and the profile itself changes only when save is called.
        OkGo.<String>post("https://upload-host.example/api/upload")
                .tag(this)
                .params("appid", "ald")
                .params("catalog", "avatar")
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getInt("ret") == 0) {
                                // The URL is read from data.url. It replaces avatarUrl right away,
                                // so a later save sends the new avatar even though the profile has
                                // not been saved yet.
                                avatarUrl = json.getJSONObject("data").getString("url");
                                showAvatar(avatarUrl);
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
                        // On a failed upload avatarUrl keeps its previous value, so save still
                        // sends the old avatar.
                        XToast.normal("头像上传失败");
                    }
                });
    }

    /**
     * The nickname is the only required field; signature may be empty.
     */
    private void save() {
        String nick = nickEdt.getText().toString().trim();
        if (XEmptyUtils.isEmpty(nick)) {
            XToast.normal("昵称不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        params.put("nickname", nick);
        params.put("signature", signEdt.getText().toString().trim());
        // Gender code trace: man checked gives "1", woman checked gives "2", neither gives "0".
        params.put("gender", manRb.isChecked() ? "1" : womanRb.isChecked() ? "2" : "0");
        params.put("avatar", avatarUrl);
        OkGo.<String>post("https://api.example/app/user/update")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.getInt("ret") == 0) {
                                XToast.normal("保存成功");
                                // The local nickname is updated only after the server accepts the
                                // change, so other screens reading it stay in step with the
                                // server.
                                PreferenceUtils.setNick(mActivity, nick);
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

    /**
     * Shared by the profile load and the upload result. The app icon shows while loading and on
     * failure, and both original and resized images are cached on disk.
     */
    private void showAvatar(String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ald_icon)
                .error(R.mipmap.ald_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mActivity).load(url).apply(options).into(avatarImg);
    }
}
