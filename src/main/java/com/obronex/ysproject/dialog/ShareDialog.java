/*
 * A bottom-anchored share dialog that shows a three-column grid of share targets and, depending on
 * the mode string given at construction ("loopShare", "draw", "drawResult" or anything else),
 * fills one of several preview layouts. In "loopShare" mode it fills product and user details and
 * fetches a share QR image from the network. Tapping a grid item first copies the visible preview
 * layout into mBitmap. The bitmap is then sent as an image to WeChat friends or moments, saved to
 * the gallery after a storage permission check, or handed on to ProductShareDialog. mBitmap is
 * shared state: onItemChildClick overwrites it in the three named modes, and onGranted saves
 * whatever it holds at that moment.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShareAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.entity.ShareBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 自定义Dialog
 */
public class ShareDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {

    @BindView(R.id.product_dialog_name)
    TextView productDialogName;

    @BindView(R.id.product_dialog_vipprice)
    TextView productDialogVipprice;
    @BindView(R.id.dialog_share_cancel_left)
    View dialogShareCancelLeft;
    @BindView(R.id.dialog_share_cancel)
    FrameLayout dialogShareCancel;
    @BindView(R.id.dialog_share_cancel_right)
    View dialogShareCancelRight;
    @BindView(R.id.dialog_share_bottom_layout)
    FrameLayout dialogShareBottomLayout;
    @BindView(R.id.dialog_product_avatar)
    ImageView dialogProductAvatar;
    @BindView(R.id.dialog_product_share_image)
    ImageView dialogProductShareImage;
    @BindView(R.id.product_dialog_username)
    TextView productDialogUsername;
    @BindView(R.id.dialog_share_draw_bacground_image)
    ImageView dialogShareDrawBacgroundImage;
    @BindView(R.id.product_share_qrimag)
    ImageView productShareQrimag;
    @BindView(R.id.dialog_share_image_lay)
    LinearLayout dialogShareImageLay;
    @BindView(R.id.dialog_share_draw_image_lay)
    FrameLayout dialogShareDrawImageLay;
    @BindView(R.id.dialog_share_list)
    RecyclerView dialogShareList;
    @BindView(R.id.dialog_share_draw_qr_image)
    ImageView dialogShareDrawQrImage;
    @BindView(R.id.dialog_share_lay)
    LinearLayout shareLayout;
    @BindView(R.id.dialog_share_bgimage_lay)
    LinearLayout dialogShareBgimageLay;
    @BindView(R.id.draw_result_bacground_image)
    ImageView drawResultBacgroundImage;
    @BindView(R.id.draw_result_qr_image)
    ImageView drawResultQrImage;
    @BindView(R.id.draw_result_qr_image2)
    ImageView drawResultQrImage2;
    @BindView(R.id.draw_result_lay)
    LinearLayout drawResultLay;
    @BindView(R.id.draw_result_image_lay)
    FrameLayout drawResultImageLay;
    @BindView(R.id.draw_result_cancel_left)
    View drawResultCancelLeft;
    @BindView(R.id.draw_result_cancel_right)
    View drawResultCancelRight;

    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Share targets behind the grid; the third constructor may swap in the WeChat-only list, which
     * has to happen before onCreate builds the adapter from this field, because click positions
     * are looked up here.
     */
    private List<ShareBean> mDate = ShareBean.getShareDate();
    private ShareAdapter adapter;
    /**
     * Starts as the constructor's bitmap; in the three named modes each item click replaces it
     * with a snapshot of the preview, while in any other mode the constructor's bitmap is what
     * gets shared or saved.
     */
    private Bitmap mBitmap;
    /**
     * Mode selector compared against string literals on the literal's side, so a null or unknown
     * value simply falls into the default branches.
     */
    private final String mType;
    private String mGoodId;
    private String mGoodType;
    private String mArticleId;
    /**
     * Dereferenced in every named mode (name, price, images, id), so it must be non-null whenever
     * the mode is "loopShare", "draw" or "drawResult".
     */
    private final LoopOrderTypeBean.DataBean.DatasBean mData;

    /**
     * The context is cast to Activity here and later to RxAppCompatActivity in "loopShare" mode,
     * so passing any other Context throws a ClassCastException.
     */
    public ShareDialog(Context context, Bitmap bitmap, String typeMethod, LoopOrderTypeBean.DataBean.DatasBean data) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        mBitmap = bitmap;
        mType = typeMethod;
        mData = data;
    }

    /**
     * The goods and article ids are used only when "save to album" is tapped in a mode other than
     * "draw" or "drawResult", where they are forwarded to ProductShareDialog.
     */
    public ShareDialog(Context context, Bitmap bitmap, String typeMethod, LoopOrderTypeBean.DataBean.DatasBean data, String goodId, String goodType, String articleId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        mBitmap = bitmap;
        mType = typeMethod;
        mData = data;
        mGoodId = goodId;
        mGoodType = goodType;
        mArticleId = articleId;
    }

    /**
     * With wxShare set, the target list is replaced before onCreate creates the adapter, so the
     * grid and the position lookup both use the WeChat-only list.
     */
    public ShareDialog(Context context, Bitmap bitmap, String typeMethod, LoopOrderTypeBean.DataBean.DatasBean data, boolean wxShare) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        mBitmap = bitmap;
        mType = typeMethod;
        mData = data;
        if (wxShare) {
            mDate = ShareBean.getShareWx();
        }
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
        // Views are bound by the time onCreate runs, so initViews can touch the annotated fields
        // here but not in the constructors.
        initViews();
    }

    private void initViews() {
        // Three columns, so for example five targets lay out as one row of three and one row of
        // two.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        dialogShareList.setLayoutManager(manager);
        adapter = new ShareAdapter(mDate);
        dialogShareList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemChildClickListener(this);

        // Product share card: shows the background preview, hides the draw result block and fills
        // name, price, images, user name and avatar.
        if ("loopShare".equals(mType)) {
            dialogShareBgimageLay.setVisibility(View.VISIBLE);
            drawResultLay.setVisibility(View.GONE);
            productDialogUsername.setText("来自" + UserUtils.getInstance(mContext).getValue("USER_NAME") + "的分享");
            // A state of "unMarket" shows a not-yet-listed label instead of the yen sign plus the
            // formatted price.
            productDialogVipprice.setText("平台价:" + ("unMarket".equals(mData.state) ? "待上市" : "\u00a5" + CommonUtils.formatPrice(mData.price)));
            productDialogName.setText(mData.name);
            GlideUtils.loadRoundImageWithCorner(mContext, mData.mainImg, dialogProductShareImage, 4);
            GlideUtils.loadRoundImageWithCorner(mContext, UserUtils.getInstance(mContext).getValue("USER_AVATAR"), dialogProductAvatar, 4);
            // The QR image arrives asynchronously, so a snapshot taken before the request finishes
            // will not contain it.
            shareMethod();
            dialogShareDrawImageLay.setVisibility(View.INVISIBLE);
        } else if ("draw".equals(mType)) {
            dialogShareBgimageLay.setVisibility(View.VISIBLE);
            drawResultLay.setVisibility(View.GONE);
            GradientDrawable drawableLay = new GradientDrawable();
            drawableLay.setCornerRadius(0);
            drawableLay.setColor(ContextCompat.getColor(mContext, R.color.color_white));
            dialogShareBottomLayout.setBackgroundDrawable(drawableLay);
            dialogShareCancel.setVisibility(View.GONE);
            dialogShareDrawImageLay.setVisibility(View.VISIBLE);
            GlideUtils.loadRoundImageWithCorner(mContext, mData.qrImg, dialogShareDrawQrImage, 4);
            GlideUtils.loadImage(mContext, mData.shareImg, dialogShareDrawBacgroundImage);
        } else if ("drawResult".equals(mType)) {
            dialogShareBgimageLay.setVisibility(View.GONE);
            drawResultLay.setVisibility(View.VISIBLE);
            drawResultImageLay.setVisibility(View.VISIBLE);
            GradientDrawable drawableLay = new GradientDrawable();
            drawableLay.setCornerRadius(0);
            drawableLay.setColor(ContextCompat.getColor(mContext, R.color.color_white));
            dialogShareBottomLayout.setBackgroundDrawable(drawableLay);
            dialogShareCancel.setVisibility(View.GONE);
            dialogShareDrawImageLay.setVisibility(View.VISIBLE);
            GlideUtils.loadRoundImageWithCorner(mContext, mData.qrImg, drawResultQrImage2, 4);
            GlideUtils.loadRoundImageWithCorner(mContext, mData.goodsImg, drawResultQrImage, 4);
            GlideUtils.loadImage(mContext, mData.shareImg, drawResultBacgroundImage);
        } else {
            dialogShareDrawImageLay.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * 获取商品分享二维码
     */
    private void shareMethod() {
        // The request is keyed only by the goods id taken from mData.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("goodId", mData.id);
        RxNetWorkUtil.getShareGood((RxAppCompatActivity) mContext, signMap, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object value) {
                AmountBean amountBean = (AmountBean) value;
                GlideUtils.loadRoundImageWithCorner(ShareDialog.this.mContext, amountBean.data, productShareQrimag, 4);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes mDate, the same list the adapter was built from.
        ShareBean shareBean = mDate.get(position);
        if ("loopShare".equals(mType)) {
            // The drawing cache is built and then copied into a new bitmap so the shared image no
            // longer depends on the view's cache.
            dialogShareImageLay.setDrawingCacheEnabled(true);
            dialogShareImageLay.buildDrawingCache();
            mBitmap = Bitmap.createBitmap(dialogShareImageLay.getDrawingCache());
        } else if ("drawResult".equals(mType)) {
            drawResultImageLay.setDrawingCacheEnabled(true);
            drawResultImageLay.buildDrawingCache();
            mBitmap = Bitmap.createBitmap(drawResultImageLay.getDrawingCache());
        } else if ("draw".equals(mType)) {
            dialogShareDrawImageLay.setDrawingCacheEnabled(true);
            dialogShareDrawImageLay.buildDrawingCache();
            mBitmap = Bitmap.createBitmap(dialogShareDrawImageLay.getDrawingCache());
        }
        // Targets are matched by their display name, so a name in ShareBean that matches none of
        // these literals makes the tap do nothing.
        if ("微信好友".equals(shareBean.mShareName)) {
            if (CommonUtils.isWeixinInstalled(mContext)) {
                //大图分享
                UMImage image = new UMImage(mContext, mBitmap);
                // The image is scaled when compressed, and the same bitmap also serves as its
                // thumbnail.
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.setThumb(new UMImage(mContext, mBitmap));
                new ShareAction((Activity) mContext).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
                // The dialog closes right after the share starts; the listener still reports
                // through mContext, the hosting Activity.
                dismiss();
            } else {
                // Without WeChat installed only a toast is shown and the dialog stays open.
                Toaster.show("你尚未安装微信");
            }

        } else if ("朋友圈".equals(shareBean.mShareName)) {
            if (CommonUtils.isWeixinInstalled(mContext)) {
                UMImage image = new UMImage(mContext, mBitmap);
                image.setThumb(new UMImage(mContext, mBitmap));
                new ShareAction((Activity) mContext).withMedia(image)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
                dismiss();
            } else {
                Toaster.show("你尚未安装微信");
            }
        } else if ("保存相册".equals(shareBean.mShareName)) {
            // In the two draw modes the snapshot is saved here. On API 29 and above, or when
            // storage is already granted, onGranted is called directly; otherwise a request is
            // made unless the Activity reports the group as permanently denied, in which case the
            // tap does nothing.
            if ("draw".equals(mType)) {
                if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    onGranted(null, true);
                } else {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        if (!PermissionUtils.isPermanentlyDenied(activity, Permission.Group.STORAGE)) {
                            permision();
                        }
                    } else {
                        permision();
                    }
                }
            } else if ("drawResult".equals(mType)) {
                if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    onGranted(null, true);
                } else {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        if (!PermissionUtils.isPermanentlyDenied(activity, Permission.Group.STORAGE)) {
                            permision();
                        }
                    } else {
                        permision();
                    }
                }
            } else {
                // In other modes saving is delegated: this dialog closes and ProductShareDialog
                // opens with the bitmap, plus the ids when either the goods id or the article id
                // is non-empty.
                dismiss();
                ProductShareDialog dialog;
                if (TextUtils.isEmpty(mGoodId) && TextUtils.isEmpty(mArticleId)) {
                    dialog = new ProductShareDialog(mContext, mBitmap);
                } else {
                    dialog = new ProductShareDialog(mContext, mBitmap, mGoodId, mGoodType, mArticleId);
                }
                dialog.show();
            }

        }
    }


    @OnClick({R.id.dialog_share_cancel, R.id.dialog_share_cancel_left, R.id.dialog_share_cancel_right, R.id.draw_result_cancel_left, R.id.draw_result_cancel_right})
    public void onClick(View view) {
        // All five bound cancel views close the dialog; there is no other case.
        switch (view.getId()) {
            case R.id.dialog_share_cancel_left:
            case R.id.dialog_share_cancel_right:
            case R.id.dialog_share_cancel:
            case R.id.draw_result_cancel_left:
            case R.id.draw_result_cancel_right:
                dismiss();
                break;
        }
    }

    /**
     * 权限申请
     */
    private void permision() {
        // A permanently denied group ends the request silently, with no toast and no dismissal.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (PermissionUtils.isPermanentlyDenied(activity, Permission.Group.STORAGE)) {
                return;
            }
        }
        // When either storage permission is missing, the request goes through XXPermissions
        // with this dialog as callback, which leads to onGranted. Otherwise the system request
        // (code 2) is not given this dialog, so no save follows from it here.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is recorded through PermissionUtils before XXPermissions asks, and the
            // result is delivered to onGranted or onDenied on this dialog.
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with((Activity) mContext).permission(Permission.Group.STORAGE).request(this);
        } else {
            PermissionUtils.requestPermissionsSafely(
                    (Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    2
            );
        }
    }

    /**
     * Closes only when a bitmap exists and the save succeeds; otherwise the dialog stays open, with
     * a message when the save fails.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Also called directly with a null list from onItemChildClick, so the arguments must not
        // be read here.
        if (mBitmap != null && FileUtil.saveImageToGallery(mContext, mBitmap)) {
            Toaster.show("保存成功");
            dismiss();
        } else if (mBitmap != null) {
            Toaster.show("保存失败");
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Both outcomes close the dialog; never only selects the message, asking for manual
        // granting when the denial is permanent.
        if (never) {
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
            dismiss();
        } else {
            Toaster.show("请先授予文件读写权限");
            dismiss();
        }
    }

    /**
     * Created when the dialog is constructed and still used after dismiss, since sharing starts
     * just before the dialog closes; each result, error and cancel callback closes the shared
     * loading dialog and shows a toast on the Activity.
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
