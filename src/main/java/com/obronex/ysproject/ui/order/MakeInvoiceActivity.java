/*
 * Shows the invoice request screen. It hides the base toolbar, colors the status bar teal and sets
 * the title text; it sends no requests and handles no clicks.
 */
package com.obronex.ysproject.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;

public class MakeInvoiceActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // Of the bound title-bar views, only commonTitle is changed; the others keep the values
        // from the layout.
        commonTitle.setText("申请开票");

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_make_invoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's layout views, which init then reads.
        ButterKnife.bind(this);
    }

}
