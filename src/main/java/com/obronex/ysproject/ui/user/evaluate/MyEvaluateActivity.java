/*
 * Lists the user's own evaluations page by page. getData calls RxNetWorkUtil.getMineList with
 * pageSize and pageIndex and appends each page to mData, which backs MyEvaluateAdapter; reaching
 * the list end calls onLoadMoreRequested, which fetches the next page. The update control on an
 * item opens UpdateEvaluateActivity with request code 1002. When that screen returns,
 * onActivityResult rebuilds the list from page 0. An empty first page shows an empty-state view as
 * the adapter's header.
 */
package com.obronex.ysproject.ui.user.evaluate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MyEvaluateAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEvaluateActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.shop_evaluate_list)
    RecyclerView shopEvaluateList;
    private MyEvaluateAdapter evaluateAdapter;
    /**
     * Rises only after a full page arrives, so a retry after failure or a short page asks for the
     * same page again; reset to 0 when returning from an edit.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Backing list given to each new adapter; getData appends to it and onItemChildClick reads it
     * by position.
     */
    private List<SearchBean> mData = new ArrayList<>();

    /**
     * Inflated with no parent and used only as a header when the first page comes back empty.
     */
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_my_evaluate;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("我的评价");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopEvaluateList.setLayoutManager(layoutManager);
        evaluateAdapter = new MyEvaluateAdapter(mData);
        shopEvaluateList.setAdapter(evaluateAdapter);
        // Ties load-more to the RecyclerView's scroll so onLoadMoreRequested runs near the end of
        // the list.
        evaluateAdapter.setOnLoadMoreListener(this, shopEvaluateList);
        evaluateAdapter.setLoadMoreView(new CustomLoadMoreView());
        evaluateAdapter.setOnItemChildClickListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.common_back)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position reported by the adapter is used directly as an index into mData.
        SearchBean searchBean = mData.get(position);
        switch (view.getId()) {
            case R.id.myevaluate_update:
                mBundle =new Bundle();
                // These keys match the extras UpdateEvaluateActivity reads from its intent.
                mBundle.putString("detailId",searchBean.detailId);
                mBundle.putString("id",searchBean.id);
                // Request code 1002 is the one onActivityResult listens for to reload the list.
                skipActivity(UpdateEvaluateActivity.class,1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from the edit screen by any route reloads
        // the list.
        if(requestCode==1002){
            try {
                    // Clears the data and resets to page 0, then repeats the setup from init with
                    // a new adapter and empty view so no old header or load-more state is left,
                    // and fetches the first page.
                    mData.clear();
                    pageIndex = 0;
                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    shopEvaluateList.setLayoutManager(layoutManager);
                    evaluateAdapter = new MyEvaluateAdapter(mData);
                    shopEvaluateList.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnLoadMoreListener(this, shopEvaluateList);
                    evaluateAdapter.setLoadMoreView(new CustomLoadMoreView());
                    evaluateAdapter.setOnItemChildClickListener(this);
                    emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
                    emptyImg = emptyView.findViewById(R.id.empty_icon);
                    emptyDetile = emptyView.findViewById(R.id.empty_detile);
                    getData();
            }catch (Exception e){
                Log.e("Exception",e.toString());
            }
        }
    }

    private void getData(){
        // Both paging values are sent as strings, for example pageSize "10" and pageIndex "0" on
        // the first call.
        Map<String, String> getmineListMap = new HashMap<>();
        getmineListMap.put("pageSize",pageSize+"");
        getmineListMap.put("pageIndex",pageIndex+"");
        RxNetWorkUtil.getMineList(this, getmineListMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity tBaseEntity = (BaseEntity) entity;
                if(tBaseEntity.data.list!=null){
                    // The literal 10 matches pageSize. A short page, e.g. 7 items, is appended and
                    // load-more is ended. A full page of 10 raises pageIndex and leaves load-more
                    // open. An empty page at pageIndex 0 shows the empty header, while an empty
                    // page after a full one just ends load-more.
                    if(tBaseEntity.data.list.size()<10){
                        if(tBaseEntity.data.list.size()>0){
                            // Clears any empty-state header left from an earlier empty response
                            // before rows are shown.
                            evaluateAdapter.removeAllHeaderView();
                            mData.addAll(tBaseEntity.data.list);
                        }else{
                            if(pageIndex>0){
                                evaluateAdapter.removeAllHeaderView();
                                mData.addAll(tBaseEntity.data.list);
                            }else{
                                evaluateAdapter.removeAllHeaderView();
                                evaluateAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                emptyDetile.setText("暂无评价");
                            }

                        }
                        evaluateAdapter.loadMoreEnd();
                    }else{
                        // Moves to the next page only after a full page, so the next load-more
                        // request asks for new rows.
                        pageIndex++;
                        mData.addAll(tBaseEntity.data.list);
                        evaluateAdapter.loadMoreComplete();
                    }

                }else{
                    // A null list stops further load-more without touching the data.
                    evaluateAdapter.loadMoreEnd();
                }
                evaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged here, so retrying load-more asks for the same page.
                evaluateAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }
}
