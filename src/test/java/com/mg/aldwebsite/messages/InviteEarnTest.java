/*
 * Robolectric tests cover the invite earnings screen for player1, whose list the stub server fills
 * with three invitee rows and a footer showing progress to the next reward. A claim turns a row's
 * button from 领取 to 复制 and replaces the gift name with a code made of "INV1-" and the user's uid.
 * A second tap on that button copies the code. The refused-claim test claims gift 102 through the
 * API first, so the screen's own claim is rejected and the row keeps its button.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.invite.prsentation.InviteEarnActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J34: invite earnings: the invitees, the next reward, claiming a reward gift and copying its code. */
public class InviteEarnTest extends MessageTestBase {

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

    private InviteEarnActivity earnings() throws Exception {
        InviteEarnActivity a = Robolectric.buildActivity(InviteEarnActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // Opening is done once the adapter holds three data items. The footer is shown as a fourth
        // row, row 3, outside that data.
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
        // The second invitee has no gift, so its gift layout is hidden.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.mLayoutGift).getVisibility());
        assertEquals("邀请达人礼包", text(row(rv, 2), R.id.mTextGiftValue));
        String footer = texts(row(rv, 3));
        // The footer's texts are joined so the reward name and the progress "3/5", three invites
        // of five, can be checked together.
        assertTrue(footer, footer.contains("即将获得奖励：邀请大师礼包") && footer.contains("3/5"));

        row(rv, 0).findViewById(R.id.mTextConfirm).performClick();
        waitUntil(() -> "复制".equals(text(row(rv, 0), R.id.mTextConfirm)));
        assertEquals("INV1-" + me.uid, text(row(rv, 0), R.id.mTextGiftValue));
        // A successful claim updates the row in place and shows the "领取成功" toast.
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
        // This row's claim is refused by the server because the gift was claimed above, so the
        // toast must carry the server's message and the button must stay 领取.
        row(rv, 2).findViewById(R.id.mTextConfirm).performClick();
        waitUntil(() -> "礼包已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取", text(row(rv, 2), R.id.mTextConfirm));
    }
}
