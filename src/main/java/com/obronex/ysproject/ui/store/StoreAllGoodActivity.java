/*
 * Lists every product of one shop in a two-column staggered grid, loading ten at a time. init sets
 * up the base title bar, wires the adapter's load-more and child-click listeners, reads the shop
 * id and requests page 0. Later pages are requested by onLoadMoreRequested through the same
 * getData, and pageIndex advances only after a full page. Tapping a product opens the product
 * detail screen with the shop and product ids under request code 1010. No empty-state view is
 * shown; an empty first page just ends loading.
 */
package com.obronex.ysproject.ui.store;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SelectedGoodsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看全部商品 的界面
 */
public class StoreAllGoodActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.all_machine_list)
    RecyclerView allMachineList;
    private List<SearchBean> mData = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Sent as pageSize, while onSuccess tests against a literal 10, so both must change together.
     */
    private int pageSize = 10;
    private SelectedGoodsAdapter likeAdapter;
    private String mShopId;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_machine;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setBasicTitle("全部商品");
        setStatusBar(R.color.color_02C5BB);
        setBasicTitleColor(R.color.color_white);
        setBasicBackColor(R.color.color_white);
        setBasicTitleBgColor(R.color.color_02C5BB);
        allMachineList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        allMachineList.setAdapter(likeAdapter = new SelectedGoodsAdapter(mData));
        likeAdapter.setOnLoadMoreListener(this);
        // The listener reads mShopId when a child is clicked, not when it is registered, so the
        // assignment of mShopId after this call is still seen.
        likeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // mBundle is a base-class field replaced on each click, so values from an earlier
                // tap are not kept.
                mBundle = new Bundle();
                mBundle.putString("shopId", mShopId);
                mBundle.putString("foodsId", mData.get(position).goodId);
                skipActivity(ProductDetileActivity.class, 1010);
            }
        });
        mShopId = getIntent().getStringExtra("shopId");
        getData();
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // mShopId is put as read, so a missing extra sends a null value for shopId.
        map.put("shopId", mShopId);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.queryGoods(this, map, new MyObserver(this, true) {


            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // Same paging rule as the other lists: fewer than 10 items ends loading, while 10
                // or more advances pageIndex and keeps load-more open. For example, 14 products
                // arrive as 10 then 4, after which pageIndex stays 1. A null list also ends
                // loading.
                if (baseEntity.data.list != null) {
                    if (baseEntity.data.list.size() < 10) {
                        if (baseEntity.data.list.size() > 0) {
                            likeAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else if (pageIndex > 0) {  // 等于0，说明一条数据都没有
                            likeAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else {
                            likeAdapter.removeAllHeaderView();
                        }
                        likeAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态
                    } else {
                        pageIndex += 1;
                        mData.addAll(baseEntity.data.list);
                        likeAdapter.loadMoreComplete();  // 成功获取更多数据
                    }
                } else {
                    likeAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态
                }

                likeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is untouched on failure, so a retry asks for the same page.
                likeAdapter.loadMoreFail();

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate fills allMachineList from the layout.
        ButterKnife.bind(this);
    }

    /**
     * item内部子控件的点击事件
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.all_machine_item:
                mBundle = new Bundle();
                mBundle.putString("foodsId", mData.get(position).id);
                mBundle.putString("shopId", mData.get(position).shopId);
                skipActivity(ProductDetileActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses getData with the current pageIndex, which the last full page already advanced.
        getData();
    }
}
