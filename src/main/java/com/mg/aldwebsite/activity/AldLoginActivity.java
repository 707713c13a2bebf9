/*
 * Runs a login screen that prefills the last used account and password and offers a dropdown of
 * saved accounts. The saved accounts live in one AES-encrypted preference string, which is parsed
 * into the users, accountList and pwds fields; the popup adapter, item clicks and the delete
 * listener all read those fields by the same position. Submitting through the button or the
 * keyboard's send action posts the credentials. A successful reply stores the session data, adds a
 * new account to the front of the saved string, returns the token as the activity result and
 * closes the screen. formatViews uses the widgets that findViews assigns.
 */
package com.mg.aldwebsite.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.solmera.framework.util.SoftKeyboardStateHelper;
import com.solmera.framework.widget.statusbar.StatusBarCompat;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.AccountAdapter;
import com.mg.aldwebsite.bean.LoginBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.utils.AESUtils;
import com.mg.aldwebsite.utils.DensityUtils;
import com.mg.aldwebsite.utils.MobileUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.XEncryptUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AldLoginActivity extends BaseLayoutActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {


    private EditText                   accountEdt;
    private EditText                   pwdEdt;

    private ImageView                  moreAccount;
    private TextView                   registerTv;
    private TextView                   forgetTv;
    private TextView                   donnotLoginTv;
    private Button                     login;
    private PopupWindow                popupWindow;
    private ListView                   popListView;
    private AccountAdapter             accountAdapter;
    private String                     account;
    private String                     pwd;
    /**
     * Account names shown in the dropdown, kept at the same positions as the matching entries of
     * pwds so that a clicked row can look up its password.
     */
    private List<String>               accountList = new ArrayList<>();
    private String                     accounts[];
    private String                     pwds[];
    private AldApplication             aldApplication;
    private String                     users;
    private LinearLayout               mLayoutLogin;
    private View                       mLayoutLoading;
    private EditText                   mEditInviteCode;
    private TextView                   mTextInviteCode;
    private View                       mLayoutInviteCode;
    private LinearLayout               mLayoutParent;
    /**
     * The parsing loop breaks only after it has already added an entry, so up to five entries
     * (indices 0 to 4) reach the list.
     */
    private static final int           MAX_ACCOUNT_COUNT = 4;

    /**
     * Set to the current activity in formatViews so that other code can reach the open login
     * screen statically.
     */
    public static        AldLoginActivity instance;

    /**
     * The pending transition can only be overridden when the caller is an Activity; with any other
     * Context the screen opens with the default animation.
     */
    public static void showClass(Context activity) {
        activity.startActivity(new Intent(activity, AldLoginActivity.class));
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.dialog_push__login_in, R.anim.no_change);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        accountEdt = getView(R.id.activity_login_username_edt);
        pwdEdt = getView(R.id.activity_login_pwd_edt);
        registerTv = getView(R.id.activity_login_register_tv);
        forgetTv = getView(R.id.activity_login_forget_tv);
        donnotLoginTv = getView(R.id.activity_donot_login_tv);
        login = getView(R.id.activity_login_btn);
        moreAccount = getView(R.id.activity_login_moreaccount);
        mLayoutLogin = getView(R.id.mLayoutLogin);
        mLayoutLoading = getView(R.id.mLayoutLoading);
        mEditInviteCode = getView(R.id.mEditInviteCode);
        mTextInviteCode = getView(R.id.mTextInviteCode);
        mLayoutInviteCode = getView(R.id.mLayoutInviteCode);
        mLayoutParent = getView(R.id.mLayoutParent);
        // Kept so that a successful login can set the application-wide isLogin flag.
        aldApplication = (AldApplication) getApplication();
    }

    @Override
    protected void formatViews() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        StatusBarCompat.setTranslucent(getWindow(), true);
        // Registered here rather than in findViews, alongside the click listeners that route every
        // tap to onClick.
        instance = this;
        login.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        donnotLoginTv.setOnClickListener(this);
        moreAccount.setOnClickListener(this);

        // Prefills the form from the account and password stored by the last successful login, or
        // by the delete listener when only one saved account remains.
        accountEdt.setText(PreferenceUtils.getAccount(mActivity));
        pwdEdt.setText(PreferenceUtils.getPwd(mActivity));
        mTextInviteCode.setOnClickListener(this);

        // Saved entries: "account#@#pwd" joined by "-@#@-"
        users = AESUtils.decrypt(PreferenceUtils.getAccountList(mActivity));

        // Without the entry separator the decrypted text is treated as holding no accounts and is
        // reset to empty, so later checks on users see a blank string. For example,
        // "a#@#x-@#@-b#@#y-@#@-" splits into "a#@#x" and "b#@#y", because String.split drops the
        // trailing empty piece.
        if (users.contains("-@#@-")) {
            String[] split = users.split("-@#@-");

            accounts = new String[split.length];
            pwds = new String[split.length];

            // Each entry is split on "#@#": piece 0 is the account name and piece 1 is its
            // password.
            for (int i = 0; i < split.length; i++) {
                accounts[i] = split[i].split("#@#")[0];
                pwds[i] = split[i].split("#@#")[1];
                accountList.add(accounts[i]);
                if (i >= MAX_ACCOUNT_COUNT) {
                    break;
                }
            }
        } else {
            users = "";
        }

        // The adapter is built over accountList itself, so removing from that list and then
        // calling notifyDataSetChanged updates the dropdown.
        accountAdapter = new AccountAdapter(mActivity, accountList);
        popListView = new ListView(mActivity);
        popListView.setAdapter(accountAdapter);
        popListView.setOnItemClickListener(this);
        popListView.setDividerHeight(0);
        accountAdapter.setOnItemDeleteClickListener(new AccountAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int position) {

                // Rebuilds the saved string from every entry whose account name differs from the
                // deleted row's account. The result is then encrypted and stored back. Deleting
                // "a" from "a#@#x-@#@-b#@#y-@#@-" leaves "b#@#y-@#@-".
                if (users.contains("-@#@-")) {
                    String[] split = users.split("-@#@-");

                    String s = "";
                    for (String aSplit : split) {
                        if (!aSplit.split("#@#")[0].equals(accountList.get(position))) {
                            s += aSplit + "-@#@-";
                        }
                    }
                    // If the deleted account is the one remembered for prefill, that stored
                    // account and password are cleared so that it does not reappear on the next
                    // launch.
                    if (accountList.get(position).equals(PreferenceUtils.getAccount(AldLoginActivity.this))) {
                        PreferenceUtils.setAccount(AldLoginActivity.this, "");
                        PreferenceUtils.setPwd(AldLoginActivity.this, "");
                    }
                    PreferenceUtils.setAccountList(AldLoginActivity.this, AESUtils.encrypt(s));
                    // Re-reads the stored value so that users matches what was just written.
                    users = AESUtils.decrypt(PreferenceUtils.getAccountList(mActivity));
                }
                // Clears the form only when it currently shows the account being deleted.
                if (accountEdt.getText().toString().trim().equals(accountList.get(position))) {
                    accountEdt.setText("");
                    pwdEdt.setText("");
                }
                accountList.remove(position);
                // pwds is an array, so it is rebuilt through a list to drop the same position that
                // was removed from accountList and keep both aligned.
                List<String> pwdList = new ArrayList<>(Arrays.asList(pwds));
                pwdList.remove(position);
                pwds = pwdList.toArray(new String[0]);
                // With no rows left, the popup is closed and the soft keyboard is hidden.
                if (accountList.isEmpty()) {
                    closePopWindow();
                }
                accountAdapter.notifyDataSetChanged();

                // When exactly one saved account remains, such as "b#@#y-@#@-" splitting to length
                // 1, it becomes the remembered login, fills the form and the popup closes.
                if (users.contains("-@#@-")) {
                    String[] split = users.split("-@#@-");
                    if (split.length == 1) {
                        PreferenceUtils.setAccount(AldLoginActivity.this, split[0].split("#@#")[0]);
                        PreferenceUtils.setPwd(AldLoginActivity.this, split[0].split("#@#")[1]);
                        accountEdt.setText(PreferenceUtils.getAccount(mActivity));
                        pwdEdt.setText(PreferenceUtils.getPwd(mActivity));
                        popupWindow.dismiss();
                    }
                }

            }
        });
        //键盘回车登陆的问题
        pwdEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a login, using the same empty check as the login
                // button.
                if (actionId == EditorInfo.IME_ACTION_SEND) { // 点了回车

                    account = accountEdt.getText().toString().trim();
                    pwd = pwdEdt.getText().toString().trim();

                    if (XEmptyUtils.isEmpty(account) || XEmptyUtils.isEmpty(pwd)) {
                        XToast.normal("账号密码不能为空");
                    } else {
                        login(account, pwd);
                    }
                }
                // Returning false leaves the event unconsumed, so the input method's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_btn:

                // Input is trimmed before both the empty check and the request, so a password made
                // only of spaces counts as empty.
                account = accountEdt.getText().toString().trim();
                pwd = pwdEdt.getText().toString().trim();

                if (XEmptyUtils.isEmpty(account) || XEmptyUtils.isEmpty(pwd)) {
                    XToast.normal("账号密码不能为空");
                } else {
                    login(account, pwd);
                }
                break;
            case R.id.activity_login_register_tv:
                startActivity(new Intent(mActivity, ALdRegisterActivity.class));
                break;
            case R.id.activity_donot_login_tv:
                finish();
                break;
            case R.id.activity_login_forget_tv:
                startActivity(new Intent(mActivity, AldForgetPwdActivity.class));
                break;
            case R.id.activity_login_moreaccount:
                showPopWindow();
                break;
            case R.id.mTextInviteCode:
                // Reveals the invite code field and hides the link itself while keeping its space
                // in the layout.
                mLayoutInviteCode.setVisibility(View.VISIBLE);
                mTextInviteCode.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then posts the form. The request is tagged with this activity, and the
     * callbacks switch the loading view on at start and back off at finish.
     */
    private void login(final String account, final String pwd) {

        hideKeyBoard();
        String inviteCode = mEditInviteCode.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("name", account);
        // Only an MD5 hash of the password is sent. The plain password is still what gets stored
        // locally on success.
        map.put("pass", XEncryptUtils.MD5(pwd));
        // The invite code parameter is sent only when the field holds text.
        if (!inviteCode.isEmpty()) {
            map.put("invite_cdk", inviteCode);
        }
        // Sends the device identifier returned by MobileUtil as open_id.
        map.put("open_id", MobileUtil.getIMEI(this));


        OkGo.<String>post("https://aldapp.example/app/login/login")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();

                        // The body is parsed into LoginBean, and a ret of 0 marks success; any
                        // other value shows the server's message.
                        LoginBean loginBean = MGson.newGson().fromJson(body, LoginBean.class);
                        if (loginBean.getRet() == 0) {
                            // Falls back to a fixed success text when the server message is empty.
                            XToast.normal(loginBean.getMsg().isEmpty() ? "登录成功" : loginBean.getMsg());

                            PreferenceUtils.setUserName(mActivity, loginBean.getData().getUsername());
                            PreferenceUtils.setUid(mActivity, loginBean.getData().getUid());
                            PreferenceUtils.setAccount(mActivity, account);
                            PreferenceUtils.setPwd(mActivity, pwd);
                            PreferenceUtils.setToken(mActivity, loginBean.getData().getToken());
                            // Posts an Intent carrying the login-change action through EventBus so
                            // that subscribers can refresh their login state.
                            EventBus.getDefault().post(new Intent("ACTION_EVENT_BUS_LOGIN_CHANGE"));
                            aldApplication.isLogin = true;

                            // With no saved list, the new entry is written alone after users is
                            // reset to empty, for example "a#@#x-@#@-".
                            if (!users.contains("-@#@-")) { //没有账号 (收否则查是否含有新账号)
                                users = "";
                                PreferenceUtils.setAccountList(mActivity, AESUtils.encrypt(account + "#@#" + pwd
                                        + "-@#@-" + users));
                            } else {
                                // Re-parses every saved entry, without the five-entry limit, to
                                // check whether this account is already stored.
                                String[] split = users.split("-@#@-");
                                accounts = new String[split.length];
                                pwds = new String[split.length];
                                accountList.clear();
                                for (int i = 0; i < split.length; i++) {
                                    accounts[i] = split[i].split("#@#")[0];
                                    pwds[i] = split[i].split("#@#")[1];
                                    accountList.add(accounts[i]);
                                }
                                // A new account is put in front of the existing entries. An
                                // account that is already stored is left unchanged, even if its
                                // password differs.
                                if (!accountList.contains(account)) {
                                    PreferenceUtils.setAccountList(mActivity, AESUtils.encrypt(account + "#@#" + pwd
                                            + "-@#@-" + users));
                                }
                            }
                            MobclickAgent.onProfileSignIn(loginBean.getData().getUid());
                            MobclickAgent.onEvent(mContext, "login");
                            AppDanaClient.postEventLogin(mActivity, "1");
                            // Returns the token to the caller with result code 5175 before
                            // closing.
                            Intent intent = new Intent();
                            intent.putExtra("token", loginBean.getData().getToken());
                            setResult(5175, intent);
                            finish();
                        } else {
                            XToast.normal(loginBean.getMsg());
                        }
                    }

                    // Shows the loading view and hides the form while the request is in flight.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        mLayoutLoading.setVisibility(View.VISIBLE);
                        mLayoutLogin.setVisibility(View.INVISIBLE);
                    }

                    // Reports a request failure with a generic toast. onFinish restores the form
                    // afterwards.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        XToast.normal("服务器请求失败");
                    }

                    // Runs after either success or error, bringing the form back.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLayoutLoading.setVisibility(View.INVISIBLE);
                        mLayoutLogin.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void formatData() {
    }

    /**
     * Hides the keyboard for the account field's window before dismissing the popup.
     */
    @SuppressLint("NewApi")
    private void closePopWindow() {
        InputMethodManager imm = (InputMethodManager) (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(accountEdt.getWindowToken(), 0);
        popupWindow.dismiss();
    }

    /**
     * A new PopupWindow is created on every open, reusing the same ListView. The arrow icon
     * switches to its "up" image, and onDismiss switches it back.
     */
    private void showPopWindow() {
        // Width is the account field's width plus 27dp converted to pixels, and the height wraps
        // the list rows.
        popupWindow = new PopupWindow(popListView, accountEdt.getWidth() + DensityUtils.dip2px(mActivity, 27), ViewGroup
                .LayoutParams
                .WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        // The negative 1dp offset lifts the popup so that it slightly overlaps the bottom edge of
        // the account field.
        popupWindow.showAsDropDown(accountEdt, 0, -SizeUtils.dp2px(1));
        moreAccount.setBackgroundResource(R.mipmap.more_account_up);
    }

    /**
     * Fills the account from the adapter's item and the password from pwds at the same position,
     * then closes the popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        accountEdt.setText(popListView.getAdapter().getItem(position).toString());
        pwdEdt.setText(pwds[position]);
        popupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        moreAccount.setBackgroundResource(R.mipmap.more_account);
    }

    /**
     * Reports page start and end to the analytics SDK using the activity's short class name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }

    /**
     * Scrolls root up when the soft keyboard opens, just far enough that the bottom of
     * scrollToView reaches the bottom of the visible frame. It scrolls back to the top when the
     * keyboard closes.
     */
    private void listenKeyboardLayout(final LinearLayout root, final View scrollToView) {
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(root);
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);

                int[] location = new int[2];
                scrollToView.getLocationInWindow(location);
                // Overlap between the view's bottom edge and the visible frame. For example, a
                // view whose bottom is at 1500 px with a frame bottom of 1200 px gives a scroll of
                // 300 px.
                int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;

                root.scrollTo(0, scrollHeight);
            }

            @Override
            public void onSoftKeyboardClosed() {
                root.scrollTo(0, 0);
            }
        });
    }

    /**
     * Every exit path, including a successful login and the skip link, plays the login-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_change, R.anim.dialog_push_login_out);
    }
}
