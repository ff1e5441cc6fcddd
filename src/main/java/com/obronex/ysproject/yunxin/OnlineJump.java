/*
 * Routes a pending message payload to a screen when an OnlineJump is constructed. Callers store
 * the payload in the static jsonObject first. The constructor reads it and picks a target using
 * the same busType, friendId, groupType and category rules as a notification tap. It then clears
 * the field so the payload is acted on once, and constructing with no payload stored does nothing.
 */
package com.obronex.ysproject.yunxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.kefu.SystemMessageActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.tim.FreeConsultRoomActivity;
import com.obronex.ysproject.utils.QrResolution;

public class OnlineJump {

    /**
     * Shared across all instances; null means no jump is pending.
     */
    public static JSONObject jsonObject;
    /**
     * Stays null when no branch sets it, such as a group message whose groupType is not Private.
     */
    protected Intent newIntent;

    public OnlineJump(Context context) {
        if(jsonObject == null){
            return;
        }
        Log.d("OnlineJump",new Gson().toJson(jsonObject));

        if(!jsonObject.containsKey("busType")){  //非系统消息
            // Here the group case is chosen by the friendId key being absent, not by an empty
            // value.
            if(!jsonObject.containsKey("friendId")){   //群聊
                if("Private".equals(jsonObject.getString("groupType"))){
                    //点击问诊群组消息
                    newIntent = new Intent(context,ConsultsListActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }else {
                // Category "doctor" opens the free consult room; any other opens the chat.
                if("doctor".equals(jsonObject.getString("category"))){
                    //医生 免费问诊
                    newIntent = new Intent(context, FreeConsultRoomActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("friendId", jsonObject.getString("friendId"));
                }else{  //聊天
                    newIntent = new Intent(context, C2CRoomActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("friendId", jsonObject.getString("friendId"));
                    newIntent.putExtra("friendName", jsonObject.getString("title"));
                }
            }
        }else {     //系统消息
            if(jsonObject.getString("busType").equals("toScanCode")){
                if(jsonObject.containsKey("jumpParam")){
                    // The context is cast to Activity, so this branch requires an Activity
                    // context; the payload is cleared before returning because the shared clear
                    // below is skipped.
                    new QrResolution((Activity) context, jsonObject.getString("jumpParam")).resolution();
                    jsonObject = null;
                    return;
                }
            }
            newIntent = new Intent(context,SystemMessageActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        jsonObject = null;
        // 没有匹配的跳转目标时不启动页面
        if (newIntent != null) {
            context.startActivity(newIntent);
        }
    }


}
