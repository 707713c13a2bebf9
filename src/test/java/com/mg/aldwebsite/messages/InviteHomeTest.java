/*
 * Robolectric tests cover the invite home screen. player1 must see the code ALD1001K8 with an
 * invite count of 3 and a gift count of 2. The copy, rules, share and earnings entries must each
 * reach the clipboard, a web page, a dialog or the earnings screen. One test logs player3 in twice
 * with player2's code and expects player2's invite count to be 1. A player without a code gets the
 * empty layout instead of the invite content.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldLoginActivity;
import com.mg.aldwebsite.ui.invite.prsentation.InviteEarnActivity;
import com.mg.aldwebsite.ui.invite.prsentation.InviteHomeActivity;
import com.mg.aldwebsite.ui.webview.CommonWebActivity;
import com.solmera.data.repository.HttpConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J34: my invite code and counts (copy, share, rules, earnings entry); no code, no permission. */
public class InviteHomeTest extends MessageTestBase {

    /**
     * Returns the text of the first item of the application clipboard's primary clip.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void inviteHomeShowsMyCodeAndCounts() throws Exception {
        loginAs("player1");
        InviteHomeActivity a = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();
        // The code label is filled asynchronously, so the test waits until it contains the code
        // before checking its full text.
        waitUntil(() -> text(root(a), R.id.mTextCDK).contains("ALD1001K8"));
        assertEquals("我的邀请码：ALD1001K8", text(root(a), R.id.mTextCDK));
        assertEquals("3", text(root(a), R.id.mTextInviteNum));
        assertEquals("2", text(root(a), R.id.mTextGiftNum));

        a.findViewById(R.id.mImageCopy).performClick();
        assertEquals("ALD1001K8", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.mTextRight).performClick();
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
        // The rules entry opens the web screen with the invite-rule page URL under the "url"
        // extra.
        assertEquals(HttpConstant.H5_INVITE_RULE, rules.getStringExtra("url"));

        a.findViewById(R.id.mImageShare).performClick();
        // The share dialog is added through a fragment transaction, so pending transactions are
        // run before the latest dialog is checked.
        a.getFragmentManager().executePendingTransactions();
        assertNotNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.mLayoutInviteEarn).performClick();
        assertEquals(InviteEarnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingInWithAnInviteCodeCountsOnceForItsOwner() throws Exception {
        // The same invite code is used on two logins of the same player, yet the owner's count
        // below must be 1, not 2.
        for (int i = 0; i < 2; i++) {
            AldLoginActivity login = Robolectric.buildActivity(AldLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.activity_login_username_edt)).setText("player3");
            ((EditText) login.findViewById(R.id.activity_login_pwd_edt)).setText("123456");
            ((EditText) login.findViewById(R.id.mEditInviteCode)).setText("ALD1002Q3");
            login.findViewById(R.id.activity_login_btn).performClick();
            waitUntil(login::isFinishing);
        }
        // ALD1002Q3 is player2's own code, so player2's invite count shows whether player3's
        // logins were counted.
        loginAs("player2");
        InviteHomeActivity a = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();
        waitUntil(() -> text(root(a), R.id.mTextCDK).contains("ALD1002Q3"));
        assertEquals("1", text(root(a), R.id.mTextInviteNum));
    }

    @Test
    public void noCodeMeansNoPermission() throws Exception {
        loginAs("player3");
        InviteHomeActivity a = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();
        // player3 has no invite code, so the empty layout is shown and the invite content stays
        // hidden.
        waitUntil(() -> a.findViewById(R.id.mLayoutEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mLayoutInviteBusiness).getVisibility());
    }
}
