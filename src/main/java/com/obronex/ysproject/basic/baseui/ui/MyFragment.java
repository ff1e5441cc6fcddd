/*
 * Base fragment that caches the host activity, the context and the application on attach. When its
 * view is created it screen-adapts and binds the view, then calls initData after onViewCreated. A
 * flag set in onStop and checked in onStart gives subclasses an activity-style onRestart hook.
 * skipActivity launches screens with the shared mBundle and clears it afterwards, and toast shows
 * messages through MyApp.
 */
package com.obronex.ysproject.basic.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.screentools.ScreenAdapterTools;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，绑定 ButterKnife 后调用 initData()。
 * The host must be an RxAppCompatActivity (every screen of the app is one).
 */
public abstract class MyFragment extends RxFragment {

    protected RxAppCompatActivity mActivity;
    protected Context mContext;
    protected Bundle mBundle;
    protected MyApp myApp;

    private Unbinder mButterKnife;
    /**
     * Set in onStop, so the next onStart is a restart.
     */
    private boolean mStopped;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException when the host is not an RxAppCompatActivity.
        mActivity = (RxAppCompatActivity) getActivity();
        // The application is cast to MyApp.
        myApp = (MyApp) mActivity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        mButterKnife = ButterKnife.bind(this, view);
        // A fresh Bundle on each view creation drops extras left from a previous view and gives
        // the short skipActivity overloads a bundle to send.
        mBundle = new Bundle();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so ButterKnife fields are already bound.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag starts false, so the first onStart never calls onRestart.
        if (mStopped) {
            mStopped = false;
            onRestart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mStopped = true;
    }

    /**
     * 页面从后台回到前台（onStop 之后再次 onStart）时调用
     */
    protected void onRestart() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mButterKnife != null) {
            // Nulled after unbinding so a repeated onDestroyView does not unbind twice.
            mButterKnife.unbind();
            mButterKnife = null;
        }
    }

    public RxAppCompatActivity getFragmentActivity() {
        return mActivity;
    }

    /**
     * Starts clazz with bundle as extras; uses startActivityForResult unless requestCode is
     * NORESULTCODE. Clears mBundle afterwards, as BaseActivity does.
     */
    protected void skipActivity(Class clazz, int requestCode, Intent intent, Bundle bundle) {
        // The given intent is changed in place.
        intent.setClass(mActivity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (BaseActivity.NORESULTCODE != requestCode) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        // After this, the short overloads pass null and send no extras until onCreateView makes a
        // new bundle; for example, calling skipActivity(A) twice sends extras only the first time.
        mBundle = null;
    }

    protected void skipActivity(Class clazz, int requestCode) {
        skipActivity(clazz, requestCode, new Intent(), mBundle);
    }

    protected void skipActivity(Class clazz) {
        skipActivity(clazz, BaseActivity.NORESULTCODE, new Intent(), mBundle);
    }

    /**
     * 关闭所在的 activity
     */
    protected void finish() {
        // Does nothing before onAttach has set mActivity.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void toast(String res) {
        // A null message is ignored; when mActivity is null, showToast falls back to the
        // application context.
        if (res != null) {
            MyApp.getInstance().showToast(mActivity, res, Toast.LENGTH_SHORT);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();
}
