/*
 * Lists the user's projects, loaded in one request with no paging, and shows an empty-state header
 * when there are none. A tap on "use now" opens ElectronicNowTouseActivity for request code 1003
 * with the projectId. A tap on the title opens CanUseElectronicActivity with the whole DataBean.
 * When request 1003 returns, the list is cleared and loaded again, so it reflects what was just
 * used. initViews must run before getData because onSuccess uses mAdapter and the empty view it
 * creates.
 */
package com.obronex.ysproject.ui.user.electronic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ElectronicAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Labels : 公社券
 */
public class ElectronicActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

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
    @BindView(R.id.electronic_list)
    RecyclerView electronicList;
    @BindView(R.id.electronic_checkuser)
    FrameLayout electronicCheckuser;

    /**
     * Shared with mAdapter; getData appends to it, so a reload must clear it first, as
     * onActivityResult does.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private ElectronicAdapter mAdapter;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_electronic;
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
        commonTitle.setText("公社券");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        initViews();
        // Runs after initViews so the adapter and emptyView exist when the response arrives.
        getData();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The request carries no parameters.
        RxNetWorkUtil.getUnUseProjects(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity mEntity = (BaseListEntity) entity;
                // Any header is removed first, so an empty view left by an earlier load disappears
                // once items arrive.
                if (mEntity.data.size()>0){
                    mAdapter.removeAllHeaderView();
                    mData.addAll(mEntity.data);
                }else {
                    // Removing headers before adding the empty view keeps repeated reloads from
                    // stacking more than one empty view.
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_electron_empty_icon);
                    emptyDetile.setText("暂无公社券");
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        electronicList.setLayoutManager(mLinearLayoutManager);
        electronicList.setAdapter(mAdapter = new ElectronicAdapter(mData));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();

        // Inflated once and kept in fields, so getData can reuse the same view as a header on
        // every empty load.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

    }

    @Override
    @OnClick({R.id.common_back, R.id.electronic_checkuser})
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.electronic_checkuser:
                //查看已使用公社券
                skipActivity(EnUseElectronicActivity.class);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mData, the list the adapter was built on.
        BaseListEntity.DataBean mData = this.mData.get(position);
        switch (view.getId()) {
            case R.id.item_electronic_nowtouse:
                //立即使用

                mBundle = new Bundle();
                mBundle.putString("projectId", mData.projectId);
                // Started for a result with code 1003, which onActivityResult uses to trigger a
                // reload.
                skipActivity(ElectronicNowTouseActivity.class, 1003);
                break;
            case R.id.item_electronic_title:
                //适用门店
                mBundle = new Bundle();
                // The whole DataBean is passed; CanUseElectronicActivity reads projectId and
                // buyShops from it, and putSerializable requires that it be Serializable.
                mBundle.putSerializable("buyShops", mData);
                skipActivity(CanUseElectronicActivity.class);
                break;
        }
    }

    /**
     * Set in initViews and used by getData to show the empty state.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads whatever result code the screen
        // returns with.
        switch (requestCode) {
            case 1003:
                //刷新数据
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                break;
        }
    }
}
