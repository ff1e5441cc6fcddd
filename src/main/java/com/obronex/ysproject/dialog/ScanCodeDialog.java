/*
 * Centered dialog that shows a QR code and a small logo for sharing, built from one of two data
 * types. Each constructor stores its data in its own field, and onCreate uses shareData when it is
 * set and shareNewDate otherwise.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.QrGeneration;

public class ScanCodeDialog extends BasicDialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.qr_image)
    ImageView qrImage;
    @BindView(R.id.ic_logo)
    ImageView icLogo;
    private Context mContext;
    private BaseEntity.DataBean shareData;
    private ShareNewBean.DataBean shareNewDate;

    public ScanCodeDialog(Context mContext, BaseEntity.DataBean shareData) {
        super(mContext, R.style.UniversalDialogStyle);
        this.mContext = mContext;
        this.shareData = shareData;
    }

    public ScanCodeDialog(Context mContext, ShareNewBean.DataBean shareData) {
        super(mContext, R.style.UniversalDialogStyle);
        this.mContext = mContext;
        this.shareNewDate = shareData;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_scan_code_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);

        // The else branch reads shareNewDate. The dialog therefore has to come from the
        // ShareNewBean constructor, or from the BaseEntity constructor with non-null data.
        if (shareData != null) {
            tvTitle.setText("好友扫一扫,即可领取");
            // The QR bitmap is generated at 800 by 800 pixels, from qrCodeUrl here and from
            // qrCodeContent below. GlideUtils loads the mini image into icLogo.
            qrImage.setImageBitmap(QrGeneration.strTo2DCode(shareData.qrCodeUrl, 800, 800));
            GlideUtils.loadRoundImageNew(mContext, shareData.qrCodeMiniImg, icLogo);
        } else {
            tvTitle.setText("面对面扫码");
            qrImage.setImageBitmap(QrGeneration.strTo2DCode(shareNewDate.qrCodeContent, 800, 800));
            GlideUtils.loadRoundImageNew(mContext, shareNewDate.qrCodeMiniImg, icLogo);
        }
    }
}
