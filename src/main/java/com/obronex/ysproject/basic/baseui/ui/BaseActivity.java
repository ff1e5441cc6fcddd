/*
 * Base activity: onCreate hides the soft keyboard, locks portrait, and on API 21 and later makes
 * the status bar transparent with content drawn under the system bars, then sets the layout from
 * onCreateLayout. The skipActivity family launches other screens with extras taken from mBundle,
 * and finish(int) returns mBundle as result data, so mBundle is a one-shot carrier of extras
 * shared by these calls. The toast helpers pass non-null strings to MyApp.showToast.
 */
package com.obronex.ysproject.basic.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;

public abstract class BaseActivity extends RxAppCompatActivity {

    public final static int NORESULTCODE = -1;
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    /**
     * Extras for the next launch or result; skipActivity sets it to null after each launch, so
     * values must be put again before the next one.
     */
    protected Bundle mBundle;
    protected Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //StatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色为透明
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the layout extend under the status and navigation bars while keeping
            // insets stable; with the transparent status bar set below, content shows through it.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏字体颜色
            StatusBarCompat.setStatusBarMode(this, true);
        }
        // Subclasses supply only a layout resource id, which is inflated here after the window
        // setup above.
        setContentView(onCreateLayout());
        mContext = this;
        mIntent = new Intent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //强制刷新屏幕适配
        ScreenAdapterTools.getInstance().reset(getApplication());
    }

    /**
     * override library settings
     * use: state bar color
     *
     * @userColor: state bar color id(Reslove)
     */
    protected void setStatusBar(int userColor) {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(userColor));
    }

    /**
     * Starts clazz with bundle as extras; uses startActivityForResult unless
     * requestCode is NORESULTCODE. Clears mBundle afterwards.
     */
    protected void skipActivity(Class clazz, int requestCode, Intent intent, Bundle bundle) {
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // For example, requestCode 7 starts for a result that later reaches onActivityResult with
        // 7, while NORESULTCODE (-1) starts with no result expected.
        if (NORESULTCODE != requestCode) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        mBundle = null;
    }

    protected void skipActivity(Class clazz, int requestCode) {
        // Both shorter overloads use a fresh Intent and the current mBundle; when mBundle is null,
        // no extras are added.
        skipActivity(clazz, requestCode, new Intent(), mBundle);
    }

    protected void skipActivity(Class clazz) {
        skipActivity(clazz, NORESULTCODE, new Intent(), mBundle);
    }

    protected void skipActivityFinish(Class clazz) {
        skipActivity(clazz);
        finish();
    }

    protected void skipActivityFinish(Class clazz, int requestCode) {
        skipActivity(clazz, requestCode);
        finish();
    }

    /**
     * Sends mBundle's extras, if any, back to the caller with resultCode, then finishes; mBundle
     * is not cleared here.
     */
    protected void finish(int resultCode) {
        Intent result = new Intent();
        if (mBundle != null)
            result.putExtras(mBundle);
        setResult(resultCode, result);
        super.finish();
    }

    /**
     * Public, unlike the other toast overloads, so other classes can show a string resource
     * through this activity.
     */
    public void toast(int res) {
        toast(getString(res));
    }

    protected void toast(String res) {
        if (res != null) {
            toast(res, Toast.LENGTH_SHORT);
        }
    }

    protected void toast(int res, int last) {
        toast(getString(res), last);
    }

    protected void toast(String res, int last) {
        if (res != null) {
            MyApp.getInstance().showToast(this, res, last);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract int onCreateLayout();

}
