// Stand-in for the dk floatingview library's FloatWindow (not served here): one floating view kept over whichever of the app's activities is in front.
package com.dk.floatingview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public final class FloatWindow {

    private static FloatWindow sFloatWindow;

    private View mView;
    private boolean mShowing;
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);

    private FloatWindow() {
    }

    /**
     * The app's one floating window, made on first use.
     */
    public static FloatWindow get() {
        if (sFloatWindow == null) {
            sFloatWindow = new FloatWindow();
        }
        return sFloatWindow;
    }

    /**
     * The view to float; from then on the window follows the activity in front.
     */
    public void setView(View view) {
        boolean wasShowing = mShowing;
        hide();
        mView = view;
        Application application = (Application) view.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = new WeakReference<>(activity);
                if (mShowing && mView == view) {
                    attach(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mView == view && mTopActivity.get() == activity) {
                    detach();
                }
            }
        });
        if (view.getContext() instanceof Activity) {
            mTopActivity = new WeakReference<>((Activity) view.getContext());
        }
        if (wasShowing) {
            show();
        }
    }

    public void show() {
        mShowing = true;
        Activity activity = mTopActivity.get();
        if (mView != null && activity != null) {
            attach(activity);
        }
    }

    public void hide() {
        mShowing = false;
        detach();
    }

    /**
     * Moves the view onto the activity's content, in its bottom-right corner.
     */
    private void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || mView.getParent() == content) {
            return;
        }
        detach();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        content.addView(mView, params);
    }

    private void detach() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
