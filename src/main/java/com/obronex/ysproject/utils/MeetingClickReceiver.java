/*
 * Handles taps on the ongoing meeting notification. When the shared meeting object has no group
 * id, the meeting counts as over and MeetingService is stopped, which also removes its foreground
 * notification. Otherwise MeetingVideoActivity is opened with that group id.
 */
package com.obronex.ysproject.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.ui.live.MeetingVideoActivity;

public class MeetingClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断会议id是否为空
        if (MyApp.meetingObj.groupId==null || MyApp.meetingObj.groupId.isEmpty()){
            //如果id为空说明，会议结束，则结束service
            context.stopService(new Intent(context,MeetingService.class));
        }else {
            //如果点击的时候，app没有被清理 那么只需要跳转MeetingVideoActivity的默认activity
            //否则就启动MeetingVideoActivity
            if(String.valueOf(ActivityManagerUtils.getInstance().getAllactivity()).contains("ui.live.MeetingVideoActivity")){
                // A receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is required; the MAIN
                // action, launcher category and RESET_TASK_IF_NEEDED make this start behave like a
                // launcher tap on the existing task.
                Intent meetingIntent = new Intent(context,MeetingVideoActivity.class);
                meetingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                meetingIntent.setAction(Intent.ACTION_MAIN);
                meetingIntent.putExtra("groupId",MyApp.meetingObj.groupId);
                meetingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(meetingIntent);
            }else{
                // No meeting activity is tracked, so a new one is started in a new task with the
                // group id.
                Intent meetingIntent = new Intent(context,MeetingVideoActivity.class);
                meetingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                meetingIntent.putExtra("groupId",MyApp.meetingObj.groupId);
                context.startActivity(meetingIntent);
            }
        }
    }
}
