/*
 * Shows the user's bound bank card as read-only details. After init restyles the title bar, each
 * onStart sends a bankInfo request through RxNetWorkUtil. The reply's card type, holder name, ID
 * number, card number, bank and branch are copied into the bound text views. The update button
 * opens AuthenticationActivity with a bandCard flag, and the back button closes the screen.
 */
package com.obronex.ysproject.ui.user.idcard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class BankDetailActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_username)
    TextView tvUserName;
    @BindView(R.id.tv_idcard_code)
    TextView tvIdcardCode;
    @BindView(R.id.tv_bank_code)
    TextView tvBankCode;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_card_branch)
    TextView tvCardBranch;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_bank_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("绑定银行卡");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in init reloads the details every time the screen becomes
        // visible again, such as after returning from AuthenticationActivity.
        getInfo();
    }

    private void getInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "bankInfo");
        RxNetWorkUtil.getBankInfo(this, map, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity consultInfoEntity) {
                // Only the exact, case-sensitive value personal shows 个人; any other card type
                // shows the company or sole-trader label.
                tvCardType.setText(consultInfoEntity.data.cardType.equals("personal") ? "个人" : "公司或个体工商户");
                tvUserName.setText(consultInfoEntity.data.name);
                tvIdcardCode.setText(consultInfoEntity.data.idCardNo);
                tvBankCode.setText(consultInfoEntity.data.bankcard);
                tvBankName.setText(consultInfoEntity.data.bank);
                tvCardBranch.setText(consultInfoEntity.data.branch);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick handler, so those
        // views are null until this call runs.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.authen_detile_updateinfo})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.authen_detile_updateinfo:
                // A fresh bundle carrying bandCard=true is stored in the inherited mBundle field
                // just before skipActivity, which is also given 1006 as the request code.
                mBundle = new Bundle();
                mBundle.putBoolean("bandCard", true);
                skipActivity(AuthenticationActivity.class, 1006);
                break;
            default:
                break;
        }
    }
}
