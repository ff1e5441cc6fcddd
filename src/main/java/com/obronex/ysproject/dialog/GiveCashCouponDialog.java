/*
 * A centered dialog takes a recipient's mobile number and gives them one item (a cash coupon, a
 * refill card or coupons) identified by the id passed at construction. Tapping OK first checks the
 * trimmed phone field and then dispatches on the give-type string to one of three request methods.
 * Each method posts a string map through RxNetWorkUtil, bound to the host activity. On success it
 * shows a toast, calls the abstract onResult hook and dismisses. The context must be an
 * RxAppCompatActivity, because every request casts mContext to it.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

//赠送 现金券、会员卡、优惠券
public abstract class GiveCashCouponDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.give_cashcoupon_cancel)
    TextView giveCashcouponCancel;
    @BindView(R.id.give_cashcoupon_input_ok)
    TextView giveCashcouponInputOk;
    @BindView(R.id.give_cashcoupon_input_userPhone)
    AppCompatEditText giveCashcouponInputUserPhone;
    /**
     * Both error labels show validation text: the phone label shows the local empty check or a
     * server message, and the count label shows server messages only.
     */
    @BindView(R.id.give_cashcoupon_error_user)
    TextView giveCashcouponErrorUser;
    @BindView(R.id.give_cashcoupon_error_nums)
    TextView giveCashcouponErrorNums;

    /**
     * Meaning depends on mGiveType: it is sent as "id" for cash coupons, "cardId" for refill
     * cards, or "couponLogIds" for coupons.
     */
    private final String mId;
    /**
     * Only "cashCoupon", "refillCard" and "coupon" start a request; any other value passes the
     * phone check and then does nothing.
     */
    private final String mGiveType;
    private final String mTitle;

    /**
     * Subclasses react to a completed gift here; it runs just before the dialog dismisses itself.
     */
    public abstract void onResult();


    public GiveCashCouponDialog(Context context, String giveType, String cashId, String mTitle) {
        super(context, R.style.UniversalDialogStyle);

        mId = cashId;
        mGiveType = giveType;
        this.mTitle = mTitle;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_give_cash_coupon_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        tvTitle.setText(mTitle);
    }

    @OnClick({R.id.give_cashcoupon_cancel, R.id.give_cashcoupon_input_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.give_cashcoupon_cancel:
                dismiss();
                break;

            case R.id.give_cashcoupon_input_ok:
                // Blank or whitespace-only input shows a prompt and sends nothing; otherwise the
                // old error is cleared first so a stale message does not stay next to a new
                // attempt.
                if (TextUtils.isEmpty(giveCashcouponInputUserPhone.getText().toString().trim())) {
                    giveCashcouponErrorUser.setText("请输入对方手机号");
                } else {
                    giveCashcouponErrorUser.setText("");
                    if ("cashCoupon".equals(mGiveType)) {
                        submit();
                    } else if ("refillCard".equals(mGiveType)) {
                        reFillCard();
                    } else if ("coupon".equals(mGiveType)) {
                        couponGiveOut();
                    }
                }
                break;
        }
    }

    //再充值卡赠送
    private void reFillCard() {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", giveCashcouponInputUserPhone.getText().toString().trim());
        param.put("cardId", mId);

        // Success is judged by the body's msg: an empty msg means the card was given, while a
        // non-empty msg is shown under the phone field and the dialog stays open for correction.
        RxNetWorkUtil.getReFillCardGiveOut((RxAppCompatActivity) mContext, param, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean bean = (AmountBean) entity;
                if (TextUtils.isEmpty(bean.msg)) {
                    Toaster.show("会员卡赠送成功");
                    GiveCashCouponDialog.this.onResult();
                    GiveCashCouponDialog.this.dismiss();
                } else {
                    giveCashcouponErrorUser.setText(bean.msg);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    //现金券赠送
    private void submit() {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", giveCashcouponInputUserPhone.getText().toString().trim());
        param.put("id", mId);
        // The count is fixed at "1", so each confirm gives exactly one cash coupon.
        param.put("giveOutNum", "1");

        RxNetWorkUtil.cashCouponGiveOut((RxAppCompatActivity) mContext, param, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object result) {
                BaseEntity entity = (BaseEntity) result;
                // displayPlace says where a server error belongs: empty means success, "mobile"
                // goes under the phone field, "num" goes under the count label; any other value
                // changes nothing and leaves the dialog open.
                if (TextUtils.isEmpty(entity.data.displayPlace)) {
                    Toaster.show("现金券赠送成功");
                    GiveCashCouponDialog.this.onResult();
                    GiveCashCouponDialog.this.dismiss();
                } else if ("mobile".equals(entity.data.displayPlace)) {
                    giveCashcouponErrorUser.setText(entity.data.msg);
                } else if ("num".equals(entity.data.displayPlace)) {
                    giveCashcouponErrorNums.setText(entity.data.msg);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    //优惠券
    private void couponGiveOut() {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", giveCashcouponInputUserPhone.getText().toString().trim());
        // mId may arrive as JSON-array text; stripping brackets and quotes turns ["a","b"] into
        // the comma list a,b.
        param.put("couponLogIds", mId.replace("[", "").replace("]", "").replace("\"", ""));

        RxNetWorkUtil.couponGiveOut((RxAppCompatActivity) mContext, param, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object result) {
                // No body field is checked here, so any success callback counts as a completed
                // coupon gift.
                BaseEntity entity = (BaseEntity) result;
                Toaster.show("优惠券赠送成功");
                GiveCashCouponDialog.this.onResult();
                GiveCashCouponDialog.this.dismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

}
