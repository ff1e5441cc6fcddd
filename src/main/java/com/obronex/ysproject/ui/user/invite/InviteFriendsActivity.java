/*
 * Builds an invite screen whose shareable card combines a background banner and the current user's
 * QR code, then lets the user send a snapshot of that card to WeChat friends or Moments, or save
 * it to the gallery. init starts two independent requests, getBackground and getUserInfo, and each
 * fills its own ImageView whenever its response arrives. Each share or save case renders
 * inviteImageLayout's drawing cache into a bitmap at click time, so the snapshot holds whatever
 * images have loaded by then. Share outcomes come back through shareListener, which dismisses the
 * loading dialog and shows a toast.
 */
package com.obronex.ysproject.ui.user.invite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;

    @BindView(R.id.invite_image_background)
    ImageView inviteImageBackground;

    @BindView(R.id.invite_qrcode)
    ImageView inviteQrcode;
    @BindView(R.id.invite_wechatfrend)
    LinearLayout inviteWechatfrend;
    @BindView(R.id.invite_wechatcircle)
    LinearLayout inviteWechatcircle;
    @BindView(R.id.invite_sharealbum)
    LinearLayout inviteSharealbum;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.invite_image_layout)
    RelativeLayout inviteImageLayout;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);

        commonTitle.setText("分享好友");
        getUserInfo();

        getBackground();


    }

    /**
     * 获取背景图片
     */
    private void getBackground() {
        Map<String, String> map = new HashMap<>();
        // The busType and positionType values are passed to getMainBanner to pick the banner set
        // meant for this screen.
        map.put("busType", "shoppingAdvertisement");
        map.put("positionType", "InviteFriends");
        RxNetWorkUtil.getMainBanner(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity entity = (BaseEntity) data;
                // Only the first entry's img is used; a missing data object, a null list or an
                // empty list skips loading and leaves the background ImageView as it was.
                if (entity.data != null && entity.data.list != null && !entity.data.list.isEmpty()) {
                    GlideUtils.loadWidthImage(InviteFriendsActivity.this, entity.data.list.get(0).img,inviteImageBackground);
                }
            }

            // Failures are ignored, so a later snapshot uses whatever the background ImageView
            // already shows.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 获取当前用户的信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // An empty parameter map is sent, and the response's data.qrCode is used as the image
        // source for the QR view.
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity entity = (BaseEntity) data;
                // Concatenating with "" turns qrCode into a String, so a null value becomes the
                // text "null" instead of a null argument.
                GlideUtils.loadRoundImageWithCorner(InviteFriendsActivity.this, entity.data.qrCode + "", inviteQrcode, 4);
            }

            // On failure the QR view stays as the layout left it, and any snapshot taken
            // afterwards shows it that way.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binds the @BindView fields and the @OnClick handler to this activity's views
        // here.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.common_back, R.id.common_right, R.id.invite_wechatfrend, R.id.invite_wechatcircle, R.id.invite_sharealbum})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                policyMethod("inviteExplain");
                break;
            case R.id.invite_wechatfrend:
                if (CommonUtils.isWeixinInstalled(this)){
                    // Enabling and building the drawing cache renders the card's current content,
                    // and createBitmap makes a Bitmap from that cache for the share payload.
                    inviteImageLayout.setDrawingCacheEnabled(true);
                    inviteImageLayout.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(inviteImageLayout.getDrawingCache());

                    UMImage image = new UMImage(this, bitmap);
                    // The friend share scales the image down to reduce its size and uses the same
                    // snapshot as its thumbnail.
                    image.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                    image.setThumb(new UMImage(this, bitmap));
                    new ShareAction(this)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                }else{
                    Toaster.show("你尚未安装微信");
                }
                break;
            case R.id.invite_wechatcircle:
                if (CommonUtils.isWeixinInstalled(this)){
                    inviteImageLayout.setDrawingCacheEnabled(true);
                    inviteImageLayout.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(inviteImageLayout.getDrawingCache());
                    UMImage image = new UMImage(this, bitmap);

                    // Unlike the friend share, the Moments share uses the app logo as its
                    // thumbnail and sets no compress style.
                    image.setThumb(new UMImage(this, R.mipmap.ic_logo));

                    new ShareAction(this)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                }else{
                    Toaster.show("你尚未安装微信");
                }
                break;
            case R.id.invite_sharealbum:
                // Saving needs no WeChat check; the snapshot is taken the same way, and the
                // boolean from FileUtil.saveImageToGallery picks the success or failure toast.
                inviteImageLayout.setDrawingCacheEnabled(true);
                inviteImageLayout.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(inviteImageLayout.getDrawingCache());
                if (bitmap != null) {
                    if (FileUtil.saveImageToGallery(this, bitmap)) {
                        Toaster.show("保存成功");
                    } else {
                        Toaster.show("保存失败");
                    }
                }
                break;
            default:
                break;


        }
    }


    public Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED on both axes lets the view take its own wanted size
        // regardless of any parent. Laying it out at the origin with that size gives the drawing
        // cache real dimensions before it is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }



    /**
     * 跳转政策页面
     */
    private void policyMethod(String articleType) {
        // Fills the base class's mBundle with the page title and web address, then opens
        // AllAgreementActivity to show the invite explanation.
        mBundle = new Bundle();
        mBundle.putString("title", "邀请说明");
        mBundle.putString("web_url", "https://www.company.example//h5/#/Invited");

        skipActivity(AllAgreementActivity.class);

    }



    /**
     * 分享监听
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each of the result, error and cancel callbacks dismisses the shared loading dialog
            // before toasting; onStart does nothing.
            DialogManager.getInstance().dismissLoadingDialog();
            Log.e("share", "分享成功了");
            Toaster.show("分享成功了");
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DialogManager.getInstance().dismissLoadingDialog();
            Log.e("share", "分享失败");
            // t.getMessage() can be null, which string concatenation prints as "null".
            Toaster.show("分享失败" + t.getMessage());
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DialogManager.getInstance().dismissLoadingDialog();
            Log.e("share", "取消了分享");
            Toaster.show("取消了分享");
        }
    };
}
