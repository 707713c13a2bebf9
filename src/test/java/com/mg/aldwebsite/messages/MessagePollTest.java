/*
 * Tests MessageService's poll against Robolectric's paused main looper. Creating the service polls
 * at once, and advancing the looper's clock with idleFor fires each later poll 30 s apart. Every
 * poll's result arrives as an Intent on the default EventBus, which an Events listener records.
 * The tests read its PARAM_MESSAGE_NEW extra and change the server's state between polls with
 * direct calls.
 */
package com.mg.aldwebsite.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.service.MessageService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import stubserver.Store;

/** J33: the new-message poll (MessageService, every 30 s while in front and logged in) and its event. */
public class MessagePollTest extends MessageTestBase {

    /**
     * Reads the flag of the newest recorded event, false when the extra is absent; at least one
     * event must have arrived.
     */
    private static boolean lastNew(Events e) {
        return e.got.get(e.got.size() - 1).getBooleanExtra("PARAM_MESSAGE_NEW", false);
    }

    @Test
    public void theMainScreenStartsTheService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pollsEvery30sAndTellsWhetherThereAreNewMessages() throws Exception {
        Store.User me = loginAs("player4");
        Events events = listen();
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
        // No clock advance yet: creating the service is enough to trigger the first poll.
        waitUntil(() -> events.got.size() == 1);
        assertEquals("ACTION_EVENT_BUS_USER_MESSAGE_NEW", events.got.get(0).getAction());
        assertTrue(lastNew(events));    // three unread system messages

        for (String id : new String[]{"1", "2", "3"}) call("user/readMessage", "token", me.token, "id", id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, events.got.size());
        // 29 s brings no event and one more second does, so the period is exactly 30 s. waitUntil
        // covers the asynchronous reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> events.got.size() == 2);
        assertFalse(lastNew(events));

        // someone comments on my post: the next poll has news again
        Store.User other = server.store.login("player1", Store.md5("123456"));
        call("square/addComment", "token", other.token, "uid", other.uid, "id", "3", "type", "4", "content", "我也去", "is_forward", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> events.got.size() == 3);
        assertTrue(lastNew(events));
        // The default EventBus and the service outlive the test, so both are released here.
        service.destroy();
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void noPollWithoutALogin() throws Exception {
        Events events = listen();
        Robolectric.buildService(MessageService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The sleep leaves time for any background request, and the final idle delivers anything
        // it posted. Zero events therefore means no poll ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.got.size());
        EventBus.getDefault().unregister(events);
    }
}
