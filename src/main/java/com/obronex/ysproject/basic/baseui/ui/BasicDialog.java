/*
 * Base dialog bound to the Activity it was created with: onCreate inflates the subclass layout,
 * scales it with ScreenAdapterTools, binds ButterKnife views and stretches the window to the
 * screen width on a transparent background. Its navigation and finish helpers act on the host
 * activity rather than the dialog and mirror BaseActivity's, with mBundle carrying extras for the
 * next launch. Subclasses can then reshape the window with initCenterLayout, positionType and
 * touchHide.
 */
package com.obronex.ysproject.basic.baseui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;

public abstract class BasicDialog extends Dialog {


    private final WindowManager windowManager;
    private Activity activity;
    protected Context mContext;
    protected Bundle mBundle;

    public BasicDialog(@NonNull Context context) {
        this(context, R.style.UniversalDialogStyle);
    }

    public BasicDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The context must be an Activity, because this cast fails for any other context; the
        // host's window manager and navigation calls depend on it.
        activity = (Activity) mContext;
        windowManager = activity.getWindowManager();
        // Starts as an empty Bundle, but skipActivity sets it to null, so a new Bundle must be
        // assigned before adding extras after a launch.
        mBundle = new Bundle();
    }

    protected View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除当前弹窗win窗头部
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(mContext).inflate(onCreateLayout(), null);

        ScreenAdapterTools.getInstance().loadView(mView);
        setContentView(mView);
        ButterKnife.bind(this, mView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //获取当前手机屏幕的大小
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //宽度等于当前屏幕宽度
        params.width = size.x * 1;
        onWindowAttributesChanged(params);
        getWindow().setAttributes(params);
    }

    public void skipActivity(Class clazz, int requestCode, Intent intent, Bundle bundle) {
        intent.setClass(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (BaseActivity.NORESULTCODE != requestCode) {
            // The launch goes through the host activity, so any result arrives in that activity's
            // onActivityResult, not in the dialog.
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        mBundle = null;
    }

    protected void skipActivity(Class clazz, int requestCode) {
        skipActivity(clazz, requestCode, new Intent(), mBundle);
    }

    protected void skipActivity(Class clazz) {
        skipActivity(clazz, BaseActivity.NORESULTCODE, new Intent(), mBundle);
    }

    protected void skipActivityFinish(Class clazz) {
        skipActivity(clazz);
        // Finishes the host activity after the launch; the dialog itself is not dismissed here.
        activity.finish();
    }

    protected void skipActivityFinish(Class clazz, int requestCode) {
        skipActivity(clazz, requestCode);
        activity.finish();
    }

    protected void finish() {
        activity.finish();
    }

    protected void finish(int resultCode) {
        // Unlike BaseActivity.finish(int), this sends no result Intent and no mBundle extras.
        activity.setResult(resultCode);
        activity.finish();
    }

    protected void toast(int res) {
        toast(mContext.getString(res));
    }

    protected void toast(String res) {
        if (res != null) {
            toast(res, Toast.LENGTH_SHORT);
        }
    }

    protected void toast(int res, int last) {
        toast(mContext.getString(res), last);
    }

    protected void toast(String res, int last) {
        if (res != null) {
            MyApp.getInstance().showToast(getOwnerActivity(), res, last);
        }
    }

    /**
     * 适应窗口高宽
     */
    protected void initCenterLayout() {
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // When called after onCreate, this replaces the pixel width set there with MATCH_PARENT
        // and lets the height follow the content, centered on screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }

    /**
     * 点击外部范围是否消失
     *
     * @param touch true 可以
     *              false 不可以
     */
    protected void touchHide(boolean touch) {
        setCanceledOnTouchOutside(touch);
    }

    protected void positionType(int gravry) {
        // Only an exact match counts: a combined value such as Gravity.BOTTOM |
        // Gravity.CENTER_HORIZONTAL sets the gravity but not the dialog_animation style.
        if (Gravity.BOTTOM == gravry) {
            getWindow().setWindowAnimations(R.style.dialog_animation); // 添加动画
        }
        getWindow().setGravity(gravry);
    }

    protected abstract int onCreateLayout();
}
