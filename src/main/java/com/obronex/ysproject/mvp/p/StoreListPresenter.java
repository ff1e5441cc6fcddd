/*
 * Presenter for StoreContract that fetches the getUsableShop result through
 * StoreListModel.getStoreList and passes it to getStoreListResult rather than getStoreAllResult.
 * Failures reach the view through setMsg. Each callback skips the view when getView() returns
 * null.
 */
package com.obronex.ysproject.mvp.p;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.mvp.contract.StoreContract;
import com.obronex.ysproject.mvp.m.StoreListModel;

import java.util.Map;

public class StoreListPresenter extends StoreContract.Presenter {
    private final StoreListModel model;
    private final Context mContext;

    public StoreListPresenter(Context context) {
        mContext = context;
        model = new StoreListModel();
    }


    @Override
    public void getStoreList(Map<String, String> query, boolean istrue) {

        // The istrue flag is handed straight to MyObserver's constructor along with the stored
        // context.
        model.getStoreList(mContext, query, new MyObserver(mContext, istrue) {
            @Override
            public void onSuccess(Object entity) {
                if (getView() != null) {
                    getView().getStoreListResult((BaseEntity) entity);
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
