/*
 * RxJava observer that keeps only the latest emitted item in downinfo; its error and completion
 * handlers do nothing.
 */
package com.obronex.ysproject.basic.http.retrofit.loadfile;

import io.reactivex.observers.DisposableObserver;

public class ProgressDownSubscriber<T> extends DisposableObserver<T> {
    public T downinfo;

    @Override
    public void onNext(T t) {
        // Each emission overwrites the previous one.
        this.downinfo=t;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
