/*
 * Shows a shop's goods in a paged vertical list. initData sends shopId, pageSize and the current
 * pageIndex to the presenter, and onLoadMoreRequested calls initData again for the next page.
 * getStoreAllResult appends each returned page to mData, which the adapter shares, and tells the
 * adapter whether more pages follow. When the first page has no goods, an empty-state header built
 * in initViews is shown instead. Tapping an item opens ProductDetileActivity for that good.
 */
package com.obronex.ysproject.ui.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllMachineAdapter;
import com.obronex.ysproject.basic.mvp.BasicMvpActivity;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.mvp.contract.StoreContract;
import com.obronex.ysproject.mvp.p.AllStorePresenter;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllMachineActivity extends BasicMvpActivity<StoreContract.View, StoreContract.Presenter> implements StoreContract.View, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The same list instance is handed to AllMachineAdapter, so it is added to in place rather
     * than reassigned.
     */
    private List<SearchBean> mData = new ArrayList<>();
    @BindView(R.id.all_machine_list)
    RecyclerView allMachineList;

    private AllMachineAdapter machineAdapter;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    /**
     * Zero-based page to request next; it advances only when a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    protected StoreContract.View createView() {
        return this;
    }

    @Override
    protected StoreContract.Presenter createPresenter() {
        return new AllStorePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // A missing or empty shopId extra is sent as an empty string.
        params.put("shopId", TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId"));
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        getPresenter().getStoreList(params, false);
    }


    private void initViews() {
        setBasicTitle("商品选购");
        setStatusBar(R.color.color_02C5BB);
        setBasicTitleColor(R.color.color_white);
        setBasicBackColor(R.color.color_white);
        setBasicTitleBgColor(R.color.color_02C5BB);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        allMachineList.setLayoutManager(linearLayoutManager);
        machineAdapter = new AllMachineAdapter(mData);
        allMachineList.setAdapter(machineAdapter);
        machineAdapter.setOnLoadMoreListener(this, allMachineList);
        machineAdapter.setLoadMoreView(new CustomLoadMoreView());
        machineAdapter.setOnItemChildClickListener(this);
        emptyView = LayoutInflater.from(AllMachineActivity.this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
    }

    @Override
    public void getStoreListResult(BaseEntity data) {

    }

    @Override
    public void getStoreAllResult(BaseEntity baseEntity) {
        if (baseEntity.data.list != null) {
            // A page shorter than 10 marks the last page, and the literal 10 matches pageSize.
            // With 25 goods, pages 0 and 1 bring 10 each and raise pageIndex to 2, then page 2
            // brings 5 and loading ends.
            if (baseEntity.data.list.size() < 10) {
                if (baseEntity.data.list.size() > 0) {
                    machineAdapter.removeAllHeaderView();
                    mData.addAll(baseEntity.data.list);
                } else {
                    // An empty page after earlier pages only ends loading and keeps the goods
                    // already shown. An empty first page shows the empty header instead.
                    if (pageIndex > 0) {
                        machineAdapter.removeAllHeaderView();
                        mData.addAll(baseEntity.data.list);
                    } else {
                        machineAdapter.removeAllHeaderView();
                        machineAdapter.addHeaderView(emptyView);
                        emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                        emptyDetile.setText("暂无商品");
                    }
                }
                machineAdapter.loadMoreEnd();
            } else {
                pageIndex++;
                mData.addAll(baseEntity.data.list);
                machineAdapter.loadMoreComplete();
            }
        } else {
            // A null list is treated as no goods at all, whatever page was requested, and it also
            // stops further loading.
            machineAdapter.removeAllHeaderView();
            machineAdapter.addHeaderView(emptyView);
            emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
            emptyDetile.setText("暂无商品");
            machineAdapter.loadMoreEnd();
        }
        machineAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMsg(String error_msg) {
        // pageIndex is left unchanged on error, so the next load-more request asks for the same
        // page again.
        machineAdapter.loadMoreFail();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_machine;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public void onLoadMoreRequested() {
        initData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.all_machine_item:
                // The product and shop ids go into the shared mBundle right before skipActivity
                // opens the detail screen.
                mBundle = new Bundle();
                mBundle.putString("foodsId", mData.get(position).id);
                mBundle.putString("shopId", mData.get(position).shopId);
                skipActivity(ProductDetileActivity.class);
                break;
        }
    }
}
