/*
 * Gathers static helpers: input checks for phone numbers and passwords, extension-to-MIME lookup,
 * size formatting, installed-package and app-store queries, the last known location, and saving a
 * Bitmap as JPEG. The MIME table is filled once in the static initializer and read by
 * fileMIMEType, which isVideo in turn uses to classify a path. The two image savers differ in
 * target: saveImageToGallery writes into the shared Pictures collection, while saveImageToFile
 * writes into the app's cache directory and returns the path. Apart from the read-only MIME table,
 * no method keeps state between calls.
 */
package com.obronex.ysproject.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件、图片、校验等工具
 */
public class FileUtil {

    /** 后缀名 → MIME 类型 */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        // Keys are lowercase extensions without the dot; fileMIMEType lowercases its input before
        // lookup, so "JPG" and "jpg" both map to image/jpeg.
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("xml", "text/xml");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("rar", "application/x-rar-compressed");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("m4v", "video/x-m4v");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("wmv", "video/x-ms-wmv");
        MIME_TYPES.put("flv", "video/x-flv");
        MIME_TYPES.put("rmvb", "video/vnd.rn-realvideo");
        MIME_TYPES.put("webm", "video/webm");
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; e.g.
        // "13812345678" passes, while "12812345678" and any 12-digit string fail. Null returns
        // false.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码：最少 8 位，字母、数字、特殊字符（^ $ . * + - ? = ! :）中至少两种
     */
    public static boolean isPwd(String pwd) {
        // First gate: null, fewer than 8 characters, or any character outside letters, digits and
        // the nine listed symbols rejects at once, so a space or an underscore fails whatever else
        // the string holds.
        if (pwd == null || pwd.length() < 8 || !pwd.matches("^[A-Za-z0-9^$.*+\\-?=!:]+$")) {
            return false;
        }
        // Counts how many of the three classes appear; e.g. "abcd1234" has letters and digits, so
        // kinds = 2 and the result is true, while "abcdefgh" gives 1 and false.
        int kinds = 0;
        if (pwd.matches(".*[A-Za-z].*")) {
            kinds++;
        }
        if (pwd.matches(".*\\d.*")) {
            kinds++;
        }
        if (pwd.matches(".*[\\^$.*+\\-?=!:].*")) {
            kinds++;
        }
        return kinds >= 2;
    }

    /**
     * 根据后缀名取 MIME 类型，未知的返回 *\/*
     */
    public static String fileMIMEType(String format) {
        if (TextUtils.isEmpty(format)) {
            return "*/*";
        }
        String type = MIME_TYPES.get(format.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /**
     * 本地存在的视频文件
     */
    public static boolean isVideo(String path) {
        // A path that does not exist on disk returns false even when its extension is a video
        // type.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        // Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole path
        // is used as the extension.
        String format = path.substring(path.lastIndexOf('.') + 1);
        return fileMIMEType(format).startsWith("video/");
    }

    /**
     * 文件大小格式化，如 1536 → "1.50KB"
     */
    public static String fileFormatBytes(long bytes) {
        // Thresholds use binary units; e.g. 1023 gives "1023B", 1048576 gives "1.00MB", and
        // 1073741824 reaches the last branch as "1.00GB". Negative values fall into the first
        // branch.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * 是否安装了某个地图应用
     */
    public static boolean isInstallMap(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether NameNotFoundException is
            // thrown matters, and that case is treated as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开应用市场的应用详情页，marketPkg 为空时由系统选择市场
     */
    public static void openApplicationMarket(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets the call start an activity from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no store can handle the intent, the failure is only printed and the call
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * 取最近一次的定位（需已授予定位权限），没有时返回 null
     */
    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            // Checks every enabled provider (true filters to enabled ones) and keeps the fix with
            // the latest getTime; providers with no cached fix are skipped, and if none has one
            // the result stays null.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission surfaces as SecurityException; whatever was found
            // before it is still returned.
            e.printStackTrace();
        }
        return best;
    }

    /**
     * 保存图片到相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The name is the current time in milliseconds, so saved files sort by creation time.
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            // From Android 10 on, the image goes through MediaStore: insert a row, then stream
            // into its URI; no storage path or scanner broadcast is involved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH places the file under the shared Pictures folder.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream os = resolver.openOutputStream(uri);
                if (os == null) {
                    return false;
                }
                // Quality 100 is the highest JPEG quality; the return value is compress's result,
                // not just whether the row was created.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                return saved;
            } else {
                // Before Android 10 the file is written straight into the public Pictures
                // directory, which is created when missing; if creating it fails, the method
                // returns false.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                File file = new File(dir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // 通知相册刷新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                // The scanner broadcast above has already been sent, whatever compress reported.
                return saved;
            }
        } catch (Exception e) {
            // Any exception in either branch, such as an I/O or permission error, yields false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存图片到缓存目录，返回文件路径，失败返回 null
     */
    public static String saveImageToFile(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Uses the same timestamp naming as the gallery save; the directory comes from
        // AppStoragePath.getCachePath.
        File file = new File(AppStoragePath.getCachePath(context), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // Returns the absolute path only when compress reports success, otherwise null.
            return saved ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
