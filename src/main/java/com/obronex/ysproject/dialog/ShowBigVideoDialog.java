/*
 * Plays one video URL in a dialog sized to cover the whole screen, with the platform
 * MediaController for play and seek controls; playback starts as soon as the dialog is created.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.utils.ScreenUtil;

/**
 * 类描述：<p>全屏播放视频的Dialog</p>
 */
public class ShowBigVideoDialog extends BasicDialog {

    @BindView(R.id.video_view)
    VideoView videoView;
    private final Context mContext;
    private String videoUrl;
    private final WindowManager windowManager;
    /**
     * context must be an Activity, because the constructor casts it to read its WindowManager.
     */
    public ShowBigVideoDialog(Context context,String videoUrl) {
        super(context, R.style.BlackDialogStyle);
        this.mContext = context;
        this.videoUrl = videoUrl;
        windowManager = ((Activity) context).getWindowManager();
    }
    @Override
    protected int onCreateLayout() {

        return R.layout.item_dialog_video_pager;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        // Clearing the decor padding lets the content reach the window edges. The height adds the
        // status bar, so a 2340-pixel screen with an 80-pixel status bar gives a 2420-pixel
        // window.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext) + ScreenUtil.getStatusBarHeight(mContext));
        MediaController mediaController = new MediaController(mContext);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        mediaController.setKeepScreenOn(true);
        Uri uri = Uri.parse(videoUrl);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
