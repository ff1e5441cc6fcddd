/*
 * Shows a centered card with one coupon's details, read from the BaseEntity's data, and lets the
 * user claim it. initViews fills in the amount, name, expiry, point cost and minimum-spend text
 * once, in onCreate. Tapping coupon_type sends the coupon's code to
 * RxNetWorkUtil.getCouponReceive. On success the subclass's onResult runs and the dialog closes.
 * The context is cast both to Activity and, for the request, to RxAppCompatActivity, so it must be
 * one.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public abstract class CouponExChangeSuccessDialog extends BasicDialog {
    @BindView(R.id.coupon_money)
    TextView couponMoney;
    @BindView(R.id.coupon_name)
    TextView couponName;
    @BindView(R.id.coupon_point_tv)
    TextView couponPointTv;
    @BindView(R.id.coupon_point)
    FrameLayout couponPoint;
    @BindView(R.id.coupon_minAmount)
    TextView couponMinAmount;
    @BindView(R.id.coupon_expireDate)
    TextView couponExpireDate;
    @BindView(R.id.coupon_type)
    TextView couponType;
    @BindView(R.id.coupon_item)
    RelativeLayout couponItem;

    private final Context mContext;
    private final BaseEntity mBean;

    private final WindowManager windowManager;

    @Override
    protected int onCreateLayout() {
        return R.layout.item_exchange_coupon_success_layout;
    }

    /**
     * mBean and its data must be non-null, because initViews and the claim request both read
     * mBean.data directly.
     */
    public CouponExChangeSuccessDialog(Context context, BaseEntity baseEntity) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mBean = baseEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);//设置窗口外是否可以点击
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        couponMoney.setText(mBean.data.amount);
        couponName.setText(mBean.data.suitName);
        // A missing validPeriod hides the expiry line instead of showing an empty one.
        if (mBean.data.validPeriod!=null) {
            couponExpireDate.setText(mBean.data.validPeriod);
        } else {
            couponExpireDate.setVisibility(View.GONE);
        }
        // The point row appears only when point is non-empty. For example, point "200" shows
        // 积分：200, while null or "" hides the row and clears its text.
        couponPoint.setVisibility(!TextUtils.isEmpty(mBean.data.point) ? View.VISIBLE : View.GONE);
        couponPointTv.setText(TextUtils.isEmpty(mBean.data.point) ? "" : "积分：" + mBean.data.point);
        // minAmount must parse as a double. For example, "50" gives 满50元可用, while "0" or any value
        // not above zero gives 无门槛优惠券.
        couponMinAmount.setText(Double.parseDouble(mBean.data.minAmount) > 0 ? "满" + mBean.data.minAmount + "元可用" : "无门槛优惠券");
    }


    @OnClick({R.id.coupon_type})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_type:
                pointExchangeMethod();
                break;
        }
    }


    /**
     * 领取优惠券
     */
    private void pointExchangeMethod() {
        Map<String, String> map = new HashMap<>();
        // The request carries only the coupon code; CouponRemindDialog writes data.couponCode from
        // the typed code after a successful lookup.
        map.put("code", mBean.data.couponCode);
        RxNetWorkUtil.getCouponReceive((RxAppCompatActivity) mContext, map, new MyObserver<BaseEntity>(mContext, true) {
            @Override
            public void onSuccess(BaseEntity bean) {
                onResult();
                dismiss();
            }

            // On failure onResult is not called; the dialog stays open and the error message is shown.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Toaster.show(errorMsg);
            }
        });
    }

    /**
     * Subclass hook, called only after a successful claim and just before the dialog closes.
     */
    protected abstract void onResult();
}
