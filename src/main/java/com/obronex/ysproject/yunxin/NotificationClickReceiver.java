/*
 * Handles a notification tap by parsing the JSON carried in the "info" extra and starting the
 * matching screen. Fields are read into local strings that default to empty, and routing then
 * branches on busType. Without a busType, a friendId opens a one-to-one or doctor consult room,
 * and a Private group opens the consult list. With one, red-packet types mark the message read and
 * open a web page, toScanCode hands jumpParam to QrResolution, and anything else opens the system
 * message screen unless one is already open. Malformed JSON is caught and logged, and no screen
 * starts.
 */
package com.obronex.ysproject.yunxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.kefu.SystemMessageActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.tim.FreeConsultRoomActivity;
import com.obronex.ysproject.utils.QrResolution;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 处理点击事件
        String info = intent.getStringExtra("info");
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Defaulting to empty strings lets the equals calls below run on absent keys without
            // null checks; an absent category, for example, stays empty and so routes to the chat
            // room.
            String busType = "";
            String friendId = "";
            String title = "";
            String groupType = "";
            String siteId = "";
            String msgId = "";
            String category = "";

            if (jsonObject.has("busType")) {
                busType = jsonObject.getString("busType");
            }
            if (jsonObject.has("friendId")) {
                friendId = jsonObject.getString("friendId");
            }
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            if (jsonObject.has("groupType")) {
                groupType = jsonObject.getString("groupType");
            }
            if(jsonObject.has("siteId")){
                siteId = jsonObject.getString("siteId");
            }
            if (jsonObject.has("msgId")) {
                msgId = jsonObject.getString("msgId");
            }
            if (jsonObject.has("category")) {
                category = jsonObject.getString("category");
            }

            if(TextUtils.isEmpty(busType)){
                if(!TextUtils.isEmpty(friendId)){
                    // Every intent started here adds FLAG_ACTIVITY_NEW_TASK, since the receiver's
                    // context is not an Activity.
                    Intent newIntent = null;
                    if(category.equals("doctor")){
                        //医生 免费问诊
                        newIntent = new Intent(context, FreeConsultRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newIntent.putExtra("friendId", friendId);
                    }else {
                        newIntent = new Intent(context, C2CRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newIntent.putExtra("friendId", friendId);
                        newIntent.putExtra("friendName", title);
                    }
                    context.startActivity(newIntent);
                }else {
                    // With no friendId, only a Private groupType leads anywhere; other group types
                    // end with no screen started.
                    if(groupType.equals("Private")){
                        //点击问诊群组消息
                        Intent newIntent = new Intent(context,ConsultsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newIntent);
                    }
                }
            }else {
                if(busType.equals("redHelp") || busType.equals("redSuccess") || busType.equals("redWithdraw")){
                    //红包助力
                    //点击即标记已读
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("msgId",msgId);
                    // The read flag is sent without waiting for its result: both callbacks are
                    // empty, so the web page opens whether or not the request succeeds.
                    RxNetWorkUtil.setRead(context, hashMap, new MyObserver<Object>(context,false) {
                        @Override
                        public void onSuccess(Object entity) {
                        }

                        @Override
                        public void onFailure(Throwable e, String msg) {
                        }
                    });
                    Intent newIntent = new Intent(context, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole raw payload, not just the parsed fields, goes to the web view as
                    // timMsg.
                    newIntent.putExtra("timMsg",info);
                    // The page address carries the stored login token and the siteId from the
                    // payload as query parameters; siteId is empty when the payload lacks it.
                    String redHelpUrl = "https://www.h5host.example//appH5" + "?token=" + UserUtils.getInstance(context).getValue("LOGIN_TOKEN") + "&siteId=" + siteId + "&mxt_from=android#/activity/red";
                    newIntent.putExtra("web_url", redHelpUrl);
                    context.startActivity(newIntent);
                }else {
                    // A toScanCode message without jumpParam falls through to the system message
                    // screen below.
                    if(busType.equals("toScanCode") && jsonObject.has("jumpParam")){
                        new QrResolution(context, jsonObject.getString("jumpParam")).resolution();
                    }else {
                        // Detects an open system message screen by looking for its class name in
                        // the string form of the tracked activity list, so a second copy is not
                        // stacked on top.
                        if(String.valueOf(ActivityManagerUtils.getInstance().getAllactivity()).contains("ui.kefu.SystemMessageActivity")){
                            //界面已有系统消息页面
                            return;
                        }
                        Intent newIntent = new Intent(context,SystemMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newIntent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
