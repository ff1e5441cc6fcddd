/*
 * Downloads a URL through the shared ApiServer into a file in the directory last given to
 * downloadPath. The file is written on an io thread, while progress and the final result are
 * delivered on the main thread. Each URL's subscriber is kept in a map, so stop(url) can dispose
 * it; success or error removes the entry. The directory lives on the singleton, so every caller
 * shares it and must set it before calling download.
 */
package com.obronex.ysproject.basic.http.retrofit.loadfile;

import android.net.Uri;
import android.text.TextUtils;

import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.rx.RxRetrofitHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 文件下载：downloadPath(目录).download(url, 回调)，文件名取 url 的最后一段。
 * 进度和结果都在主线程回调；stop(url) 取消该 url 的下载。
 */
public class RxLoadFlieManager {

    private static RxLoadFlieManager manager;
    /**
     * Keyed by URL; starting the same URL again replaces the entry, and stop then disposes only
     * the newest subscriber.
     */
    private final Map<String, ProgressDownSubscriber<DownloadInfo>> mSubscribers = new HashMap<>();
    /**
     * Null until downloadPath is called; new File(null, name) then treats the name as a path
     * relative to the working directory.
     */
    private String mDownloadPath;

    public static synchronized RxLoadFlieManager getInstance() {
        if (manager == null) {
            manager = new RxLoadFlieManager();
        }
        return manager;
    }

    public RxLoadFlieManager downloadPath(String dir) {
        mDownloadPath = dir;
        return this;
    }

    public void download(final String url, final DownFileCallback callback) {
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(mDownloadPath, TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name);
        ProgressDownSubscriber<DownloadInfo> subscriber = new ProgressDownSubscriber<DownloadInfo>() {
            @Override
            public void onError(Throwable e) {
                // The entry is removed before the callback runs, so the map only ever holds
                // downloads still in flight.
                mSubscribers.remove(url);
                callback.onFail(e.getMessage());
            }

            @Override
            public void onComplete() {
                mSubscribers.remove(url);
                callback.onSuccess(downinfo);
            }
        };
        mSubscribers.put(url, subscriber);
        // subscribeOn(io) runs both the request and the file writing in map off the main thread;
        // observeOn moves onError and onComplete back to the main thread.
        RxRetrofitHelper.getInstance().download(null, url)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, DownloadInfo>() {
                    @Override
                    public DownloadInfo apply(ResponseBody body) throws Exception {
                        // Any IOException thrown while writing reaches onError, so the callback
                        // gets onFail with that exception's message.
                        writeFile(body, file, callback);
                        return new DownloadInfo(file.getAbsolutePath());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 写入文件，每读一块在主线程报一次进度 (总大小, 已下载)
     */
    private void writeFile(ResponseBody body, File file, final DownFileCallback callback) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // OkHttp reports -1 when the length is unknown, and that -1 is then passed to onProgress
        // as the total.
        final long total = body.contentLength();
        long downloaded = 0;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even if a read or write throws.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                // The lambda needs an effectively final copy, so each posted task reports the
                // count at its own moment; a 20000-byte body read in full 8192-byte chunks reports
                // 8192, 16384 and then 20000.
                final long current = downloaded;
                // Progress is posted straight to the main thread rather than through the stream,
                // because the stream emits only once, after the whole file is written.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(total, current);
                    }
                });
            }
        }
    }

    public void stop(String url) {
        // Removing the entry first means a later completion has nothing to remove; a URL that is
        // not in the map is ignored.
        ProgressDownSubscriber<DownloadInfo> subscriber = mSubscribers.remove(url);
        if (subscriber != null) {
            subscriber.dispose();
        }
    }
}
