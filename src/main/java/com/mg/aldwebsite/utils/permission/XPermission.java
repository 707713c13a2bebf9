/*
 * Checks runtime permissions and asks only for the ones not yet granted. The request runs through
 * a view-less support fragment that receives the answer and calls the listener once. A plain
 * Activity cannot host that fragment, so it gets an immediate denial. A tips dialog can send the
 * user to the app's system settings page.
 */
package com.mg.aldwebsite.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: calls the listener at once when all are granted, otherwise asks the user
 * (through a view-less fragment that receives the answer) and calls it with the result.
 */
public class XPermission {

    private static final String FRAGMENT_TAG = "XPermissionFragment";

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only ungranted permissions are collected and requested.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permission array also ends here, as granted.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // Support fragments need a FragmentActivity, so a plain Activity is refused without asking
        // the user.
        if (!(activity instanceof FragmentActivity)) {
            listener.onPermissionDenied();
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // Reusing the tagged fragment keeps repeated requests from stacking extra fragments.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before requestPermissions, which needs an attached
            // fragment; AllowingStateLoss lets this run after the state was saved.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        // The fragment holds one listener, so a second request made before the first answer
        // replaces the first listener.
        fragment.listener = listener;
        fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    /**
     * Tells the user the permission is needed and offers the app's settings page.
     */
    public static void showTipsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI opens this app's own details page.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }

    public static class RequestFragment extends Fragment {
        OnPermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (listener == null) {
                return;
            }
            // An empty result, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            OnPermissionListener l = listener;
            // The listener is cleared before the call, so a repeated result does nothing and the
            // fragment doesn't keep it.
            listener = null;
            if (granted) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied();
            }
        }
    }
}
