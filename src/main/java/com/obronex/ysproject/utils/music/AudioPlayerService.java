/*
 * Plays one streamed track at a time in a foreground service, driven by broadcast actions that
 * AudioBroadcastReceiver hands to mAudioReceiverListener. Each received intent is stored in
 * mIntent and dispatched on an AsyncTask to doAudioReceive, which maps the action to play, pause,
 * resume, seek, next, previous or release. The current track and its progress are kept through
 * UserExitSaveUtils under CUR_AUDIO_MESSAGE, CUR_AUDIO_INFO, PLAY_ID and PLAY_STATUS, and
 * playNetMusic reads them back, so a track must be saved before playNetMusic runs. MediaPlayer
 * listeners and a once-a-second polling thread report state back out as broadcasts such as
 * init.music, service.play.music and service.playing.music.
 */
package com.obronex.ysproject.utils.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.ui.mechine.SleepMusicActivity;

public class AudioPlayerService extends Service {

    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    private MediaPlayer mMediaPlayer;

    /**
     * Last broadcast handed to the listener. The error handlers and the polling thread compare its
     * action to decide between restarting the player and reporting an error.
     */
    private Intent mIntent;
    private MyApp myApp;

    /**
     * Id of the foreground notification passed to startForeground. Android requires this id to be
     * non-zero.
     */
    private int mNotificationPlayBarId = 19991111;

    public static final String CHANEL_NAME = "睡眠音乐";

    private static final String CHANNEL_ID = "sleep_music_channel_id";

    /**
     * At most one polling thread exists at a time. playNetMusic creates it only while this is
     * null, and releasePlayer interrupts it and clears the field.
     */
    private Thread mPlayerThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = MyApp.getInstance();
        // 创建广播接收器
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(), myApp);
        // 注册广播接收器监听
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        //注册接收
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
        //注册通知
        initNotificationView();
        // On a fresh service nothing has assigned the player yet, so PLAY_STATUS always starts as
        // 1, the same value pauseMusic stores.
        if (mMediaPlayer == null) {
            UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 1);
        }
    }


    @Override
    public void onDestroy() {
        // 取消广播监听
        mAudioBroadcastReceiver.unregisterReceiver();
        // pauseMusic stores status 1 and broadcasts service.pause.music. releasePlayer then
        // overwrites the status with 2 and stops the polling thread.
        stopForeground(true);
        pauseMusic();
        releasePlayer();
        super.onDestroy();
    }

    private void initNotificationView() {
        Notification notification;

        // From API 26 a notification needs a channel. The channel is created only when the system
        // does not already have one with this id, so later service starts reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("安悦睡眠")
                    .setContentText("点按即可进入安悦睡眠音乐")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_small_logo);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle("安悦睡眠")
                    .setContentText("点按即可进入安悦睡眠音乐")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_small_logo);
            notification = builder.build();
        }

        // The ongoing flag keeps the notification from being swiped away while the service runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, SleepMusicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is required for PendingIntents from API 31.
        notification.contentIntent = PendingIntent.getActivity(this, 1014, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Puts the service in the foreground right after creation, with the notification built
        // above.
        startForeground(mNotificationPlayBarId, notification);
    }

    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast is handled off the receiver's thread. mIntent is assigned before
            // dispatch, so playback code started by this call sees this action.
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    mIntent = intent;
                    doAudioReceive(context, intent);
                    return null;
                }
            }.execute("");
        }
    };

    /**
     * Actions that match none of the branches are ignored. Both null.music and cat.music only
     * release the player and leave the saved track data in place.
     */
    private void doAudioReceive(Context context, Intent intent) {
        String cmd = intent.getAction();
        if (cmd.equals("null.music")) {
            releasePlayer();
        } else if (cmd.equals("play.music")) {
            AudioMessage mAudioMessage = (AudioMessage) intent.getSerializableExtra("am.key");
            playMusic(mAudioMessage);
        } else if (cmd.equals("pause.music")) {
            pauseMusic();
        } else if (cmd.equals("resume.music")) {
            AudioMessage mAudioMessage = (AudioMessage) intent.getSerializableExtra("am.key");
            resumeMusic(mAudioMessage);
        } else if (cmd.equals("seekto.music")) {
            AudioMessage mAudioMessage = (AudioMessage) intent.getSerializableExtra("am.key");
            seekToMusic(mAudioMessage);
        } else if (cmd.equals("next.music")) {
            nextMusic();
        } else if (cmd.equals("pre.music")) {
            preMusic();
        } else if (cmd.equals("cat.music")) {
            releasePlayer();
        }
    }

    /**
     * Asks AudioPlayerManager for the previous track according to the stored PLAY_MODEL. A null
     * result means there is nothing to play, so the player and the saved track are cleared and
     * null.music is broadcast instead.
     */
    private void preMusic() {
        int mPlayModel = UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL");
        AudioListBean.DataBean.ListBean mAudioInfo = AudioPlayerManager.getAudioPlayerManager(getApplicationContext(), myApp).preMusic(mPlayModel);
        if (mAudioInfo == null) {
            releasePlayer();
            resetPlayData();
            Intent mIntent = new Intent("null.music");
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            //发送广播
            sendBroadcast(mIntent);
            return;
        }
        AudioMessage mAudioMessage = new AudioMessage();
        mAudioMessage.setAudioInfo(mAudioInfo);
        playMusic(mAudioMessage);
    }

    /**
     * Same flow as preMusic but forward. onCompletion also calls it when a track reaches its end.
     */
    private void nextMusic() {
        int mPlayModel = UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL");

        AudioListBean.DataBean.ListBean mAudioInfo = AudioPlayerManager.getAudioPlayerManager(getApplicationContext(), myApp).nextMusic(mPlayModel);
        if (mAudioInfo == null) {
            releasePlayer();
            resetPlayData();
            Intent mIntent = new Intent("null.music");
            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            //发送广播
            sendBroadcast(mIntent);
        } else {
            AudioMessage mAudioMessage = new AudioMessage();
            mAudioMessage.setAudioInfo(mAudioInfo);
            playMusic(mAudioMessage);
        }
    }

    /**
     * Does nothing without a player. playProgress is cast to int milliseconds, and the seek then
     * fires onSeekComplete, which starts playback.
     */
    private void seekToMusic(AudioMessage mAudioMessage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) mAudioMessage.playProgress);
        }
    }

    /**
     * With an existing player this seeks to the requested progress. playNetMusic then seeks again
     * to the progress stored under CUR_AUDIO_MESSAGE, and the seek-complete listener restarts
     * playback. Without a player, playNetMusic builds a new one from the stored track.
     */
    private void resumeMusic(AudioMessage mAudioMessage) {
        UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 0);
        Intent mIntent = new Intent("init.music");
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        //发送广播
        sendBroadcast(mIntent);
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) mAudioMessage.playProgress);
        }
        playNetMusic();
    }

    /**
     * Status 1 is stored and service.pause.music is broadcast even when nothing was playing.
     */
    private void pauseMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 1);
        Intent mIntent = new Intent("service.pause.music");
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        //发送广播
        sendBroadcast(mIntent);
    }

    /**
     * The old player is released first so that playNetMusic takes the new-player branch. The
     * message and track info are then saved, because playNetMusic reads the track only from
     * storage.
     */
    private void playMusic(AudioMessage mAudioMessage) {
        releasePlayer();
        resetPlayData();
        AudioListBean.DataBean.ListBean mAudioInfo = mAudioMessage.getAudioInfo();
        UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", mAudioMessage);
        UserExitSaveUtils.saveAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO", mAudioInfo);
        UserExitSaveUtils.getInstance(getApplication()).saveValue("PLAY_ID", mAudioInfo.id);
        Intent mIntent = new Intent("init.music");
        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        //发送广播
        sendBroadcast(mIntent);
        playNetMusic();
    }

    /**
     * Does nothing unless both CUR_AUDIO_MESSAGE and CUR_AUDIO_INFO are stored, for example after
     * resetPlayData has cleared them.
     */
    private void playNetMusic() {
        UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 0);

        if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null && UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO") != null) {
            try {
                AudioMessage mAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                // An existing player only seeks to the saved progress, and onSeekComplete restarts
                // it. A new player prepares asynchronously, and onPrepared continues from there.
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo((int) mAudioMessage.playProgress);
                } else {
                    mMediaPlayer = new MediaPlayer();

                    // 设置媒体流类型
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // 设置数据源，可以是文件地址，也可以是其他地址（网络）
                    mMediaPlayer.setDataSource(mAudioMessage.getAudioInfo().url);
                    // 准备，进入到预备状态
                    // 准备完成会调用OnPreparedListener的onPrepared()
                    mMediaPlayer.prepareAsync();
                }

                //设置定位监听
                mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    // Restarts playback after any seek and writes the actual position back to
                    // storage. When IS_LRC_SEEK_TO is set, the thread running this callback sleeps
                    // 300 ms before the flag is cleared.
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        // 开始播放
                        mMediaPlayer.start();
                        AudioMessage mAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                        UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 0);
                        mAudioMessage.playProgress = mMediaPlayer.getCurrentPosition();
                        UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", mAudioMessage);
                        Intent mIntent = new Intent("service.seekto.music");
                        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        //发送广播
                        sendBroadcast(mIntent);
                        //歌词定位
                        if (UserExitSaveUtils.getInstance(getApplication()).getBooleanValue("IS_LRC_SEEK_TO")) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            UserExitSaveUtils.getInstance(getApplication()).saveBooleanValue("IS_LRC_SEEK_TO", false);
                        }
                    }
                });

                //设置播放完成监听
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Treats the end as real only within 2000 ms of the stored duration. For
                    // example, with a duration of 180000 and a position of 150000, 150000 <
                    // 178000, so playNetMusic seeks back to the saved progress. At a position of
                    // 179000, nextMusic runs instead.
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mMediaPlayer.getCurrentPosition() < UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO").duration - 2000) {
                            playNetMusic();
                        } else {
                            nextMusic();
                        }
                    }
                });


                //设置播放失败监听
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    // If the last received action was a playing-type action, the player is reset
                    // and service.play.music is rebroadcast with the message read when these
                    // listeners were installed. Otherwise service.playerror.music is sent, and
                    // init.music follows 5 seconds later from a separate thread.
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (mIntent.getAction().equals("service.playing.music") || mIntent.getAction().equals("service.play.music") || mIntent.getAction().equals("service.seekto.music")) {
                            //刷新媒体播放器
                            mMediaPlayer.reset();
                            Log.e("mMediaPlayer", "尝试重启播放器");
                            Intent mIntent = new Intent("service.play.music");
                            mIntent.putExtra("am.key", mAudioMessage);
                            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            //发送广播
                            sendBroadcast(mIntent);
                        } else {
                            Intent mIntent = new Intent("service.playerror.music");
                            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            //发送广播
                            sendBroadcast(mIntent);
                            Log.e("mMediaPlayer", mIntent.toString());

                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        Intent mIntent = new Intent("init.music");
                                        mIntent.putExtra("am.key", mAudioMessage);
                                        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                        //发送广播
                                        sendBroadcast(mIntent);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }
                        // Returning true keeps MediaPlayer from also calling the OnCompletionListener
                        // after this error, so the completion rule above does not run.
                        return true;
                    }
                });

                //设置准备完成监听
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // A saved progress above zero is reached by seeking, so playback starts in
                    // onSeekComplete. Otherwise playback starts here and service.play.music is
                    // broadcast. With no stored message, the player stays prepared but is not
                    // started.
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // 有进度则先定位，否则直接开始播放
                        if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null) {
                            AudioMessage mAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                            if (mAudioMessage.playProgress > 0) {
                                mMediaPlayer.seekTo((int) mAudioMessage.playProgress);
                            } else {
                                mMediaPlayer.start();
                                UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 0);
                                Intent mIntent = new Intent("service.play.music");
                                mIntent.putExtra("am.key", mAudioMessage);
                                mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                //发送广播
                                sendBroadcast(mIntent);
                            }
                        }
                    }
                });

                // Listeners are reinstalled on every call, but the polling thread is started only
                // once per player lifetime.
                if (mPlayerThread == null) {
                    mPlayerThread = new Thread(new PlayerRunable());
                    mPlayerThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AudioMessage mAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                if (mIntent.getAction().equals("service.playing.music") || mIntent.getAction().equals("service.play.music") || mIntent.getAction().equals("service.seekto.music")) {
                    //刷新媒体播放器
                    mMediaPlayer.reset();
                    Log.e("mMediaPlayer", "尝试重启播放器");
                    Intent mIntent = new Intent("service.play.music");
                    mIntent.putExtra("am.key", mAudioMessage);
                    mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    //发送广播
                    sendBroadcast(mIntent);
                } else {
                    Intent mIntent = new Intent("service.playerror.music");
                    UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE").setErrorMsg(e.getMessage());
                    mIntent.putExtra("am.key", UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE"));
                    mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    //发送广播
                    sendBroadcast(mIntent);
                    Log.e("mMediaPlayer", e.toString());

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                Intent mIntent = new Intent("init.music");
                                mIntent.putExtra("am.key", mAudioMessage);
                                mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                //发送广播
                                sendBroadcast(mIntent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }


    /**
     * Status 2 marks the player as released. Interrupting the polling thread makes its sleep
     * throw, so the thread returns. The player is stopped only while playing, then released and
     * nulled so the next playNetMusic builds a fresh one.
     */
    private void releasePlayer() {
        UserExitSaveUtils.getInstance(getApplication()).saveIntValue("PLAY_STATUS", 2);

        if (mPlayerThread != null) {
            mPlayerThread.interrupt();
            mPlayerThread = null;
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        System.gc();
    }

    /**
     * Once these keys are cleared, playNetMusic has nothing to play until playMusic saves a new
     * track.
     */
    private void resetPlayData() {
        UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", null);
        UserExitSaveUtils.saveAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO", null);
        UserExitSaveUtils.getInstance(getApplication()).saveValue("PLAY_ID", "");
    }

    /**
     * The service is only started, never bound, so binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Polls once a second until interrupted. Progress is saved and service.playing.music is
     * broadcast only while status is 0, the last action is playing-type, and a player exists.
     * While status is 1, service.pause.music is rebroadcast each second.
     */
    private class PlayerRunable implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    // Reads the field once, so a concurrent releasePlayer that nulls it cannot
                    // fail the check between the test and the use.
                    MediaPlayer player = mMediaPlayer;
                    if ((mIntent.getAction().equals("service.playing.music") || mIntent.getAction().equals("service.play.music") || mIntent.getAction().equals("service.seekto.music")) && player != null) {

                        if (UserExitSaveUtils.getInstance(getApplication()).getIntVaule("PLAY_STATUS") == 0 && UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null) {
                            AudioMessage mAudioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                            mAudioMessage.playProgress = player.getCurrentPosition();
                            UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", mAudioMessage);
                            Intent mIntent = new Intent("service.playing.music");
                            mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            //发送广播
                            sendBroadcast(mIntent);
                        }
                    }

                    if (UserExitSaveUtils.getInstance(getApplication()).getIntVaule("PLAY_STATUS") == 1) {
                        Intent mIntent = new Intent("service.pause.music");
                        mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        //发送广播
                        myApp.sendBroadcast(mIntent);
                    }

                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
