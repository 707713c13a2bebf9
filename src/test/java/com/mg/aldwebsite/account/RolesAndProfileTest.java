/*
 * Robolectric tests drive the role-switching, profile-editing and gift-list screens against a stub
 * server. Each test logs in as a stored player and then waits on the screen's asynchronous
 * replies. The role tests check the role id saved in preferences and the log line written on
 * binding. The account switch checks that the stub user's token and the stored token are both
 * cleared and that the login screen is started. The profile test feeds a picked image back as an
 * activity result, waits for its upload, then saves and compares the stub user's fields.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldChangeRoleActivity;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.activity.AldMineGiftActivity;
import com.mg.aldwebsite.activity.AldUserInfoEditActivity;
import com.mg.aldwebsite.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Store;

/** J20 game roles and switching account, J16 edit profile, J22 the gift list screen. */
public class RolesAndProfileTest extends AccountTestSupport {

    @Test
    public void rolesAreRefreshedAndOneBecomesMain() throws Exception {
        loginAs("player1");
        AldChangeRoleActivity a = Robolectric.buildActivity(AldChangeRoleActivity.class).setup().get();
        click(a, R.id.change_role);
        waitUntil(() -> shows(a, "晨风奶妈"));
        assertTrue(PreferenceUtils.getRoleList(a).contains("晨风剑魂"));

        // The first set-main label on screen is tapped. The expected id 501 differs from the 502
        // of the next test, where the button in a named role's row is used, so the two taps must
        // reach different roles.
        findText(a.getWindow().getDecorView(), "设为主角色").performClick();
        assertEquals("501", PreferenceUtils.getRoleId(a));
        waitUntil(() -> shows(a, "主角色"));

        // reopened: the cached list, with the stored main role marked
        AldChangeRoleActivity again = Robolectric.buildActivity(AldChangeRoleActivity.class).setup().get();
        // On the reopened screen both labels show at once: one role is marked main while the
        // others still offer the set-main button.
        waitUntil(() -> shows(again, "晨风奶妈"));
        assertTrue(shows(again, "主角色"));
        assertTrue(shows(again, "设为主角色"));
    }

    @Test
    public void theTappedRoleIsTheOneBound() throws Exception {
        loginAs("player1");
        AldChangeRoleActivity a = Robolectric.buildActivity(AldChangeRoleActivity.class).setup().get();
        click(a, R.id.change_role);
        waitUntil(() -> shows(a, "晨风奶妈"));
        // The button is taken from the row holding this role's name, so the bound id must be that
        // role's id, 502, not the first button's id.
        rowOf(findText(a.getWindow().getDecorView(), "晨风奶妈")).findViewById(R.id.set_main_role).performClick();
        assertEquals("502", PreferenceUtils.getRoleId(a));
        // The bind is also checked through the "AppDana" log tag, whose message must carry the
        // role id 502 followed by the rest of the expected text.
        assertTrue(ShadowLog.getLogsForTag("AppDana").stream().anyMatch(l -> "bindRole 502 跨一区".equals(l.msg)));
    }

    @Test
    public void switchAccountLogsOutAndOpensLogin() throws Exception {
        Store.User u = loginAs("player1");
        AldChangeRoleActivity a = Robolectric.buildActivity(AldChangeRoleActivity.class).setup().get();
        click(a, R.id.change_account);
        // The screen finishing marks that the logout reply has been handled, so the token checks
        // below can run.
        waitUntil(a::isFinishing);
        // Logout must clear the token on both sides: null on the stub server's user and an empty
        // string in preferences.
        assertNull(u.token);
        assertEquals("", PreferenceUtils.getToken(a));
        assertEquals(AldLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileIsEditedWithANewAvatar() throws Exception {
        Store.User u = loginAs("player2");
        AldUserInfoEditActivity a = Robolectric.buildActivity(AldUserInfoEditActivity.class).setup().get();
        TextView nick = a.findViewById(R.id.activity_user_edit_nick);
        waitUntil(() -> "小雨".equals(nick.getText().toString()));

        click(a, R.id.activity_user_edit_avatar);
        // The avatar tap starts a picker for a result. Its intent is kept so the faked reply below
        // is matched to that request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File img = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // Seven bytes: the four-byte PNG signature start and three filler bytes. The length
            // read back from the server at the end must be exactly 7.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(img.getPath());
        // The picked file paths are returned as a string list under "select_result", the extra the
        // edit screen reads.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The upload counts as done once the screen's avatarUrl points under the stub server's
        // /files/ path.
        waitUntil(() -> avatarOf(a).startsWith(server.origin() + "/files/"));

        nick.setText("雨后");
        type(a, R.id.activity_user_edit_sign, "新签名");
        click(a, R.id.activity_user_edit_save);
        waitUntil(a::isFinishing);
        assertEquals("雨后", u.nickname);
        assertEquals("新签名", u.signature);
        // Gender is never changed on screen, yet the saved user must still hold 2.
        assertEquals(2, u.gender);
        assertTrue(u.avatar, u.avatar.startsWith(server.origin() + "/files/"));
        assertEquals(7, readLength(u.avatar));
    }

    /**
     * Opens the URL and returns its Content-Length. The result is -1 both on an I/O failure and
     * when the server gives no length, so either case fails the 7-byte assertion.
     */
    private static int readLength(String url) {
        try {
            return new java.net.URL(url).openConnection().getContentLength();
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /** The avatar URL the edit screen will save (set when the upload's reply arrives). */
    private static String avatarOf(AldUserInfoEditActivity a) {
        try {
            // avatarUrl is private to the activity and is read by reflection. If the field is
            // renamed, the lookup throws and the test fails with an AssertionError.
            java.lang.reflect.Field f = AldUserInfoEditActivity.class.getDeclaredField("avatarUrl");
            f.setAccessible(true);
            return (String) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myGiftsShowTheirCodesWhichCanBeCopied() throws Exception {
        loginAs("player1");
        AldMineGiftActivity a = Robolectric.buildActivity(AldMineGiftActivity.class).setup().get();
        waitUntil(() -> shows(a, "ALD-NEW-1001"));
        assertTrue(shows(a, "新手礼包"));
        findText(a.getWindow().getDecorView(), "复制").performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy tap must put the gift code alone into the first item of the primary clip.
        assertEquals("ALD-NEW-1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
