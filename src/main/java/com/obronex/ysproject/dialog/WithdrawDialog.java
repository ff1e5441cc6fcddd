/*
 * Shows a centred confirmation of a withdrawal, filling its text from the bank, card, amount, tax
 * and arrival fields of the entity's data. Cancel closes the dialog. Submit hands the amount to
 * the subclass through onResult, ignoring rapid repeat taps.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;

/**
 * 提现对话框
 */
public abstract class WithdrawDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    private final BaseEntity mEntity;

    @BindView(R.id.dialog_bankcard)
    TextView dialogBankcard;
    @BindView(R.id.dialog_withdraw_money)
    TextView dialogWithdrawMoney;
    @BindView(R.id.dialog_serviceAmount)
    TextView dialogServiceAmount;
    @BindView(R.id.dialog_arriveAmount)
    TextView dialogArriveAmount;
    @BindView(R.id.dialog_serviceFee)
    TextView dialogServiceFee;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.dialog_submit)
    TextView dialogSubmit;

    public WithdrawDialog(Context context, BaseEntity entity) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // The context must be an Activity; any other context throws ClassCastException here.
        windowManager = ((Activity) context).getWindowManager();
        this.mEntity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        touchHide(true);
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // Reads mEntity.data directly, so the entity and its data must be non-null before the
        // dialog is shown.
        dialogBankcard.setText("到账银行卡:" + mEntity.data.bank + "(" + mEntity.data.bankcard + ")");
        dialogWithdrawMoney.setText("您的提现金额:¥ " + CommonUtils.formatPrice(mEntity.data.amount));
        dialogServiceAmount.setText("扣除税费:¥ " + CommonUtils.formatPrice(mEntity.data.tax));
        dialogArriveAmount.setText("实际到账:¥ " + CommonUtils.formatPrice(mEntity.data.arriveAmount));
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_withdraw_layout;
    }

    @OnClick({R.id.dialog_cancel, R.id.dialog_submit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_submit:
                // Drops a submit tap when CommonUtils reports a double click, so one press yields
                // at most one onResult.
                if (CommonUtils.isOnDoubleClick()) return;
                // Submit does not dismiss the dialog here; it stays open after onResult returns.
                onResult(mEntity.data.amount);
        }
    }

    //回调响应
    public abstract void onResult(String price);
}
