/*
 * Presenter for the single-store page that drives two requests through one StoreListModel:
 * getStoreList fetches the store's items and getStoreInfo fetches its details. Successful results
 * are cast to BaseEntity or StoreDetileBean and passed to the matching view callback. Both
 * requests report failures through setMsg. Every callback checks getView(), so nothing is
 * delivered when no view is attached.
 */
package com.obronex.ysproject.mvp.p;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.mvp.contract.OnLineStoreContract;
import com.obronex.ysproject.mvp.m.StoreListModel;

import java.util.Map;

public class OnLineStorePresenter extends OnLineStoreContract.Presenter {
    private final StoreListModel model;
    private final Context mContext;

    public OnLineStorePresenter(Context context) {
        mContext = context;
        model = new StoreListModel();
    }


    @Override
    public void getStoreList(Map<String, String> query, boolean istrue) {

        // Uses the same getgoodList request as AllStorePresenter, not the getUsableShop request
        // that StoreListPresenter uses.
        model.getAllStoreList(mContext, query, new MyObserver(mContext, istrue) {
            @Override
            public void onSuccess(Object entity) {
                if (getView() != null) {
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

    @Override
    public void getStoreInfo(Map<String, String> query, boolean istrue) {
        // Calls the shopget request. The store page calls this first and asks for the item list
        // only after these details arrive.
        model.getAllStoreInfo(mContext, query, new MyObserver(mContext, istrue) {
            @Override
            public void onSuccess(Object entity) {
                if (getView() != null) {
                    getView().getStoreInfo((StoreDetileBean) entity);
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
