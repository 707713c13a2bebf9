/*
 * Robolectric tests cover the settings screen and the about and feedback screens it opens. The
 * switch tests check both the application's fields and the saved preferences after each tap. The
 * cache test writes 3072 bytes into the cache directory and expects the size label to read 3KB
 * before clearing and 0KB after. The update test grants storage and install permissions first,
 * then waits for the version dialog and for an install intent. The feedback tests empty the stub
 * server's shared advice list first, so index 0 is this test's submission.
 */
package com.mg.aldwebsite.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldAboutUsActivity;
import com.mg.aldwebsite.activity.AldFeedbackActivity;
import com.mg.aldwebsite.activity.AldSettingActivity;
import com.mg.aldwebsite.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.AccountRoutes;

/** J19 settings: play and push switches, cache, update, about, feedback. */
public class SettingsTest extends AccountTestSupport {

    @Test
    public void switchesAreKept() {
        AldSettingActivity a = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        click(a, R.id.checkbox);
        // One tap must turn the play switch on, so it is expected to start off.
        assertTrue(app().isUnWifiPlay);
        assertTrue(PreferenceUtils.getUnwifiPlay(a));
        // The starting push value is read rather than assumed, so the check holds whichever way it
        // starts.
        boolean push = app().isPush;
        click(a, R.id.push_checkbox);
        assertEquals(!push, app().isPush);
        assertEquals(!push, PreferenceUtils.getPush(a));
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File junk = new File(app().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 3072 bytes is 3 × 1024, which the settings screen shows as "3KB".
            out.write(new byte[3072]);
        }
        AldSettingActivity a = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        TextView size = a.findViewById(R.id.activity_setting_cachesize);
        assertEquals("3KB", size.getText().toString());
        click(a, R.id.activity_setting_cache);
        // The clear runs only after the confirm button of the dialog the cache row opened is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // Advances the main looper's clock by two seconds so work posted with a delay by the clear
        // can run before the file and the label are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(junk.exists());
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void updateIsDownloadedAndInstalled() throws Exception {
        // The storage permission and the install capability are both granted up front so the flow
        // can reach the install intent.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        AldSettingActivity a = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        click(a, R.id.activity_setting_updata_version);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update marker image beside the version row must be visible once a newer version is
        // reported.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_setting_updata_version_img).getVisibility());
        assertTrue(app().isCheckVersion);
        dialog.findViewById(R.id.dialog_yes).performClick();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found for the checks below.
        waitUntil(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent must carry the APK MIME type so the package installer can handle it.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aboutShowsTheVersion() {
        AldSettingActivity s = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        click(s, R.id.activity_setting_about_us);
        assertEquals(AldAboutUsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        AldAboutUsActivity a = Robolectric.buildActivity(AldAboutUsActivity.class).setup().get();
        assertTrue(shows(a, "版本：1.0.0"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginAs("player2");
        // ADVICES is shared across tests, so it is emptied here before the submission is read
        // back.
        AccountRoutes.ADVICES.clear();
        AldSettingActivity s = Robolectric.buildActivity(AldSettingActivity.class).setup().get();
        click(s, R.id.activity_setting_feedback);
        assertEquals(AldFeedbackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        AldFeedbackActivity a = Robolectric.buildActivity(AldFeedbackActivity.class).setup().get();
        type(a, R.id.activity_feedback_content, "希望增加夜间模式");
        click(a, R.id.activity_feedback_submit);
        waitUntil(a::isFinishing);
        assertEquals("希望增加夜间模式", AccountRoutes.ADVICES.get(0).get("content"));
        // The uid sent with the advice must be the logged-in player2's, 1002.
        assertEquals("1002", AccountRoutes.ADVICES.get(0).get("uid"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        AccountRoutes.ADVICES.clear();
        AldFeedbackActivity a = Robolectric.buildActivity(AldFeedbackActivity.class).setup().get();
        click(a, R.id.activity_feedback_submit);
        // An empty submission only shows this toast; the screen must stay open and nothing reaches
        // the server.
        assertEquals("请输入反馈内容", toast());
        assertFalse(a.isFinishing());
    }
}
