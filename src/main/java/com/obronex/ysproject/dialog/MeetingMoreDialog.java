/*
 * Abstract bottom-sheet "more" menu for a meeting screen. Subclasses supply liveChat and
 * changeName, and the dialog is dismissed before either one runs. Inviting fetches a share URL,
 * title and image for mGroupId from the server and opens a WEIXIN web share. Sending a file checks
 * the storage permission below Android 13 (TIRAMISU), then starts an ACTION_OPEN_DOCUMENT picker
 * with request code 4 on the host activity, which receives the result.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class MeetingMoreDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    private final Activity activity;
    private String mGroupId;

    @BindView(R.id.type_text) TextView typeText;
    @BindView(R.id.pic_choose_photo) FrameLayout picChoosePhoto;
    @BindView(R.id.pic_choose_picture) FrameLayout picChoosePicture;
    @BindView(R.id.pic_choose_cancel) FrameLayout picChooseCancel;

    public MeetingMoreDialog(Context context, String groupId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // The context must be an Activity, and for the invite path also an RxAppCompatActivity,
        // because liveToShare and ShareAction cast it to that type.
        this.activity = (Activity) context;
        this.mGroupId = groupId;
        windowManager = activity.getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(80);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_meeting_more_dialog;
    }

    @OnClick({R.id.choose_cancel, R.id.ll_more_live_chat, R.id.ll_change_name, R.id.ll_invite_users, R.id.ll_send_file})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_cancel:
                dismiss();
                break;
            case R.id.ll_more_live_chat:
                // The menu closes first, so the subclass's own UI opens on top of a closed menu.
                dismiss();
                liveChat();
                break;
            case R.id.ll_change_name:
                dismiss();
                changeName();
                break;
            case R.id.ll_invite_users:
                if (!CommonUtils.isWeixinInstalled(mContext)) {
                    Toaster.show("你尚未安装微信");
                    return;
                }
                // The dialog stays open until the share data arrives; it closes in onSuccess, and
                // a failed request leaves it open.
                liveToShare();
                break;
            case R.id.ll_send_file:
                // From Android 13 (TIRAMISU) on, this check is skipped and the picker opens at
                // once. Below that, it runs only if READ_EXTERNAL_STORAGE is not granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // 已被永久拒绝时不再弹出说明
                    if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // If the permission was permanently denied, nothing more happens and the
                        // menu stays open.
                        return;
                    }
                    new CommonDailog(mContext, "开启存储权限", "取消", "确定", "将用于：上传照片/图片/视频、反馈、身份证图片、发票提供证明等功能", false) {
                        @Override
                        public void onResult(String reason) {
                            // Requests the permission with request code 0; the dialog stays open,
                            // so the user taps Send File again after granting.
                            PermissionUtils.requestPermissionsSafely((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                    return;
                }
                dismiss();
                Intent intent5 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent5.setType("*/*");
                // The picker accepts any MIME type; the chosen document comes back to the
                // activity's result handler with request code 4.
                activity.startActivityForResult(intent5, 4);
                break;
        }
    }

    /**
     * Called after this menu is dismissed; the subclass decides what chat view to open.
     */
    public abstract void liveChat();

    public abstract void changeName();

    /**
     * 分享直播间
     */
    private void liveToShare() {
        if (!CommonUtils.isWeixinInstalled(mContext)) {
            Toaster.show("你尚未安装微信");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", mGroupId);
        RxNetWorkUtil.liveToShare((RxAppCompatActivity) mContext, map, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object beanIn) {
                // The response is cast to BaseEntity, and its data must carry shareUrl, shareTitle
                // and shareImg.
                BaseEntity beanEn = (BaseEntity) beanIn;
                UMWeb web = new UMWeb(beanEn.data.shareUrl);
                web.setTitle(beanEn.data.shareTitle);// 标题
                web.setDescription(" ");// 描述
                UMImage thumb = new UMImage(mContext, beanEn.data.shareImg);
                web.setThumb(thumb);  // 缩略图
                new ShareAction((RxAppCompatActivity) mContext).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).share();
                // MeetingMoreDialog.this is needed because plain this here is the anonymous
                // observer; the share screen is launched before the menu closes.
                MeetingMoreDialog.this.dismiss();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

}
