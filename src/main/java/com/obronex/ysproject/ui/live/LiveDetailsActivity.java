/*
 * Shows the details of one live broadcast passed in through the "detailData" intent extra. It maps
 * the broadcast state to a status text, fills in the presenter's profile, and lists attached docs
 * in a three-column grid. Two tab rows switch between the expert-introduction and presentation
 * scroll views, and the expert tab shows first. Tapping a doc opens a video in an external player
 * or shows an image in a dialog. An IM listener that only calls super is added in init and removed
 * in onDestroy.
 */
package com.obronex.ysproject.ui.live;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ImageVideoAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *直播详情
 */
public class LiveDetailsActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.rl_live_presentation)
    RelativeLayout rlLivePresentation;
    @BindView(R.id.rl_expert_introduction)
    RelativeLayout rlExpertIntroduction;
    @BindView(R.id.tv_live_presentation)
    TextView tvLivePresentation;
    @BindView(R.id.tv_live_title)
    TextView tvLiveTitle;
    @BindView(R.id.tv_live_content)
    TextView tvLiveContent;
    @BindView(R.id.rv_live_docs)
    RecyclerView rvLiveDocs;
    @BindView(R.id.tv_expert_introduction)
    TextView tvExpertIntroduction;
    @BindView(R.id.iv_doctor_image)
    ImageView ivDoctorImage;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_dept)
    TextView tvDoctorDept;
    @BindView(R.id.tv_doctor_work_unit)
    TextView tvDoctorWorkUnit;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.ll_doctor)
    LinearLayout llDoctor;
    @BindView(R.id.rl_doctor)
    RelativeLayout rlDoctor;
    @BindView(R.id.sv_expert_introduction)
    ScrollView svExpertIntroduction;
    @BindView(R.id.sv_live_presentation)
    ScrollView svLivePresentation;
    @BindView(R.id.tv_live_state)
    TextView tvLiveState;

    private ImageVideoAdapter imageVideoAdapter;
    /**
     * Set once in init from the intent; the click handlers read its docs list.
     */
    private LiveBean.DataBean detailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        commonTitle.setText("直播详情");

        tvExpertIntroduction.setTextColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        tvLivePresentation.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        // The starting state matches the rl_expert_introduction branch of onClick.
        svExpertIntroduction.setVisibility(View.VISIBLE);
        svLivePresentation.setVisibility(View.GONE);

        // init reads fields from this object right away, so the caller must put a
        // LiveBean.DataBean under "detailData".
        detailData = (LiveBean.DataBean) getIntent().getSerializableExtra("detailData");
        String state;
        // UN_LIVE and SOON_LIVE show "stay tuned" texts, LIVED shows ended, CANCE shows cancelled,
        // and any other state falls through to expired.
        if (detailData.state.equals("UN_LIVE")) {
            state = "直播未开播\n" + "敬请期待";
        } else if (detailData.state.equals("SOON_LIVE")) {
            state = "直播即将开播\n" + "敬请期待";
        } else if (detailData.state.equals("LIVED")) {
            state = "直播已结束";
        } else if (detailData.state.equals("CANCE")) {
            state = "直播已取消";
        } else {
            state = "直播已过期";
        }
        tvLiveState.setText(state);

        GlideUtils.loadRoundImage(this, detailData.liveUser.userImg, ivDoctorImage);
        tvDoctorName.setText(detailData.liveUser.userName);
        tvDoctorDept.setText(detailData.liveUser.position);
        tvDoctorWorkUnit.setText(detailData.liveUser.workUnit);
        tvIntroduce.setText(detailData.liveUser.introduce);

        tvLiveTitle.setText(detailData.title);
        tvLiveContent.setText(detailData.content);
        // Three columns: for example, 7 docs fill 3 rows, and the last row holds one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvLiveDocs.setLayoutManager(gridLayoutManager);
        // The adapter shows detailData.docs, so a click position maps straight back into that
        // list.
        rvLiveDocs.setAdapter(imageVideoAdapter = new ImageVideoAdapter(detailData.docs));
        imageVideoAdapter.setOnItemChildClickListener(this);
        imageVideoAdapter.notifyDataSetChanged();

        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_live_details;
    }

    @Override
    @OnClick({R.id.common_back, R.id.rl_expert_introduction, R.id.rl_live_presentation})
    public void onClick(View view) {
        // Each tab branch highlights its own label, greys the other, shows its scroll view and
        // hides the other. Both branches must flip the same pairs.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.rl_expert_introduction:
                tvExpertIntroduction.setTextColor(ContextCompat.getColor(this, R.color.color_02C5BB));
                tvLivePresentation.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                svExpertIntroduction.setVisibility(View.VISIBLE);
                svLivePresentation.setVisibility(View.GONE);
                break;
            case R.id.rl_live_presentation:
                tvLivePresentation.setTextColor(ContextCompat.getColor(this, R.color.color_02C5BB));
                tvExpertIntroduction.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                svLivePresentation.setVisibility(View.VISIBLE);
                svExpertIntroduction.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes detailData.docs, the same list the adapter shows.
        LiveBean.DataBean.DocsBean docsBean = detailData.docs.get(position);
        Log.e("docsBean",new Gson().toJson(docsBean));

        if (view.getId() == R.id.rl_video) {
            Uri uri = Uri.parse(docsBean.url);
            // The MIME type is built as "video/" plus the format, falling back to mp4 when format
            // is null; "mov" gives "video/mov".
            String format = "mp4";
            if (docsBean.format != null) {
                format = docsBean.format;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/"+format);
            // If no installed app handles the intent, ActivityNotFoundException is caught and a
            // toast is shown instead of crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toast("没有可以播放该视频的应用");
            }
        }else if (view.getId() == R.id.iv_image) {
            // A one-item list at index 0 makes the dialog show only the tapped image.
            List<String> images = new ArrayList<>();
            images.add(detailData.docs.get(position).url);
            new ShowBigImageDialog(this,0,images).show();
        }
    }

    /**
     * Handles nothing beyond the base call; it is registered in init and removed in onDestroy.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }
}
