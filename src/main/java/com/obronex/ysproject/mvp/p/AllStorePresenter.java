/*
 * Presenter for StoreContract that fetches the getgoodList result through
 * StoreListModel.getAllStoreList and hands it to the view's getStoreAllResult, while failures go
 * to setMsg. Each callback checks getView() first, so a response that arrives when no view is
 * attached is dropped.
 */
package com.obronex.ysproject.mvp.p;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.mvp.contract.StoreContract;
import com.obronex.ysproject.mvp.m.StoreListModel;

import java.util.Map;

public class AllStorePresenter extends StoreContract.Presenter {
    private final StoreListModel model;
    private final Context mContext;

    public AllStorePresenter(Context context) {
        mContext = context;
        model = new StoreListModel();
    }


    @Override
    public void getStoreList(Map<String, String> query, boolean istrue) {

        // The istrue flag is passed straight to MyObserver's constructor together with the stored
        // context.
        model.getAllStoreList(mContext, query, new MyObserver(mContext, istrue) {
            @Override
            public void onSuccess(Object entity) {
                if (getView() != null) {
                    // The observer yields an Object, so this cast relies on the getgoodList
                    // request producing a BaseEntity.
                    getView().getStoreAllResult((BaseEntity) entity);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (getView() != null) {
                    getView().setMsg(errorMsg);
                }
            }
        });

    }
}
