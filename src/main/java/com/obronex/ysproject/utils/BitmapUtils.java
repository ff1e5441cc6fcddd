/*
 * Downloads an image over HTTP on a new background thread and decodes it into a Bitmap. The
 * outcome is reported to a listener through a Handler on the main looper, so callers can touch
 * views from either callback. Each call starts its own thread and keeps no shared state. The
 * stream and connection are released in the finally block whether the request succeeds or fails.
 */
package com.obronex.ysproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    /**
     * Callback pair for urlToBitmap; both methods are posted to and run on the main thread.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
        void onError(Exception e);
    }

    public static void urlToBitmap(final String imageUrl, final OnBitmapLoadedListener listener) {
        new Thread(() -> {
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int responseCode = connection.getResponseCode();
                // Only status 200 is accepted; any other code, such as 404 or 204, becomes an
                // IOException so that it reaches onError through the catch below.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    // The whole body is decoded at full size with no sampling; decodeStream
                    // returns null instead of throwing when the bytes are not an image, which is
                    // why null is checked inside the posted runnable.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    // 在主线程中返回结果
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (bitmap != null) {
                            listener.onBitmapLoaded(bitmap);
                        } else {
                            listener.onError(new IOException("Failed to decode Bitmap"));
                        }
                    });
                } else {
                    throw new IOException("HTTP response code: " + responseCode);
                }
            } catch (Exception e) {
                // 在主线程中处理错误
                new Handler(Looper.getMainLooper()).post(() -> {
                    // A malformed URL, a timeout, the non-200 IOException above or a decode
                    // failure all end up here.
                    listener.onError(e);
                });
            } finally {
                // Close failures are only logged, because the listener's result has already been
                // posted by this point.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
