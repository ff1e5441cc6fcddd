/*
 * Activity base that, during init, binds ButterKnife views to itself, keeps the application as
 * MyApp and sets portrait when no orientation was requested, except on API 26; onDestroy releases
 * the bindings.
 */
package com.obronex.ysproject.basic.baseui.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obronex.ysproject.MyApp;

public abstract class MyActivity extends BasicTitleActivity {

    private Unbinder mButterKnife;

    public MyApp myApp;

    @Override
    protected void init(Bundle savedInstanceState) {
        mButterKnife = ButterKnife.bind(this);
        myApp = (MyApp) this.getApplication();
        initOrientation();
    }

    protected void initOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when init never ran, and then unbinding is skipped.
        if (mButterKnife != null) {
            mButterKnife.unbind();
        }
    }
}
