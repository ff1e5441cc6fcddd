/*
 * Shows a supplied bitmap with rounded corners in a centered dialog and saves it to the device
 * gallery. Tapping save on Android 10 and above, or when the storage group is already granted,
 * calls onGranted directly. Otherwise the tap shows a confirm prompt unless the permission was
 * permanently denied, and confirming runs permision, which requests the storage group through
 * XXPermissions with this dialog as the callback. onGranted saves the bitmap and closes the dialog
 * on success, while onDenied shows a message and always closes it.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * Implements OnPermissionCallback so that it can be passed directly to XXPermissions.request.
 */
public class ProductShareDialog extends BasicDialog implements OnPermissionCallback {

    private final Context mContext;
    /**
     * May be null, in which case onGranted saves nothing.
     */
    private final Bitmap mBitmap;
    @BindView(R.id.dialog_share_close)
    FrameLayout dialogShareClose;
    @BindView(R.id.dialog_share_image)
    ImageView dialogShareImage;
    @BindView(R.id.dialog_share_save_image)
    FrameLayout dialogShareSaveImage;
    private final WindowManager windowManager;
    private final int CAMERA_REQUEST_CODE = 2;
    private String mGoodId;
    private String mGoodType;
    private String mArticleId;

    public ProductShareDialog(Context context, Bitmap bitmap) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mBitmap = bitmap;
        // Both constructors cast the context to Activity, so a non-Activity context throws
        // ClassCastException.
        this.windowManager = ((Activity) context).getWindowManager();
    }

    public ProductShareDialog(Context context, Bitmap bitmap, String mGoodId, String mGoodType, String mArticleId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mBitmap = bitmap;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mGoodId = mGoodId;
        this.mGoodType = mGoodType;
        this.mArticleId = mArticleId;
    }

    private void initviews() {
        dialogShareImage.setImageBitmap(GlideUtils.bimapRound(mBitmap, 30));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        initviews();
    }


    @OnClick({R.id.dialog_share_close, R.id.dialog_share_save_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_share_close:
                dismiss();
                break;
            case R.id.dialog_share_save_image:
                //Android 10 及以上不做权限判断，直接保存
                if (!XXPermissions.isGranted(mContext, Permission.Group.STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // A permanent denial ends the tap silently, with no prompt and no toast.
                    if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Permission.Group.STORAGE)) {
                        //用户选择了不再提示
                        return;
                    }
                    // Only confirming the prompt leads to the permission request; cancelling does
                    // nothing and leaves the dialog open.
                    new CommonDailog(mContext, "开启存储权限", "取消", "确定", "将用于：应用内保存海报图片", false) {

                        @Override
                        public void onResult(String tag) {
                            permision();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show();
                } else {
                    // Called with a null list and all set to true; onGranted ignores the list.
                    onGranted(null, true);
                }
                break;
        }
    }

    /**
     * Runs after the user confirms the prompt and repeats the permanent-denial check. The group
     * request goes through XXPermissions with this dialog as callback.
     */
    private void permision() {
        if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Permission.Group.STORAGE)) {
            //用户选择了不再提示
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //已有读写权限：记录已申请过，再通过 XXPermissions 申请存储权限组
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);

            // Casts to Activity without the instanceof check used just above, so a non-Activity
            // context throws here.
            XXPermissions.with(((Activity) mContext))
                    .permission(Permission.Group.STORAGE)
                    .request(this);

        } else {
            //动态申请sd卡读写权限
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with(((Activity) mContext))
                    .permission(Permission.Group.STORAGE)
                    .request(this);
        }

    }


    @Override
    protected int onCreateLayout() {
        return R.layout.product_detile_share_layout;
    }

    /**
     * {@link OnPermissionCallback}
     * @param all 是否全部授权
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // A null bitmap saves nothing. A failed save shows a message, and the dialog stays open
        // in both cases.
        if (mBitmap != null) {
            // Save success is read only from the boolean returned by FileUtil.saveImageToGallery.
            boolean isSaveSuccess = FileUtil.saveImageToGallery(mContext, mBitmap);
            if (isSaveSuccess) {
                Toaster.show("保存成功");
                dismiss();
            } else {
                Toaster.show("保存失败");
            }
        }
    }


    /**
     * {@link OnPermissionCallback}
     * @param never true：权限申请被拒绝并且选择了“不再提示”按钮，或者系统已经禁止弹出权限申请框；false：権限申请被拒绝
     */
    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Both denial cases dismiss the dialog after the message, so the user has to reopen it to
        // try again.
        if (never) {
            //用户选择了不再提示,请手动授予权限
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
        } else {
            Toaster.show("请先授予文件读写权限");
        }
        dismiss();
    }
}
