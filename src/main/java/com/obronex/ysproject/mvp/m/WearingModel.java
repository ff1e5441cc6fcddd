/*
 * Issues the getMonitorBarReport request with the given query, composed through
 * RxHelper.observableIO2Main with the caller's context. The outcome reaches only the supplied
 * MyObserver; the method returns nothing and the class holds no state.
 */
package com.obronex.ysproject.mvp.m;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.http.retrofit.rx.RxHelper;
import com.obronex.ysproject.basic.http.retrofit.rx.RxRetrofitHelper;

import java.util.Map;

public class WearingModel {
    public  void getWearingInfo(Context context,Map<String, String> query, MyObserver observer){
        RxRetrofitHelper.getInstance().getMonitorBarReport(query)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
}
