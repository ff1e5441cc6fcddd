/*
 * Shows a static health report screen whose only wired behaviour is the back button and a selector
 * that fills a text field. Tapping the selector opens a popup listing mBloodType, anchored to that
 * view, and the chosen text comes back through OnAddItemChoose into healthBloodContent.
 */
package com.obronex.ysproject.ui.mechine;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.dialog.popup.CommonPopupDialog;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class HealthReportActivity extends MyActivity implements CommonPopupDialog.CommonPopupDialogListener {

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
    @BindView(R.id.health_report_blood)
    LinearLayout healthReportBlood;
    @BindView(R.id.health_report_image1)
    ImageView healthReportImage1;
    @BindView(R.id.health_report_image2)
    ImageView healthReportImage2;
    @BindView(R.id.health_report_image3)
    ImageView healthReportImage3;
    @BindView(R.id.health_blood_content)
    AppCompatTextView healthBloodContent;
    @BindView(R.id.health_blood_type)
    FrameLayout healthBloodType;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * Options for the popup, built once from SortBean.getCancelOrderReason() when the activity
     * instance is created.
     */
    private List<SortBean> mBloodType = SortBean.getCancelOrderReason();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_health_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        // The title bar keeps its layout colours here; only the title text is set.
        commonTitle.setText("健康报告");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.health_blood_type})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.health_blood_type:
                // The popup is anchored to healthBloodType, and this activity is passed as the
                // listener that receives the picked item.
                CommonPopupDialog.getInstance(this, this, mBloodType, healthBloodType);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnAddItemChoose(String content) {
        healthBloodContent.setText(content);
    }
}
