/*
 * Opens the share dialog through ShareUtils on a bare Host activity and follows both ways out of
 * it. Tapping a platform target should record a share action with that platform and title, show a
 * toast, and count one share task for the user. Tapping the square target starts the publisher
 * prefilled with the description and link, and publishing from it also counts the share task.
 */
package com.mg.aldwebsite.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity;
import com.mg.aldwebsite.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J29: the share dialog's targets, "share to square" and the share task. */
public class SquareShareTest extends SquareTestBase {

    private View shareDialog(Host host) throws Exception {
        // Shows the dialog as a framework DialogFragment tagged "ShareDialogFragment"; settle runs
        // the posted work that attaches it.
        ShareUtils.INSTANCE.shareUrl(host, "奥拉岛攻略", "http://img.example/a.png", "新手必看", "http://news.example/1", 1);
        settle(() -> host.getFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag("ShareDialogFragment")).getView();
    }

    @Test
    public void shareToAPlatformReportsTheShareTask() throws Exception {
        loginAs("player1");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View dialog = shareDialog(host);
        // The square target is visible for this call, so both tests can use it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mLayoutSquare).getVisibility());
        click(dialog.findViewById(R.id.mLayoutQQ));
        // shareTasks counts completed share tasks per uid, and player1 is 1001; the count must
        // reach exactly 1.
        waitUntil(() -> routes().shareTasks.getOrDefault("1001", 0) == 1);
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastShared().getPlatform());
        assertEquals("奥拉岛攻略", ShareAction.lastShared().getWeb().getTitle());
        assertEquals("分享成功", toast());
    }

    @Test
    public void shareToSquareOpensThePublisherFilledIn() throws Exception {
        loginAs("player1");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        click(shareDialog(host).findViewById(R.id.mLayoutSquare));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SquarePublishActivity.class.getName(), next.getComponent().getClassName());
        SquarePublishActivity publisher = start(SquarePublishActivity.class, next);
        // The prefill is the description, a space, and then the link.
        assertEquals("新手必看 http://news.example/1", ((EditText) publisher.findViewById(R.id.square_publish_content)).getText().toString());
        // Waits out the publisher's one-second guard on the send button before tapping.
        Thread.sleep(1100);
        click(publisher.findViewById(R.id.mTextRight));
        waitUntil(publisher::isFinishing);
        assertEquals("新手必看 http://news.example/1", routes().posts.get(routes().posts.size() - 1).content);
        waitUntil(() -> routes().shareTasks.getOrDefault("1001", 0) == 1);
    }
}
