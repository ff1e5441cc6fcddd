/*
 * Shows one balance record: its account type and amount, with a list of line items below.
 * accountId comes from the launching intent, and getData sends it in a single request. The
 * response fills the two text views and appends its items to mInfos, the list the RecyclerView
 * adapter was built on. The status-bar spacer view is sized in init before the data loads.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.OrderMessageDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SortBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceDetileInfoActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.balance_detile_list)
    RecyclerView balanceDetileList;
    /**
     * Adapter built on mInfos itself, so getData only has to add to that list and notify.
     */
    private OrderMessageDetileAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it starts empty and is filled only from the getData
     * response.
     */
    private List<SortBean> mInfos = new ArrayList<>();
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.balance_amount_type)
    TextView balanceAmountType;
    @BindView(R.id.balance_amount)
    TextView balanceAmount;


    private String accountId;
    private String mBusType;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_balance_detile_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(false);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // A result of -1 skips the block, leaving viewTop with its layout size. Any other value
        // makes viewTop exactly status-bar tall in the title color, filling the space above the
        // title bar.
        int statusBarHeight = BarTextColorUtils.getStatusBarHeight(this);
        if (statusBarHeight != -1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            viewTop.setLayoutParams(lp);
            viewTop.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        }
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("明细详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // A missing extra yields null, and that null is still put into the request map as
        // accountId.
        accountId = getIntent().getStringExtra("accountId");
        mBusType = getIntent().getStringExtra("busType");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        balanceDetileList.setLayoutManager(manager);
        // Vertical list whose rows use item_balance_detile_layout.
        balanceDetileList.setAdapter(mAdapter = new OrderMessageDetileAdapter(R.layout.item_balance_detile_layout, mInfos));

       // getData is called only here, once per screen creation, so mInfos holds the items of a
       // single response.
       getData();
    }

    private void getData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("accountId", accountId);

        RxNetWorkUtil.getAccountget(this, maps, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // addAll appends to the shared list, and notifyDataSetChanged redraws every row
                // from it.
                mInfos.addAll(baseEntity.data.infos);
                mAdapter.notifyDataSetChanged();
                balanceAmountType.setText(baseEntity.data.accountType);
                balanceAmount.setText(baseEntity.data.amount);
            }

            // Nothing is done on failure; the list stays empty and the amount fields keep their
            // layout text.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Only the back button is wired; every other id goes to default and does nothing.
     */
    @OnClick({R.id.common_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: {
                finish();
            }
            break;

            default:
                break;
        }

    }
}
