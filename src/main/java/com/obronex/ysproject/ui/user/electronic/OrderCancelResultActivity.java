/*
 * Shows the result of an order check after a write-off by displaying the product name and rounded
 * image from a BaseEntity passed in the intent under "result". It sets a teal header with a white
 * back icon and a fixed title. Both back controls close the screen.
 */
package com.obronex.ysproject.ui.user.electronic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.GlideUtils;

public class OrderCancelResultActivity extends MyActivity {

    @BindView(R.id.cancel_back)
    FrameLayout cancelBack;
    @BindView(R.id.cancel_logo)
    ImageView cancelLogo;
    @BindView(R.id.cancel_name)
    TextView cancelName;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_order_cancel_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("订单核销");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // The caller must put a BaseEntity under "result". The null check below guards only the
        // entity's data field, not the entity itself.
        BaseEntity baseEntity = (BaseEntity) getIntent().getSerializableExtra("result");
        // With data null, the name and logo views keep whatever the layout gives them.
        if(baseEntity.data!=null){
            cancelName.setText(baseEntity.data.name);
            // GlideUtils receives the mainImg path, the target view and the corner value 4 for
            // rounding.
            GlideUtils.loadRoundImageWithCorner(this,baseEntity.data.mainImg,cancelLogo,4);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.cancel_back})
    public void onClick(View v) {
        // Both ids fall through to the same finish call, so either back control closes the screen.
        switch (v.getId()) {
            case R.id.common_back:
            case R.id.cancel_back:
                finish();
                break;

        }
    }
}
