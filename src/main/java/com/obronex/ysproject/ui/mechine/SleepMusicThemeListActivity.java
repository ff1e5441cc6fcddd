/*
 * Shows the audio tracks of one category passed in through the "category" intent extra, with its
 * image, name and total count, and lets the user play, pause or resume a track by tapping its row.
 * getData fetches the tracks into mData, the list that backs the adapter. Taps never drive
 * playback directly: they send "play.music", "pause.music" or "resume.music" broadcasts and record
 * state through UserExitSaveUtils. initService starts AudioPlayerService and registers a receiver
 * whose callbacks only refresh the list, and onDestroy unregisters that receiver.
 */
package com.obronex.ysproject.ui.mechine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SleepMusicAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioMessage;
import com.obronex.ysproject.utils.music.AudioPlayerService;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepMusicThemeListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.music_list)
    RecyclerView musicList;
    @BindView(R.id.iv_theme)
    ImageView ivTheme;
    @BindView(R.id.tv_theme)
    TextView tvTheme;
    @BindView(R.id.tv_num)
    TextView tvNum;
    private SleepMusicAdapter sleepMusicAdapter;
    private int pageSize = 10;
    private int pageIndex = 0;
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * mData is the same list instance handed to the adapter, so changing it in place and then
     * calling notifyDataSetChanged is what updates the rows; assigning a new list to the field
     * would detach it from the adapter.
     */
    public List<AudioListBean.DataBean.ListBean> mData = new ArrayList<>();
    CategoryListBean.DataBean categoryBean;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonTitle.setText("睡眠音乐");
        // The category extra is required, because init dereferences it at once for the image, the
        // name and the request id; starting this screen without it fails here.
        categoryBean = (CategoryListBean.DataBean) getIntent().getSerializableExtra("category");
        GlideUtils.loadImage(this, categoryBean.subImg,ivTheme);
        tvTheme.setText(categoryBean.name);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        musicList.setLayoutManager(manager);
        sleepMusicAdapter = new SleepMusicAdapter(mData, myApp);
        musicList.setAdapter(sleepMusicAdapter);
        sleepMusicAdapter.setLoadMoreView(new CustomLoadMoreView());
        sleepMusicAdapter.setOnItemChildClickListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
        initService();
    }

    private void getData() {
        // The list is cleared before the request is made, so a failed call leaves it empty, since
        // onFailure does nothing; on success the returned list is appended in one step.
        mData.clear();
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", categoryBean.id);
        RxNetWorkUtil.getAudioList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AudioListBean bean = (AudioListBean) entity;
                // The header total is taken from the server's rowCount rather than counted from
                // the returned list.
                tvNum.setText("共"+bean.data.rowCount+"首");
                mData.addAll(bean.data.list);
                sleepMusicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so that its listener, which
        // refreshes sleepMusicAdapter, is no longer called after this screen is gone; this relies
        // on initService having run in init.
        mAudioBroadcastReceiver.unregisterReceiver();
        super.onDestroy();
    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_back) {
            finish();
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_sleep_music_theme_list;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        mBundle = new Bundle();
        mBundle.putString("QR_SEARCH_REASULT", "cancelCode");
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // position indexes mData directly because mData is the list the adapter was built on.
        AudioListBean.DataBean.ListBean bean = mData.get(position);
        RelativeLayout playView = view.findViewById(R.id.play_item);
        ImageView ivPlay = view.findViewById(R.id.iv_play);
        ImageView ivTimeout = view.findViewById(R.id.iv_time_out);
        if (view.getId() == R.id.play_item) {
            // The whole list is saved as the current playlist on every row tap, before deciding
            // what to send, so after any tap the stored playlist matches this category.
            UserExitSaveUtils.saveAudioListBeanVaule(getApplicationContext(), "CUR_AUDIO_INFOS", mData);
            // A row counts as the current track only when a saved current-track record exists and
            // its id equals the tapped bean's id; the null check avoids dereferencing a missing
            // record.
            boolean isCurAudio = UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO") != null
                    && UserExitSaveUtils.getAudioBeanVaule(getApplicationContext(), "CUR_AUDIO_INFO").id.equals(bean.id);
            //播放播放中音乐
            if (isCurAudio) {
                // PLAY_STATUS drives a toggle: 1 sends resume with the saved current AudioMessage,
                // and 0 sends pause, writes 1 and swaps the play icon for the time-out icon; any
                // other value sends nothing.
                if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS") == 1) {
                    Intent intent = new Intent("resume.music");
                    intent.putExtra("am.key", UserExitSaveUtils.getAudioMessageVaule(getApplicationContext(), "CUR_AUDIO_MESSAGE"));
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in
                    // packages that are in the stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                } else if (UserExitSaveUtils.getInstance(this).getIntVaule("PLAY_STATUS") == 0) {
                    Intent intent = new Intent("pause.music");
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(intent);
                    UserExitSaveUtils.getInstance(this).saveIntValue("PLAY_STATUS", 1);
                    ivPlay.setVisibility(View.GONE);
                    ivTimeout.setVisibility(View.VISIBLE);
                    sleepMusicAdapter.notifyItemChanged(position);
                }
            } else {
                // A different track starts fresh: it is wrapped in a new AudioMessage and sent as
                // play.music, and PLAY_STATUS is not touched here.
                Intent intent = new Intent("play.music");
                AudioMessage ado = new AudioMessage();
                ado.setAudioInfo(bean);
                intent.putExtra("am.key", ado);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * 音乐播放相关
     */
    private AudioBroadcastReceiver mAudioBroadcastReceiver;

    private void initService() {
        Intent intentService = new Intent(this, AudioPlayerService.class);
        // The service is started on the application object rather than on this activity.
        myApp.startService(intentService);
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(getApplicationContext(), myApp);
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        // The receiver is registered on the application context, so it is not tied to this
        // activity's context; onDestroy unregisters it.
        mAudioBroadcastReceiver.registerReceiver(getApplicationContext());//注册广播接收者

    }

    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doAudioReceive(context, intent);
        }

    };

    /**
     * Each of the three handled actions redraws the whole list so the rows can show the new
     * playing track or position; any other action is ignored.
     */
    private void doAudioReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("play.music")) {
            sleepMusicAdapter.notifyDataSetChanged();
        } else if (action.equals("service.play.music")) {
            sleepMusicAdapter.notifyDataSetChanged();
        } else if (action.equals("service.seekto.music")) {
            sleepMusicAdapter.notifyDataSetChanged();
        }

    }

}
