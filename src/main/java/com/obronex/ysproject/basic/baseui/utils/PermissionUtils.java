/*
 * Wraps runtime permission checks and requests, recording each requested permission in a private
 * prefs file. isPermanentlyDenied combines that record with the grant state and
 * shouldShowRequestPermissionRationale. requestPermissionsSafely writes the record before it
 * requests, so the record already exists when the result comes back. The getters build permission
 * arrays and pick the image read permission by SDK level.
 */
package com.obronex.ysproject.basic.baseui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 权限工具：和 XXPermissions 一起用。申请过的权限记在 "permissionAsked" 里，
 * 用来区分“还没问过”和“被永久拒绝”（两者 shouldShowRequestPermissionRationale 都是 false）。
 */
public class PermissionUtils {

    private static final String PREFS_NAME = "permissionAsked";

    /**
     * 问过、没授予、且系统不再弹框（用户选了不再询问）时为 true；有一个权限是这样就算
     */
    public static boolean isPermanentlyDenied(Activity activity, String... permissions) {
        // For example, CAMERA that was asked for, not granted and has no rationale gives true; a
        // permission never asked for gives false even though its rationale is also false.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (prefs.getBoolean(permission, false)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 记下这些权限已经申请过
     */
    public static void markPermissionAsked(Context context, String... permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        // commit writes synchronously, so the record is saved before the request dialog starts.
        editor.commit();
    }

    /**
     * XXPermissions 回调给的是 List
     */
    public static void markPermissionAsked(Context context, List<String> permissions) {
        // Converts the list into the array overload.
        markPermissionAsked(context, permissions.toArray(new String[0]));
    }

    /**
     * 记下并申请权限；页面已关闭时不申请
     */
    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        // Returns without marking anything when the activity is null or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        markPermissionAsked(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 都已授予时返回 true；否则（context 是页面时）申请缺的权限并返回 false
     */
    public static boolean hasPermissionAndOpen(Context context, List<String> permissions, int requestCode) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                // A context that is not an Activity gets false without any request.
                if (context instanceof Activity) {
                    // Stops at the first missing permission and requests the whole list, including
                    // any already granted.
                    requestPermissionsSafely((Activity) context, permissions.toArray(new String[0]), requestCode);
                }
                return false;
            }
        }
        return true;
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * 读图片：Android 13 起是 READ_MEDIA_IMAGES
     */
    public static String[] getImageReadPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the read permission is the media images one.
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * 拍照并保存：相机 + 读图片
     */
    public static String[] getImageCapturePermissions() {
        String[] read = getImageReadPermissions();
        // Sized one larger than the read set, with CAMERA at index 0; for example, API 33 gives
        // [CAMERA, READ_MEDIA_IMAGES] and older levels give [CAMERA, READ_EXTERNAL_STORAGE].
        String[] permissions = new String[read.length + 1];
        permissions[0] = Manifest.permission.CAMERA;
        System.arraycopy(read, 0, permissions, 1, read.length);
        return permissions;
    }
}
