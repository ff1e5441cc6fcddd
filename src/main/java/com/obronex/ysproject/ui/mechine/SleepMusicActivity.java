/*
 * Runs a sleep-music screen that leaves playback to AudioPlayerService. It starts the service,
 * sends it broadcast commands (play, pause, resume, previous, next, seek), and redraws the cover,
 * title, progress bar, play icon and two rotating planet views when broadcasts reach its
 * registered receivers. Shared playback state lives in UserExitSaveUtils keys: PLAY_STATUS (0
 * playing, 1 paused), PLAY_MODEL (1 list loop, 2 single repeat, 3 random), CUR_AUDIO_INFO,
 * CUR_AUDIO_MESSAGE and CUR_AUDIO_INFOS. The audio receive branches read those keys rather than
 * intent extras. Startup fetches the track list, or first one track by musicId, plus the
 * categories shown in a horizontal RecyclerView. A sleep timer counts down in static fields,
 * broadcasts each tick for display, and broadcasts a pause when it ends.
 */
package com.obronex.ysproject.ui.mechine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.PlayAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.MusicTimingDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.ColorUtil;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioMessage;
import com.obronex.ysproject.utils.music.AudioPlayerService;
import com.obronex.ysproject.utils.server.ScreenListener;
import com.obronex.ysproject.view.AroundCircleBallClockwise;
import com.obronex.ysproject.view.AroundCircleBallCounterclockwise;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.zlm.libs.widget.MusicSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepMusicActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.iv_mode)
    ImageView ivMode;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.planet_clockwise)
    AroundCircleBallClockwise mPlanetClockwise;
    @BindView(R.id.planet_counter_clockwise)
    AroundCircleBallCounterclockwise mPlanetCounterClockwise;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.view_start)
    View viewStart;
    @BindView(R.id.pay_list)
    RecyclerView payList;
    @BindView(R.id.more_lay)
    RelativeLayout moreLay;
    @BindView(R.id.song_progress)
    TextView songProgress;
    @BindView(R.id.progress_bar)
    MusicSeekBar progressBar;
    @BindView(R.id.song_duration)
    TextView songDuration;
    @BindView(R.id.tv_start_timer)
    TextView tvStartTimer;
    @BindView(R.id.mode_btn)
    RelativeLayout modeBtn;
    @BindView(R.id.last_btn)
    RelativeLayout lastBtn;
    @BindView(R.id.iv_play)
    ImageView musicPlay;
    @BindView(R.id.play_btn)
    RelativeLayout playBtn;
    @BindView(R.id.next_btn)
    RelativeLayout nextBtn;
    @BindView(R.id.timing_btn)
    RelativeLayout timingBtn;

    private PlayAdapter playAdapter;
    /**
     * Tracks from the list request. addAll appends, so each successful getAudioList adds the whole
     * response to what is already here. Index 0 serves as the default track.
     */
    private List<AudioListBean.DataBean.ListBean> mMusicList = new ArrayList<>();
    /**
     * This is the same list instance the PlayAdapter is built on, so filling it and calling
     * notifyDataSetChanged is how the category row gets its items.
     */
    private List<CategoryListBean.DataBean> categoryList = new ArrayList<>();
    private MediaPlayer mMediaPlayer;

    /**
     * Track id from the launching intent. Null means open on the saved or first track; non-null
     * means fetch and select that track first.
     */
    private String mMusicId;
    private ScreenListener listener;
    protected Bundle mBundle;
    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    private Broadcast mStrartTimerReceiver;
    /**
     * Forwards every broadcast from the audio receiver to doAudioReceive, which branches on the
     * action string.
     */
    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doAudioReceive(context, intent);
        }
    };

    /**
     * Forwards timer broadcasts to startTimerReceive, which shows or hides the countdown.
     */
    private Broadcast.TimerReceiverListener mtTimerReceiverListener = new Broadcast.TimerReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            startTimerReceive(context, intent);
        }
    };

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_sleep_music;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonTitle.setText("睡眠音乐");

        // Read before initService and the requests below, since both the list callback and the
        // init.music branch check it.
        mMusicId = getIntent().getStringExtra("musicId");

        // The service is started and both receivers are registered before any request below can
        // broadcast null.music or init.music, so this screen is listening when those actions are
        // sent.
        initService();

        if (mMusicId == null) {
            getAudioList();
        } else {
            // With a musicId, cat.music is broadcast first and the fetch of that one track is
            // delayed 700 ms. getAudioById then loads the full list itself once the track is
            // saved.
            Intent intent = new Intent("cat.music");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(intent);
            new Handler().postDelayed(() -> {
                getAudioById();
            }, 700);
        }

        getCategoryList();

        initPlayerViews();

        // A stored value of -1 is treated as no saved mode and defaults to 1. The icon is set only
        // for 1, 2 or 3; any other stored value keeps the layout's icon.
        if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == -1) {//列表循环
            UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_MODEL", 1);
            ivMode.setImageResource(R.mipmap.ic_sleep_music_sequence);
        } else {
            if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 1) {//列表循环
                ivMode.setImageResource(R.mipmap.ic_sleep_music_sequence);
            } else if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 2) {//单曲循环
                ivMode.setImageResource(R.mipmap.ic_sleep_music_repeat);
            } else if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 3) {//随机播放
                ivMode.setImageResource(R.mipmap.ic_sleep_music_random);
            }
        }

        //播放总列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payList.setLayoutManager(linearLayoutManager);
        // The adapter shares categoryList, which is still empty here and is filled by the callback
        // in getCategoryList.
        payList.setAdapter(playAdapter = new PlayAdapter(categoryList));
        playAdapter.setOnItemChildClickListener(this);
        playAdapter.setLoadMoreView(new CustomLoadMoreView());

        /**
         * 播放状态
         * 0：播放
         * 1：暂停
         */
        if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS") == 1) {
            // Only status 1 stops the planets. Status 0 and any other value start them.
            mPlanetClockwise.pauseRotate();
            mPlanetCounterClockwise.pauseRotate();
        } else {
            mPlanetClockwise.resumeRotate();
            mPlanetCounterClockwise.resumeRotate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and hooks the @OnClick method to the listed
        // view ids.
        ButterKnife.bind(this);
    }

    /**
     * 获取音乐
     */
    private void getAudioList() {
        // An empty categoryId requests the whole list. With no musicId, a missing saved message or
        // saved info leads to null.music, which makes the first track current and paused.
        // Otherwise init.music is sent so the screen shows the saved track. With a musicId, the
        // list is only stored.
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", "");
        RxNetWorkUtil.getAudioList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AudioListBean bean = (AudioListBean) entity;
                // A null list leaves mMusicList and storage untouched and sends nothing.
                if (bean.data.list != null) {
                    mMusicList.addAll(bean.data.list);
                    UserExitSaveUtils.saveAudioListBeanVaule(getApplicationContext(), "CUR_AUDIO_INFOS", mMusicList);
                    if (mMusicId == null) {
                        if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") == null
                                || UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO") == null) {
                            Intent intent = new Intent("null.music");
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("init.music");
                            // The extra here is the first list item, while the init.music branch
                            // in doAudioReceive draws from the saved keys.
                            intent.putExtra("am.key", (Serializable) mMusicList.get(0));
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getAudioById() {
        // Requests only the track for mMusicId. An empty or null result does nothing, so the
        // previously saved track stays current.
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", "");
        map.put("id", mMusicId);
        RxNetWorkUtil.getAudioList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AudioListBean bean = (AudioListBean) entity;
                if (bean.data.list != null && !bean.data.list.isEmpty()) {
                    // The first returned track is written as PLAY_ID, CUR_AUDIO_INFO and a new
                    // CUR_AUDIO_MESSAGE, so the init.music branch and later play taps read this
                    // track.
                    UserExitSaveUtils.getInstance(getApplication()).saveValue("PLAY_ID", bean.data.list.get(0).id);
                    UserExitSaveUtils.saveAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO", bean.data.list.get(0));
                    AudioMessage audioMessage = new AudioMessage();
                    audioMessage.setAudioInfo(bean.data.list.get(0));
                    UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", audioMessage);

                    Intent intent = new Intent("init.music");
                    intent.putExtra("am.key", audioMessage);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    // Called only after the track is saved. Because mMusicId is set, getAudioList
                    // then stores the list without sending null.music or a second init.music.
                    getAudioList();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getCategoryList() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getCategoryList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                CategoryListBean bean = (CategoryListBean) entity;
                // bean.data is appended as-is to the shared list, and the adapter redraws from it.
                categoryList.addAll(bean.data);
                playAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "musicShare");
        // Needs a saved CUR_AUDIO_INFO; the share click checks for it before calling.
        map.put("busId", UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO").id);
        RxNetWorkUtil.getShareImg(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                //将Base64字符串转换为byte[]
                byte[] bytes = Base64.decode(((FilerBean) entity).data, Base64.DEFAULT);
                //把获取的字节流转换成图片
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The dialog gets the decoded bitmap with an empty string and null for its other
                // arguments.
                ShareDialog shareDialog = new ShareDialog(SleepMusicActivity.this, bm, "", null);
                shareDialog.show();
                // Both callbacks re-enable the share button, undoing the disable done in onClick,
                // so a failed request does not leave it disabled.
                ivShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ivShare.setEnabled(true);
            }
        });
    }

    @OnClick({R.id.last_btn, R.id.mode_btn, R.id.more_lay, R.id.next_btn, R.id.common_back, R.id.iv_share, R.id.play_btn, R.id.timing_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish(1111);
                break;
            case R.id.iv_share:
                // Rapid repeat taps and taps with no current track are ignored. After a request
                // starts, the button stays disabled until a getShareImg callback runs.
                if (CommonUtils.isOnDoubleClick()
                        || UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO") == null) {
                    return;
                }
                getShareImg();
                ivShare.setEnabled(false);
                break;
            case R.id.timing_btn:
                // The dialog opens on the last chosen hours and minutes. On a new choice, any
                // running timer is cancelled first, so only one countdown sends timer broadcasts.
                MusicTimingDialog musicTimingDialog = new MusicTimingDialog(this, mHour, mMin) {
                    @Override
                    public void onResult(String chooseHour, String chooseMin) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        mHour = Integer.parseInt(chooseHour);
                        mMin = Integer.parseInt(chooseMin);
                        startTimer();
                    }
                };
                musicTimingDialog.show();
                break;
            case R.id.play_btn:
                // PLAY_STATUS picks the command. Status 1 resumes with the saved message, 0
                // pauses, and any other value starts playback from the saved message with its
                // track info refreshed from CUR_AUDIO_INFO.
                int status = UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS");
                if (status == 1) {

                    // Without a saved current track, the resume tap does nothing.
                    if (UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO") != null) {
                        mPlanetClockwise.resumeRotate();
                        mPlanetCounterClockwise.resumeRotate();
                        AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                        Intent intent = new Intent("resume.music");
                        intent.putExtra("am.key", audioMessage);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        sendBroadcast(intent);
                    }
                } else if (status == 0) {
                    // Pausing needs no saved track; the planets stop at once and the command
                    // carries no extras.
                    mPlanetClockwise.pauseRotate();
                    mPlanetCounterClockwise.pauseRotate();
                    Intent intent = new Intent("pause.music");
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                } else {
                    // Both the saved message and the saved info must exist. The info is copied
                    // into the message so the play command carries the current track.
                    if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null) {
                        AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                        AudioListBean.DataBean.ListBean audioInfo = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO");
                        if (audioInfo != null) {
                            mPlanetClockwise.resumeRotate();
                            mPlanetCounterClockwise.resumeRotate();
                            audioMessage.setAudioInfo(audioInfo);
                            Intent intent = new Intent("play.music");
                            intent.putExtra("am.key", audioMessage);
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intent);
                        }
                    }
                }
                break;
            case R.id.last_btn:
                // Previous and next only broadcast a command; no local state or view changes here.
                Intent intent2 = new Intent("pre.music");
                intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent2);
                break;
            case R.id.next_btn:
                Intent intent1 = new Intent("next.music");
                intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent1);
                break;
            case R.id.mode_btn:
                // Cycles 1 to 2, 2 to 3 and 3 to 1, each with its icon and toast. A stored value
                // outside 1 to 3 is left unchanged and the tap does nothing.
                if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 1) {
                    UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_MODEL", 2);
                    ivMode.setImageResource(R.mipmap.ic_sleep_music_repeat);
                    toast("单曲播放");
                } else if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 2) {
                    UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_MODEL", 3);
                    ivMode.setImageResource(R.mipmap.ic_sleep_music_random);
                    toast("随机播放");
                } else if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_MODEL") == 3) {
                    UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_MODEL", 1);
                    ivMode.setImageResource(R.mipmap.ic_sleep_music_sequence);
                    toast("循环播放");
                }
                break;
            case R.id.more_lay:
                Intent intent = new Intent(SleepMusicActivity.this, AllMusicActivity.class);
                // The category list is passed whole as a Serializable extra.
                intent.putExtra("categoryList", (Serializable) categoryList);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes categoryList directly, because it is the list the adapter displays.
        CategoryListBean.DataBean categoryListBean = categoryList.get(position);
        switch (view.getId()) {
            case R.id.play_item:
                Intent intent = new Intent(SleepMusicActivity.this, SleepMusicThemeListActivity.class);
                intent.putExtra("category", categoryListBean);
                startActivity(intent);
                break;
        }
    }

    private void initPlayerViews() {
        // While the thumb is dragged and the track is not playing, the elapsed label follows the
        // thumb. Releasing it calls seekToMusic with seekTo false.
        progressBar.setTrackingTouchSleepTime(1000);
        progressBar.setOnMusicListener(new MusicSeekBar.OnMusicListener() {
            @Override
            public void onTrackingTouchStart(MusicSeekBar musicSeekBar) {

            }

            @Override
            public void onProgressChanged(MusicSeekBar musicSeekBar) {
                // The label is updated here only when status is not 0. While playing, the
                // service.* branches set it from the saved message.
                if (UserExitSaveUtils.getInstance(getApplicationContext()).getIntVaule("PLAY_STATUS") != 0) {
                    songProgress.setText(parseTimeToString(progressBar.getProgress()));
                }
            }

            @Override
            public void onTrackingTouchFinish(MusicSeekBar musicSeekBar) {
                // Progress is in milliseconds, since the bar's max is set from the track duration
                // and parseTimeToString divides by 1000.
                seekToMusic(progressBar.getProgress(), false);
            }

            @Override
            public String getTimeText() {
                return null;
            }

            @Override
            public String getLrcText() {
                return null;
            }
        });
        progressBar.setBackgroundPaintColor(ColorUtil.parserColor("#eeeeee", 50));
        progressBar.setSecondProgressColor(Color. argb(100,255,255,255));
        progressBar.setProgressColor(Color.rgb(255,255,255));
        progressBar.setThumbColor(Color.rgb(255,255,255));
    }

    private void initService() {
        // The service is started through myApp, and both receivers are registered on the
        // application context. onDestroy unregisters them.
        Intent intent = new Intent(SleepMusicActivity.this, AudioPlayerService.class);
        myApp.startService(intent);
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(), myApp);
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());
        mStrartTimerReceiver = new Broadcast(getApplicationContext(), myApp);
        mStrartTimerReceiver.setTimerReceiverListener(mtTimerReceiverListener);
        mStrartTimerReceiver.registerReceiver(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, so their listeners stop calling
        // into this finished screen's views.
        mAudioBroadcastReceiver.unregisterReceiver();
        mStrartTimerReceiver.unregisterReceiver();
        super.onDestroy();
    }

    private void doAudioReceive(Context context, Intent intent) {

        // Branches on the action. null.music makes the first fetched track current and paused.
        // init.music redraws from the saved keys. The service play, pause and playing branches
        // sync the icon, planets, title, cover and progress. play.music and service.seekto.music
        // only restart the planets, and any other action is ignored.
        String action = intent.getAction();
        if (action.equals("null.music")) {
            try {
                UserExitSaveUtils.saveAudioListBeanVaule(getApplicationContext(), "CUR_AUDIO_INFOS", mMusicList);
                // Writes the first track as PLAY_ID, CUR_AUDIO_INFO and a new CUR_AUDIO_MESSAGE,
                // so a later play tap has a track to send.
                UserExitSaveUtils.getInstance(getApplication()).saveValue("PLAY_ID", mMusicList.get(0).id);
                UserExitSaveUtils.saveAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO", mMusicList.get(0));
                AudioMessage audioMessage = new AudioMessage();
                audioMessage.setAudioInfo(mMusicList.get(0));
                UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", audioMessage);
                tvName.setText("" + mMusicList.get(0).name);

                GlideUtils.loadRoundDocrotImage(this, mMusicList.get(0).img, ivCover);

                songProgress.setText("00:00");
                songDuration.setText(parseTimeToString((int) mMusicList.get(0).duration));
                progressBar.setEnabled(true);
                progressBar.setProgress((int) audioMessage.playProgress);
                progressBar.setMax((int) mMusicList.get(0).duration);
                progressBar.setSecondaryProgress(0);

            } catch (Exception e2) {
                // Any exception, for example get(0) on an empty list, skips the remaining view
                // updates, but pauseMusic below still runs.
                e2.getMessage();
            }
            // pauseMusic stores status 1, so the first track waits for a play tap.
            pauseMusic();
        } else if (action.equals("init.music")) {
            try {
                AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                AudioListBean.DataBean.ListBean audioInfo = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO");
                // Only status 0 rebroadcasts the saved message as service.playing.music. The
                // isRunning check avoids restarting planets that are already spinning.
                if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS") == 0) {//播放
                    Intent intent2 = new Intent("service.playing.music");
                    intent2.putExtra("am.key", audioMessage);
                    intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent2);
                    musicPlay.setImageResource(R.mipmap.ic_sleep_music_play);
                    if (!mPlanetClockwise.isRunning()) {
                        mPlanetClockwise.resumeRotate();
                        mPlanetCounterClockwise.resumeRotate();
                    }
                } else {
                    mPlanetClockwise.pauseRotate();
                    mPlanetCounterClockwise.pauseRotate();
                    musicPlay.setImageResource(R.mipmap.ic_sleep_music_time_out);
                }
                // A missing saved info makes this throw, so the catch below skips the progress
                // updates.
                tvName.setText(audioInfo.name);
                GlideUtils.loadRoundDocrotImage(this, audioInfo.img, ivCover);
                // Without a musicId, the saved playProgress is shown as elapsed time. When the
                // screen was opened for a specific track, the label starts at 00:00 while the bar
                // still takes the saved progress.
                if (songProgress != null && mMusicId == null) {
                    songProgress.setText(parseTimeToString((int) audioMessage.playProgress));
                    songDuration.setText(parseTimeToString((int) audioInfo.duration));
                    progressBar.setEnabled(true);
                    progressBar.setMax((int) audioInfo.duration);
                    progressBar.setProgress((int) audioMessage.playProgress);
                    progressBar.setSecondaryProgress(0);
                } else if (songProgress != null) {
                    songProgress.setText("00:00");
                    songDuration.setText(parseTimeToString((int) audioInfo.duration));
                    progressBar.setEnabled(true);
                    progressBar.setProgress((int) audioMessage.playProgress);
                    progressBar.setMax((int) audioInfo.duration);
                    progressBar.setSecondaryProgress(0);
                }
            } catch (Exception e) {
                e.getMessage();
            }

        } else if (action.equals("service.play.music")) {
            try {
                // The planets and play icon change before the saved data is read, so they update
                // even when no message is saved.
                mPlanetClockwise.resumeRotate();
                mPlanetCounterClockwise.resumeRotate();
                AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                musicPlay.setImageResource(R.mipmap.ic_sleep_music_play);
                if (audioMessage != null) {
                    AudioListBean.DataBean.ListBean audioInfo = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO");
                    tvName.setText("" + audioInfo.name);
                    GlideUtils.loadRoundDocrotImage(this, audioInfo.img, ivCover);
                    songProgress.setText(parseTimeToString((int) audioMessage.playProgress));
                    progressBar.setProgress((int) audioMessage.playProgress);
                }
            } catch (Exception e3) {
                e3.getMessage();
            }
        } else if (action.equals("service.pause.music")) {
            try {
                // As in the play branch, the planets stop and the icon changes before the saved
                // data is read.
                mPlanetClockwise.pauseRotate();
                mPlanetCounterClockwise.pauseRotate();
                musicPlay.setImageResource(R.mipmap.ic_sleep_music_time_out);
                AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                if (audioMessage != null) {
                    AudioListBean.DataBean.ListBean audioInfo = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO");
                    tvName.setText("" + audioInfo.name);
                    GlideUtils.loadRoundDocrotImage(this, audioInfo.img, ivCover);
                    songProgress.setText(parseTimeToString((int) audioMessage.playProgress));
                    progressBar.setProgress((int) audioMessage.playProgress);
                }
            } catch (Exception e4) {
                e4.getMessage();
            }
        } else if (action.equals("service.playing.music")) {
            try {
                musicPlay.setImageResource(R.mipmap.ic_sleep_music_play);
                AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                if (audioMessage != null) {
                    AudioListBean.DataBean.ListBean audioInfo = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO");
                    tvName.setText(audioInfo.name);
                    GlideUtils.loadRoundDocrotImage(this, audioInfo.img, ivCover);
                    songProgress.setText(parseTimeToString((int) audioMessage.playProgress));
                    progressBar.setProgress((int) audioMessage.playProgress);
                }
            } catch (Exception e5) {
                e5.getMessage();
            }
        } else if ((action.equals("play.music") || action.equals("service.seekto.music"))) {
            // These actions only restart the planet rotation; text and progress stay as they are.
            mPlanetClockwise.resumeRotate();
            mPlanetCounterClockwise.resumeRotate();
        }
    }


    private void startTimerReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // start.timer reads the static hour, min and second written by the countdown, not intent
        // extras, and shows the three timer views. stop.timer hides them.
        if (action.equals("start.timer")) {
            String hour1 = "";
            // Each part is zero-padded to two digits; for example, hour 1, min 2 and second 5 give
            // 01, 02 and 05.
            if (hour > 9) {
                hour1 = String.valueOf(hour);
            } else {
                hour1 = "0" + hour;
            }
            String min1 = "";
            if (min > 9) {
                min1 = String.valueOf(min);
            } else {
                min1 = "0" + min;
            }
            String second1 = "";
            if (second > 9) {
                second1 = String.valueOf(second);
            } else {
                second1 = "0" + second;
            }
            viewStart.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.VISIBLE);
            tvStartTimer.setVisibility(View.VISIBLE);

            // Hour 1 shows 01:02:05, and hour 0 with min 2 shows 00:02:05. When all three are 0,
            // no branch sets text, so the last shown value stays until stop.timer hides it.
            if (hour > 0) {
                tvStartTimer.setText(hour1 + ":" + min1 + ":" + second1);
            } else if (min > 0) {
                tvStartTimer.setText("00:" + min1 + ":" + second1);
            } else if (second > 0) {
                tvStartTimer.setText("00:00:" + second1);
            }

        } else if (action.equals("stop.timer")) {
            viewStart.setVisibility(View.GONE);
            tvStart.setVisibility(View.GONE);
            tvStartTimer.setVisibility(View.GONE);
        }
    }

    private void pauseMusic() {
        // The media player is paused only when it is non-null and playing. The status and the
        // service.pause.music broadcast are sent either way.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_STATUS", 1);
        Intent intent = new Intent("service.pause.music");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    private void seekToMusic(int progress, boolean seekTo) {
        // The seekTo flag is stored under IS_LRC_SEEK_TO before anything else.
        UserExitSaveUtils.getInstance(getApplication()).saveBooleanValue("IS_LRC_SEEK_TO", seekTo);
        // Clamps progress to the track length; for example, duration 180000 and progress 200000
        // give 180000.
        if (UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO").duration < progress) {
            progress = (int) UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO").duration;
        }
        // While playing, the new progress is saved and sent with seekto.music. Otherwise it is
        // only saved, and lrc.seekto is broadcast without extras.
        if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS") == 0) {
            if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null) {
                AudioMessage audioMessage = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
                if (audioMessage != null) {
                    audioMessage.playProgress = progress;
                    UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", audioMessage);
                    Intent intent = new Intent("seekto.music");
                    intent.putExtra("am.key", audioMessage);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                }
            }
            return;
        }
        if (UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE") != null) {
            AudioMessage audioMessage2 = UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE");
            audioMessage2.playProgress = progress;
            UserExitSaveUtils.saveAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE", audioMessage2);
        }
        Intent intent2 = new Intent("lrc.seekto");
        intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent2);
    }

    /**
     * The last chosen timer length is static, so it is kept for the next dialog and shared by
     * every instance of this screen, as is the running timer.
     */
    private static int mHour;
    private static int mMin;
    private static CountDownTimer timer;
    /**
     * Remaining time split into parts for display, written by onTick and read by
     * startTimerReceive.
     */
    public static int hour;
    public static int second;
    public static int min;

    private void startTimer() {
        // Total length in milliseconds; for example, 1 hour 30 minutes gives (60 + 30) * 60 * 1000
        // = 5,400,000, with a tick every second.
        long millis = (mHour * 60 + mMin) * 60 * 1000;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // time is the remaining whole seconds. For example, 3725 s gives i = 62 minutes,
                // so hour 1, min 2 and second 5.
                long time = millisUntilFinished / 1000;
                Intent intent = new Intent("start.timer");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                long i = time / 60;
                hour = (int) (i / 60);
                min = (int) (i % 60);
                second = (int) (time % 60);
                Log.i("剩余时间", time + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer views are hidden through stop.timer and
                // playback is paused by broadcast.
                Intent intent = new Intent("stop.timer");
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
                Intent intent1 = new Intent("pause.music");
                intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent1);
            }
        };
        timer.start();
    }

    public static String parseTimeToString(int time) {
        // 播放时长
        int ms = time / 1000;
        // time is in milliseconds; for example, 125000 gives 125 s, m 2 and s 5, printed as 02:05.
        // Minutes are taken mod 60, so 3725000 also prints 02:05.
        int m = ms / 60;
        int s = ms % 60;
        return String.format("%02d:%02d", m % 60, s);
    }


}
