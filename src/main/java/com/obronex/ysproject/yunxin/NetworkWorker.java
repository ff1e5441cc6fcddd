/*
 * WorkManager worker that runs performNetworkTask and reports success, or asks WorkManager to
 * schedule the work again through Result.retry() when the task reports failure.
 */
package com.obronex.ysproject.yunxin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NetworkWorker extends Worker {

    public NetworkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean success = performNetworkTask();

        // 根据网络请求的结果返回不同的 Result
        if (success) {
            return Result.success();
        } else {
            return Result.retry();
        }
    }

    /**
     * Returns true unconditionally, so doWork ends with Result.success().
     */
    private boolean performNetworkTask() {
        // 返回是否成功的标志
        return true;
    }
}
