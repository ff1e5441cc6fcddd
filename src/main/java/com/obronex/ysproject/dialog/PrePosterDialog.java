/*
 * Builds a share poster bitmap in the background, shows it in the dialog and lets the user save it
 * to the gallery. onCreate sizes a canvas from the poster config, then draws a chain of
 * asynchronous steps: the background image, the QR code, an optional logo and, for type "product",
 * a sharer line, a title and a rounded product image. Each drawing path ends in setImage. Saving
 * starts in onClick, which may show an explanation dialog and request storage permission through
 * XXPermissions, so that this dialog's onGranted or onDenied decides between saving and
 * dismissing.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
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
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.utils.BitmapUtils;
import com.obronex.ysproject.utils.ColorUtil;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.QrGeneration;

import java.util.List;

public class PrePosterDialog extends BasicDialog implements OnPermissionCallback {
    @BindView(R.id.iv_poster)
    ImageView ivPoster;
    private Context mContext;
    private Bitmap mBitmap;
    private LoadingDialog loadingDialog;
    /**
     * Empty by default, so the equals("product") checks fail and only the plain poster is drawn
     * when the two-argument constructor is used.
     */
    private String mType = "";
    private ShareNewBean.DataBean mShareBean;

    public PrePosterDialog(Context context, ShareNewBean.DataBean shareBean) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        mShareBean = shareBean;
    }

    /**
     * Passing "product" as type adds the product drawing step after the QR code and logo.
     */
    public PrePosterDialog(Context context, ShareNewBean.DataBean shareBean, String type) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        mShareBean = shareBean;
        mType = type;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_pre_poster_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);

        loadingDialog = new LoadingDialog(mContext);
        // Cancelled in setImage, which runs after the last drawing step, or when the background
        // image fails to load.
        loadingDialog.show();

        // 创建一个空的 Bitmap
        mBitmap = Bitmap.createBitmap(mShareBean.poster.width, mShareBean.poster.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);

        // QR destination is a square at the configured position with side qrWidth, e.g. X=100,
        // Y=900, qrWidth=300 gives Rect(100, 900, 400, 1200); the 800×800 generated code is scaled
        // into it.
        Rect dst_qr = new Rect(mShareBean.poster.qrPositionX, mShareBean.poster.qrPositionY, mShareBean.poster.qrPositionX + mShareBean.poster.qrWidth, mShareBean.poster.qrPositionY + mShareBean.poster.qrWidth);
        // This single TextPaint is reused by every later callback, and drawProduct changes its
        // size, typeface and colour, so each draw must set what it needs first.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);

        // The QR code is generated synchronously up front but drawn only after the background has
        // loaded, so it lands on top of it.
        Bitmap bitmap_qr = QrGeneration.strTo2DCodeMargin0(mShareBean.qrCodeContent, 800, 800);
        //地址转bitmap
        BitmapUtils.urlToBitmap(mShareBean.poster.img, new BitmapUtils.OnBitmapLoadedListener() {
            // The background is drawn unscaled at the origin, so any part larger than the poster
            // size is cut off.
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // 先将 imageBitmap 画在 newBitmap 上
                canvas.drawBitmap(bitmap, 0, 0, paint);
                // 再叠加 二维码 bitmap_qr 画在imageBitmap 上
                canvas.drawBitmap(bitmap_qr, null, dst_qr, paint);

                // The logo is optional, and a failed logo load still continues to the next step so
                // the poster is shown either way.
                if (mShareBean.poster.qrLogo != null) {
                    Rect dst_qr_logo = new Rect(mShareBean.poster.qrLogoPositionX, mShareBean.poster.qrLogoPositionY, mShareBean.poster.qrLogoPositionX + mShareBean.poster.qrLogoWidth, mShareBean.poster.qrLogoPositionY + mShareBean.poster.qrLogoWidth);
                    // 再叠加 二维码logo
                    BitmapUtils.urlToBitmap(mShareBean.poster.qrLogo, new BitmapUtils.OnBitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap logo) {
                            canvas.drawBitmap(logo, null, dst_qr_logo, paint);
                            // The same choice between drawing the product and finishing is
                            // repeated in all three branches.
                            if (mType.equals("product")) {
                                drawProduct(canvas, paint);
                            } else {
                                setImage();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            if (mType.equals("product")) {
                                drawProduct(canvas, paint);
                            } else {
                                setImage();
                            }
                        }
                    });
                } else {
                    if (mType.equals("product")) {
                        drawProduct(canvas, paint);
                    } else {
                        setImage();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // When the background fails, nothing is drawn and setImage is never called, so
                // only the loading dialog is closed.
                e.printStackTrace();
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Final step of every successful drawing path; it displays the finished bitmap and hides the
     * loader.
     */
    private void setImage() {
        ivPoster.setImageBitmap(mBitmap);
        loadingDialog.cancel();
    }

    /**
     * Draws at fixed pixel coordinates on the poster canvas; the sharer text is first shortened to
     * 690 px, then placed so that its right edge sits at 1305 px.
     */
    private void drawProduct(Canvas canvas, TextPaint textPaint) {
        String shareUserName = "来自" + mShareBean.shareUserName + "的分享";
        // The size must be set before ellipsizing because the measurement uses the paint's current
        // size.
        textPaint.setTextSize(50);
        shareUserName = getEllipsizedText(shareUserName, 690, textPaint);
        int shareUserNameWidth = (int) textPaint.measureText(shareUserName);
        // Example: a 400 px wide name gives min(690 - 400 + 615, 1359) = 905, then max(615, 905) =
        // 905, so the text ends at 1305.
        int shareUserNameX = Math.max(615, Math.min(690 - shareUserNameWidth + 615, 1359));
        int shareUserNameY = 125;
        drawTextWithStyle(canvas, shareUserName, shareUserNameX, shareUserNameY, textPaint, ColorUtil.parserColor("#999999"), 50);

        // The title is drawn at 70 px bold, and this typeface stays on the shared paint.
        textPaint.setTextSize(70);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The title is limited to two lines before drawing, so the text laid out below never runs
        // past the second line.
        String productTitle = getEllipsizedMultiLineText(mShareBean.wxFriendMiniTitle, 1238, textPaint, 2);
        //绘制商品标题文字
        drawMultiLineText(canvas, productTitle, 58, 1530, 1238, textPaint, ColorUtil.parserColor("#1D2129"), 70);

        // The title is already on the canvas, so this last asynchronous load only adds the image;
        // setImage runs whether or not it succeeds.
        BitmapUtils.urlToBitmap(mShareBean.wxFriendMiniImg, new BitmapUtils.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap productBitmap) {
                productBitmap = getRoundedCornerBitmap(productBitmap, 20);
                // A 1244×1244 square at (58, 218); the product image is stretched into it whatever
                // its aspect ratio.
                Rect dst_product = new Rect(58, 218, 1302, 1462);
                canvas.drawBitmap(productBitmap, null, dst_product, textPaint);
                setImage();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                setImage();
            }
        });
    }

    /**
     * y is the text baseline, unlike drawMultiLineText, where y is the top of the first line.
     */
    private void drawTextWithStyle(Canvas canvas, String text, int x, int y, TextPaint paint, int color, int textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Lays the text out at the given width; if it fits in maxLines it is returned unchanged,
     * otherwise it is cut on line index 1, the second line.
     */
    private String getEllipsizedMultiLineText(String text, float availableWidth, TextPaint textPaint, int maxLines) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        // 创建StaticLayout用于测量文本
        StaticLayout layout = new StaticLayout(text, textPaint, (int) availableWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // 检查是否超过最大行数
        if (layout.getLineCount() <= maxLines) {
            return text;
        }

        // 获取第二行的结束位置
        int lastLineIndex = 1;
        // Starts from the end of the second line and walks back one character at a time.
        int truncationPoint = layout.getLineEnd(lastLineIndex);
        int lineStart = layout.getLineStart(lastLineIndex);
        // Example: if the second line plus "..." is 1300 px against 1238 px available, characters
        // are dropped until the segment and ellipsis fit.
        while (truncationPoint > lineStart && textPaint.measureText(text, lineStart, truncationPoint) + textPaint.measureText("...") > availableWidth) {
            truncationPoint--;
        }

        // 确保有足够空间添加省略号
        if (truncationPoint > layout.getLineStart(lastLineIndex)) {
            return text.substring(0, truncationPoint) + "...";
        }

        // Reached only when the loop backs up to the start of the second line; the text then ends
        // after the first line, with no ellipsis.
        return text.substring(0, truncationPoint);
    }

    /**
     * Shortens a single line by cutting out the middle, estimating how many characters fit in
     * proportion to the measured width and assuming fairly even character widths.
     */
    private String getEllipsizedText(String text, float availableWidth, TextPaint textPaint) {
        if (text == null) return "";

        // 计算字符串的实际像素宽度
        float textWidth = textPaint.measureText(text);

        // 检查文本是否超过可用宽度
        if (textWidth <= availableWidth) {
            return text;
        }

        // 计算可用宽度中能容纳的字符数
        int maxChars = (int) (text.length() * (availableWidth / textWidth));

        // 处理极端情况：可用空间不足以显示任何文本
        if (maxChars < 3) return "...";

        // 计算省略号位置（确保两端都有可见字符）
        int halfChars = maxChars / 2;
        // Example: 40 characters measuring 1000 px in 690 px gives maxChars 27 and halfChars 13,
        // and endStart 26 keeps the last 14 characters: 13 + "..." + 14.
        int endStart = text.length() - (maxChars - halfChars);

        return text.substring(0, halfChars) + "..." + text.substring(endStart);
    }

    /**
     * StaticLayout draws with its top-left corner at the canvas origin, so the canvas is moved to
     * (x, y). The save/restore pair keeps that shift away from later draws that use absolute
     * coordinates.
     */
    private void drawMultiLineText(Canvas canvas, String text, float x, float y,
                                   float maxWidth, TextPaint paint, int color, int textSize) {
        if (text == null || text.isEmpty()) return;

        // 设置绘制参数
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        // 创建StaticLayout进行多行绘制
        StaticLayout staticLayout = new StaticLayout(
                text, paint, (int) maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false
        );

        // 保存画布状态并移动到指定位置
        canvas.save();
        canvas.translate(x, y);

        // 绘制多行文本
        staticLayout.draw(canvas);

        // 恢复画布状态
        canvas.restore();
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN so that only
     * pixels inside the mask are kept. The mask colour supplies only alpha; the output has the
     * input's size.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        if (bitmap == null) return null;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so the cut-off corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);  // Grey mask color

        // Draw rounded rectangle
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // Set mode for image
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @OnClick({R.id.dialog_share_save_image, R.id.dialog_share_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_share_close:
                dismiss();
                break;
            // On Android Q and above, or when storage is already granted, the image is saved at
            // once through onGranted, which ignores its arguments.
            case R.id.dialog_share_save_image:
                // 检查是否已授予存储权限
                if (!XXPermissions.isGranted(mContext, Permission.Group.STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 检查权限是否被永久拒绝
                    if (!(mContext instanceof Activity) || !PermissionUtils.isPermanentlyDenied((Activity) mContext, Permission.Group.STORAGE)) {
                        // 未被永久拒绝，显示权限说明弹窗
                        new CommonDailog(mContext, "开启存储权限", "取消", "确定", "将用于：应用内保存海报图片", false) {
                            @Override
                            public void onResult(String result) {
                                // Runs only when the user confirms the explanation dialog;
                                // cancelling does nothing.
                                permision();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }.show();
                    } else {
                        // 已被永久拒绝，不做任何操作
                        return;
                    }
                } else {
                    onGranted(null, true);
                }
                break;
        }
    }

    /**
     * The request goes through XXPermissions so that this dialog receives onGranted or onDenied.
     */
    private void permision() {
        // 检查权限是否已经被永久拒绝
        if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Permission.Group.STORAGE)) {
            // 权限已被永久拒绝
            return;
        }

        // 检查是否已授予存储权限

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 存储权限已授予
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with(mContext).permission(Permission.Group.STORAGE).request(this);// 存储权限
        } else {
            // 请求存储权限
            PermissionUtils.markPermissionAsked(mContext, Permission.Group.STORAGE);
            XXPermissions.with(mContext).permission(Permission.Group.STORAGE).request(this);
        }
    }

    /**
     * Saves only when a bitmap exists and dismisses only on success, so after a failed save the
     * dialog stays open for another try.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (this.mBitmap != null) {
            if (FileUtil.saveImageToGallery(mContext, mBitmap)) {
                Toaster.show("保存成功");
                dismiss();
            } else {
                Toaster.show("保存失败");
            }
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never tells a permanent denial apart from a one-time refusal; in both cases the dialog
        // closes.
        if (never) {
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
        } else {
            Toaster.show("请先授予文件读写权限");
        }
        dismiss();
    }
}
