/*
 * Lists the conditions for account deregistration and decides whether the user may go on to the
 * deregistration agreement. init builds the RecyclerView with a footer submit button, then getData
 * fetches the conditions; a successful result sets isSubmit only when every condition is met.
 * Tapping the footer reaches onClick. Depending on the flags, it either fetches the agreement
 * through policyMethod and opens PolicyActivity, or retries the fetch after a failed load, or
 * shows a toast. The click handler reads the isSubmit and loadFailed flags, and the network
 * callbacks write them.
 */
package com.obronex.ysproject.ui.user.setting.logout;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CheckConditionAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.CheckConditionBean;
import com.obronex.ysproject.ui.user.setting.PolicyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注销条件
 */
public class CheckConditionActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.check_condition_list)
    RecyclerView checkConditionList;


    /**
     * Backing list handed to the adapter. It is filled in place, so the adapter shows the new rows
     * after notifyDataSetChanged.
     */
    private List<CheckConditionBean.DataBean> mData = new ArrayList<>();
    private CheckConditionAdapter conditionAdapter;
    private FrameLayout submitLay;


    /**
     * True only after a successful load in which every condition's type is true.
     */
    private boolean isSubmit;

    /**
     * Set when the condition request fails, and cleared when onClick starts a retry.
     */
    private boolean loadFailed;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_check_condition;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Handles only the back button. The footer submit button reaches onClick below through
     * setOnClickListener, not through ButterKnife.
     */
    @OnClick({R.id.common_back})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // isSubmit stays false until getData succeeds. A tap before the list loads shows the
        // "conditions not met" toast; a tap after a failed load requests the list again.
        if (isSubmit) {
            policyMethod("logoffAgreement");
        } else if (loadFailed) {
            loadFailed = false;
            getData();
        } else {
            Toaster.show("不满足注销条件");
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("注销条件");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        checkConditionList.setLayoutManager(manager);
        conditionAdapter = new CheckConditionAdapter(mData);
        checkConditionList.setAdapter(conditionAdapter);
        // The submit button sits in a footer inflated without a parent and added to the adapter,
        // so it scrolls below the last condition. This activity is its click listener.
        View view = LayoutInflater.from(this).inflate(R.layout.item_submit_layout, null);
        conditionAdapter.addFooterView(view);
        submitLay = view.findViewById(R.id.submit_layout);
        submitLay.setOnClickListener(this);
        getData();

    }

    private void getData() {
        RxNetWorkUtil.getCheckCondition(this, new HashMap<>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                CheckConditionBean bean = (CheckConditionBean) entity;
                // Appends to mData. getData runs again only after a failed load; calling it after
                // a success would duplicate the rows.
                mData.addAll(bean.data);
                // Counts the met conditions and allows submit only when the count equals the list
                // size. For example, 3 of 3 met sets isSubmit and 2 of 3 clears it. An empty list
                // gives 0 == 0, so it also allows submit.
                int i = 0;
                for (CheckConditionBean.DataBean dataB : mData) {
                    if (dataB.type) {
                        i++;
                    }
                }
                if (i == mData.size()) {
                    isSubmit = true;
                } else {
                    isSubmit = false;
                }
                conditionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                loadFailed = true;
            }
        });
    }

    /**
     * Requests the agreement article of the given type. On success it names it "deregistration
     * agreement" and sets showButtonSubmit. It then puts the article in a new mBundle as the
     * serializable "policy" extra before opening PolicyActivity. A null data field returns without
     * navigating.
     */
    private void policyMethod(String articleType){
        Map<String,String> map=new HashMap<>();
        map.put("articleType",articleType);
        RxNetWorkUtil.getPlicy(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity= (BaseEntity) entity;
                if(baseEntity.data==null){
                    return;
                }
                baseEntity.data.name = "注销协议";
                baseEntity.data.showButtonSubmit = true;
                mBundle = new Bundle();
                mBundle.putSerializable("policy", baseEntity.data);
                skipActivity(PolicyActivity.class);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
