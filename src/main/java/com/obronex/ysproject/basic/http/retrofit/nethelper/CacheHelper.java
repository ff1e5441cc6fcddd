/*
 * Lazily creates a single OkHttp disk Cache of 10 MiB in the app cache directory's http_cache
 * folder and returns that same instance on every later call.
 */
package com.obronex.ysproject.basic.http.retrofit.nethelper;

import com.obronex.ysproject.MyApp;

import java.io.File;

import okhttp3.Cache;

/**
 * OkHttp 的磁盘缓存（应用缓存目录下的 http_cache，10M）
 */
public class CacheHelper {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static CacheHelper cacheHelper;
    private Cache mCache;

    private CacheHelper() {
    }

    public static synchronized CacheHelper getInstance() {
        if (cacheHelper == null) {
            cacheHelper = new CacheHelper();
        }
        return cacheHelper;
    }

    public Cache getCache() {
        // Built on first use, so MyApp must already be initialised when the HTTP client first asks
        // for the cache.
        if (mCache == null) {
            mCache = new Cache(new File(MyApp.getInstance().getCacheDir(), "http_cache"), CACHE_SIZE);
        }
        return mCache;
    }
}
