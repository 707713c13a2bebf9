/*
 * Drives the app from its launcher screen to the main screen one activity at a time. Each round
 * grants any permission the current screen asked for and advances the main looper's clock past
 * timed waits. It then presses the guide's pass button if that button is on screen, and builds
 * whatever activity was started next. Once the main screen is up, it lets pending replies arrive
 * for three seconds. It then walks the visible view tree for its texts and draws the window into a
 * PNG.
 */
package com.mg.aldwebsite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.aldwebsite.activity.MainActivity;
import com.mg.aldwebsite.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README), not a test of the suite: Robolectric is the app's host here. It launches the
 * launcher activity, answers the permission dialog, lets the splash run out, passes the first-run guide,
 * then prints the texts the main screen shows and saves a picture of it to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("API stand-in server: " + server.origin());
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(current instanceof MainActivity)) {
            ShadowActivity.PermissionsRequest ask = shadowOf(current).getLastRequestedPermission();
            if (ask != null) {
                shadowOf(app()).grantPermissions(ask.requestedPermissions);
                // The results array runs parallel to the requested names, with every entry
                // granted.
                int[] granted = new int[ask.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
            }
            // Six seconds of looper time run every delayed message due in that window, so timers
            // of up to that length fire with no real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            View pass = current.findViewById(R.id.mViewPass);
            if (pass != null) pass.performClick();
            Intent next = shadowOf(app()).getNextStartedActivity();
            // A screen that opened nothing after the wait would loop forever, so the run stops
            // with that screen's name.
            if (next == null) throw new IllegalStateException(current.getClass().getSimpleName() + " started nothing");
            System.out.println(current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked") Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
        }
        // This uses real time, not looper time: replies from the server thread are posted to the
        // main looper, so the looper is drained every 50 ms for 3 s.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = current.getWindow().getDecorView();
        System.out.println("Main screen texts:");
        printTexts(root);
        // With the 360×720 dp xhdpi qualifier the window is drawn at density 2, about 720×1440 px;
        // createBitmap needs both sizes above zero, so the decor view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }

    private static void printTexts(View v) {
        // Skips the whole subtree of any view that is not VISIBLE, so texts under gone or
        // invisible parents are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
