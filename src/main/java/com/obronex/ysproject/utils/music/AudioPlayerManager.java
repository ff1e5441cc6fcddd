/*
 * Restores and steps through the current audio playlist kept in UserExitSaveUtils storage under
 * the keys CUR_AUDIO_INFOS (list), CUR_AUDIO_INFO (current item), CUR_AUDIO_MESSAGE, PLAY_ID and
 * PLAY_STATUS. initSongInfoData reads the saved list and PLAY_ID, re-saves the matching item and
 * sends an "init.music" broadcast carrying an AudioMessage; otherwise it clears all of that state
 * through resetData. preMusic and nextMusic find the current item's position with getCurPlayIndex
 * and choose the next item by play mode: 1 loops the list, 2 repeats the same item, 3 picks at
 * random. Every lookup reads storage again rather than holding the list in a field.
 */
package com.obronex.ysproject.utils.music;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.entity.AudioListBean;

import java.util.List;
import java.util.Random;

public class AudioPlayerManager {


    /**
     * Play-state codes; resetData stores STOP under PLAY_STATUS.
     */
    public static final int PLAYING=0;//播放
    public static final int PAUSE=1;//暂停
    public static final int STOP=2; //停止
    public static final int WAITPLAY=-1; //等待播放

    private Context mContext;
    private MyApp myApp;

    public AudioPlayerManager(Context mContex, MyApp myApp) {
        this.myApp = myApp;
        mContext=mContex;

    }

    /**
     * Created on first request and then reused for the process.
     */
    private static AudioPlayerManager instance=null;

    /**
     * Only the first call's context and app are used; later calls return the existing instance and
     * ignore their arguments.
     */
    public static  AudioPlayerManager getAudioPlayerManager(Context mContext, MyApp myApp){
        if (instance==null)
        {
            instance=new AudioPlayerManager(mContext,myApp);
        }
        return instance;
    }

    /**
     * 初始化显示缓存歌曲
     */

    public void initSongInfoData() {
        List<AudioListBean.DataBean.ListBean> activeObjects = UserExitSaveUtils.getAudioListBeanVaule(mContext, "CUR_AUDIO_INFOS");
        if (activeObjects!=null&&activeObjects.size()>0) {
            String mCurSongSrc = UserExitSaveUtils.getInstance(mContext).getValue("PLAY_ID");
            // A saved list with no saved PLAY_ID is treated like no list at all: state is cleared
            // and "null.music" is sent.
            if (TextUtils.isEmpty(mCurSongSrc)) {
                resetData();
                Intent intent = new Intent("null.music");
                // On Android this flag lets the broadcast also reach receivers in packages that
                // are in the stopped state.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mContext.sendBroadcast(intent);
                return;
            }
            boolean isInit = false;
            // The loop does not stop at a match, so if several items share the id, each sends a
            // broadcast and the last one's saved values remain.
            for (int i = 0; i < activeObjects.size(); i++) {
                AudioListBean.DataBean.ListBean dataBean = activeObjects.get(i);
                if (dataBean.id.equals(mCurSongSrc)) {
                    isInit = true;
                    AudioMessage message = new AudioMessage();
                    message.setAudioInfo(dataBean);
                    UserExitSaveUtils.saveAudioMessageVaule(mContext, "CUR_AUDIO_MESSAGE", message);
                    UserExitSaveUtils.saveAudioBeanVaule(mContext, "CUR_AUDIO_INFO", dataBean);
                    Intent intent = new Intent("init.music");
                    intent.putExtra(AudioMessage.KEY, message);
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mContext.sendBroadcast(intent);
                }
            }
            // When no item matches, state is cleared but, unlike the other two clearing paths, no
            // "null.music" broadcast is sent.
            if (!isInit) {
                resetData();
            }
        } else {
            resetData();
            Intent intent = new Intent("null.music");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Puts storage back to "nothing playing": status STOP and the id, list, current item and
     * message all cleared.
     */
    private void resetData() {
        UserExitSaveUtils.getInstance(mContext).saveIntValue("PLAY_STATUS", STOP);
        UserExitSaveUtils.getInstance(mContext).saveValue("PLAY_ID",null);
        UserExitSaveUtils.saveAudioListBeanVaule(mContext, "CUR_AUDIO_INFOS", null);
        UserExitSaveUtils.saveAudioBeanVaule(mContext, "CUR_AUDIO_INFO", null);
        UserExitSaveUtils.saveAudioMessageVaule(mContext, "CUR_AUDIO_MESSAGE", null);
    }

    /**
     * 上一首
     */
    public AudioListBean.DataBean.ListBean preMusic(int model){
        // All three stored values must be present; if any is missing there is no previous track.
        if (UserExitSaveUtils.getAudioBeanVaule(mContext,"CUR_AUDIO_INFO")==null||UserExitSaveUtils.getAudioMessageVaule(mContext,"CUR_AUDIO_MESSAGE")==null||UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS")==null){
            return null;
        }
        int index = getCurPlayIndex();
        // The current item is not in the saved list.
        if (index==-1)return null;
        switch (model){
            case 2://单曲循环
                return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(index);
            case 1://列表循环
                // Steps back with wrap-around, e.g. list size 5 and index 0 gives -1, which
                // becomes 4.
                int id=index-1;
                if (id<0){
                    id=UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()-1;
                }
                if (id>=UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()){
                    id=0;
                }
                if (UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()!=0){
                    return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(id);
                }
                break;
            case 3://随机播放
                // Picks uniformly from the whole list, so the result can be the current item
                // itself.
                Random random = new Random();
                int ranId = random.nextInt(UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size());
                if (UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()>0){
                    return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(ranId);
                }
                break;
        }
        // Reached for any mode other than 1, 2 or 3.
        return  null;
    }

    /**
     *下一首
     */
    public AudioListBean.DataBean.ListBean nextMusic(int model){
        // Same precondition as preMusic: list, current item and message must all be stored.
        if (UserExitSaveUtils.getAudioBeanVaule(mContext,"CUR_AUDIO_INFO")==null||UserExitSaveUtils.getAudioMessageVaule(mContext,"CUR_AUDIO_MESSAGE")==null||UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS")==null){
            return null;
        }
        int index = getCurPlayIndex();
        if (index==-1)return null;
        switch (model){
            case 2://单曲循环
                return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(index);
            case 1://列表循环
                // Steps forward with wrap-around, e.g. list size 5 and index 4 gives 5, which
                // becomes 0.
                int id=index+1;
                if (id>=UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()){
                    id=0;
                }
                if (UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()>0){
                    return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(id);
                }
                break;
            case 3://随机播放
                Random random = new Random();
                int ranId = random.nextInt(UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size());
                if (UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size()>0){
                    return UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(ranId);
                }
                break;
        }
        return  null;
    }

    /**
     * Finds the current item's position by comparing sort values, not ids; returns the first
     * match, or -1 if none matches.
     */
    private int getCurPlayIndex() {
        for (int i = 0; i < UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").size(); i++) {
            AudioListBean.DataBean.ListBean mediaBean = UserExitSaveUtils.getAudioListBeanVaule(mContext,"CUR_AUDIO_INFOS").get(i);
            if (mediaBean.sort.equals(UserExitSaveUtils.getAudioBeanVaule(mContext,"CUR_AUDIO_INFO").sort)) {
                return i;
            }
        }
        return -1;
    }
}
