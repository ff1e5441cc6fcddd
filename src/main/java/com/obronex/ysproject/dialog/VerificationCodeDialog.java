/*
 * A centred dialog that, when created, asks the network layer for content of type
 * projectDestroyCode. On success it draws the returned content as an 850 by 850 QR bitmap, loads
 * the returned logo as a rounded image and shows the remark text. A failed request is ignored,
 * leaving the layout's default views.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.QrGeneration;

import java.util.HashMap;
import java.util.Map;

public class VerificationCodeDialog extends BaseDialog {
    @BindView(R.id.ic_logo)
    ImageView icLogo;
    @BindView(R.id.qr_image)
    ImageView qrImage;
    @BindView(R.id.tv_msg)
    AppCompatTextView tvMsg;


    private final Context mContext;

    /**
     * The context must be an RxAppCompatActivity, because getCode casts it to one for the request.
     */
    public VerificationCodeDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        getCode();
    }

    private void getCode(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("qrCodeType", "projectDestroyCode");
        RxNetWorkUtil.getContent((RxAppCompatActivity) mContext,map, new MyObserver(mContext,true) {
            @Override
            public void onSuccess(Object object) {
                // The response is cast to BaseEntity, and its data must hold content, logo and
                // remark.
                BaseEntity baseEntity = (BaseEntity) object;
                qrImage.setImageBitmap(QrGeneration.strTo2DCode(baseEntity.data.content, 850, 850));
                GlideUtils.loadRoundImageNew(mContext,baseEntity.data.logo, icLogo);
                tvMsg.setText(baseEntity.data.remark);
            }

            // Errors are swallowed, so the dialog stays open with no QR image.
            @Override
            public void onFailure(Throwable e, String code) {

            }
        });
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_simple_image_dialog_layout;
    }


}
