/*
 * Builds and holds one shared OkHttpClient for the app's HTTP calls. getInstance lazily creates
 * the single helper. getOkHttpClient builds the client on its first call and returns that same
 * client afterwards. The client has a 100-second timeout, the cache from CacheHelper, a body-level
 * logging interceptor and a second interceptor that adds common headers. The token and device id
 * headers are read from stored values on each request, so a new login takes effect without
 * rebuilding the client.
 */
package com.obronex.ysproject.basic.http.retrofit.nethelper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

// 单例类
public class OkHttpClientHelper {

    // 超时时间（秒）
    private static final long TIMEOUT = 100;
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked first check also sees a
     * fully constructed helper.
     */
    private static volatile OkHttpClientHelper clientHelper;
    private OkHttpClient mClient;
    // 详细的日志记录
    HttpLoggingInterceptor  loggingInterceptor =new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.i("request","Log ======================= "+message);
        }
    });


    /**
     * Fetched once when the helper is constructed, and given to the client it builds.
     */
    private final Cache cache = CacheHelper.getInstance().getCache();

    private OkHttpClientHelper() {
    }

    // 单例获取OkHttpClientHelper
    public static OkHttpClientHelper getInstance() {
        // The outer check skips the lock once the helper exists. The inner check stops two threads
        // that both saw null from each creating a helper.
        if (clientHelper == null) {
            synchronized (OkHttpClientHelper.class) {
                if (clientHelper == null) {
                    clientHelper = new OkHttpClientHelper();
                }
            }
        }
        return clientHelper;
    }

    // 获取OkHttpClient
    public OkHttpClient getOkHttpClient() {
        // 添加详细的日志拦截器，用于打印日志
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 日志中隐藏登录令牌
        loggingInterceptor.redactHeader("token");

        // Built only once. Later calls return the stored client, and the level and redaction above
        // act on the same interceptor object that client holds.
        if (mClient == null) {
            // Device details are captured once at build time and serialized with Gson into the
            // deviceInfo header on every request.
            final Map<String, String> map = new HashMap<>();
            map.put("source-terminal", "Android"); // 设备类型
            map.put("device-model", Build.MODEL); // 手机型号
            map.put("os-version", Build.VERSION.RELEASE); // 系统版本

            mClient = new OkHttpClient.Builder()
                    // 连接超时
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    // 读取超时
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    // 写入超时
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    //设置使用缓存
                    .cache(cache)
                    // 添加Http Log拦截器
                    .addInterceptor(loggingInterceptor)
                    // 添加自定义拦截器
                    .addInterceptor(new Interceptor() {
                        // Added after the logging interceptor, so OkHttp runs it second, and the
                        // request that logging sees does not yet carry these headers.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // A missing stored token or device id gives an empty header value
                            // instead of leaving the header out.
                            Request request = chain.request()
                                    .newBuilder()
                                    // 添加公共header
                                    .addHeader("deviceInfo", new Gson().toJson(map))
                                    .addHeader("token", TextUtils.isEmpty(UserUtils.getInstance(MyApp.getInstance()).getValue("LOGIN_TOKEN"))?"":UserUtils.getInstance(MyApp.getInstance()).getValue("LOGIN_TOKEN"))
                                    .addHeader("source", "ANDROID")
                                    .addHeader("os", "user")
                                    .addHeader("deviceId", TextUtils.isEmpty(UserExitSaveUtils.getInstance(MyApp.getInstance()).getValue("UUID")) ? "" : UserExitSaveUtils.getInstance(MyApp.getInstance()).getValue("UUID"))
                                    .addHeader("appVersion", UserUtils.getVersionName(MyApp.getInstance()))
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    // 最后构造Client
                    .build();

        }
        return mClient;


    }
}
