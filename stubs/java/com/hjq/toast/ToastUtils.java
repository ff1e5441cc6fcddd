// Stand-in for the hjq toast library's older ToastUtils entry (not served here): same toasts as Toaster.
package com.hjq.toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        Toaster.show(text);
    }
}
