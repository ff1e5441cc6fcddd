package com.obronex.ysproject.basic.mvp;

/**
 * MVP 中 Presenter 的基类。View 由 BasicMvpActivity 在创建时挂上、销毁时摘下，
 * 摘下后 getView() 返回 null，所以回调里要先判空。
 */
public abstract class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
