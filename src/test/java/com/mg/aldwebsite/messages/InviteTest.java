package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.invite.prsentation.InviteEarnActivity;
import com.mg.aldwebsite.ui.invite.prsentation.InviteHomeActivity;
import com.mg.aldwebsite.ui.webview.CommonWebActivity;
import com.solmera.data.repository.HttpConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J34: my invite code and counts (copy, share, rules, earnings), the invitees and claiming a reward gift. */
public class InviteTest extends MessageTestBase {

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
        assertEquals(HttpConstant.H5_INVITE_RULE, rules.getStringExtra("url"));

        a.findViewById(R.id.mImageShare).performClick();
        a.getFragmentManager().executePendingTransactions();
        assertNotNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.mLayoutInviteEarn).performClick();
        assertEquals(InviteEarnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCodeMeansNoPermission() throws Exception {
        loginAs("player3");
        InviteHomeActivity a = Robolectric.buildActivity(InviteHomeActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.mLayoutEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mLayoutInviteBusiness).getVisibility());
    }

    private InviteEarnActivity earnings() throws Exception {
        InviteEarnActivity a = Robolectric.buildActivity(InviteEarnActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 3);
        return a;
    }

    @Test
    public void earningsListInviteesAndClaimAGift() throws Exception {
        Store.User me = loginAs("player1");
        InviteEarnActivity a = earnings();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        assertEquals("3", text(root(a), R.id.mTextInviteNum));
        assertEquals("1.风行者", text(row(rv, 0), R.id.mTextUserName));
        assertEquals("邀请新手礼包", text(row(rv, 0), R.id.mTextGiftValue));
        assertEquals("领取", text(row(rv, 0), R.id.mTextConfirm));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.mLayoutGift).getVisibility());
        assertEquals("邀请达人礼包", text(row(rv, 2), R.id.mTextGiftValue));
        String footer = texts(row(rv, 3));
        assertTrue(footer, footer.contains("即将获得奖励：邀请大师礼包") && footer.contains("3/5"));

        row(rv, 0).findViewById(R.id.mTextConfirm).performClick();
        waitUntil(() -> "复制".equals(text(row(rv, 0), R.id.mTextConfirm)));
        assertEquals("INV1-" + me.uid, text(row(rv, 0), R.id.mTextGiftValue));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        row(rv, 0).findViewById(R.id.mTextConfirm).performClick();
        assertEquals("INV1-" + me.uid, clip());

        // reopened, the claimed code comes from the server
        InviteEarnActivity again = earnings();
        assertEquals("INV1-" + me.uid, text(row(again.findViewById(R.id.mRecyclerView), 0), R.id.mTextGiftValue));
    }

    @Test
    public void aClaimRefusedByTheServerShowsItsMessage() throws Exception {
        Store.User me = loginAs("player1");
        InviteEarnActivity a = earnings();
        call("gift/get", "token", me.token, "gift_id", "102");   // claimed elsewhere meanwhile
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        row(rv, 2).findViewById(R.id.mTextConfirm).performClick();
        waitUntil(() -> "礼包已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取", text(row(rv, 2), R.id.mTextConfirm));
    }
}
