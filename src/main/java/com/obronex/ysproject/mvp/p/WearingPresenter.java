/*
 * Presenter for WearingContract that runs WearingModel's getMonitorBarReport request. On success
 * it casts the result to WearBean and passes it to the view's getStoreInfo, unless no view is
 * attached.
 */
package com.obronex.ysproject.mvp.p;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.mvp.contract.WearingContract;
import com.obronex.ysproject.mvp.m.WearingModel;

import java.util.Map;

public class WearingPresenter extends WearingContract.Presenter {

    private final WearingModel model;
    private final Context mContext;

    public WearingPresenter(Context context) {
        mContext = context;
        model = new WearingModel();
    }


    @Override
    public void getWearingInfo(Map<String, String> query, boolean istrue) {
        // The istrue flag goes to MyObserver's constructor along with the context captured at
        // construction.
        model.getWearingInfo(mContext, query, new MyObserver(mContext, istrue) {
            @Override
            public void onSuccess(Object entity) {
                if (getView() != null) {
                    getView().getStoreInfo((WearBean) entity);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
