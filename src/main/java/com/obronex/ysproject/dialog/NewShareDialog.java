/*
 * Bottom-anchored dialog that shows a three-column grid of share targets from
 * ShareBean.getShareDate() and, when one is tapped, builds Umeng share media from the DataBean
 * passed in and sends it to WeChat friends or Moments, or opens a poster preview instead. The
 * tapped item is found by its position in the same list the adapter displays, then matched by its
 * display name, so those names must equal the strings compared in onItemChildClick. shareType
 * chooses the media: "miniWx" a mini program card, "h5" a web link, and any other value an image
 * built from mBitmap. Every share reports back through one shared listener that shows a toast, and
 * the cancel buttons only dismiss.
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
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShareAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ShareBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.util.List;

public class NewShareDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {

    @BindView(R.id.dialog_share_list)
    RecyclerView dialogShareList;
    private final Context mContext;
    private Bitmap mBitmap;
    private ShareAdapter adapter;
    /**
     * This same list object is handed to the adapter, so a click position always indexes the entry
     * that was displayed.
     */
    private List<ShareBean> mShareDate = ShareBean.getShareDate();
    private final String drawType;
    private final String shareType;
    private BaseEntity.DataBean mData;

    /**
     * context is cast to Activity whenever a share or permission request starts, so callers must
     * pass an Activity or those paths throw ClassCastException.
     */
    public NewShareDialog(Context context, String typeMethod, String shareType, BaseEntity.DataBean dataBean) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        drawType = typeMethod;
        this.shareType = shareType;
        this.mData = dataBean;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_share_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        // Three columns laid out vertically: for example three entries fill one row and a fourth
        // starts a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialogShareList.setLayoutManager(gridLayoutManager);
        dialogShareList.setAdapter(adapter = new ShareAdapter(mShareDate));
        adapter.notifyDataSetChanged();
        // This listener fires for child views that ShareAdapter registers for clicks, not for taps
        // on the cell as a whole.
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ShareBean shareBean = mShareDate.get(position);
        // An entry whose name matches none of the three strings falls through every branch, so the
        // tap does nothing and the dialog stays open.
        if ("微信好友".equals(shareBean.mShareName)) {
            // The install check comes before any media is built; without WeChat only a toast is
            // shown and the dialog stays open.
            if (CommonUtils.isWeixinInstalled(mContext)) {
                if (shareType.equals("miniWx")) {
                    // The mini program card uses miniWxShareImg as its thumbnail and
                    // miniWxShareUrl as its path, while title and description come from the same
                    // fields as the web share.
                    UMMin shareMesmin = new UMMin(mData.shareUrl);
                    //缩略图
                    UMImage image = new UMImage(mContext, mData.miniWxShareImg);
                    shareMesmin.setThumb(image);
                    //标题
                    shareMesmin.setTitle(mData.shareTitle);
                    //描述
                    shareMesmin.setDescription(mData.shareContent);
                    //路径
                    shareMesmin.setPath(mData.miniWxShareUrl);

                    shareMesmin.setUserName("MINI_PROGRAM_ORIGINAL_ID"); //微信原始ID
                    new ShareAction((Activity) mContext)
                            .withMedia(shareMesmin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else if (shareType.equals("h5")) {
                    UMWeb umWeb = new UMWeb(mData.shareUrl);
                    umWeb.setTitle(mData.shareTitle);
                    umWeb.setThumb(new UMImage(mContext, mData.shareImg));
                    umWeb.setDescription(mData.shareContent);
                    new ShareAction((Activity) mContext)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else if (!shareType.equals("text")) {
                    UMImage image = new UMImage(mContext, mBitmap);
                    // SCALE compression applies only to the main image here; the Moments image
                    // branch leaves the default.
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    UMImage thumb = new UMImage(mContext, mBitmap);
                    image.setThumb(thumb);
                    new ShareAction((Activity) mContext)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
                // Dismissal happens right after the share is handed off, before any result
                // arrives; the listener's toasts use mContext, not the dialog, so they still show.
                dismiss();
            } else {
                ToastUtils.show("你尚未安装微信");
            }
        } else if ("朋友圈".equals(shareBean.mShareName)) {
            if (CommonUtils.isWeixinInstalled(mContext)) {
                // Moments has no mini program option, so "miniWx" falls back to the web link with
                // shareImg instead of miniWxShareImg.
                if (shareType.equals("h5") || shareType.equals("miniWx")) {
                    UMWeb umWeb = new UMWeb(mData.shareUrl);
                    umWeb.setTitle(mData.shareTitle);
                    umWeb.setThumb(new UMImage(mContext, mData.shareImg));
                    umWeb.setDescription(mData.shareContent);
                    new ShareAction((Activity) mContext)
                            .withMedia(umWeb)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                } else {
                    // Every other type, "text" included, sends an image built from mBitmap to
                    // Moments.
                    UMImage image = new UMImage(mContext, mBitmap);
                    UMImage thumb = new UMImage(mContext, mBitmap);
                    image.setThumb(thumb);

                    new ShareAction((Activity) mContext)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                }
                dismiss();
            } else {
                ToastUtils.show("你尚未安装微信");
            }
        } else if("保存相册".equals(shareBean.mShareName)) {
            // The share dialog closes first, then a PosterPreviewDialog opens with the fixed type
            // "soundSleep" and the same data.
            dismiss();
            new PosterPreviewDialog(mContext, "soundSleep", mData).show();
        }
    }

    /**
     * One listener serves every share; each final outcome dismisses the global loading dialog
     * before showing its toast, and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DialogManager.getInstance().dismissLoadingDialog();
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            DialogManager.getInstance().dismissLoadingDialog();
            // getMessage() can return null, in which case the toast reads "失败null".
            Toast.makeText(mContext, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            DialogManager.getInstance().dismissLoadingDialog();
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * All five ids only dismiss; a new close button needs both its id here and a case below.
     */
    @OnClick({R.id.dialog_share_cancel, R.id.dialog_share_cancel_left, R.id.dialog_share_cancel_right, R.id.draw_result_cancel_left, R.id.draw_result_cancel_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_share_cancel:
                dismiss();
                break;
            case R.id.dialog_share_cancel_left:
                dismiss();
                break;
            case R.id.dialog_share_cancel_right:
                dismiss();
                break;
            case R.id.draw_result_cancel_left:
                dismiss();
                break;
            case R.id.draw_result_cancel_right:
                dismiss();
                break;
        }

    }

    /**
     * Requests the storage permission group, and XXPermissions reports the outcome to onGranted or
     * onDenied on this dialog.
     */
    private void permision() {
        XXPermissions.with((Activity) mContext)
                .permission(Permission.Group.STORAGE)
                .request(this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Nothing is saved without a bitmap. The dialog closes only on a successful save; a failed
        // save leaves it open with a message.
        if (mBitmap != null) {
            if (FileUtil.saveImageToGallery(mContext, mBitmap)) {
                ToastUtils.show("保存成功");
                dismiss();
            } else {
                ToastUtils.show("保存失败");
            }
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never is true when the permission is permanently denied, so the user must grant it in
        // settings; both paths dismiss and only the message differs.
        if (never) {
            ToastUtils.show("没有权限访问本地文件权限，请手动授予权限");
            dismiss();
        } else {
            ToastUtils.show("请先授予文件读写权限");
            dismiss();
        }
    }
}
