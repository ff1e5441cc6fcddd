/*
 * Receives callbacks from the Honor push SDK. A new device token is registered with the Tencent IM
 * offline push manager, paired with the Honor business ID from PrivateConstants, so the IM service
 * can deliver offline messages through Honor push. Incoming data messages are only logged.
 */
package com.obronex.ysproject.yunxin.oempush;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.obronex.ysproject.yunxin.utils.PrivateConstants;

public class MyHonorMessageService extends HonorMessageService {
    private static final String TAG = MyHonorMessageService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken token=" + token);
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(PrivateConstants.honorPushBussinessId, token);
        // The outcome only reaches the log; a failed registration is not retried here.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "setOfflinePushToken err code = " + code);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "setOfflinePushToken success");
            }
        });
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        Log.i(TAG, "onMessageReceived message=" + message);
    }
}
