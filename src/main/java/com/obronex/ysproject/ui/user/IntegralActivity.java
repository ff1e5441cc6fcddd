/*
 * Shows the user's total points and usable points on a teal-headed screen. The values are loaded
 * once by getUserMine when init runs. init restyles the header, then the profile request fills the
 * two text views from the response's point fields. Clicks either close the screen, open the full
 * points list, or open the coupon screen with a point-exchange type.
 */
package com.obronex.ysproject.ui.user;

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
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity for the account points page. Its views are injected by ButterKnife in onCreate, and its
 * layout, status bar and header come from MyActivity hooks.
 */
public class IntegralActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.integral_number)
    TextView integralNumber;
    @BindView(R.id.integral_canuse)
    TextView integralCanuse;
    @BindView(R.id.integral_withdraw)
    FrameLayout integralWithdraw;
    @BindView(R.id.integral_watch_detile)
    LinearLayout integralWatchDetile;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.balance_number)
    LinearLayout balanceNumber;
    @BindView(R.id.balance_usnumber)
    LinearLayout balanceUsnumber;
    @BindView(R.id.balance_withdraw)
    FrameLayout balanceWithdraw;

    @Override
    protected int onCreateLayout() {
        // Layout resource that holds every @BindView id declared above.
        return R.layout.activity_integral;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The shared toolbar is hidden because this layout brings its own header views, which are
        // tinted in the next steps.
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("账户积分");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // The profile request starts only after the header is styled, so the points views are
        // already configured when the response fills them.
        getUserMine();
    }

    /***
     * 获取用户信息
     */
    private void getUserMine() {
        // No parameters are sent, so the map stays empty.
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserMine(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object object) {
                // The response is cast to BaseEntity. Its data block holds both the point values
                // and their unit suffixes.
                BaseEntity entity = (BaseEntity) object;
                String memberLevel = entity.data.memberLevel;
                String balance1 = entity.data.balance1;
                String mobile = entity.data.mobile;
                boolean bindMobile = entity.data.bindMobile;
                boolean setPayPassword = entity.data.setPayPassword;
                boolean setPassword = entity.data.setPassword;
                boolean bindTempRel = entity.data.bindTempRel;
                String memberText = entity.data.memberText;
                String usableBalance1 = entity.data.usableBalance1;
                String point1 = entity.data.point1;
                String usablePoint1 = entity.data.usablePoint1;
                boolean realName = entity.data.isRealName;
                String userName = entity.data.userName;
                //积分
                integralNumber.setText(TextUtils.isEmpty(entity.data.point1) || TextUtils.isEmpty(entity.data.point1) ? "0" :
                        entity.data.point1 + (TextUtils.isEmpty(entity.data.pointUnit) ? "" : entity.data.pointUnit));
                // Both text views follow the same rule: an empty value shows "0", and otherwise
                // the value is followed by its unit if that unit is non-empty. For example,
                // usablePoint1 "80" with usablePointUnit "pts" gives "80pts", and with an empty
                // unit just "80".
                integralCanuse.setText(TextUtils.isEmpty(entity.data.usablePoint1) || TextUtils.isEmpty(entity.data.usablePoint1) ? "0" :
                        entity.data.usablePoint1 + (TextUtils.isEmpty(entity.data.usablePointUnit) ? "" : entity.data.usablePointUnit));
            }

            // On failure both text views keep the text the layout gave them, and nothing is
            // retried.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.integral_withdraw, R.id.balance_number, R.id.balance_usnumber, R.id.integral_watch_detile})
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; the ids handled here are the ones listed in
        // @OnClick.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            // The two balance rows and the details link all open the same full points list.
            case R.id.balance_number:
            case R.id.balance_usnumber:
            case R.id.integral_watch_detile:
                skipActivity(AllIntegralActivity.class);
                break;
            case R.id.integral_withdraw:
                // Stores a fresh bundle tagged "pointExchange" in the inherited mBundle field,
                // then opens CouponActivity.
                mBundle = new Bundle();
                mBundle.putString("type", "pointExchange");
                skipActivity(CouponActivity.class);
                break;
        }
    }


}
