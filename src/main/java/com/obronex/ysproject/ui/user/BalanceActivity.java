/*
 * Shows the account's total and usable balance and leads to the balance detail, withdrawal and
 * card-binding screens. getUserInfo fills both amounts and also sets isBindCard, which the
 * withdraw button reads to choose between opening the withdrawal screen and showing the bind-card
 * dialog. getUserInfo runs once from init and again whenever the withdrawal screen returns with
 * request code 1001. Until the first response arrives isBindCard is false, so a tap on withdraw
 * before then shows the dialog.
 */
package com.obronex.ysproject.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.user.idcard.AuthenticationActivity;
import com.obronex.ysproject.ui.user.idcard.WithdrawActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class BalanceActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.balance_number)
    LinearLayout balanceNumber;
    @BindView(R.id.balance_usnumber)
    LinearLayout balanceUsnumber;
    @BindView(R.id.balance_withdraw)
    FrameLayout balanceWithdraw;
    @BindView(R.id.balance_number_tv)
    TextView balanceNumberTv;
    @BindView(R.id.balance_usnumber_tv)
    TextView balanceUsnumberTv;
    //是否已绑定银行卡
    private boolean isBindCard ;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_balance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("账户余额");
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("查看明细");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // First load of the balances and the card-binding flag.
        getUserInfo();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.common_back,R.id.balance_number,R.id.balance_usnumber,R.id.common_right,R.id.balance_withdraw})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: {
                finish();
            }
            break;
            // The title-bar "查看明细" button and both balance rows open the same detail screen.
            case R.id.common_right:
            case R.id.balance_number:
            case R.id.balance_usnumber:{
                skipActivity(BalanceDetileActivity.class);

            }
            break;
            case R.id.balance_withdraw:
                if(isBindCard){
                    // Request code 1001 is the value onActivityResult checks, so the balances
                    // reload when the withdrawal screen closes.
                    skipActivity(WithdrawActivity.class,1001);
                }else {
                    // Cancel only dismisses the dialog. Confirm opens AuthenticationActivity
                    // without a request code, so returning from it does not reload the balances or
                    // isBindCard.
                    new CommonDailog(this, "", "取消", "去绑定", "未绑定银行卡，请先实名绑定银行卡",false) {
                        @Override
                        public void onResult(String result) {
                            skipActivity(AuthenticationActivity.class);
                        }
                        @Override
                        public void onCancel() {
                        }
                    }.show();
                }

                break;

            default:
                break;
        }

    }


    //---------提现返回刷新------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any resultCode, so leaving the withdrawal screen without withdrawing also
        // triggers a new request.
        if(requestCode==1001){
            getUserInfo();
        }
    }

    //---------接口方法----------------

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The user-info request takes no parameters, so the map stays empty.
        Map<String, String> maps = new HashMap<>();
        RxNetWorkUtil.getUserMine(this, maps, new MyObserver(this,false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                // balance1 feeds balanceNumberTv and usableBalance1 feeds balanceUsnumberTv. The
                // local names are the other way round from those view names.
                String canuseUsnumber = entity.data.balance1;
                String canuseNumber = entity.data.usableBalance1;
                isBindCard = entity.data.bandCard;
                // An empty or null amount shows as "¥ 0" with no unit. Otherwise the text is "¥ "
                // plus the formatted amount plus the unit, and the unit is left off when it is
                // empty.
                balanceNumberTv.setText("¥ "+(TextUtils.isEmpty(canuseUsnumber)?"0": CommonUtils.formatPrice(canuseUsnumber) + (TextUtils.isEmpty(entity.data.balanceUnit)?"":entity.data.balanceUnit)));
                balanceUsnumberTv.setText("¥ "+(TextUtils.isEmpty(canuseNumber)?"0": CommonUtils.formatPrice(canuseNumber)+ (TextUtils.isEmpty(entity.data.usableBalanceUnit)?"":entity.data.usableBalanceUnit)));
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
}
