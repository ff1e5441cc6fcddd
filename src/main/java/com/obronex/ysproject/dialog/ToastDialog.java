/*
 * A toast-like message dialog: centred, without the dimmed backdrop or window background, showing
 * the given text. It dismisses itself durationMillis after onCreate runs.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public class ToastDialog extends BasicDialog{

    private String mText;
    private int durationMillis;

    @BindView(R.id.toast_text)
    TextView toastText;

    public ToastDialog(Context context, String msg, int durationMillis){
        super(context, R.style.UniversalDialogStyle);
        // mContext is declared nowhere in this class, so this assigns the field inherited from
        // BasicDialog.
        this.mContext = context;
        mText = msg;
        this.durationMillis = durationMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.CENTER);
        Window window = getWindow();
        if (window != null) {
            // 取消遮罩
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // A colour value of 0 is fully transparent, so only the layout's own background is
            // drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        toastText.setText(mText);
        //dialog消失
        new Handler().postDelayed(new Runnable(){
            public void run() {
                dismiss();
            }
        }, durationMillis);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.view_toast;
    }
}
