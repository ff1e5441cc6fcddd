/*
 * Base RxJava observer for requests. onSubscribe can show the shared loading dialog, and onNext
 * passes the value to onSuccess. onError turns any Throwable into a ResultException, then calls
 * onFailure with it and its message. Both terminal events, onError and onComplete, dismiss the
 * dialog when it was shown.
 */
package com.obronex.ysproject.basic.http.retrofit.rx;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.basebean.ResultException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 请求回调：showLoading 为 true 时请求期间显示加载弹窗。
 * 服务器错误（GsonResponseBodyConverter 抛出的 ResultException）原样交给 onFailure；
 * 其他错误（网络、解析）转成带提示的 ResultException，所以 onFailure 里总能强转。
 */
public abstract class MyObserver<T> implements Observer<T> {

    private final Context mContext;
    private final boolean mShowLoading;

    public MyObserver(Context context, boolean showLoading) {
        mContext = context;
        mShowLoading = showLoading;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mShowLoading) {
            DialogManager.getInstance().showLoading(mContext);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The original throwable is logged before mapping, because the ResultException built below
        // keeps none of its cause or stack trace.
        Log.e("MyObserver", "request failed", e);
        dismissLoading();
        ResultException exception;
        // ResultException is tested first, so server errors keep their own code; every other type
        // maps to a fixed message with code -1, except HTTP errors.
        if (e instanceof ResultException) {
            exception = (ResultException) e;
        } else if (e instanceof SocketTimeoutException) {
            exception = new ResultException(-1, "网络连接超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            exception = new ResultException(-1, "网络连接失败");
        } else if (e instanceof HttpException) {
            // The HTTP status becomes the code; a 404 response gives ResultException(404,
            // "服务器异常").
            exception = new ResultException(((HttpException) e).code(), "服务器异常");
        } else if (e instanceof JsonParseException) {
            exception = new ResultException(-1, "数据解析错误");
        } else {
            exception = new ResultException(-1, "请求失败");
        }
        // The message is passed separately as well, so implementations can show it without
        // casting.
        onFailure(exception, exception.errmessgage);
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        if (mShowLoading) {
            DialogManager.getInstance().dismissLoadingDialog();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e, String errorMsg);
}
