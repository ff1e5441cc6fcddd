/*
 * Wraps a single runtime-registered BroadcastReceiver for the music actions below. The constructor
 * builds one IntentFilter holding every action. registerReceiver creates and registers the
 * receiver once, and each received intent goes to the current AudioReceiverListener, if any.
 * unregisterReceiver drops the receiver so that a later registerReceiver can register a fresh one.
 */
package com.obronex.ysproject.utils.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obronex.ysproject.MyApp;

/**
 * 音乐播放的广播：界面发给 AudioPlayerService 的指令（*.music）和服务回传的状态（service.*.music、init.music），
 * 收到后交给 AudioReceiverListener。
 */
public class AudioBroadcastReceiver {
    //界面 -> 服务
    public static final String ACTION_NULL = "null.music";
    /**
     * Senders must use exactly these strings for their broadcasts to match the filter.
     */
    public static final String ACTION_PLAY = "play.music";
    public static final String ACTION_PAUSE = "pause.music";
    public static final String ACTION_RESUME = "resume.music";
    public static final String ACTION_SEEKTO = "seekto.music";
    public static final String ACTION_NEXT = "next.music";
    public static final String ACTION_PRE = "pre.music";
    public static final String ACTION_CAT = "cat.music";
    //服务 -> 界面
    public static final String ACTION_INIT = "init.music";
    public static final String ACTION_SERVICE_PLAY = "service.play.music";
    public static final String ACTION_SERVICE_PLAYING = "service.playing.music";
    public static final String ACTION_SERVICE_PAUSE = "service.pause.music";
    public static final String ACTION_SERVICE_SEEKTO = "service.seekto.music";
    public static final String ACTION_SERVICE_PLAYERROR = "service.playerror.music";

    private MyApp myApp;
    private Context mContext;
    private IntentFilter mAudioIntentFilter;
    private BroadcastReceiver mAudioBroadcastReceiver;
    private AudioReceiverListener mAudioReceiverListener;

    public AudioBroadcastReceiver(Context context, MyApp myapp) {
        myApp = myapp;
        mContext = context;
        // Commands and status actions share one filter, so the single listener sees both
        // directions and can tell them apart only by intent.getAction().
        mAudioIntentFilter = new IntentFilter();
        mAudioIntentFilter.addAction(ACTION_NULL);
        mAudioIntentFilter.addAction(ACTION_PLAY);
        mAudioIntentFilter.addAction(ACTION_PAUSE);
        mAudioIntentFilter.addAction(ACTION_RESUME);
        mAudioIntentFilter.addAction(ACTION_SEEKTO);
        mAudioIntentFilter.addAction(ACTION_NEXT);
        mAudioIntentFilter.addAction(ACTION_PRE);
        mAudioIntentFilter.addAction(ACTION_CAT);
        mAudioIntentFilter.addAction(ACTION_INIT);
        mAudioIntentFilter.addAction(ACTION_SERVICE_PLAY);
        mAudioIntentFilter.addAction(ACTION_SERVICE_PLAYING);
        mAudioIntentFilter.addAction(ACTION_SERVICE_PAUSE);
        mAudioIntentFilter.addAction(ACTION_SERVICE_SEEKTO);
        mAudioIntentFilter.addAction(ACTION_SERVICE_PLAYERROR);
    }

    /**
     * 每个实例只注册一次，注册在构造时传入的 context 上
     */
    public void registerReceiver(Context context) {
        if (mAudioBroadcastReceiver == null) {
            mAudioBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The listener is read on each delivery, so it can be set or replaced before
                    // or after registration; intents that arrive while it is null are dropped.
                    if (mAudioReceiverListener != null) {
                        mAudioReceiverListener.onReceive(context, intent);
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED, available from Android 13, keeps broadcasts from other apps
            // away from this receiver; earlier versions register without the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mAudioBroadcastReceiver, mAudioIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mAudioBroadcastReceiver, mAudioIntentFilter);
            }
        }
    }

    public void unregisterReceiver() {
        if (mAudioBroadcastReceiver != null) {
            mContext.unregisterReceiver(mAudioBroadcastReceiver);
            // Clearing the field makes repeated calls harmless and lets registerReceiver register
            // again.
            mAudioBroadcastReceiver = null;
        }
    }

    public void setAudioReceiverListener(AudioReceiverListener audioReceiverListener) {
        mAudioReceiverListener = audioReceiverListener;
    }

    public interface AudioReceiverListener {
        void onReceive(Context context, Intent intent);
    }
}
