/*
 * Shows a bottom sheet of share targets in a three-column grid and, on a tap, sends the content in
 * mData to WeChat friends or Moments through the Umeng ShareAction, or hands off to a poster
 * preview for saving. The shareType string given at construction picks the media: a mini-program
 * card, a web link, nothing, or an image built from mBitmap. Every share reports back through the
 * single shareListener, whose callbacks close the loading dialog held by DialogManager and show a
 * toast. The context must be an Activity, because each share casts it.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShareAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ShareBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.util.List;

/**
 * 类描述：分享Dialog
 */
public class ShareSoundSleepDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {
    @BindView(R.id.dialog_share_list)
    RecyclerView dialogShareList;
    private ShareAdapter adapter;

    /**
     * The adapter is built on this same list, so a click position from the adapter indexes
     * straight into it in onItemChildClick.
     */
    private List<ShareBean> mShareDate = ShareBean.getShareDate();
    private final Context mContext;
    private BaseEntity.DataBean mData;
    private Bitmap mBitmap;
    private final String drawType;

    private final String shareType;

    /**
     * type must not be null, because onItemChildClick calls equals on it; mData supplies the URLs,
     * titles, text and thumbnails that the link and card shares send.
     */
    public ShareSoundSleepDialog(Context context,String drawType,String type,BaseEntity.DataBean mData) {
        super(context,R.style.UniversalDialogStyle);
        this.mContext = context;
        this.drawType = drawType;
        this.shareType = type;
        this.mData = mData;
    }
    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_share_layout;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside closes the dialog, and the dialog is pinned to the bottom of the
        // window.
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        // With three columns in a vertical grid, items fill rows of three, so a fourth entry would
        // start a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        //设置为垂直布局：
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        dialogShareList.setLayoutManager(layoutManager);
        //设置Adapter
        adapter = new ShareAdapter(mShareDate);
        dialogShareList.setAdapter(adapter);
        //刷新
        adapter.notifyDataSetChanged();
        //子点击事件注册
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The entry is matched by its display label; a label other than the three checked below
        // does nothing and leaves the dialog open.
        ShareBean shareBean = mShareDate.get(position);
        if ("微信好友".equals(shareBean.mShareName)) {
            // Without WeChat the dialog stays open after the toast, so the user can still pick
            // another target.
            if (!CommonUtils.isWeixinInstalled(mContext)) {
                Toaster.show("你尚未安装微信");
                return;
            }
            // The type values work as follows: miniWx sends a mini-program card whose thumbnail
            // and page path come from the miniWx fields, with shareUrl passed to the UMMin
            // constructor; h5 sends a web link; text sends nothing; any other value shares mBitmap
            // as an image.
            if (shareType.equals("miniWx")) {
                UMMin umMin = new UMMin(mData.shareUrl);
                umMin.setThumb(new UMImage(mContext, mData.miniWxShareImg));
                umMin.setTitle(mData.shareTitle);
                umMin.setDescription(mData.shareContent);
                umMin.setPath(mData.miniWxShareUrl);
                umMin.setUserName("YOUR_MINI_PROGRAM_ID");//你后台的原始Id
                new ShareAction((Activity) mContext).withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            } else if (shareType.equals("h5")) {
                UMWeb web = new UMWeb(mData.shareUrl);
                web.setTitle(mData.shareTitle);//标题
                web.setThumb(new UMImage(mContext, mData.shareImg));  //缩略图
                web.setDescription(mData.shareContent);//描述
                new ShareAction((Activity) mContext).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            } else if (shareType.equals("text")) {
                // 纯文本类型不分享
            } else {
                UMImage image = new UMImage(mContext, mBitmap);
                // Only the friends image share sets SCALE compression; the Moments branch keeps
                // the default.
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.setThumb(new UMImage(mContext, mBitmap));
                new ShareAction((Activity) mContext).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
            // The dialog closes even in the text case, where nothing was sent; share results still
            // arrive later through shareListener, which toasts on mContext rather than on this
            // dialog.
            dismiss();
        }else if ("朋友圈".equals(shareBean.mShareName)) {
            if (!CommonUtils.isWeixinInstalled(mContext)) {
                Toaster.show("你尚未安装微信");
                return;
            }
            // Moments gets a plain web link for both h5 and miniWx, using shareImg rather than the
            // mini-program thumbnail. Every other type, text included, shares the mBitmap image
            // here.
            if (shareType.equals("h5") || shareType.equals("miniWx")) {
                UMWeb web = new UMWeb(mData.shareUrl);
                web.setTitle(mData.shareTitle);//标题
                web.setThumb(new UMImage(mContext, mData.shareImg));  //缩略图
                web.setDescription(mData.shareContent);//描述
                new ShareAction((Activity) mContext).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            } else {
                UMImage image = new UMImage(mContext, mBitmap);
                image.setThumb(new UMImage(mContext, mBitmap));
                new ShareAction((Activity) mContext).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            }
            dismiss();
        } else if ("保存相册".equals(shareBean.mShareName)) {
            // This dialog closes before the poster preview opens, and the preview gets the same
            // mData with the fixed soundSleep tag.
            dismiss();
            PosterPreviewDialog previewDialog = new PosterPreviewDialog(mContext,"soundSleep",mData);
            previewDialog.show();
        }
    }




    /**
     * One listener serves every share. onStart is empty, and each of the other three callbacks
     * closes the loading dialog held by DialogManager before toasting the outcome; onError appends
     * the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DialogManager.getInstance().dismissLoadingDialog();
            //分享结果代码
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogManager.getInstance().dismissLoadingDialog();
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogManager.getInstance().dismissLoadingDialog();
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * All five ids close the dialog; the separate dialog_share_cancel case behaves the same as the
     * grouped ones.
     */
    @OnClick({R.id.dialog_share_cancel_left, R.id.draw_result_cancel_left, R.id.dialog_share_cancel_right, R.id.draw_result_cancel_right, R.id.dialog_share_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_share_cancel:
                dismiss();
                break;
            case R.id.dialog_share_cancel_left:
            case R.id.dialog_share_cancel_right:
            case R.id.draw_result_cancel_left:
            case R.id.draw_result_cancel_right:
                dismiss();
                break;
            default:
                break;
        }
    }


    private void permision() {
        if (mContext instanceof Activity) {
            boolean permanentlyDenied = PermissionUtils.isPermanentlyDenied((Activity) mContext, Permission.Group.STORAGE);
            if (permanentlyDenied) {
                return;
            }
        }
        PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
        XXPermissions.with(((Activity) mContext))
                // 申请多个权限
                .permission(Permission.Group.STORAGE)
                .request(this);
    }

    /**
     * Saving needs a non-null mBitmap. The dialog closes only when FileUtil reports success, and
     * it stays open without a message when the save fails.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (mBitmap == null) {
            return;
        }
        boolean b = FileUtil.saveImageToGallery(mContext, mBitmap);
        if (b) {
            Toaster.show("保存成功");
            this.dismiss();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // When never is true, the toast asks for a manual grant; otherwise it asks the user to
        // grant access first. Both paths close the dialog.
        if (never) {
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
            this.dismiss();
        } else {
            Toaster.show("请先授予文件读写权限");
            this.dismiss();
        }
    }
}
