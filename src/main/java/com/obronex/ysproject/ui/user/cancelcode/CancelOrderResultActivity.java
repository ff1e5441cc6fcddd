/*
 * Shows the outcome of a verification passed in the launching intent. A serialized ReFillCardBean
 * under "result" carries a boolean data that picks the success or failure image and text, and an
 * optional "cancelType" string comes alongside it. On success the reason text is hidden, and the
 * order-list button appears only when cancelType is non-empty. On failure the server message is
 * shown and that button is hidden. The title-bar back button and the hardware back key both end
 * the screen through finish(1003), while the order-list button opens AllOrderActivity and then
 * calls plain finish().
 */
package com.obronex.ysproject.ui.user.cancelcode;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.ReFillCardBean;
import com.obronex.ysproject.ui.order.AllOrderActivity;

/**
 * 核销结果页面
 */
public class CancelOrderResultActivity extends MyActivity {


    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.cancel_result_image)
    ImageView cancelResultImage;
    @BindView(R.id.cancel_result_content)
    AppCompatTextView cancelResultContent;
    @BindView(R.id.cancel_result_reason)
    AppCompatTextView cancelResultReason;
    @BindView(R.id.cancel_result_checkOrder)
    FrameLayout cancelResultCheckOrder;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_cancel_order_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("核销结果");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        ReFillCardBean result = (ReFillCardBean) getIntent().getSerializableExtra("result");
        String cancelType = getIntent().getStringExtra("cancelType");
        // data is the outcome flag. msg is read only in the failure branch, where it becomes the
        // reason text.
        if (result.data) {
            cancelResultImage.setImageResource(R.mipmap.ic_cancel_success);
            cancelResultContent.setText("核销成功");
            // cancelType works only as a switch: any non-empty value, such as "1", shows the
            // check-order button, and null or "" hides it.
            if (TextUtils.isEmpty(cancelType)) {
                cancelResultCheckOrder.setVisibility(View.GONE);
            } else {
                cancelResultCheckOrder.setVisibility(View.VISIBLE);
            }
            cancelResultReason.setVisibility(View.GONE);
        } else {
            cancelResultImage.setImageResource(R.mipmap.ic_cancel_fail);
            cancelResultContent.setText("核销失败");
            cancelResultReason.setVisibility(View.VISIBLE);
            cancelResultCheckOrder.setVisibility(View.GONE);
            cancelResultReason.setText(result.msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.cancel_result_checkOrder})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Uses the same finish(1003) call as the hardware back key below, so both ways out
                // end the screen alike.
                finish(1003);
                break;
            case R.id.cancel_result_checkOrder:
                // Opens the order list and then closes this screen with plain finish() instead of
                // the 1003 code.
                skipActivity(AllOrderActivity.class);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of the back key is intercepted. Returning true skips the
        // superclass back handling for that event, so finish(1003) is the only exit taken.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish(1003);
            return true; // 表示事件已被处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
