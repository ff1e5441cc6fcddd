/*
 * Shows one of two server-provided disclosure lists in a vertical RecyclerView: third-party
 * sharing information or personal information collection. The "type" intent extra decides both the
 * header title and which request runs. Each request builds the layout manager and
 * InformationListAdapter only inside its success callback, so the list stays unset until data
 * arrives. The back button is the only click handled.
 */
package com.obronex.ysproject.ui.user.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.InformationListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.HashMap;

public class InformationListActivity extends MyActivity {

    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.information_list)
    RecyclerView informationList;
    /**
     * Created only when a request succeeds. It is null before that.
     */
    private InformationListAdapter mAdapter;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_information_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The extra is compared without a null check, so callers must always put a "type" string
        // in the intent. "sdk" selects the third-party list, and any other value selects the
        // personal information list.
        String type = getIntent().getStringExtra("type");
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        // The same test picks the title here and the request below, so the heading always matches
        // the data that is loaded.
        commonTitle.setText(type.equals("sdk") ? "第三方共享信息清单" : "个人信息收集清单");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        if (type.equals("sdk")) {
            getOtherSdkInfos();
        } else {
            getOtherInfos();
        }

    }

    private void getOtherInfos() {
        // An empty parameter map is sent. The result is cast to BaseListEntity, and its data list
        // feeds the adapter.
        RxNetWorkUtil.getOtherInfos(this, new HashMap<>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object result) {
                BaseListEntity mResult = (BaseListEntity) result;
                // The layout manager is attached here and not in init, so nothing is bound to the
                // RecyclerView until the response is in.
                LinearLayoutManager manager = new LinearLayoutManager(InformationListActivity.this);
                manager.setOrientation(manager.VERTICAL);
                informationList.setLayoutManager(manager);
                mAdapter = new InformationListAdapter(mResult.data);
                informationList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
    private void getOtherSdkInfos() {
        // Same flow as getOtherInfos, but against the third-party SDK endpoint. Only the request
        // method differs.
        RxNetWorkUtil.getOtherSdkInfos(this, new HashMap<>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object result) {
                BaseListEntity mResult = (BaseListEntity) result;
                LinearLayoutManager manager = new LinearLayoutManager(InformationListActivity.this);
                manager.setOrientation(manager.VERTICAL);
                informationList.setLayoutManager(manager);
                mAdapter = new InformationListAdapter(mResult.data);
                informationList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick(R.id.common_back)
    public void onClick(View view) {
        // Only the back view is bound to this handler, so finishing the screen is the only action.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
