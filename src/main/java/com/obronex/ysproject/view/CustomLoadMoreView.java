/*
 * Points the adapter library's load-more footer at view_custom_load_more. It names the child ids
 * to show while loading, after a failed load and when no more data remains.
 */
package com.obronex.ysproject.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.obronex.ysproject.R;

/**
 * 列表底部的加载更多：加载中、加载失败（点击重试）、没有更多数据三种状态。
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
