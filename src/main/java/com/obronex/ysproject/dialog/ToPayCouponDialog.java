/*
 * A centred dialog that shows a coupon background image and three amounts from the coupon object.
 * Its one button calls the subclass's onResult and then closes the dialog. touchHide is passed
 * false here, unlike the bottom-sheet dialogs in this package.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.GlideUtils;

public abstract class ToPayCouponDialog extends BasicDialog {
    @BindView(R.id.iv_coupon_bg)
    ImageView ivCouponBg;
    @BindView(R.id.tv_coupon_amount)
    TextView tvCouponAmount;
    @BindView(R.id.tv_ori_amount)
    TextView tvOriAmount;
    @BindView(R.id.tv_wait_pay_amount)
    TextView tvWaitPayAmount;

    private BaseEntity.ToPayCouponV0 couponVO;
    private final Context mContext;


    public ToPayCouponDialog(Context context, BaseEntity.ToPayCouponV0 couponVO) {
        super(context);
        mContext = context;
        // The coupon object is read only in onCreate, so it must be filled in before the dialog is
        // first shown.
        this.couponVO = couponVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.CENTER);
        GlideUtils.loadImage(mContext,"https://static.example/imgs/order/order_receive_coupon.png", ivCouponBg);
        tvCouponAmount.setText(couponVO.couponAmount);
        // The amounts are joined as they are, between a fixed label and the 元 suffix, with no
        // number formatting.
        tvOriAmount.setText("原价"+couponVO.oriAmount + "元");
        tvWaitPayAmount.setText("优惠券后价格"+couponVO.waitPayAmount + "元");
    }

    @OnClick({R.id.view_button})
    public void onClick(View view){
        if (view.getId() == R.id.view_button){
            // onResult runs while the dialog is still showing. Dismissal follows it.
            onResult();
            dismiss();
        }
    }
    public abstract void onResult();

    @Override
    protected int onCreateLayout() {
        return R.layout.item_to_pay_coupon_layout;
    }


}
