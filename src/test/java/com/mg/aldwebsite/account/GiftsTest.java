package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mg.aldwebsite.fragment.MineGiftFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22 my gifts in the mine tab: claim a reward gift, then its code is listed. */
public class GiftsTest extends AccountTestSupport {

    static <F extends Fragment> FragmentActivity host(F fragment) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    @Test
    public void aRewardGiftIsClaimedAndGetsACode() throws Exception {
        loginAs("player2");
        FragmentActivity a = host(new MineGiftFragment());
        View root = a.getWindow().getDecorView();
        waitUntil(() -> findText(root, "累计登陆7天礼包") != null);
        findText(root, "领取").performClick();
        waitUntil(() -> findText(root, "复制") != null);
        assertTrue(findText(root, "累计登陆7天礼包") == null);
        assertTrue(shows(a, "累计登录礼包"));
        assertEquals(1, countCodes(root));
    }

    private static int countCodes(View v) {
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
        waitUntil(() -> "请先登录".equals(toast()));
    }
}
