/*
 * Previews a poster in a centered dialog and saves it to the gallery. For drawType "soundSleep",
 * initviews loads the background and mini image through Glide and renders qrCodeUrl as a QR
 * bitmap. The save button snapshots the poster layout into mBitmap. When storage is granted, or on
 * Android Q and above, it saves immediately. Otherwise, unless the permission is permanently
 * denied, an explanatory CommonDailog leads to permision, which requests storage through
 * XXPermissions with this dialog as the callback.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.QrGeneration;

import java.util.List;

/**
 * Implements OnPermissionCallback so that XXPermissions results arrive in onGranted and onDenied.
 */
public class PosterPreviewDialog extends BasicDialog implements OnPermissionCallback {
    private final Context mContext;
    /**
     * In this class only "soundSleep" fills the views and produces a bitmap. drawType must be
     * non-null, because equals is called on it.
     */
    private final String drawType;
    private Handler handler;
    private Bitmap logoBitmap, mBitmap;

    @BindView(R.id.sound_sleep_qr_image)
    ImageView soundSleepQrImage;
    @BindView(R.id.sound_sleep_bg_image)
    ImageView soundSleepBgImage;
    @BindView(R.id.sound_sleep_logo)
    ImageView soundSleepLogo;
    @BindView(R.id.sound_sleep_lay)
    RelativeLayout soundSleepLay;

    private BaseEntity.DataBean mData;


    public PosterPreviewDialog(Context context, String drawType, BaseEntity.DataBean data) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.drawType = drawType;
        this.mData = data;

    }

    private void initviews() {
        if (drawType.equals("soundSleep")) {
            GlideUtils.loadRoundImageNew(mContext, mData.bgImg, soundSleepBgImage);
            // Builds the QR code locally from qrCodeUrl as a 500 by 500 bitmap.
            soundSleepQrImage.setImageBitmap(QrGeneration.strTo2DCode(mData.qrCodeUrl, 500, 500));
            GlideUtils.loadRoundImageNew(mContext, mData.qrCodeMiniImg, soundSleepLogo);
        }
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

                if (drawType.equals("soundSleep")) {

                    // The snapshot is taken before any permission step, so the saved image matches
                    // the layout as currently shown.
                    soundSleepLay.setDrawingCacheEnabled(true);
                    soundSleepLay.buildDrawingCache();
                    mBitmap = Bitmap.createBitmap(soundSleepLay.getDrawingCache());

                }
                boolean selfPermission = XXPermissions.isGranted(mContext, Permission.Group.STORAGE);
                // On Q and above the storage group is not checked. onGranted is called directly
                // with null permissions and all set to true.
                if (selfPermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    onGranted(null,true);
                } else if (mContext instanceof Activity
                        && PermissionUtils.isPermanentlyDenied(((Activity) mContext), Permission.Group.STORAGE)) {
                    // When storage is permanently denied, the save stops silently and the dialog
                    // stays open.
                    return;
                } else {
                    // Explains the storage use before asking. Confirm leads to permision and
                    // cancel does nothing.
                    new CommonDailog(mContext, "开启存储权限", "取消", "确定", "将用于：应用内保存海报图片", false) {
                        @Override
                        public void onResult(String requestText) {
                            permision();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show();
                }
                break;
        }
    }

    /**
     * Request code 2 for storage requests.
     */
    private final int CAMERA_REQUEST_CODE = 2;

    /**
     * Checks permanent denial again, because the user may have changed the setting while the
     * explanation dialog was open.
     */
    private void permision() {
        if (mContext instanceof Activity
                && PermissionUtils.isPermanentlyDenied(((Activity) mContext), Permission.Group.STORAGE)) {
            return;
        }

        // When both permissions are already held, XXPermissions reports back through onGranted.
        // Otherwise XXPermissions makes the request and reports back through this dialog.
        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with(mContext).permission(Permission.Group.STORAGE).request(this);
        } else {
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with(mContext).permission(Permission.Group.STORAGE).request(this);
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // If mBitmap is null the dialog stays open and shows no message. A failed save shows one.
        if (mBitmap != null && FileUtil.saveImageToGallery(mContext, mBitmap)) {
            Toaster.show("保存成功");
            dismiss();
        } else if (mBitmap != null) {
            Toaster.show("保存失败");
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
        } else {
            Toaster.show("请先授予文件读写权限");
        }
        dismiss();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.poster_preview_layout;
    }
}
