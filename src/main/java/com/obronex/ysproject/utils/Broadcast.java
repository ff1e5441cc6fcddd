/*
 * Routes a fixed set of app broadcast actions to one listener. On registration it also sends a
 * probe broadcast, which restores playback after the music service was forcibly destroyed. The
 * constructor builds the filter, and registerReceiver registers a receiver that hands each Intent
 * to a Handler and then sends the probe. The Handler consumes the probe itself and forwards every
 * other action to the TimerReceiverListener. Set the listener before registering: the probe
 * arrives asynchronously and is dropped if no listener is present. Call unregisterReceiver on the
 * same instance to release the registration.
 */
package com.obronex.ysproject.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.utils.music.AudioMessage;

import java.util.Date;

public class Broadcast {
    private MyApp myApp;
    /**
     * Becomes true once this instance's own probe broadcast has come back through the handler,
     * showing that the receiver is live.
     */
    private boolean isRegisterSuccess = false;
    /**
     * The probe action is made unique per instance with the current time in milliseconds, so only
     * this instance's filter matches the probe it sends.
     */
    private String ACTION_MUSICSUCCESS = "timer.success_" + new Date().getTime();
    public static final String START_TIME = "start.timer";
    public static final String STOP_TIME = "stop.timer";
    public static final String PAY_SUCCESS = "pay.success";
    public static final String PAY_REFRESH= "pay.refresh";
    public static final String WXPAY_SUCCESS ="wxpay.success";
    public static final String NUM_CHANGE ="numChange";
    public static final String STORE_SEARCH ="storeSearch";
    public static final String SHOP_SEARCH ="shopSearch";
    public static final String STORE_BTN ="storeBtn";
    public static final String SHOP_BTN ="shopBtn";
    public static final String SHOP_VISIBLE ="shopVisible";
    public static final String STORE_VISIBLE ="storeVisible";
    public static final String RX_NET_WORK ="RxNetWork";
    public static final String UN_READ_NUM ="UN_READ_NUM";
    public static final String TRTC_CLOUD ="TRTC_CLOUD";


    private Context mContext;
    private IntentFilter mTimerIntentFilter;
    private BroadcastReceiver mTimerBroadcastReceiver;

    private TimerReceiverListener mTimerReceiverListener;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object. That thread must have a Looper, and all dispatch below runs on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // With no listener set, every message is dropped, including the probe.
            // isRegisterSuccess then stays false.
            if(mTimerReceiverListener!=null){
                Intent intent = (Intent) msg.obj;
                // The probe is handled here and never reaches the listener.
                if(intent.getAction().equals(ACTION_MUSICSUCCESS)){
                    isRegisterSuccess = true;
                    // The persisted flag is cleared as soon as it is seen, so the restore runs at
                    // most once for each time the flag is set, even across repeated registrations.
                    if(UserExitSaveUtils.getInstance(mContext).getBooleanValue("PALY_SERVICE_FORCE_DESTROY")){//如果播放的service被杀死 播放本地存储的当前歌曲
                        UserExitSaveUtils.getInstance(mContext).saveBooleanValue("PALY_SERVICE_FORCE_DESTROY",false);
                        // A stored status of 0 replays the saved AudioMessage through a play.music
                        // broadcast; any other status is overwritten with 2.
                        if(UserExitSaveUtils.getInstance(mContext).getIntVaule("PLAY_STATUS")==0){//播放当前歌曲
                            AudioMessage am = UserExitSaveUtils.getAudioMessageVaule(mContext,"CUR_AUDIO_MESSAGE");
                            // Nothing is sent when no message was saved.
                            if(am!=null){
                                Intent musicIntent = new Intent("play.music");
                                musicIntent.putExtra("am.key", am);
                                musicIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                mContext.sendBroadcast(musicIntent);
                            }
                        }else {
                            UserExitSaveUtils.getInstance(mContext).saveIntValue("PLAY_STATUS",2);
                        }
                    }
                }else{
                    mTimerReceiverListener.onReceive(mContext, intent);
                }
            }

        };
    };

    /**
     * The filter is fixed here; an action reaches the listener only if it is added to this list.
     */
    public Broadcast(Context context,MyApp myapp){
        myApp = myapp;
        mContext = context;
        mTimerIntentFilter = new IntentFilter();
        mTimerIntentFilter.addAction(ACTION_MUSICSUCCESS);
        mTimerIntentFilter.addAction(START_TIME);
        mTimerIntentFilter.addAction(STOP_TIME);
        mTimerIntentFilter.addAction(PAY_SUCCESS);
        mTimerIntentFilter.addAction(PAY_REFRESH);
        mTimerIntentFilter.addAction(WXPAY_SUCCESS);
        mTimerIntentFilter.addAction(NUM_CHANGE);
        mTimerIntentFilter.addAction(STORE_SEARCH);
        mTimerIntentFilter.addAction(SHOP_SEARCH);
        mTimerIntentFilter.addAction(STORE_BTN);
        mTimerIntentFilter.addAction(SHOP_BTN);
        mTimerIntentFilter.addAction(STORE_VISIBLE);
        mTimerIntentFilter.addAction(SHOP_VISIBLE);
        mTimerIntentFilter.addAction(RX_NET_WORK);
        mTimerIntentFilter.addAction(UN_READ_NUM);
        mTimerIntentFilter.addAction(TRTC_CLOUD);
    }
    /**
     * Registers at most once per instance; repeated calls are ignored until unregisterReceiver
     * clears the field. The context argument is not used, because registration and the probe both
     * go through the constructor's context.
     */
    public void registerReceiver(Context context) {
        if(mTimerBroadcastReceiver==null){
            mTimerBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The Intent is passed through the Handler rather than processed inline, so
                    // all handling happens on the Handler's thread.
                    Message msg = new Message();
                    msg.obj = intent;
                    mTimerHandler.sendMessage(msg);
                }
            };
            // From API 33 a receiver flag is required; RECEIVER_NOT_EXPORTED keeps other apps from
            // delivering these actions to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mTimerBroadcastReceiver, mTimerIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mTimerBroadcastReceiver, mTimerIntentFilter);
            }
            // The probe is sent only after registration, so the receiver is already in place to
            // catch it.
            Intent contentIntent = new Intent(ACTION_MUSICSUCCESS);
            contentIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(contentIntent);
        }
    }

    public void unregisterReceiver() {
        // Unregisters the receiver and clears the field, so a later registerReceiver call
        // registers again.
        if(mTimerBroadcastReceiver!=null){
            mContext.unregisterReceiver(mTimerBroadcastReceiver);
            mTimerBroadcastReceiver = null;
        }
    }
    /**
     * Can be replaced at any time; the handler reads the current value each time it handles a
     * message.
     */
    public void setTimerReceiverListener(TimerReceiverListener audioReceiverListener) {
        mTimerReceiverListener = audioReceiverListener;
    }

    /**
     * Receives every action in the filter except the probe, on the Handler's thread.
     */
    public interface TimerReceiverListener {
        void onReceive(Context context,Intent intent);
    }

}
