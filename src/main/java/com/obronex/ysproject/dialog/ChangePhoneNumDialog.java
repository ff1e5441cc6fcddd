/*
 * Centered dialog that confirms a phone-number change with a verification code. The get-code
 * button requests a code for busType "modify_mobile" and starts a 60-second countdown on success.
 * The OK button submits the typed code and calls changeSuccess when the server accepts it. The
 * countdown label also serves as the throttle state, since the get-code handler checks whether it
 * still contains the seconds character. The timer is created in onCreate, and the cancel button,
 * the outside touch and a successful submit all cancel it before dismissing.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangePhoneNumDialog extends BasicDialog {
    @BindView(R.id.set_cancel)
    FrameLayout setCancel;
    @BindView(R.id.set_code)
    AppCompatEditText setCode;
    @BindView(R.id.set_getcode)
    TextView setGetcode;
    @BindView(R.id.set_error)
    TextView setError;
    @BindView(R.id.set_ok)
    FrameLayout setOk;
    private final Context mContext;
    private final WindowManager windowManager;

    public ChangePhoneNumDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_update_phonenum_layout;
    }

    /**
     * Called after the server accepts the verification code, just before the dialog is dismissed.
     */
    public abstract void changeSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        // Counts down 60000 ms in 1000 ms ticks; for example, with 42000 ms left, the label shows
        // 42 followed by the seconds suffix.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setGetcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setGetcode.setText("重新获取验证码");
            }
        };
    }

    private CountDownTimer timer;

    @OnClick({R.id.set_cancel, R.id.set_getcode, R.id.set_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_getcode:
                // While the countdown runs, the label contains the seconds character, so a tap
                // shows a "too frequent" error instead of requesting another code. After onFinish
                // the label no longer contains that character, and a new request is allowed.
                if (setGetcode.getText().toString().trim().contains("秒")) {
                    setError.setText("获取验证码过于频繁");
                    return;
                } else {
                    setError.setText("");
                    sendVerficateCode();
                }
                break;
            case R.id.set_cancel:
                timer.cancel();
                dismiss();
                break;
            case R.id.set_ok:
                submit();
                break;
        }
    }

    private void submit() {
        Map<String, String> params = new HashMap<>();
        // The trimmed input is sent as it is; an empty code is not blocked here.
        params.put("verifyCode", setCode.getText().toString().trim());
        RxNetWorkUtil.authentication((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object data) {
                timer.cancel();
                changeSuccess();
                dismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void sendVerficateCode() {
        Map<String, String> params = new HashMap<>();
        params.put("busType", "modify_mobile");
        RxNetWorkUtil.getSendCode((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object data) {
                // The countdown starts only when the response code is 0; any other code shows a
                // send-failure message and leaves the button usable.
                if (((BaseReponse) data).code == 0) {
                    setError.setText("");
                    timer.start();
                } else {
                    setError.setText("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes on ACTION_DOWN outside mView's bounds, allowing a margin of 10 pixels on the
        // left, top and right and 20 pixels below. Returning true consumes every touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!(event.getX() >= -10 && event.getY() >= -10 && event.getX() < mView.getWidth() + 10 && event.getY() < (mView.getHeight() + 20))) {
                // 点击对话框区域以外时关闭
                timer.cancel();
                dismiss();
            }
        }
        return true;
    }
}
