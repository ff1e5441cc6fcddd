/*
 * Thin wrappers over the legacy android.text.ClipboardManager that write text to the system
 * clipboard and measure the text on it. Both do nothing when the clipboard service is unavailable.
 */
package com.obronex.ysproject.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {

    /***
     * 复制字符到剪贴板
     * @param context
     * @param text 最终被复制的文本内容
     */
    public static final void clipboardCopyText(Context context, CharSequence text){
        ClipboardManager clipboardManager = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager!=null){
            clipboardManager.setText(text);
        }
    }
    /***
     * 获取剪贴板文本内容的长度
     * @param context
     * @return 剪贴板文本长度,为空或失败返回0
     */
    public static final int clipboardTextLength(Context context){
        CharSequence text=null;
        ClipboardManager clipboardManager = (ClipboardManager)context. getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager!=null) {
            text=clipboardManager.getText();
        }
        // A null result counts as length 0, the same as an empty clipboard.
        return text!=null?text.length():0;
    }
}
