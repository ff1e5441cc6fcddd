/*
 * Binds audio list rows with sort number, name, time, cover and a play-state icon. Whether a row
 * shows iv_play or iv_time_out comes from saved state in UserExitSaveUtils read during binding, so
 * a change in playback only appears once rows are rebound; taps on play_item go to the adapter's
 * child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SleepMusicAdapter extends BasicQuickAdapter<AudioListBean.DataBean.ListBean, BasicViewHolder> {
    private Bitmap playGreen;
    private Bitmap timeOut;
    private MyApp myApp;
    public SleepMusicAdapter(List<AudioListBean.DataBean.ListBean> data,MyApp myApp) {
        super(R.layout.item_sleep_music_layout, data);
        this.myApp = myApp;

    }

    @Override
    protected void convert(BasicViewHolder helper, AudioListBean.DataBean.ListBean item) {

        super.convert(helper, item);

        helper.addOnClickListener(R.id.play_item)
                .setText(R.id.tv_serial, item.sort)
                .setText(R.id.tv_play, item.name)
                .setText(R.id.tv_time,"时间： "+item.time)
                .setText(R.id.tv_num,"");
        GlideUtils.loadCarImage(mContext, item.img, helper.getView(R.id.iv_cover), 10);

       RelativeLayout playItem =  helper.itemView.findViewById(R.id.play_item);
       ImageView playGreen =  helper.itemView.findViewById(R.id.iv_play);
       ImageView timeOut =  helper.itemView.findViewById(R.id.iv_time_out);

        // The saved current audio is looked up twice per row; an exception anywhere in the check
        // is caught, leaving both icons in whatever state the view already had.
        try {
            // the playing icon shows only for the current audio while it is playing (status 0)
            if (UserExitSaveUtils.getAudioBeanVaule(mContext,"CUR_AUDIO_INFO")!=null&&item.id.equals(UserExitSaveUtils.getAudioBeanVaule(mContext,"CUR_AUDIO_INFO").id)&&(UserExitSaveUtils.getInstance(mContext).getIntVaule("PLAY_STATUS")==0)) {
                playGreen.setVisibility(View.VISIBLE);
                timeOut.setVisibility(View.GONE);

            } else {
                // Every other row, including the current audio when PLAY_STATUS is not 0, shows
                // iv_time_out instead of iv_play.
                playGreen.setVisibility(View.GONE);
                timeOut.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.getMessage();
        }


    }
}
