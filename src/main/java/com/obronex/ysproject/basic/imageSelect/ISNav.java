/*
 * Starts ImageSelectActivity for a result in gallery or camera mode, by putting the matching
 * config under its own extra. The activity checks for the gallery extra and opens the camera when
 * it is absent. The static checks pass the read or capture permission list to PermissionUtils with
 * REQUEST_PERMISSION, so the caller's permission-result handler should listen for that code and
 * retry.
 */
package com.obronex.ysproject.basic.imageSelect;

import android.app.Activity;
import android.content.Intent;

import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;

/**
 * 选图入口。结果在 onActivityResult 的 extra "result" 里：
 * 相册是图片路径列表（getStringArrayListExtra），拍照是一个路径（getStringExtra）。
 */
public class ISNav {

    /**
     * 申请选图/拍照权限用的 requestCode
     */
    public static final int REQUEST_PERMISSION = 10030;

    /**
     * Holds no state; the shared instance only gives access to the two navigation methods.
     */
    private static ISNav sInstance;

    public static synchronized ISNav getInstance() {
        if (sInstance == null) {
            sInstance = new ISNav();
        }
        return sInstance;
    }

    /**
     * The caller's requestCode comes back unchanged in its onActivityResult, together with the
     * list of paths.
     */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.EXTRA_LIST_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No list config is set, so the activity opens the camera.
     */
    public void toCameraActivity(Activity activity, ISCameraConfig config, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.EXTRA_CAMERA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 有读图片权限时返回 true；没有时申请并返回 false
     */
    public static boolean ownPermission(Activity activity) {
        // Arrays.asList wraps the permission array in a fixed-size list.
        return PermissionUtils.hasPermissionAndOpen(activity, java.util.Arrays.asList(PermissionUtils.getImageReadPermissions()), REQUEST_PERMISSION);
    }

    /**
     * 有相机和读图片权限时返回 true；没有时申请并返回 false
     */
    public static boolean ownPermissionCamera(Activity activity) {
        return PermissionUtils.hasPermissionAndOpen(activity, java.util.Arrays.asList(PermissionUtils.getImageCapturePermissions()), REQUEST_PERMISSION);
    }
}
