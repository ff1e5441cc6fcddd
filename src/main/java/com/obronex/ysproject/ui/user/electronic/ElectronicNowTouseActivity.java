/*
 * Shows one unused code for the project whose id arrives in the "projectId" extra. A single
 * request returns a serial, which is shown as text, and a QR image address, which is loaded with
 * rounded corners. Nothing is retried on failure, so the views keep their layout defaults.
 */
package com.obronex.ysproject.ui.user.electronic;

import android.graphics.Color;
import android.os.Bundle;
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
import com.obronex.ysproject.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Labels : 立即使用
 */
public class ElectronicNowTouseActivity extends MyActivity {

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
    @BindView(R.id.nowtouse_qrCode)
    ImageView nowtouseQrCode;
    @BindView(R.id.nowtouse_serial)
    TextView nowtouseSerial;
    @BindView(R.id.nowtouse_qrCode_success)
    LinearLayout nowtouseQrCodeSuccess;

    /**
     * Read from the intent in init and sent unchanged; if the extra is missing it is null.
     */
    private String mProjectId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_electronic_now_touse;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("服务码");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        mProjectId = getIntent().getStringExtra("projectId");

        // Called once per screen creation; the code is not refreshed while the screen stays open.
        getData();

    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("projectId", mProjectId);
        RxNetWorkUtil.orderGetOneUnUseCode(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity mEntity = (BaseEntity) entity;
                // The response is cast to BaseEntity, and its data supplies both the serial and
                // the qrCode image address.
                nowtouseSerial.setText(mEntity.data.serial);
                // The corner value 4 is passed to the image helper together with the qrCode
                // address from the same response.
                GlideUtils.loadRoundImageWithCorner(ElectronicNowTouseActivity.this, mEntity.data.qrCode, nowtouseQrCode, 4);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }


    @Override
    @OnClick({R.id.common_back})
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
