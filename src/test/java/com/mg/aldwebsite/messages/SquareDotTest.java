/*
 * Hosts SquareFragment in a bare activity and checks its message dot. The dot turns visible after
 * MessageService's first poll finds player4's unread messages, and hidden again once they are all
 * read and a further poll runs 30 s later.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.fragment.SquareFragment;
import com.mg.aldwebsite.service.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.Store;

/** J33: the square tab's red dot follows MessageService's poll. */
public class SquareDotTest extends MessageTestBase {

    /** A plain activity to put the square tab in. */
    public static class Host extends AppCompatActivity {
    }

    @Test
    public void theSquareTabShowsTheRedDotWhileThereAreNewMessages() throws Exception {
        Store.User me = loginAs("player4");
        AppCompatActivity host = Robolectric.buildActivity(Host.class).setup().get();
        SquareFragment square = new SquareFragment();
        // commitNow adds the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        View dot = square.getView().findViewById(R.id.mImageMessageTips);
        assertEquals(View.GONE, dot.getVisibility());

        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        for (String id : new String[]{"1", "2", "3"}) call("user/readMessage", "token", me.token, "id", id);
        // Advancing the main looper by 30 s fires the next poll, which now finds nothing new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> dot.getVisibility() == View.GONE);
        service.destroy();
    }
}
