/*
 * Shared helpers for the square tests, built on AppTestBase: hosting a fragment, starting an
 * activity, stepping the main looper, and reading Robolectric's latest toast, dialog and popup.
 * click() runs the main looper's due tasks after each tap, and settle() advances it in 100 ms
 * steps, so UI work posted by a click has run before the next assertion. routes() gives access to
 * the server's recorded posts, comments, replies, reports and share tasks.
 */
package com.mg.aldwebsite.square;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.mg.aldwebsite.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.SquareRoutes;

/** Hosts the square's screens against the stand-in server and reaches into their lists. */
public abstract class SquareTestBase extends AppTestBase {

    /** A plain activity to put a fragment in. */
    public static class Host extends AppCompatActivity {
    }

    protected SquareRoutes routes() {
        // Reads the static field on each call, so the store seen is whatever SquareRoutes.last
        // holds at that moment.
        return SquareRoutes.last;
    }

    protected <F extends Fragment> F host(F fragment) {
        // Each call builds a new Host activity; commitNow adds the fragment synchronously, so its
        // view exists when this returns.
        AppCompatActivity a = Robolectric.buildActivity(Host.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views can be found
        // straight away.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Like waitUntil, but lets delayed main-thread work (animations, posted runs) happen too. */
    protected void settle(BooleanSupplier cond) throws InterruptedException {
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms before checking, which runs delayed
            // posts and animations that idle() alone would leave.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** The row view at an adapter position, after laying the list out. */
    protected View row(RecyclerView rv, int position) {
        // A 20000 px height leaves room for every row these tests use; a position with no laid-out
        // holder makes the itemView access throw NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String toast() {
        // Only the most recent toast is returned, so a check must come before any later toast.
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected void click(View v) {
        v.performClick();
        // idle() runs only the tasks already due; work posted with a delay needs settle().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
