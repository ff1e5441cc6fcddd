/*
 * Builds the single ApiServer proxy once, using double-checked locking: the volatile field is read
 * without a lock, and Retrofit is built inside the class lock only if the field is still null. The
 * base URL comes from the ysproject.baseUrl system property when it is set, otherwise from
 * Api.baseUrl. The HTTP client, the Gson converter factory and the RxJava2 call adapter are fixed
 * at build time.
 */
package com.obronex.ysproject.basic.http.retrofit.rx;

import com.obronex.ysproject.basic.http.Api;
import com.obronex.ysproject.basic.http.ApiServer;
import com.obronex.ysproject.basic.http.retrofit.nethelper.OkHttpClientHelper;
import com.obronex.ysproject.basic.http.retrofit.nethelper.gsonconverter.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * ApiServer 的单例。服务器地址默认 Api.baseUrl，可用系统属性 ysproject.baseUrl 指向别处。
 */
public class RxRetrofitHelper {

    /**
     * volatile ensures that a thread seeing a non-null value also sees a fully built proxy.
     */
    private static volatile ApiServer apiServer;

    public static ApiServer getInstance() {
        if (apiServer == null) {
            synchronized (RxRetrofitHelper.class) {
                if (apiServer == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("ysproject.baseUrl", Api.baseUrl))
                            .client(OkHttpClientHelper.getInstance().getOkHttpClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                    apiServer = retrofit.create(ApiServer.class);
                }
            }
        }
        return apiServer;
    }
}
