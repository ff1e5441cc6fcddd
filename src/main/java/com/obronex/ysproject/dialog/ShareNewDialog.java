/*
 * A bottom-anchored share sheet for a ShareNewBean.DataBean that can send a WeChat mini-program
 * card, send a link card to WeChat moments, or move on to a poster preview or a scan-code dialog.
 * onCreate shows the poster option only when the bean has a poster and the moments option only
 * when the flag from the four-argument constructor is true, so the two-argument constructor always
 * hides moments. Clicks build share media from the bean's fields and start a share with one
 * listener, or dismiss this dialog and open the next one.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.utils.CommonUtils;

/***
 * 分享弹框
 */
public class ShareNewDialog extends BasicDialog {

    private final Context mContext;
    private ShareNewBean.DataBean mShareDate;
    /**
     * Passed unchanged to PrePosterDialog; it stays empty when the two-argument constructor is
     * used.
     */
    private String mType = "";
    @BindView(R.id.ll_share_photo)
    LinearLayout sharePhoto;
    @BindView(R.id.ll_share_circle_friend)
    LinearLayout shareCircleFriend;
    private boolean showCircleFriend;

    public ShareNewDialog(Context context, ShareNewBean.DataBean shareDate) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // onCreate reads mShareDate.poster, so the bean must be non-null; its full JSON is logged
        // here.
        mShareDate = shareDate;
        Log.d("mShareDate", new Gson().toJson(mShareDate));
    }

    public ShareNewDialog(Context context, ShareNewBean.DataBean shareDate, boolean showCircleFriend, String type) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        mShareDate = shareDate;
        this.showCircleFriend = showCircleFriend;
        mType = type;
        Log.d("mShareDate", new Gson().toJson(mShareDate));
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_share_new_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        // A null poster hides the poster option, so PrePosterDialog is only reachable when a
        // poster exists.
        if (mShareDate.poster != null) {
            sharePhoto.setVisibility(View.VISIBLE);
        } else {
            sharePhoto.setVisibility(View.GONE);
        }
        if (showCircleFriend) {
            shareCircleFriend.setVisibility(View.VISIBLE);
        } else {
            shareCircleFriend.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.dialog_share_cancel, R.id.ll_share_wechat, R.id.ll_share_photo, R.id.ll_share_circle_friend, R.id.ll_share_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_share_cancel:
                dismiss();
                break;
            case R.id.ll_share_wechat:
                //微信小程序
                if (CommonUtils.isWeixinInstalled(mContext)) {
                    UMMin umMin = new UMMin(mShareDate.wxLinkUrl);
                    umMin.setThumb(new UMImage(mContext, mShareDate.wxFriendMiniImg));
                    umMin.setTitle(mShareDate.wxFriendMiniTitle);
                    umMin.setDescription("");
                    umMin.setPath(mShareDate.wxFriendMiniPath);
                    umMin.setUserName("MINI_PROGRAM_ORIGINAL_ID");
                    new ShareAction((Activity) mContext).withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
                break;
            case R.id.ll_share_photo:
                // The dialog closes before the poster preview opens, passing on the bean and
                // mType.
                dismiss();
                new PrePosterDialog(mContext, mShareDate, mType).show();
                break;
            case R.id.ll_share_circle_friend:
                // Unlike the mini-program branch, this one does not check that WeChat is
                // installed, and the dialog is not dismissed after sharing.
                UMWeb webCircle = new UMWeb(mShareDate.wxLinkUrl);
                webCircle.setTitle(mShareDate.wxLinkTitle);//标题
                webCircle.setThumb(new UMImage(mContext, mShareDate.wxLinkImg));  //缩略图
                webCircle.setDescription("");//描述
                new ShareAction((Activity) mContext).withMedia(webCircle)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_share_scan:
                // Closes this dialog and opens ScanCodeDialog with the same bean.
                dismiss();
                new ScanCodeDialog(mContext, mShareDate).show();
                break;
            default:
                break;
        }
    }

    /**
     * Each result, error and cancel callback closes the shared loading dialog and shows a toast on
     * mContext; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DialogManager.getInstance().dismissLoadingDialog();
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

}
