/*
 * Static helpers used across the app: a shared repeat-tap guard, price and decimal formatting, RSA
 * public-key encryption of small payloads, form-field wrapping, text and bank card checks,
 * installed-app and install-permission checks, intents that install an apk or open a url or
 * settings, clipboard read and clear, and blocking downloads of an image or a file. The only
 * shared state is the last accepted tap time. loadPublicKey produces the key that encryptData
 * expects.
 */
package com.obronex.ysproject.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 通用工具
 */
public class CommonUtils {

    /** 两次点击的最小间隔（毫秒） */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every caller in the process and starting at 0, so the first tap after launch never
     * counts as a repeat.
     */
    private static long mLastClickTime;

    /**
     * 是否重复点击（距上次点击不足 MIN_CLICK_DELAY_TIME）
     */
    public static boolean isOnDoubleClick() {
        long time = System.currentTimeMillis();
        // For example, a last accepted tap at 1000 ms and this one at 1300 ms gives 300 < 500, a
        // repeat. The time is not updated then, so a burst of taps is measured from the last
        // accepted one.
        boolean isDouble = time - mLastClickTime < MIN_CLICK_DELAY_TIME;
        if (!isDouble) {
            mLastClickTime = time;
        }
        return isDouble;
    }

    /**
     * 价格保留两位小数，如 "12.5" → "12.50"；没有价格时返回 ""
     */
    public static String formatPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            // HALF_UP at two places: "12.345" → "12.35" and "3" → "3.00"; text that is not a
            // number comes back as given, untrimmed.
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 保留两位小数（去掉末尾的 0）
     */
    public static String keepTwoDecimalPlaces(double value) {
        // DecimalFormat rounds HALF_EVEN and drops trailing zeros: 2.456 → "2.46", 3.10 → "3.1",
        // 3.0 → "3".
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * 保留四位小数（去掉末尾的 0）
     */
    public static String keepFourPoint(double value) {
        // Same rules with four places: 0.123456 → "0.1235" and 1.50 → "1.5".
        return new DecimalFormat("0.####").format(value);
    }

    /**
     * 读取随应用发布的 RSA 公钥（X.509，Base64）
     */
    public static RSAPublicKey loadPublicKey() throws Exception {
        String publicKey = MyApp.getInstance().getString(R.string.rsa_public_key);
        // DEFAULT decoding accepts a key stored with line breaks; a malformed value makes
        // generatePublic throw, and that reaches the caller.
        byte[] buffer = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
    }

    /**
     * RSA 公钥加密，失败返回 null
     */
    public static byte[] encryptData(byte[] data, RSAPublicKey publicKey) {
        try {
            // PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, for example
            // 245 bytes for a 2048-bit key. Longer data throws in doFinal, and the method then
            // returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文本包装成表单字段
     */
    public static RequestBody toRequest(String value) {
        // OkHttp adds charset=utf-8 to a media type that has none and encodes value as UTF-8.
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * 逗号分隔的图片地址拆成数组
     */
    public static String[] getImages(String images) {
        // "a.jpg,b.jpg" → two entries and "a.jpg,,b.jpg" → three, with an empty middle one; split
        // drops trailing empty entries.
        return images.split(",");
    }

    public static String getURLEncoderString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 只允许中文、字母和数字
     */
    public static boolean isTextInput(String text) {
        return text.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    }

    /**
     * 银行卡号：15-19 位数字且通过 Luhn 校验
     */
    public static boolean isBankCard(String cardNum) {
        if (cardNum == null || !cardNum.matches("^\\d{15,19}$")) {
            return false;
        }
        int sum = 0;
        boolean doubleDigit = false;
        // From the rightmost digit, every second digit is doubled and 9 is taken off results above
        // 9, e.g. 7 → 14 → 5. For "4111111111111111" the undoubled digits give 8, the seven
        // doubled 1s give 14 and the doubled leading 4 gives 8, for a sum of 30, so it passes.
        for (int i = cardNum.length() - 1; i >= 0; i--) {
            int digit = cardNum.charAt(i) - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }

    public static void hideKeyboard(View view) {
        // The token comes from view, so view must be attached to a window for the keyboard to
        // close.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isAliPayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // From Android 11, a package not made visible to this app through manifest queries
            // also throws here and reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否可以安装未知来源应用（8.0 以下不需要授权）
     */
    public static boolean neetOpenSeting(Context context) {
        // From Android 8.0 each app needs the user's leave to install packages; below that this
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 安装下载好的 apk
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the FileProvider's authority in the manifest and path must
            // lie under its configured paths, or getUriForFile throws IllegalArgumentException.
            // The read grant lets the installer open the content URI.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 跳转浏览器/应用市场下载更新
     */
    public static void thirdPartUpdate(Context context, String url) {
        // A url that no installed app can open makes startActivity throw
        // ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置
     */
    public static void gotoSet(Activity activity) {
        Intent intent = new Intent();
        // Android 8.0 and later open this app's notification settings page; older versions open
        // the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /**
     * 读取剪贴板文字，没有时返回 ""
     */
    public static String getCopy(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns a URI or intent item into text.
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is replaced by empty text, so a later getCopy still finds a clip but
            // returns "".
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * 下载网络图片（须在子线程调用），失败返回 null
     */
    public static Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Up to 10 s to connect and 10 s per stalled read. On the main thread, connect throws
            // NetworkOnMainThreadException, which the catch turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, and that null is returned
            // too.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载网络文件到缓存目录（须在子线程调用），失败返回 null
     */
    public static File getFile(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A new, uniquely named file in the internal cache; it is kept after a successful
            // return, and the caller owns deleting it.
            File file = File.createTempFile("download", ".jpeg", MyApp.getInstance().getCacheDir());
            InputStream is = conn.getInputStream();
            try (OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // A failed copy deletes the partial file and rethrows to the outer catch, so the
                // method returns null.
                file.delete();
                throw e;
            }
            is.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
