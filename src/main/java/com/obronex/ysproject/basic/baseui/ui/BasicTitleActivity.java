/*
 * Wraps every subclass layout in a shared frame made of a status bar spacer, a title bar with a
 * back button, and a content area. The overridden setContentView inflates activity_basic_title and
 * screen-adapts the subclass layout. For OnRefreshCallback subclasses it also wraps that layout in
 * a SmartRefreshLayout before adding it to basic_content. onCreate then registers the activity in
 * ActivityManagerUtils and calls init, and onDestroy removes it again. The view setters below
 * dereference the frame views, so they need setContentView to have run.
 */
package com.obronex.ysproject.basic.baseui.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 自带标题栏的基类：状态栏占位 view + 标题栏（返回键、标题），子类布局放在标题栏下面。
 * 实现 OnRefreshCallback 的子类，其布局外面再包一层下拉刷新。
 */
public abstract class BasicTitleActivity extends BaseActivity implements View.OnClickListener {

    private View mStatusView;
    private View mToolbarView;
    private ImageView mBackView;
    private TextView mTitleView;
    /**
     * Null unless the subclass implements OnRefreshCallback; finishRefresh depends on that.
     */
    private SmartRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity 在这里 setContentView(onCreateLayout())
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate returns, so the stack order follows the order in
        // which creation finishes.
        ActivityManagerUtils.getInstance().addActivity(this);
        // Runs after the views exist and receives the same saved state.
        init(savedInstanceState);
    }

    /**
     * 子类布局放进标题框架的内容区
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so XML layout params on the frame root are not applied;
        // super.setContentView then sizes it to fill the window.
        View root = getLayoutInflater().inflate(R.layout.activity_basic_title, null);
        mStatusView = root.findViewById(R.id.basic_status_view);
        mToolbarView = root.findViewById(R.id.basic_title_bar);
        mBackView = root.findViewById(R.id.basic_back);
        mTitleView = root.findViewById(R.id.basic_title);
        mBackView.setOnClickListener(this);
        FrameLayout content = root.findViewById(R.id.basic_content);

        // Inflated against content without attaching it, so its layout params resolve but it can
        // still be placed inside the refresh layout first.
        View view = getLayoutInflater().inflate(layoutResID, content, false);
        // Screen adapting runs on the subclass layout only, not on the frame.
        ScreenAdapterTools.getInstance().loadView(view);
        // Decided by the runtime type of this, once per setContentView call.
        if (this instanceof OnRefreshCallback) {
            // 下拉刷新
            mRefreshLayout = new SmartRefreshLayout(this);
            mRefreshLayout.setRefreshHeader(new MyRefreshHeader(this, ContextCompat.getColor(this, R.color.color_white)));
            // Load-more is turned off, so only pull-to-refresh is active.
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    ((OnRefreshCallback) BasicTitleActivity.this).onRefresh();
                }
            });
            mRefreshLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // view now points at the wrapper, so the add below inserts the refresh layout instead
            // of the bare layout.
            view = mRefreshLayout;
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 状态栏占位高度
        mStatusView.getLayoutParams().height = BarTextColorUtils.getStatusBarHeight(this);
        super.setContentView(root);
    }

    /**
     * 在 setContentView 之后调用，子类在这里初始化
     */
    protected void init(Bundle savedInstanceState) {
    }

    /**
     * 标题栏返回键
     */
    @Override
    public void onClick(View v) {
        // Only the back view is given this listener here; a subclass that overrides onClick has to
        // handle basic_back itself or call super.
        if (v.getId() == R.id.basic_back) {
            finish();
        }
    }

    /**
     * Hides the title bar only; the status bar spacer stays.
     */
    public void hideToolbarView() {
        mToolbarView.setVisibility(View.GONE);
    }

    /**
     * 是否显示状态栏占位 view（不显示时布局顶到状态栏下面）
     */
    public void showStatusView(boolean show) {
        mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏占位 view 重新设为状态栏高度，颜色同标题栏
     */
    public void resetStatusViewHeightwithColor() {
        ViewGroup.LayoutParams params = mStatusView.getLayoutParams();
        params.height = BarTextColorUtils.getStatusBarHeight(this);
        mStatusView.setLayoutParams(params);
        // The spacer takes the title bar's color only when that background is a plain
        // ColorDrawable; otherwise it keeps its own background.
        Drawable background = mToolbarView.getBackground();
        if (background instanceof ColorDrawable) {
            mStatusView.setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    public void setBasicTitle(String title) {
        mTitleView.setText(title);
    }

    public void setBasicTitleColor(int colorRes) {
        mTitleView.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    public void setBasicBackColor(int colorRes) {
        mBackView.setColorFilter(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 标题栏和状态栏占位 view 的背景色
     */
    public void setBasicTitleBgColor(int colorRes) {
        // The color is resolved once and applied to both views so they always match.
        int color = ContextCompat.getColor(this, colorRes);
        mToolbarView.setBackgroundColor(color);
        mStatusView.setBackgroundColor(color);
    }

    /**
     * 结束下拉刷新（没有下拉刷新时不做什么）
     */
    public void finishRefresh(boolean success) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(success);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from the stack before super.onDestroy runs.
        ActivityManagerUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 子类实现后，页面带下拉刷新
     */
    public interface OnRefreshCallback {
        /**
         * Called on every pull; the subclass ends the spinner by calling finishRefresh.
         */
        void onRefresh();
    }
}
