/*
 * Base activity that builds its presenter and attaches the view before the rest of creation runs,
 * binds ButterKnife whenever a layout id is set, and detaches both on destroy.
 */
package com.obronex.ysproject.basic.mvp;

import android.os.Bundle;

import com.obronex.ysproject.basic.baseui.ui.BasicTitleActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 页面基类：创建 Presenter 并挂上 View；布局设置后立即绑定 ButterKnife，
 * 所以子类的 init 里可以直接用 @BindView 的控件。
 */
public abstract class BasicMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BasicTitleActivity {

    private P mPresenter;
    private Unbinder mButterKnife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and view are set up before super.onCreate, so getPresenter() is already usable
        // while the superclass creation runs.
        mPresenter = createPresenter();
        mPresenter.attachView(createView());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // init 在 onCreate 里紧接着调用，先绑定控件
        mButterKnife = ButterKnife.bind(this);
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        // Binding happens only through setContentView(int), so the unbinder stays null if no
        // layout id was set.
        if (mButterKnife != null) {
            mButterKnife.unbind();
        }
    }

    protected abstract P createPresenter();

    protected abstract V createView();
}
