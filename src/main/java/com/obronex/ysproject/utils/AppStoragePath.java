/*
 * Resolves the directory that downloads are cached in, preferring the app's external cache and
 * falling back to internal storage.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用存储路径
 */
public class AppStoragePath {

    /**
     * 下载用的缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static String getCachePath(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can still return null while storage is mounted, so this null test
        // covers both cases.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }
}
