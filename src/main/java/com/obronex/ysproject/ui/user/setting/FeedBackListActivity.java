/*
 * Shows the user's feedback records as a paged list and opens the detail screen for a tapped
 * record. Pages are requested with pageIndex and pageSize. Each response is appended to mData, the
 * list the adapter shares. A full page moves pageIndex forward and leaves load-more open, while a
 * shorter page or missing data closes it. The adapter calls onLoadMoreRequested near the end of
 * the list, which runs getData again for the next page.
 */
package com.obronex.ysproject.ui.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.FeedBackListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.FeedBackBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackListActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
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
    @BindView(R.id.feed_back_list)
    RecyclerView feedBackList;
    /**
     * Zero-based page number of the next request; it moves forward only after a page of ten or
     * more items arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private List<FeedBackBean.DataBean.ListBean> mData = new ArrayList<>();
    private FeedBackListAdapter mAdapter;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_feed_back_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("反馈记录");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        getData();
    }

    private void getData() {
        // Both values are sent as strings, built by concatenating them with an empty string.
        Map map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.feedbackList(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FeedBackBean feed = (FeedBackBean) entity;
                if (feed.data != null) {
                    // A page with fewer than ten items counts as the last one: for example, seven
                    // items are appended, load-more ends and pageIndex stays the same. A page of
                    // ten appends, moves pageIndex from 0 to 1 and allows the next request.
                    if (feed.data.list.size() < 10) {
                        mData.addAll(feed.data.list);
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(feed.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // A response without data also stops further load-more requests.
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged on failure, so the next load-more attempt asks for the
                // same page again.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        feedBackList.setLayoutManager(manager);
        feedBackList.setAdapter(mAdapter = new FeedBackListAdapter(mData));
        // Registers this activity as the load-more callback for this RecyclerView; the adapter
        // then calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, feedBackList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.feeb_item) {
            // Stores the id under "feebId", the key FeebDetileActivity reads from its intent, in a
            // new Bundle before skipActivity opens that screen.
            mBundle = new Bundle();
            // The adapter holds this same mData list, so the adapter position is also an index
            // here.
            mBundle.putString("feebId", mData.get(position).id);
            skipActivity(FeebDetileActivity.class);
        }
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            finish();
        }
    }
}
