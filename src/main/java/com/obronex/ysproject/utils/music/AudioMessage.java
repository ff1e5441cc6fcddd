/*
 * Serializable holder for the state of one audio track: the track item, a sort string, an error
 * message and a play progress; it is attached to broadcast Intents under KEY.
 */
package com.obronex.ysproject.utils.music;

import com.obronex.ysproject.entity.AudioListBean;

import java.io.Serializable;

/**
 * @Description: 音频消息实体类
 */
public class AudioMessage implements Serializable {
    /**
     * Intent extra name under which AudioPlayerManager attaches the message to the "init.music"
     * broadcast.
     */
    public static final String KEY="am.key";

    private String errorMsg;
    /**
     * Public and without accessors, unlike the other fields; it is still printed by toString.
     */
    public long playProgress;
    private AudioListBean.DataBean.ListBean audioInfo;
    private String sort;


    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AudioListBean.DataBean.ListBean getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioListBean.DataBean.ListBean audioInfo) {
        this.audioInfo = audioInfo;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "AudioMessage{" +
                "errorMsg='" + errorMsg + '\'' +
                ", playProgress=" + playProgress +
                ", audioInfo=" + audioInfo +
                ", sort='" + sort + '\'' +
                '}';
    }
}
