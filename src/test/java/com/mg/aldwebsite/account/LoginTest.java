/*
 * Drives the login, register, forgot-password and settings screens against the local server. It
 * checks what each screen leaves in preferences, in the server's store and on screen. Remembered
 * accounts are stored AES-encrypted as one string of records, each "name#@#password-@#@-", so the
 * tests decrypt that string and compare it whole.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.ALdRegisterActivity;
import com.mg.aldwebsite.activity.AldForgetPwdActivity;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldSettingActivity;
import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.utils.AESUtils;
import com.mg.aldwebsite.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.AccountRoutes;
import stubserver.Store;

/** J13 log in and remembered accounts, J14 register and forgot password, J15 log out. */
public class LoginTest extends AccountTestSupport {

    @Test
    public void loginStoresTheSessionAndRemembersTheAccount() throws Exception {
        AldLoginActivity a = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
        type(a, R.id.activity_login_username_edt, "player1");
        type(a, R.id.activity_login_pwd_edt, "123456");
        click(a, R.id.activity_login_btn);
        // The login screen finishing is the success signal; the wait fails after 10 s if that
        // never happens.
        waitUntil(a::isFinishing);

        Store.User u = server.store.byName("player1");
        assertNotNull(u.token);
        assertEquals(u.token, PreferenceUtils.getToken(a));
        // 1001 is player1's seed uid on the server.
        assertEquals("1001", PreferenceUtils.getUid(a));
        assertTrue(app().isLogin);
        // A single record, built as "player1" + "#@#" + "123456" + "-@#@-".
        assertEquals("player1#@#123456-@#@-", AESUtils.decrypt(PreferenceUtils.getAccountList(a)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        AldLoginActivity a = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
        type(a, R.id.activity_login_username_edt, "player1");
        type(a, R.id.activity_login_pwd_edt, "bad");
        click(a, R.id.activity_login_btn);
        // The toast text is the server's error message, matched exactly.
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // A failed login leaves the token as an empty string, not null.
        assertEquals("", PreferenceUtils.getToken(a));
    }

    @Test
    public void rememberedAccountsCanBePickedAndDeleted() throws Exception {
        // Seeds three records in list order: player1, player11, player2.
        PreferenceUtils.setAccountList(app(), AESUtils.encrypt("player1#@#p1-@#@-player11#@#p11-@#@-player2#@#p2-@#@-"));
        AldLoginActivity a = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
        click(a, R.id.activity_login_moreaccount);
        // The account list opens in a popup whose content view is the ListView itself.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());

        // delete "player1": "player11" (which contains it) stays, and the passwords stay with their accounts
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_account_delete).performClick();
        assertEquals("player11#@#p11-@#@-player2#@#p2-@#@-", AESUtils.decrypt(PreferenceUtils.getAccountList(a)));
        assertEquals(2, list.getAdapter().getCount());
        // After the delete, index 0 is player11 and index 1 is player2, so this click fills both
        // fields from player2's record.
        list.performItemClick(null, 1, 1);
        assertEquals("player2", ((TextView) a.findViewById(R.id.activity_login_username_edt)).getText().toString());
        assertEquals("p2", ((TextView) a.findViewById(R.id.activity_login_pwd_edt)).getText().toString());
    }

    @Test
    public void loginWithARememberedAccountDoesNotListAccountsTwice() throws Exception {
        // One remembered record exists before the test logs in as a different account.
        PreferenceUtils.setAccountList(app(), AESUtils.encrypt("player2#@#123456-@#@-"));
        AldLoginActivity a = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
        type(a, R.id.activity_login_username_edt, "player1");
        type(a, R.id.activity_login_pwd_edt, "123456");
        click(a, R.id.activity_login_btn);
        waitUntil(a::isFinishing);
        // The new account's record goes before the existing one: player1 first, then player2.
        assertEquals("player1#@#123456-@#@-player2#@#123456-@#@-", AESUtils.decrypt(PreferenceUtils.getAccountList(a)));
        click(a, R.id.activity_login_moreaccount);
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(1, list.getAdapter().getCount()); // the accounts read at start, once each
        assertEquals("player2", list.getAdapter().getItem(0));
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        AldLoginActivity login = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
        click(login, R.id.activity_login_register_tv);
        assertEquals(ALdRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // SENT_CODES is a static map that the server fills per phone, so it is cleared to let the
        // wait below see only this test's send.
        AccountRoutes.SENT_CODES.clear();
        ALdRegisterActivity a = Robolectric.buildActivity(ALdRegisterActivity.class).setup().get();
        type(a, R.id.activity_register_phone_edt, "13800000001");
        click(a, R.id.activity_register_code_tv);
        waitUntil(() -> AccountRoutes.SENT_CODES.containsKey("13800000001"));
        // The code is read back from the server's record and typed in as the user would.
        type(a, R.id.activity_register_code_edt, AccountRoutes.SENT_CODES.get("13800000001"));
        type(a, R.id.activity_register_pwd_edt, "secret1");
        click(a, R.id.activity_register_btn);
        waitUntil(a::isFinishing);
        // store.login takes the md5 of the password; a non-null token shows the account exists
        // with exactly this password.
        assertNotNull(server.store.login("13800000001", Store.md5("secret1")).token);
    }

    @Test
    public void registerWithAWrongCodeIsRefused() throws Exception {
        ALdRegisterActivity a = Robolectric.buildActivity(ALdRegisterActivity.class).setup().get();
        type(a, R.id.activity_register_phone_edt, "13800000002");
        // No code was requested for this phone, so this value cannot match a sent one.
        type(a, R.id.activity_register_code_edt, "000000x");
        type(a, R.id.activity_register_pwd_edt, "secret1");
        click(a, R.id.activity_register_btn);
        waitUntil(() -> "验证码错误".equals(toast()));
        // byName returning null shows that no account was created.
        assertNull(server.store.byName("13800000002"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        AccountRoutes.SENT_CODES.clear();
        // Seeds an account for this phone, stored with the md5 of the old password.
        server.store.addUser(null, "13900000000", Store.md5("old"));
        AldForgetPwdActivity a = Robolectric.buildActivity(AldForgetPwdActivity.class).setup().get();
        type(a, R.id.activity_register_phone_edt, "13900000000");
        click(a, R.id.activity_register_code_tv);
        waitUntil(() -> AccountRoutes.SENT_CODES.containsKey("13900000000"));
        type(a, R.id.activity_register_code_edt, AccountRoutes.SENT_CODES.get("13900000000"));
        type(a, R.id.activity_register_pwd_edt, "new1");
        click(a, R.id.activity_register_btn);
        waitUntil(a::isFinishing);
        // Only the new password is tried, and logging in with it must yield a token.
        assertNotNull(server.store.login("13900000000", Store.md5("new1")).token);
    }

    @Test
    public void logoutFromSettingsClearsTheSession() throws Exception {
        Store.User u = loginAs("player1");
        // A stored role id, so the test can see logout clear it.
        PreferenceUtils.setRoleId(app(), "501");
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Index 4 is the mine tab; its header shows the seed nickname once the profile reply
        // arrives.
        main.setmFragment(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView nick = main.findViewById(R.id.nav_user_nick);
        waitUntil(() -> "晨风".contentEquals(nick.getText()));
        // Main is paused and stopped as when the settings screen covers it, then resumed below so
        // the test can see the header react.
        mainScreen.pause().stop();
        AldSettingActivity a = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        assertEquals("注销登录", ((TextView) a.findViewById(R.id.activity_setting_logout)).getText().toString());
        click(a, R.id.activity_setting_logout);
        waitUntil(a::isFinishing);
        // u is the record loginAs got from the store; its token being null shows the logout
        // reached the server.
        assertNull(u.token);
        assertEquals("", PreferenceUtils.getToken(a));
        assertEquals("", PreferenceUtils.getRoleId(a));
        assertFalse(app().isLogin);
        // back on the main screen, the mine tab's header no longer shows the nickname
        mainScreen.restart().resume();
        waitUntil(() -> nick.getText().length() == 0);
    }
}
