/*
 * Shows the audio tracks of one category and lets the user play, pause or resume them through
 * broadcasts to a background player service. initData registers for EventBus messages, sets up the
 * list, makes the first request and then starts the service and the broadcast receiver. getData
 * appends each server reply to mData, which the adapter also holds, so any reload must clear mData
 * first, as onRestart and update do. Playback state is shared through values saved by
 * UserExitSaveUtils: the current track, the playlist and PLAY_STATUS. The receiver is released in
 * onDestroyView and the EventBus subscription in onDestroy.
 */
package com.obronex.ysproject.ui.fragment.medical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SleepMusicAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.utils.music.AudioBroadcastReceiver;
import com.obronex.ysproject.utils.music.AudioMessage;
import com.obronex.ysproject.utils.music.AudioPlayerService;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * title：全部音乐
 */
public class AllMusicFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.music_list)
    RecyclerView musicList;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * Built over the same mData list, so changing mData and then calling a notify method is how
     * new rows reach the screen.
     */
    private SleepMusicAdapter sleepMusicAdapter;
    private int pageSize = 10;
    private int pageIndex = 0;
    private static String mStr;
    private AudioBroadcastReceiver mAudioBroadcastReceiver;
    private MyRefreshHeader refreshHeader;
    private String type;

    /**
     * getData reads categoryId back from these arguments on every request, so the fragment has to
     * be created through this factory to have a category to ask for.
     */
    public static AllMusicFragment getInstance(String categoryId) {
        AllMusicFragment fragment = new AllMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_music;
    }

    @Override
    protected void initData() {
        // Registration happens only when an activity is attached, while onDestroy always
        // unregisters.
        if (mActivity != null) {
            EventBusUtils.register(this);
        }
        MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        musicList.setLayoutManager(manager);
        // mData is a field initializer, so it already exists here even though its declaration
        // appears further down.
        sleepMusicAdapter = new SleepMusicAdapter(mData,myApp);
        musicList.setAdapter(sleepMusicAdapter);
        sleepMusicAdapter.setLoadMoreView(new CustomLoadMoreView());
        sleepMusicAdapter.setOnItemChildClickListener(this);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        sleepMusicAdapter.addHeaderView(emptyView);
        sleepMusicAdapter.removeAllHeaderView();
        //下拉刷新
        refreshHeader = new MyRefreshHeader(mActivity, Color.WHITE);
        // The first load runs before the player service is started, and its reply lands in the
        // list whenever it arrives.
        getData();

        /*音频播放相关*/
        initService();
    }

    /**
     * pageIndex is reset and the list is emptied and redrawn before fetching, because getData
     * appends; without the clear, each restart would add a second copy of every track.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageIndex = 0;
        if (null != mData) {
            mData.clear();
            sleepMusicAdapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Shared by the adapter, appended to by getData, cleared by onRestart and update, and saved
     * whole as the current playlist when a track is tapped.
     */
    public List<AudioListBean.DataBean.ListBean> mData = new ArrayList<>();

    /**
     * Sends only the categoryId, with no page parameters, so a single reply carries the whole
     * list. On failure nothing changes and the list keeps what it had.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("categoryId",getArguments().getString("categoryId"));
        RxNetWorkUtil.getAudioList(getFragmentActivity(),map,new MyObserver(getContext(),false) {
            @Override
            public void onSuccess(Object entity) {
                AudioListBean listBean = (AudioListBean) entity;
                mData.addAll(listBean.data.list);
                sleepMusicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The body is wrapped in a try/catch, so any exception here, such as a bad position, is
     * printed rather than thrown to the caller.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            AudioListBean.DataBean.ListBean bean = mData.get(position);
            RelativeLayout relativeLayout = view.findViewById(R.id.play_item);
            ImageView play = view.findViewById(R.id.iv_play);
            ImageView stop = view.findViewById(R.id.iv_time_out);
            switch (view.getId()) {
                case R.id.play_item:
                    // The playlist is saved before the action is chosen, so the player sees this
                    // list for every kind of tap.
                    UserExitSaveUtils.saveAudioListBeanVaule(mContext, "CUR_AUDIO_INFOS", mData);
                    // A tap counts as the same track when the saved CUR_AUDIO_INFO has the tapped
                    // id. For example, with saved id 5 and tapped id 5, PLAY_STATUS 1 resumes, 0
                    // pauses and any other value does nothing. A different id plays the tapped
                    // track.
                    if (UserExitSaveUtils.getAudioBeanVaule(mContext, "CUR_AUDIO_INFO") != null && UserExitSaveUtils.getAudioBeanVaule(mContext, "CUR_AUDIO_INFO").id.equals(bean.id)) {
                        if (UserExitSaveUtils.getInstance(mContext).getIntVaule("PLAY_STATUS") == 1) {//暂停状态下，再次点击，变为播放状态
                            Intent continueIntent = new Intent("resume.music");
                            // Resume sends back the saved CUR_AUDIO_MESSAGE under "am.key" instead
                            // of building a new message.
                            continueIntent.putExtra("am.key", UserExitSaveUtils.getAudioMessageVaule(mContext, "CUR_AUDIO_MESSAGE"));
                            continueIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mActivity.sendBroadcast(continueIntent);
                        } else if (UserExitSaveUtils.getInstance(mContext).getIntVaule("PLAY_STATUS") == 0) {//音乐播放状态下，点击，变为暂停状态
                            Intent pauseIntent = new Intent("pause.music");
                            pauseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mActivity.sendBroadcast(pauseIntent);
                            // 保存播放状态
                            UserExitSaveUtils.getInstance(mContext).saveIntValue("PLAY_STATUS", 1);
                            UserExitSaveUtils.getInstance(mContext).saveValue("PLAY_ID", "-1");
                            play.setVisibility(View.GONE);
                            stop.setVisibility(View.VISIBLE);
                            // The icons are swapped on the clicked view first, and the row is then
                            // rebound by the adapter.
                            sleepMusicAdapter.notifyItemChanged(position);
                        }
                    } else { // 在切换音乐的状态下，将上一个播放的音乐停下来
                        // The tapped track is wrapped in an AudioMessage and sent as "play.music".
                        // Receiver callbacks for this action redraw the whole list.
                        Intent intent = new Intent("play.music");
                        AudioMessage audioMessage = new AudioMessage();
                        audioMessage.setAudioInfo(bean);
                        intent.putExtra("am.key", audioMessage);
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mActivity.sendBroadcast(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************音乐播放相关********************************************************/
    private void initService() {
        Intent intent = new Intent(getContext(), AudioPlayerService.class);
        myApp.startService(intent);
        mAudioBroadcastReceiver = new AudioBroadcastReceiver(myApp.getApplicationContext(), myApp);
        mAudioBroadcastReceiver.setAudioReceiverListener(mAudioReceiverListener);
        mAudioBroadcastReceiver.registerReceiver(myApp.getApplicationContext());
    }

    private AudioBroadcastReceiver.AudioReceiverListener mAudioReceiverListener = new AudioBroadcastReceiver.AudioReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doAudioReceive(context, intent);
        }
    };

    /**
     * 广播监听接收返回处理
     *
     * @param context
     * @param intent
     */
    private void doAudioReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these three actions cause a redraw; other broadcasts are ignored.
        if (action.equals("play.music") || action.equals("service.play.music") || action.equals("service.seekto.music")) {
            sleepMusicAdapter.notifyDataSetChanged();
        }
    }

    /*******************************************************音乐播放相关********************************************************/
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. Only the "coupon" message triggers a reload, using the same
     * clear-then-fetch steps as onRestart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent event) {
        Log.e("aa", "-------------->>>>" + event.eventMsg);
        if (event.eventMsg.equals("coupon")) {
            pageIndex = 0;
            if (null != mData) {
                mData.clear();
                sleepMusicAdapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAudioBroadcastReceiver.unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

}
