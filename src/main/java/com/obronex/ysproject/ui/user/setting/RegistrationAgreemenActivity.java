/*
 * Lists the agreements of type "userRegisterList" fetched from the server and opens the one the
 * user taps. getAgreements runs once from init, appends the returned items to mAgreementsBean, and
 * only then creates the adapter and registers this activity as its child-click listener.
 * onItemChildClick reads the same list by position and passes the item's title and url on to
 * AllAgreementActivity. An empty or missing response returns early, so no adapter is set up and
 * the list stays blank.
 */
package com.obronex.ysproject.ui.user.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RegistrationAgreemenAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationAgreemenActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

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
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.agree_inform_list)
    RecyclerView agreeInformList;
    private RegistrationAgreemenAdapter registrationAgreemenAdapter;
    /**
     * Holds the agreements in the same order as the adapter rows, so a click position indexes
     * straight into it. Items are only added, never cleared.
     */
    private List<DiseaseNamesBean.DataBean> mAgreementsBean = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_registration_agreemen;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("协议");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        getAgreements();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are dropped through CommonUtils.isOnDoubleClick, which keeps the
        // agreement screen from being opened twice.
        if (CommonUtils.isOnDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.ll_registration_agreemen:
                DiseaseNamesBean.DataBean bean = mAgreementsBean.get(position);
                // mBundle is not declared in this class, and a new one is filled before
                // skipActivity runs. The "title" and "web_url" keys must be set before that call.
                mBundle = new Bundle();
                mBundle.putString("title", bean.title);
                mBundle.putString("web_url", bean.url);
                skipActivity(AllAgreementActivity.class);
                break;
        }

    }

    private void getAgreements() {
        Map<String, String> param = new HashMap<>();
        // The "type" parameter selects the registration agreement list on the server.
        param.put("type", "userRegisterList");
        RxNetWorkUtil.getAgreements(this, param, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object result) {
                DiseaseNamesBean mResult = (DiseaseNamesBean) result;
                // A null or empty list returns before any view setup, so no adapter or click
                // listener is ever attached in that case.
                if (mResult.data == null || mResult.data.isEmpty()) {
                    return;
                } else {
                    // addAll appends rather than replaces, which works because this request runs
                    // only once per screen from init.
                    mAgreementsBean.addAll(mResult.data);
                }

                // Logs the whole list as JSON under the tag "mAgreementsBean".
                Log.d("mAgreementsBean", new Gson().toJson(mAgreementsBean));
                LinearLayoutManager manager = new LinearLayoutManager(RegistrationAgreemenActivity.this);
                manager.setOrientation(manager.VERTICAL);
                agreeInformList.setLayoutManager(manager);
                registrationAgreemenAdapter = new RegistrationAgreemenAdapter(mAgreementsBean);
                agreeInformList.setAdapter(registrationAgreemenAdapter);
                // The listener is registered only after the adapter exists, so item clicks can
                // only arrive once mAgreementsBean holds data.
                registrationAgreemenAdapter.setOnItemChildClickListener(RegistrationAgreemenActivity.this);
                //禁用过度滚动效果
                agreeInformList.setOverScrollMode(View.OVER_SCROLL_NEVER);

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


}
