/*
 * Three ObservableTransformer factories that subscribe on the io scheduler and deliver on the main
 * thread. The activity and fragment versions also end the stream at that component's DESTROY event
 * through RxLifecycle. The Context version only switches threads.
 */
package com.obronex.ysproject.basic.http.retrofit.rx;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行、结果回到主线程；页面销毁时结束请求（activity/fragment 形式）。
 */
public class RxHelper {

    public static <T> ObservableTransformer<T, T> observableIO2Main(final RxAppCompatActivity activity) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the upstream work, such as the network call, on io; observeOn
                // delivers results on the main thread; bindUntilEvent then ends the stream when
                // the activity reaches DESTROY, so results no longer reach a destroyed screen.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY));
            }
        };
    }

    public static <T> ObservableTransformer<T, T> observableIO2Main(final RxFragment fragment) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Same chain as the activity version, but ended by the fragment's own DESTROY
                // event.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.<T>bindUntilEvent(FragmentEvent.DESTROY));
            }
        };
    }

    /**
     * 没有生命周期的调用方（Application、Model 层）
     */
    public static <T> ObservableTransformer<T, T> observableIO2Main(Context context) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // No lifecycle binding here, so the stream runs until it terminates or the caller
                // disposes it.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
