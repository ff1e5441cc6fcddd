/*
 * Shows one feedback entry, fetched by the id that the caller passes in the "feebId" intent extra.
 * init builds the three-column image grid before requesting the data, so the adapter exists when
 * the response arrives. The response fills the text, creation time and optional reply fields. Its
 * image URLs are added to the list that the adapter already holds, then the adapter is notified.
 */
package com.obronex.ysproject.ui.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ImageChooseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeebDetileActivity extends MyActivity {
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
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.feebdetile_content)
    TextView feebdetileContent;
    @BindView(R.id.feebdetile_image_list)
    RecyclerView feebdetileImageList;
    @BindView(R.id.feebdetile_creatTime)
    TextView feebdetileCreatTime;
    @BindView(R.id.feebdetile_replay)
    TextView feebdetileReplay;
    @BindView(R.id.feebdetile_replayTime)
    TextView feebdetileReplayTime;
    /**
     * Owned by this activity and shared with chooseAdapter; it is filled in place and never
     * replaced, so notifyDataSetChanged can show new items.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    private RefundImageChooseAdapter chooseAdapter;
    private String mfeedId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_feeb_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("反馈详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // The key must match the one FeedBackListActivity stores when it opens this screen.
        mfeedId = getIntent().getStringExtra("feebId");
        // The grid must be created first because onSuccess calls
        // chooseAdapter.notifyDataSetChanged.
        initViews();
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mfeedId);
        RxNetWorkUtil.feedbackDetails(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity base = (BaseEntity) entity;
                feebdetileContent.setText(base.data.content);
                // Each image URL is wrapped in an ImageChooseBean with true as its second
                // argument.
                for (String s : base.data.imgs) {
                    mImages.add(new ImageChooseBean(s, true));
                }
                feebdetileCreatTime.setText(base.data.createTime);
                // A null or empty reply leaves the field blank; otherwise the reply is shown after
                // a fixed customer service label, so a reply "done" becomes that label followed by
                // "done".
                feebdetileReplay.setText(TextUtils.isEmpty(base.data.replay) ? "" : "客服回复：" + base.data.replay);
                // TextUtils.isEmpty also covers null, so a missing reply time shows as an empty
                // string rather than "null".
                feebdetileReplayTime.setText(TextUtils.isEmpty(base.data.replayTime) ? "" : base.data.replayTime);
                chooseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        // Three columns per row, so five images fill two rows: three in the first and two in the
        // second.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        feebdetileImageList.setLayoutManager(mGridLayoutManager);
        feebdetileImageList.setAdapter(chooseAdapter = new RefundImageChooseAdapter(mImages));
        chooseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this activity's @BindView fields and @OnClick handler after the base onCreate has
        // run.
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            finish();
        }
    }
}
