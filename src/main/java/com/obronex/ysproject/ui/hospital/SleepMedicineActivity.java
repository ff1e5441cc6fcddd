/*
 * Static entry screen with two remotely loaded images. Each image opens
 * SleepMedicineDoctorListActivity with a different "showChannel" string in mBundle:
 * "expert_consult" for the remote sleep image and "expert_f2f" for the expert video image. The
 * image each view loads in init matches the channel its click sends.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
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
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

public class SleepMedicineActivity extends MyActivity {

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.iv_remote_sleep)
    ImageView ivRemoteSleep;
    @BindView(R.id.iv_expert_video)
    ImageView ivExpertVideo;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_sleep_medicine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the title views and both entry images, which the @OnClick handler also listens to.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("睡眠健康咨询");

        // The face-to-face image goes into ivExpertVideo and the consult image into ivRemoteSleep,
        // pairing each with the channel its tap sends.
        GlideUtils.loadImage(this, "https://assets.example/imgs/hospital/expert_f2f_enter.png", ivExpertVideo);
        GlideUtils.loadImage(this, "https://assets.example/imgs/hospital/expert_consult_enter.png", ivRemoteSleep);
    }

    @OnClick({R.id.common_back, R.id.iv_expert_video, R.id.iv_remote_sleep})
    @Override
    public void onClick(View view) {
        // Ignores a repeated tap that comes too soon, so the doctor list is not opened twice.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.iv_remote_sleep:
                // A new Bundle is made for each tap, so the channel from an earlier tap is not
                // carried over.
                mBundle = new Bundle();
                mBundle.putSerializable("showChannel", "expert_consult");
                skipActivity(SleepMedicineDoctorListActivity.class);
                break;
            case R.id.iv_expert_video:
                mBundle = new Bundle();
                mBundle.putSerializable("showChannel", "expert_f2f");
                skipActivity(SleepMedicineDoctorListActivity.class);
                break;

        }
    }
}
