/*
 * Wraps three network requests on the shared RxRetrofitHelper instance. Each request is composed
 * with RxHelper.observableIO2Main using the caller's context and subscribed to the supplied
 * MyObserver, so results arrive only through that observer's callbacks. The class returns nothing
 * and keeps no state.
 */
package com.obronex.ysproject.mvp.m;

import android.content.Context;

import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.http.retrofit.rx.RxHelper;
import com.obronex.ysproject.basic.http.retrofit.rx.RxRetrofitHelper;

import java.util.Map;

public class StoreListModel {

    public  void getStoreList(Context context, Map<String, String> query, MyObserver observer){
        RxRetrofitHelper.getInstance().getUsableShop(query)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }
    /**
     * Static, unlike its two neighbours; the presenters still call it through their model
     * instance.
     */
    public static void getAllStoreList(Context context, Map<String, String> query, MyObserver observer){
        RxRetrofitHelper.getInstance().getgoodList(query)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    public  void getAllStoreInfo(Context context, Map<String, String> query, MyObserver observer){
        RxRetrofitHelper.getInstance().shopget(query)
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

}
