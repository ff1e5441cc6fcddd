/*
 * Shows all reviews for a store, project or doctor as a paged list. When entered from a store, the
 * list also gets a header with the overall score, a star bar and five per-star counts. init reads
 * the intent extras, styles the custom title bar, builds the list and optional header in
 * initViews, then requests page 0 through getData. Each successful response appends reviews to
 * mData and, for store entry, refills the star header. The load-more callback calls getData again
 * with whatever pageIndex the last full page left. mData is never cleared, so pages only
 * accumulate.
 */
package com.obronex.ysproject.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.StoreDiscussAdapter;
import com.obronex.ysproject.adapter.StoreStarAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAllEvaluateActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.store_all_evaluate_list)
    RecyclerView storeAllEvaluateList;
    /**
     * fromType is compared against "store" in both initViews and the success callback. The header
     * is built and filled only when it equals "store" exactly; a null extra takes the no-header
     * path.
     */
    private String mStoreId, mProjectId,mType,fromType;//fromType是从那个界面跳转过来的(项目、门店)
    private String mDoctorId;
    private StoreDiscussAdapter mAdapter;
    /**
     * Index of the next page to request. It advances only after a full page of 10, so a failed
     * request is retried with the same index.
     */
    private int pageIndex = 0;
    private List<StoreAllDiscuessBean> mData = new ArrayList<>();
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    /*门店评星数据*/
    private TextView ratingTv;//评分
    private BaseRatingBar ratingBar;//星星
    private StoreStarAdapter starAdapter;
    /**
     * Backing list of the three-column star grid. It is cleared and refilled on every successful
     * response, so the five labels do not pile up as more pages load.
     */
    private List<SortBean> mStarBean = new ArrayList<>();


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_store_all_evaluate;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        /*获取门店Id*/
        mStoreId = getIntent().getStringExtra("shopId");
        mDoctorId = getIntent().getStringExtra("doctorId");
        mProjectId = getIntent().getStringExtra("projectId");
        mType = getIntent().getStringExtra("type");
        fromType = getIntent().getStringExtra("fromType");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("全部评价");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        // initViews must run before getData because the success callback writes into the adapter,
        // the empty view and, for store entry, the header views that initViews creates.
        initViews();
        getData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        /*recyclerView初始化*/
        storeAllEvaluateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storeAllEvaluateList.setAdapter(mAdapter = new StoreDiscussAdapter(mData));
        mAdapter.setOnLoadMoreListener(this,storeAllEvaluateList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        // Inflated once and reused; it is attached as a footer only when no reviews exist at all.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

        View topView = LayoutInflater.from(this).inflate(R.layout.item_allevaluate_top_layout, null);
        // The header and its views exist only for store entry. For any other fromType, ratingTv,
        // ratingBar and starAdapter stay null, which is why onSuccess touches them only under the
        // same check.
        if ("store".equals(fromType)){
            mAdapter.addHeaderView(topView);
            ratingTv = topView.findViewById(R.id.discuss_all_score);
            ratingBar = topView.findViewById(R.id.discuss_treasure_star);
            RecyclerView starList = topView.findViewById(R.id.store_star_list);
            starList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            starList.setAdapter(starAdapter = new StoreStarAdapter(mStarBean));

            starAdapter.notifyDataSetChanged();
        }
    }



    /**
     * 获取列表
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // goodId is filled first from projectId and replaced by doctorId when both are present;
        // null or empty ids are left out of the request.
        if (!TextUtils.isEmpty(mProjectId)){
            map.put("goodId", mProjectId);
        }
        if (!TextUtils.isEmpty(mStoreId)){
            map.put("shopId", mStoreId);
        }
        if (!TextUtils.isEmpty(mDoctorId)){
            map.put("goodId", mDoctorId);
        }
        map.put("pageIndex", pageIndex + "");
        // The page size of 10 is the same number onSuccess compares against to decide whether
        // another page exists, so changing one without the other breaks end-of-list detection.
        map.put("pageSize", "10");
        map.put("type", mType);
        RxNetWorkUtil.storeEvaluateList(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                StoreDetileBean bean = (StoreDetileBean) entity;
                // Cleared on every response, even when no header exists.
                mStarBean.clear();
                if ("store".equals(fromType)){
                    List<SortBean> starData = new ArrayList<>();
                    starData.add(new SortBean("五星(" + bean.data.fiveStars + ")"));
                    starData.add(new SortBean("四星(" + bean.data.fourStars + ")"));
                    starData.add(new SortBean("三星(" + bean.data.threeStars + ")"));
                    starData.add(new SortBean("二星(" + bean.data.twoStars + ")"));
                    starData.add(new SortBean("一星(" + bean.data.oneStars + ")"));
                    // A missing or empty score shows as 0 on both the star bar and the text;
                    // otherwise the string is parsed, so "4.5" sets a rating of 4.5f.
                    ratingBar.setRating(Float.parseFloat(TextUtils.isEmpty(bean.data.score) ? "0" : bean.data.score));
                    ratingTv.setText(!TextUtils.isEmpty(bean.data.score) ? bean.data.score : "0");
                    mStarBean.addAll(starData);
                    starAdapter.notifyDataSetChanged();
                }

                        // Paging traced for 23 reviews: page 0 returns 10, so pageIndex becomes 1;
                        // page 1 returns 10, so it becomes 2; page 2 returns 3, which are
                        // appended, and loadMoreEnd stops further requests with pageIndex still 2.
                        // An empty first page, or a null list, shows the empty footer instead.
                        if (bean.data.list != null) {
                            if (bean.data.list.size() < 10) {
                                if (bean.data.list.size() > 0) {
                                    mAdapter.removeAllFooterView();
                                    for (StoreAllDiscuessBean discuessBean : bean.data.list) {
                                        // Each item is stamped with the activity's fromType before
                                        // it joins mData.
                                        discuessBean.fromType = fromType;
                                    }
                                    mData.addAll(bean.data.list);
                                } else if (pageIndex > 0) {  // 等于0，说明一条数据都没有
                                    mAdapter.removeAllFooterView();
                                    mData.addAll(bean.data.list);
                                } else {
                                    mAdapter.removeAllFooterView();
                                    mAdapter.addFooterView(emptyView);
                                    emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                    emptyDetile.setText("暂无评价");
                                }
                                mAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态
                            } else {
                                pageIndex += 1;
                                for (StoreAllDiscuessBean discuessBean : bean.data.list) {
                                    discuessBean.fromType = fromType;
                                }
                                mData.addAll(bean.data.list);
                                mAdapter.loadMoreComplete();  // 成功获取更多数据
                            }
                        } else {
                            mAdapter.removeAllFooterView();
                            mAdapter.addFooterView(emptyView);
                            emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                            emptyDetile.setText("暂无评价");
                            mAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态

                        }
                        // One full refresh after appending, which also redraws the footer changes
                        // made above.
                        mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so the next load-more request asks for the same
                // page again.
                mAdapter.loadMoreFail();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate attaches the @BindView fields and the @OnClick handler to
        // this activity's views.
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
    public void onLoadMoreRequested() {
        getData();
    }
}
