/*
 * Hosts MineGiftFragment alone in a bare activity and checks its gift list against the local
 * server. The tests cover claiming a reward gift, asking for login when there is no session, and
 * loading more pages as the list is scrolled to its end. Replies come back on the main looper, so
 * every check waits with waitUntil.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mg.aldwebsite.fragment.MineGiftFragment;

import com.mg.aldwebsite.R;
import com.zhouyou.recyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** J22 my gifts in the mine tab: claim a reward gift, then its code is listed. */
public class GiftsTest extends AccountTestSupport {

    static <F extends Fragment> FragmentActivity host(F fragment) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its views before host returns, so view
        // lookups can follow at once.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    @Test
    public void aRewardGiftIsClaimedAndGetsACode() throws Exception {
        loginAs("player2");
        FragmentActivity a = host(new MineGiftFragment());
        View root = a.getWindow().getDecorView();
        waitUntil(() -> findText(root, "累计登陆7天礼包") != null);
        // Presses the first claim button in view order.
        findText(root, "领取").performClick();
        waitUntil(() -> findText(root, "复制") != null);
        // After the claim the reward entry is gone, another gift name is shown, and exactly one
        // code with the expected prefix is listed.
        assertTrue(findText(root, "累计登陆7天礼包") == null);
        assertTrue(shows(a, "累计登录礼包"));
        assertEquals(1, countCodes(root));
    }

    private static int countCodes(View v) {
        // A matching TextView counts as 1 and group children are summed, so the result is the
        // number of code texts on screen.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith("ALD-11-1002-")) {
            return 1;
        }
        int n = 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) n += countCodes(((android.view.ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void theGiftListAsksForLoginWhenTheSessionIsGone() throws Exception {
        FragmentActivity a = host(new MineGiftFragment());
        // There is no loginAs here, so the list request carries no token and the screen must toast
        // the login prompt.
        waitUntil(() -> "请先登录".equals(toast()));
    }

    @Test
    public void moreGiftPagesLoadAfterOneIsAppended() throws Exception {
        loginAs("player1");
        // three full pages of codes; past the end the server names the last page
        Set<Integer> asked = ConcurrentHashMap.newKeySet();
        // page defaults to 1 when the parameter is absent; for page 4 the loop adds no rows, and
        // Math.min reports page 3.
        server.route("gift/getList", r -> {
            int p = r.intParam("page", 1);
            // Pages are recorded on the server's thread and read on the test thread, hence the
            // concurrent set.
            asked.add(p);
            List<Object> rows = new ArrayList<>();
            for (int i = 0; p <= 3 && i < 10; i++) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", "礼包" + p + "-" + i);
                info.put("image", "");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("cdk", "C-" + p + "-" + i);
                row.put("time", 1700000000);
                row.put("gift_info", info);
                rows.add(row);
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("page", Math.min(p, 3));
            list.put("data", rows);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("inviteGift", new ArrayList<>());
            out.put("list", list);
            return out;
        });
        FragmentActivity a = host(new MineGiftFragment());
        XRecyclerView list = a.findViewById(R.id.fragment_main_activity_all_recyclerview);
        waitUntil(() -> findText(list, "C-1-0") != null);
        for (int p : new int[]{2, 3}) {
            // Scrolling to the last item lets the list ask for the next page. Each round waits
            // until that page was requested and the item count has passed 10 × p, for example more
            // than 20 after page 2.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> asked.contains(p) && list.getAdapter().getItemCount() > 10 * p);
        }
    }
}
