/*
 * Runs the in-meeting screen of a group video call, driving the TRTC room, the IM group chat and
 * the member tiles from one activity. On each onStart it asks the backend to begin the meeting,
 * joins the IM group, then loads chat history and the member list; only after the members arrive
 * does it enter the TRTC room. Member state lives in the shared MyApp.meetingUserList, and every
 * change to it goes through refreshUserUi. That includes button toggles, adapter clicks and
 * "TRTC_CLOUD" broadcasts. refreshUserUi queues PartialTask entries that the main looper merges
 * and applies before re-paging members into groups of 3 and 9. Chat entries from history, sends
 * and live receipt share timHisList, which the append paths cap at 50. Tapping an expression sends
 * a face message and floats its icon up the screen along a cubic Bezier path.
 */
package com.obronex.ysproject.ui.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dk.floatingview.FloatWindow;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.LiveChatAdapter;
import com.obronex.ysproject.adapter.LiveExpressionAdapter;
import com.obronex.ysproject.adapter.MeetingAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.LiveChangeNameDialog;
import com.obronex.ysproject.dialog.LiveChatDialog;
import com.obronex.ysproject.dialog.MeetingManageMembersDialog;
import com.obronex.ysproject.dialog.MeetingMoreDialog;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.MeetingBean;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.MeetingService;
import com.obronex.ysproject.utils.ProcessKeeper;
import com.obronex.ysproject.utils.ScreenUtil;
import com.obronex.ysproject.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves as the click handler for the bound views and as the MeetingAdapter listener (bigData). It
 * is also the XXPermissions callback for the camera request and the child-click listener of both
 * the chat adapter and the expression adapter. Each of these callbacks therefore dispatches on the
 * clicked view id.
 */
public class MeetingVideoActivity extends MyActivity implements View.OnClickListener, MeetingAdapter.ClickListener, OnPermissionCallback, BaseQuickAdapter.OnItemChildClickListener{

    @BindView(R.id.switch_btn)
    Switch switchBtn;
    @BindView(R.id.iv_mute_audio)
    ImageView ivMuteAudio;
    @BindView(R.id.tv_mute_audio)
    TextView tvMuteAudio;
    @BindView(R.id.iv_mute_video)
    ImageView ivMuteVideo;
    @BindView(R.id.tv_mute_video)
    TextView tvMuteVideo;
    @BindView(R.id.iv_screen_share)
    ImageView ivScreenShare;
    @BindView(R.id.tv_screen_share)
    TextView tvScreenShare;
    @BindView(R.id.iv_big_main)
    ImageView ivBigMain;
    @BindView(R.id.iv_big_mute_audio)
    ImageView ivBigMuteAudio;
    @BindView(R.id.tv_online)
    TextView tvOnline;
    @BindView(R.id.tv_time_text)
    TextView tvTimeText;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.ll_spokesman)
    LinearLayout llSpokesman;
    @BindView(R.id.tv_spokesman)
    TextView tvSpokesman;
    @BindView(R.id.rl_big)
    RelativeLayout rlBig;

    @BindView(R.id.meeting_list_view9)
    RecyclerView meetingListView9;
    @BindView(R.id.meeting_list_view3)
    RecyclerView meetingListView3;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;

    @BindView(R.id.tv_big_name)
    TextView tvBigName;

    /**
     * Set from MyApp.meetingUserList when a "subStream" broadcast turns on and reset to an empty
     * string when it turns off; read only by the toast that refuses a local share while another
     * member's shared screen is visible.
     */
    private String shareScreenUserName;
    // 互斥队列
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Queue of refresh requests; refreshUserUi and processTasks both synchronize on this list
     * object before touching it or isProcessing.
     */
    private final LinkedList<PartialTask> pendingTasks = new LinkedList<>();
    /**
     * True from the moment refreshUserUi posts processTasks until a processTasks run finds the
     * queue empty, so at most one self-reposting chain is active and new tasks just join the
     * queue.
     */
    private volatile boolean isProcessing = false;

    /**
     * Obtained in enterRoom, so switchCamera only works after getMeetingMembers has succeeded at
     * least once.
     */
    private TXDeviceManager mTXDeviceManager;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Created by startMedia and set back to null by releaseMedia, so releaseMedia on an already
     * released player does nothing.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Registered in init and unregistered in onDestroy; it forwards intents to mReceiverListener.
     */
    private Broadcast mReceiver;
    private String mUserId; //用户id

    /**
     * Own display name: filled from the beginMeeting response, replaced by changeNameDialog, and
     * used as the entry added to and removed from MyApp.spokesmanList and as fromName of locally
     * echoed chat entries.
     */
    private String liveUserName;
    /**
     * Rotation of the rendered sub stream; ll_stream_rotate flips it between 0 and 1, and both
     * paths that start a sub stream view reset it to 0.
     */
    private int subRotation;
    private MeetingAdapter meeting3Adapter;
    private MeetingAdapter meeting9Adapter;
    /**
     * Member currently shown in the big view, or null while the 9-per-page grid is shown; every
     * handler that touches it checks for null first, except the big-view click and showBigUi,
     * which are reached only after it is set.
     */
    private MeetingListBean.DataBean bigMeetingData;
    private String mGroupId;
    private LiveChatAdapter liveChatAdapter;
    private LiveChatDialog mLiveChatDialog;
    private MeetingManageMembersDialog mMeetingManageMembersDialog;
    /**
     * User whose sub stream is rendered in mTXCVVLocalStreamView; the rotate button applies render
     * params to this id.
     */
    private String subUserId;
    /**
     * Set to true just before finishing when leaving or ending the meeting; onDestroy shows the
     * floating window only while it is false, so closing through iv_full_screen hands the meeting
     * over to the floating window.
     */
    private boolean isFinishMeeting;
    private String compereId;

    @BindView(R.id.expression_list)
    RecyclerView expressionList;
    @BindView(R.id.rl_expression)
    RelativeLayout rlExpression;
    @BindView(R.id.ll_system_audio)
    LinearLayout llSystemAudio;
    @BindView(R.id.rl_system_audio)
    RelativeLayout rlSystemAudio;
    @BindView(R.id.tv_system_audio)
    TextView tvSystemAudio;
    @BindView(R.id.iv_system_audio)
    ImageView ivSystemAudio;
    @BindView(R.id.video_cloud_view_main)
    TXCloudVideoView mTXCVVLocalView;
    @BindView(R.id.video_cloud_stream_view)
    TXCloudVideoView mTXCVVLocalStreamView;
    @BindView(R.id.ll_stream_rotate)
    LinearLayout llStreamRotate;
    /**
     * Items of the expression grid; the clicked position indexes this list for both the floating
     * icon and the index and text sent in the face message.
     */
    private List<SortBean> expressionData = SortBean.getExpressionData();
    /**
     * Screen size captured in init; it bounds the random x and y of the Bezier points in
     * getBizerPathAni.
     */
    private int mWidth;
    private int mHeight;
    private LiveExpressionAdapter liveExpressionAdapter;
    /**
     * Holds just the tapped expression icon; addView still picks a random index, which with one
     * element is always 0.
     */
    private int[] imgResId;
    /**
     * Size of the tapped expression view, copied to the floating image and subtracted from mWidth
     * so random x positions keep the image on screen.
     */
    private int drawableWidth;
    private int drawableHeight;
    private Random random = new Random();
    /**
     * Start point of the floating animation, overwritten on each successful face send and read by
     * addView and getBizerPathAni.
     */
    private PointF downPoint = new PointF();
    /**
     * Chat entries shown by liveChatAdapter. Each append path removes the oldest entry once the
     * size exceeds 49, so adding to 50 entries leaves 50. queryTeamHis clears it before refilling.
     */
    private final List<TIMHisBean.DataBean> timHisList = new LinkedList<>();

    /**
     * Pages of up to 9 members for meetingListView9, used while no one is in the big view; the
     * adapter is built on this exact list object, so reChunkUserLists clears and refills it
     * instead of replacing it.
     */
    private List<List<MeetingListBean.DataBean>> meetingUserList2_9 = new LinkedList<>();
    /**
     * Pages of up to 3 members for meetingListView3, the strip shown next to the big view; kept in
     * step with meetingUserList2_9 by reChunkUserLists.
     */
    private List<List<MeetingListBean.DataBean>> meetingUserList2_3 = new LinkedList<>();


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_meeting_video;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        resetStatusViewHeightwithColor();
        // The floating window is hidden while this screen is up; onDestroy brings it back when the
        // meeting was not ended.
        FloatWindow.get().hide();

        // Own IM id, used as the TRTC user id, stored in MyApp.meetingObj and compared with member
        // ids to tell self from others.
        mUserId = UserUtils.getInstance(this).getValue("IM_USER_ID");
        // Applies the saved MyApp.meetingObj flags to the toolbar buttons, so re-entering the
        // screen shows the current mic, camera and share state.
        intiBtnUi();
        /* 接收广播 */
        mReceiver = new Broadcast(this, myApp);
        mReceiver.setTimerReceiverListener(mReceiverListener);
        mReceiver.registerReceiver(this);

        mGroupId = getIntent().getStringExtra("groupId");

        // Keeps the display on for the whole meeting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A live room still recorded in MyApp.liveObj is left before the meeting is set up.
        if (!TextUtils.isEmpty(MyApp.liveObj.liveId)) {
            MyApp.exitLiveRoom(false);
        }
        LinearLayoutManager chatMangaer = new LinearLayoutManager(this);
        chatMangaer.setOrientation(RecyclerView.VERTICAL);
        messageListView.setLayoutManager(chatMangaer);
        // The "meeting" argument is passed through to the chat adapter as its mode string.
        liveChatAdapter = new LiveChatAdapter(timHisList, "meeting");
        messageListView.setAdapter(liveChatAdapter);
        liveChatAdapter.setOnItemChildClickListener(this);
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager mangaer = new LinearLayoutManager(this);
        mangaer.setOrientation(RecyclerView.HORIZONTAL);
        meetingListView9.setLayoutManager(mangaer);
        meeting9Adapter = new MeetingAdapter(meetingUserList2_9);
        meetingListView9.setAdapter(meeting9Adapter);
        meetingListView9.setOverScrollMode(View.OVER_SCROLL_NEVER);
        meeting9Adapter.addOnClick(this);
        // Snaps the horizontal list one item at a time, and each item is one page of up to 9
        // members.
        new PagerSnapHelper().attachToRecyclerView(meetingListView9);


        LinearLayoutManager mangaer1 = new LinearLayoutManager(this);
        mangaer1.setOrientation(RecyclerView.HORIZONTAL);
        meetingListView3.setLayoutManager(mangaer1);
        meeting3Adapter = new MeetingAdapter(meetingUserList2_3);
        meetingListView3.setAdapter(meeting3Adapter);
        meetingListView3.setOverScrollMode(View.OVER_SCROLL_NEVER);
        meeting3Adapter.addOnClick(this);
        new PagerSnapHelper().attachToRecyclerView(meetingListView3);

        // Five-column vertical grid of expressions, hidden and shown by iv_meeting_expression.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        expressionList.setLayoutManager(gridLayoutManager);
        liveExpressionAdapter = new LiveExpressionAdapter(expressionData);
        expressionList.setAdapter(liveExpressionAdapter);
        liveExpressionAdapter.setOnItemChildClickListener(this);
        expressionList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The switch only shows or hides the chat overlay list; messages keep being appended while
        // it is hidden.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    messageListView.setVisibility(View.VISIBLE);
                } else {
                    messageListView.setVisibility(View.GONE);
                }
            }
        });
        // Read once here; a later rotation or resize is not picked up.
        mWidth = ScreenUtil.getScreenWidth(this);
        mHeight = ScreenUtil.getScreenHeight(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /*启动服务*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 an app in the background may not use startService for this, so
            // startForegroundService is used; the service is started before onCreate runs.
            startForegroundService(new Intent(this, MeetingService.class));
        } else {
            startService(new Intent(this, MeetingService.class));
        }
        ProcessKeeper.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * beginMeeting runs on every onStart, so returning to the activity re-requests the meeting,
     * rejoins the group, reloads history and members and enters the room again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        beginMeeting();
        // Shows the current speakers joined with "、", for example two names A and B give
        // "当前发言人：A、B"; an empty or null list hides the row but keeps its space.
        if (MyApp.spokesmanList != null && MyApp.spokesmanList.size() > 0) {
            llSpokesman.setVisibility(View.VISIBLE);
            String spokesmanStr = String.join("、", MyApp.spokesmanList);
            tvSpokesman.setText("当前发言人：" + spokesmanStr);
        } else {
            llSpokesman.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The message listener is removed here and added back only when beginMeeting succeeds in the
     * next onStart, so messages that arrive while stopped are not added to timHisList.
     */
    @Override
    protected void onStop() {
        super.onStop();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    /**
     * Clears queued refresh work and the page lists before unregistering the receiver. The
     * floating window is shown only if the meeting was not finished and beginMeeting has stored a
     * group id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUIHandler.removeCallbacksAndMessages(null); // 清空所有任务
        pendingTasks.clear();
        meetingUserList2_3.clear();
        meetingUserList2_9.clear();
        mReceiver.unregisterReceiver();
        if (!isFinishMeeting && MyApp.meetingObj.groupId != null) {
            FloatWindow.get().show();
        }
    }

    /**
     * Handles request code 4 with RESULT_OK. A "file" Uri gives its path directly and other
     * schemes go through UriUtils. Files over 4 MB are rejected; others are uploaded and sent to
     * the group as a file message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String path = null;

            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
                System.out.println("获得地址1"+path);
            } else {
                path = UriUtils.getFileAbsolutePath(this, uri);//使用系统方法得到真是的路径
                System.out.println("获得地址2"+path);
            }
            File file = new File(path);
            // Size in MB: 5,242,880 bytes / 1,048,576 = 5.0, which is rejected; exactly 4,194,304
            // bytes gives 4.0 and passes because the test is strictly greater. File.length()
            // returns 0 for a missing path, which passes the check.
            double fileSize = file.length() / (1024.0 * 1024); //单位M
            if (fileSize > 4) {
                Toaster.show("文件应小于4MB");
                return;
            }
            uploadFile(path, file.getName());

        }
    }

    /**
     * One handler for all the listed toolbar and big-view clicks, bound through ButterKnife.
     */
    @OnClick(value = {R.id.ll_mute_audio, R.id.ll_mute_video, R.id.ll_screen_share, R.id.iv_full_screen,
            R.id.iv_big_main, R.id.ll_more_box, R.id.tv_close, R.id.tv_live_chat, R.id.iv_lens_reversal,
            R.id.iv_meeting_expression, R.id.ll_manage_members, R.id.ll_system_audio, R.id.video_cloud_view_main,
            R.id.ll_stream_rotate})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_more_box:
                // The more-options dialog calls back into liveChatDialog and changeNameDialog of
                // this activity.
                MeetingMoreDialog meetingMoreDialog = new MeetingMoreDialog(this, mGroupId) {
                    @Override
                    public void liveChat() {
                        liveChatDialog();
                    }

                    @Override
                    public void changeName() {
                        changeNameDialog();
                    }
                };
                meetingMoreDialog.show();
                break;
            // Leaves the big view and returns to the grid. It clears the member's showBig flag
            // through the queue and stops either the local preview or that member's remote big
            // stream. It then clears bigMeetingData and swaps the views.
            case R.id.video_cloud_view_main:
            case R.id.iv_big_main:
                refreshUserUi("showBig", bigMeetingData.id, false, null);
                // Stops the local preview when the big member is self and the remote big stream
                // otherwise.
                if (bigMeetingData.id.equals(UserUtils.getInstance(this).getValue("IM_USER_ID"))) {
                    MyApp.mTRTCCloud.stopLocalPreview();
                } else {
                    MyApp.mTRTCCloud.stopRemoteView(bigMeetingData.id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                }
                bigMeetingData = null;
                meetingListView9.setVisibility(View.VISIBLE);
                rlBig.setVisibility(View.INVISIBLE);
                meetingListView3.setVisibility(View.GONE);
                mTXCVVLocalView.setVisibility(View.GONE);
                ivBigMain.setVisibility(View.GONE);
                break;
            // Finishes without setting isFinishMeeting or leaving the TRTC room, so onDestroy
            // shows the floating window and the call keeps going there.
            case R.id.iv_full_screen:
                finish();
                break;
            // Microphone toggle. With permission, an open mic is muted at once, and a closed mic
            // asks for confirmation before turning on. Without permission nothing happens once
            // PermissionUtils reports a permanent denial. Otherwise a dialog leads to a request
            // with code 1037, and onRequestPermissionsResult finishes the toggle.
            case R.id.ll_mute_audio:
                if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
                    if (MyApp.meetingObj.isOpenAudio) {
                        muteAudio();
                    } else {
                        new CommonDailog(this, "开启麦克风", "取消", "确定",
                                "是否开启麦克风", false) {
                            @Override
                            public void onResult(String str) {
                                muteAudio();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                    }
                } else {
                    if (PermissionUtils.isPermanentlyDenied(this, Permission.RECORD_AUDIO)) {
                        break;
                    }
                    new CommonDailog(this, "开启麦克风权限", "取消", "确定",
                            "将用于：音视频通话", false) {
                        @Override
                        public void onResult(String str) {
                            PermissionUtils.requestPermissionsSafely(MeetingVideoActivity.this,
                                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                                    1037);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                }
                break;
            // Camera toggle. With permission it flips video directly. Otherwise a confirmation
            // dialog leads to an XXPermissions request with this activity as callback, answered in
            // onGranted and onDenied.
            case R.id.ll_mute_video:
                if (XXPermissions.isGranted(this, Permission.CAMERA)) {
                    muteVideo();
                } else {
                    if (PermissionUtils.isPermanentlyDenied(this, Permission.CAMERA)) {
                        break;
                    }
                    new CommonDailog(this, "开启相机权限", "取消", "确定",
                            "将用于：视频通话", false) {
                        @Override
                        public void onResult(String str) {
                            if (PermissionUtils.isPermanentlyDenied(MeetingVideoActivity.this, Permission.CAMERA)) {
                                return;
                            }
                            // The camera is marked as asked before requesting; isPermanentlyDenied
                            // is checked again inside the dialog because the state may have
                            // changed while it was open.
                            PermissionUtils.markPermissionAsked(MeetingVideoActivity.this, Permission.CAMERA);
                            XXPermissions.with(MeetingVideoActivity.this).permission(Permission.CAMERA).request(MeetingVideoActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                }
                break;
            // Stops an active local share directly. Starting one first asks for confirmation and
            // then refuses while the remote shared-screen view is visible. INVISIBLE and GONE both
            // count as free.
            case R.id.ll_screen_share:
                if (MyApp.meetingObj.isOpenScreenShare) {
                    stopScreenCapture();
                } else {
                    new CommonDailog(this, "共享屏幕", "取消", "立即开始",
                            "示例应用将开始截取您的屏幕上显示的所有内容。", false) {
                        @Override
                        public void onResult(String str) {
                            if (mTXCVVLocalStreamView.getVisibility() == View.VISIBLE) {
                                toast(shareScreenUserName + "正在进行屏幕共享您暂时无法开启");
                            } else {
                                startScreenCapture();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                }
                break;
            case R.id.tv_live_chat:
                expressionList.setVisibility(View.GONE);
                liveChatDialog();
                break;
            case R.id.iv_lens_reversal:
                switchCamera();
                break;
            case R.id.iv_meeting_expression:
                if (expressionList.getVisibility() == View.GONE) {
                    expressionList.setVisibility(View.VISIBLE);
                } else {
                    expressionList.setVisibility(View.GONE);
                }
                break;
            // Member management stays closed until hostType is known; beginMeeting sets it, with
            // "member" as fallback, so this only blocks before that response arrives.
            case R.id.ll_manage_members:
                if(MyApp.meetingObj.hostType==null){
                    return;
                }
                mMeetingManageMembersDialog = new MeetingManageMembersDialog(this, mGroupId);
                mMeetingManageMembersDialog.show();
                break;
            // A member, or an unknown host type, leaves locally with exitTRTCRoom and finish. A
            // host calls finishMeeting, which ends the meeting on the backend and exits only when
            // that request succeeds.
            case R.id.tv_close:
                CommonDailog o = new CommonDailog(this, "提示", "取消", "确定", MyApp.meetingObj.hostType == null || MyApp.meetingObj.hostType.equals("member") ? "确定离开当前会议？" : "确定结束当前会议？", false) {
                    @Override
                    public void onResult(String str) {
                        if (MyApp.meetingObj.hostType == null || MyApp.meetingObj.hostType.equals("member")) {
                            isFinishMeeting = true;
                            MyApp.exitTRTCRoom();
                            finish();
                        } else {
                            finishMeeting();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                o.show();
                break;
            case R.id.ll_system_audio:
                muteSystemAudio(!MyApp.meetingObj.isOpenSystemAudio);
                break;
            // Flips the shared-screen rotation between 0 and 1 for subUserId's sub stream;
            // isOnDoubleClick drops rapid repeat taps so one tap is one flip.
            case R.id.ll_stream_rotate:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
                if (subRotation == 0) {
                    subRotation = 1;
                } else {
                    subRotation = 0;
                }
                renderParams.rotation = subRotation;
                MyApp.mTRTCCloud.setRemoteRenderParams(subUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
                break;
        }
    }

    /**
     * Result of the microphone request made with code 1037 in the ll_mute_audio branch. A grant
     * completes the toggle through muteAudio. A denial with no rationale to show is recorded
     * through markPermissionAsked, and otherwise a toast explains the need.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1037 && permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                muteAudio();
            } else {
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.markPermissionAsked(this, android.Manifest.permission.RECORD_AUDIO);
                } else {
                    toast("需要麦克风权限才能使用音视频功能");
                }
            }
        }
    }

    /**
     * Shared by the chat adapter (ll_chat opens the chat dialog) and the expression adapter
     * (option_icon sends a face message), so child ids from both lists arrive here.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.ll_chat:
                expressionList.setVisibility(View.GONE);
                liveChatDialog();
                break;
            // The icon and the view's current size are stored before sending because the floating
            // image built after a successful send reuses them; position is also sent as the face
            // index.
            case R.id.option_icon:
                imgResId = new int[]{expressionData.get(position).icons};
                drawableWidth = view.getWidth(); //获取图片宽度
                drawableHeight = view.getHeight();//获取图片高度
                sendFaceMessage(position, expressionData.get(position).detile, view);
                break;
        }
    }

    /**
     * Plays the raw "sliant" resource in a loop; calling it again without releaseMedia replaces
     * the field and leaves the earlier player unreleased.
     */
    public void startMedia() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.sliant);//重新设置要播放的音频
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    /**
     * Stops only a playing player, then releases and nulls it, so a second call has nothing to do.
     */
    public void releaseMedia() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Called by MeetingAdapter when a tile is chosen for the big view. The old member's showBig
     * flag is cleared before the new one is set. For a different user the two tasks have different
     * merge keys and both survive. Tapping the same user again replaces the false task with true.
     */
    @Override
    public void bigData(MeetingListBean.DataBean data) {
        if (bigMeetingData != null) {
            refreshUserUi("showBig", bigMeetingData.id, false, null);
        }
        refreshUserUi("showBig", data.id, true, null);
        rlBig.setVisibility(View.VISIBLE);
        bigMeetingData = data;
        showBigUi();
    }

    /**
     * Starts the meeting on the backend, then uses the response to fill MyApp.meetingObj and the
     * title and close button. It clears the chat list, registers the message listener and joins
     * the IM group.
     */
    private void beginMeeting() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mGroupId);
        RxNetWorkUtil.beginMeeting(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                MeetingBean meetingBean = (MeetingBean) entity;
                Log.d("meetingBean.data", new Gson().toJson(meetingBean.data));
                liveUserName = meetingBean.data.liveUserName;
                compereId = meetingBean.data.id;
                tvTimeText.setText(meetingBean.data.title);
                MyApp.meetingObj.groupId = mGroupId;
                MyApp.meetingObj.userId = mUserId;
                MyApp.meetingObj.userName = liveUserName;
                // A null host type from the server is stored as "member", so the close button and
                // the leave path treat such users as plain members.
                MyApp.meetingObj.hostType = meetingBean.data.hostType == null ? "member" : meetingBean.data.hostType;
                if (MyApp.meetingObj.hostType.equals("member")) {
                    tvClose.setText("离开会议");
                } else {
                    tvClose.setText("结束会议");
                }
                timHisList.clear();
                // Added on each successful beginMeeting and removed in onStop, which pairs one
                // registration with each visible period.
                V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                V2TIMManager.getInstance().joinGroup(mGroupId, "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        //设置自定义状态
                        setSelfStatus();
                        Handler handler = new Handler();
                        // On a successful join, history is loaded after 500 ms while the member
                        // list is requested at once.
                        handler.postDelayed(() -> {
                            queryTeamHis();
                        }, 500);
                        getMeetingMembers();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.d("joinGroup", code + ":" + desc);
                        // Error 10013 is handled like a successful join, without the delay; any
                        // other error only shows a toast and nothing else is loaded.
                        if (code == 10013) {
                            setSelfStatus();
                            queryTeamHis();
                            getMeetingMembers();
                        } else {
                            toast("入群失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Fetches the members and enters the TRTC room before processing them. Audio, video and
     * screen-share flags already known for a member id are copied onto the fresh entries, so
     * states learned from earlier events survive the reload. Then the shared list is replaced and
     * a full refresh is queued.
     */
    private void getMeetingMembers() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mGroupId);
        RxNetWorkUtil.getMeetingMembers(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                enterRoom();
                MeetingListBean meetingListBean = (MeetingListBean) entity;
                // Matching is by id with a nested loop, members times previous entries; members
                // absent from the old list keep the server's flags.
                if (!MyApp.meetingUserList.isEmpty()) {
                    for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                        for (int j = 0; j < meetingListBean.data.size(); j++) {
                            if (MyApp.meetingUserList.get(i).id.equals(meetingListBean.data.get(j).id)) {
                                meetingListBean.data.get(j).isOpenVideo = MyApp.meetingUserList.get(i).isOpenVideo;
                                meetingListBean.data.get(j).isOpenAudio = MyApp.meetingUserList.get(i).isOpenAudio;
                                meetingListBean.data.get(j).isOpenScreenShare = MyApp.meetingUserList.get(i).isOpenScreenShare;
                            }
                        }
                    }
                    MyApp.meetingUserList.clear();
                }
                MyApp.meetingUserList.addAll(meetingListBean.data);
                Log.d("meetingUserList", new Gson().toJson(MyApp.meetingUserList));
                refreshUserUi(null, null, null, null);
            }


            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Ends the meeting for everyone through the backend; a failed request leaves the user in the
     * meeting with no message.
     */
    private void finishMeeting() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mGroupId);
        RxNetWorkUtil.finishMeeting(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                isFinishMeeting = true;
                MyApp.exitTRTCRoom();
                finish();
            }


            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Builds a new chat dialog on each call; messages it adds go to timHisList with the same
     * 50-entry cap, and dismissing it refreshes the overlay list.
     */
    public void liveChatDialog() {
        mLiveChatDialog = new LiveChatDialog(MeetingVideoActivity.this, mGroupId, liveUserName) {

            @Override
            public void onDataAdd(TIMHisBean.DataBean timMsgBean) {
                if (timHisList.size() > 49) {
                    timHisList.remove(0);
                }
                timHisList.add(timMsgBean);
                liveChatAdapter.notifyDataSetChanged();
                if (messageListView == null) {
                    return;
                }
                // messageListView is checked after the adapter refresh, so a null view only skips
                // the scroll.
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        };
        mLiveChatDialog.show();
        mLiveChatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                liveChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The new name becomes liveUserName and is queued as a "changeName" task for the own id, so
     * the own tile shows it after the next batch.
     */
    public void changeNameDialog() {
        LiveChangeNameDialog changeNameDialog = new LiveChangeNameDialog(MeetingVideoActivity.this, mGroupId) {
            @Override
            public void onResult(String userName) {
                liveUserName = userName;
                refreshUserUi("changeName", mUserId, false, userName);
            }
        };
        changeNameDialog.show();
    }

    /**
     * Joins the TRTC room whose string id is the group id, using the stored IM user id and
     * signature, in video-call scene. It also fetches the device manager that switchCamera needs.
     */
    protected void enterRoom() {
        mTXDeviceManager = MyApp.mTRTCCloud.getDeviceManager();
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = MyApp.timSDKAppId;
        mTRTCParams.userId = mUserId;
        mTRTCParams.strRoomId = mGroupId;
        mTRTCParams.userSig = UserUtils.getInstance(this).getValue("IM_USER_SIGN");
        MyApp.mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * 停止录屏
     */
    private void stopScreenCapture() {
        // Only stops capture and shows a toast; the share button changes when the "screenShare"
        // broadcast arrives, which with intiBtnUi is the only code that sets it.
        MyApp.mTRTCCloud.stopScreenCapture();
        toast("您已停止屏幕共享");
    }


    /**
     * Any running capture is stopped before encoder settings are built. The share is sent on the
     * sub stream in portrait mode at 15 fps, with bitrate between 300 and 3000 and adaptive
     * resolution.
     */
    private void startScreenCapture() {
        MyApp.mTRTCCloud.stopScreenCapture();
        TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
        //分辨率参数
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        encParams.videoResolution = 114;
        //帧率参数
        encParams.videoFps = 15;
        //比特率最大参数
        encParams.videoBitrate = 3000;
        encParams.minVideoBitrate = 300;
        // 允许实时调整分辨率
        encParams.enableAdjustRes = true;
        TRTCCloudDef.TRTCScreenShareParams params = new TRTCCloudDef.TRTCScreenShareParams();
        MyApp.mTRTCCloud.startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, encParams, params);
    }

    /**
     * Sets the system-audio flag, starts or stops loopback and updates the label. The speaker list
     * changes only when the flag really flips: isOpen true after false adds the own name, false
     * after true removes it, and the same value twice leaves the list alone.
     */
    private void muteSystemAudio(boolean isOpen) {
        boolean wasOpen = MyApp.meetingObj.isOpenSystemAudio;
        MyApp.meetingObj.isOpenSystemAudio = isOpen;
        if (MyApp.meetingObj.isOpenSystemAudio) {
            MyApp.mTRTCCloud.startSystemAudioLoopback();
            Glide.with(this).asGif().load(R.mipmap.ic_gif_voice).into(ivSystemAudio);
            tvSystemAudio.setText("共享设备音频：开");
            if (!wasOpen) {
                MyApp.spokesmanList.add(liveUserName);
            }
        } else {
            MyApp.mTRTCCloud.stopSystemAudioLoopback();
            ivSystemAudio.setImageResource(R.mipmap.ic_mute);
            tvSystemAudio.setText("共享设备音频：关");
            if (wasOpen) {
                MyApp.spokesmanList.remove(liveUserName);
            }
        }
    }

    /**
     * Flips the local microphone. When it turns on it starts local audio, shows the animated icon
     * and adds the own name to the speakers. When it turns off it stops audio and removes the
     * name. In both cases it updates the big view when self is shown there and queues an "audio"
     * task for the own tile.
     */
    private void muteAudio() {
        MyApp.meetingObj.isOpenAudio = !MyApp.meetingObj.isOpenAudio;
        if (MyApp.meetingObj.isOpenAudio) {
            MyApp.mTRTCCloud.startLocalAudio(1);
            Glide.with(this).asGif().load(R.mipmap.ic_gif_voice).into(ivMuteAudio);
            tvMuteAudio.setTextColor(Color.parseColor("#fff1791d"));
            MyApp.spokesmanList.add(liveUserName);
            if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                bigMeetingData.isOpenAudio = true;
                showBigUi();
            }
            refreshUserUi("audio", mUserId, true, null);

        } else {
            MyApp.mTRTCCloud.stopLocalAudio();
            ivMuteAudio.setImageResource(R.mipmap.ic_mute);
            tvMuteAudio.setTextColor(Color.parseColor("#333333"));
            MyApp.spokesmanList.remove(liveUserName);
            if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                bigMeetingData.isOpenAudio = false;
                showBigUi();
            }
            refreshUserUi("audio", mUserId, false, null);
        }
    }

    /**
     * Flips the local camera and queues a "video" task for the own tile. When self is in the big
     * view showBigUi starts the preview into that view. Otherwise the preview starts with no view
     * here. Turning off always stops the preview.
     */
    private void muteVideo() {
        MyApp.meetingObj.isOpenVideo = !MyApp.meetingObj.isOpenVideo;
        if (MyApp.meetingObj.isOpenVideo) {
            if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                bigMeetingData.isOpenVideo = true;
                showBigUi();
            } else {
                MyApp.mTRTCCloud.startLocalPreview(MyApp.meetingObj.isFrontCamera, null);
            }
            ivMuteVideo.setImageResource(R.mipmap.ic_camera_open);
            tvMuteVideo.setText("关闭视频");
            tvMuteVideo.setTextColor(Color.parseColor("#fff1791d"));
            refreshUserUi("video", mUserId, true, null);
        } else {
            if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                bigMeetingData.isOpenVideo = false;
                showBigUi();
            }
            MyApp.mTRTCCloud.stopLocalPreview();
            ivMuteVideo.setImageResource(R.mipmap.ic_camera_close);
            tvMuteVideo.setText("开启视频");
            tvMuteVideo.setTextColor(Color.parseColor("#333333"));
            refreshUserUi("video", mUserId, false, null);
        }
    }

    /**
     * The flag is flipped first because startLocalPreview calls elsewhere read it to pick the
     * camera.
     */
    private void switchCamera() {
        MyApp.meetingObj.isFrontCamera = !MyApp.meetingObj.isFrontCamera;
        mTXDeviceManager.switchCamera(MyApp.meetingObj.isFrontCamera);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String path_, String fileName) {
        // Uploads the file as multipart field "file". On success a custom message JSON is built
        // from the returned URL, the file name and its extension, then sent to the group.
        File file = new File(path_);
        // 创建请求的body
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // 包装完整的请求体
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // RxJava 调用
        RxNetWorkUtil.upload(this, multipartBody, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean filerBean = (FilerBean) entity;
                // Extension after the last dot: "report.pdf" gives "pdf"; a name with no dot gives
                // -1 + 1 = 0 and so the whole name.
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                Map map = new HashMap();
                map.put("subType", "normal");
                map.put("busType", "file");
                map.put("url", filerBean.data);
                map.put("name", fileName);
                map.put("icon", "");
                map.put("type", ext);
                map.put("title", "[文件]");
                map.put("body", "");
                sendCustomMessage(new Gson().toJson(map));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * Sends the JSON bytes as a custom group message; on success it mirrors the message locally as
     * an outgoing entry so the sender sees it without waiting for the listener.
     */
    private void sendCustomMessage(String json) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes());
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, mGroupId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        TIMHisBean.DataBean timMsgBean = new TIMHisBean.DataBean();
                        timMsgBean.flow = "out";
                        timMsgBean.msgType = "TIMCustomElem";
                        timMsgBean.fromIcon = v2TIMMessage.getFaceUrl();
                        timMsgBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                        timMsgBean.msgTime = v2TIMMessage.getTimestamp();
                        timMsgBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                        // The same JSON that was sent is parsed into CustomBody, so its "type"
                        // decides whether the entry renders as an image (jpg, jpeg, png) or as a
                        // file.
                        timMsgBean.customBody = JSON.toJavaObject(JSONObject.parseObject(json, Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);
                        timMsgBean.fromName = liveUserName;
                        if (timMsgBean.customBody.type.equals("jpg") || timMsgBean.customBody.type.equals("jpeg") || timMsgBean.customBody.type.equals("png")) {
                            timMsgBean.msgType = "TIMImageElem";
                        } else {
                            timMsgBean.msgType = "TIMCustomElem";
                        }
                        // The time label shows for the first entry, or when the new timestamp is
                        // more than 2 * 60 = 120 after the oldest entry in timHisList, e.g. 1000
                        // then 1130 gives 130 and a label.
                        if (timHisList.size() == 0) {
                            timMsgBean.isShowTime = true;
                        } else {
                            if (timMsgBean.msgTime - timHisList.get(0).msgTime > 2 * 60) {
                                timMsgBean.isShowTime = true;
                            } else {
                                timMsgBean.isShowTime = false;
                            }
                        }
                        // An open chat dialog gets the entry too, with true passed for sent
                        // messages here and false in the receive listener.
                        if (mLiveChatDialog != null && mLiveChatDialog.isShowing()) {
                            mLiveChatDialog.queryConsultHis(timMsgBean, true);
                        }
                        if (timHisList.size() > 49) {
                            timHisList.remove(0);
                        }
                        timHisList.add(timMsgBean);
                        liveChatAdapter.notifyDataSetChanged();
                        toast("文件发送成功");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e("onError", desc);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * Sends the chosen expression as a face message with its list index and text. Only on success
     * it computes the start point, launches the floating icon and appends a chat entry.
     */
    private void sendFaceMessage(int index, String data, View view) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createFaceMessage(index, data.getBytes());
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, mGroupId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        downPoint.x = location[0];
                        // The status bar height is subtracted from the on-screen y of the tapped
                        // view before it is used as the floating image's y in rlExpression.
                        downPoint.y = location[1] - BarTextColorUtils.getStatusBarHeight(MeetingVideoActivity.this);
                        addView();
                        // This local entry sets no flow, time or isShowTime, unlike the entries
                        // built for sent files and received messages.
                        TIMHisBean.DataBean timMsgBean = new TIMHisBean.DataBean();
                        timMsgBean.fromName = liveUserName;
                        timMsgBean.msgType = "TIMFaceElem";
                        timMsgBean.msgBody = data;
                        timMsgBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                        timMsgBean.msgContent.Index = index;
                        if (timHisList.size() > 49) {
                            timHisList.remove(0);
                        }
                        timHisList.add(timMsgBean);
                        liveChatAdapter.notifyDataSetChanged();
                        messageListView.scrollToPosition(timHisList.size() - 1);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.d("onError", code + ":" + desc);
                        toast(desc);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * 添加view进入父布局
     */
    private void addView() {
        // Builds one floating copy of the tapped expression at downPoint with the tapped view's
        // size, adds it to rlExpression and starts its animation; the view is removed again when
        // the path animation ends.
        ImageView faceImg = new ImageView(this);
        faceImg.setImageResource(imgResId[random.nextInt(imgResId.length)]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = drawableWidth;
        layoutParams.height = drawableHeight;
        faceImg.setLayoutParams(layoutParams);
        faceImg.setX(downPoint.x);
        faceImg.setY(downPoint.y);
        rlExpression.addView(faceImg);
        startAni(faceImg);
    }

    /**
     * 开启动画，透明度+缩放+移动
     */
    private void startAni(ImageView faceImg) {
        // Alpha 0 to 1 and X scale 0.2 to 1 run together for 100 ms; Y scale is not animated.
        ObjectAnimator outAnimatorAlpha = ObjectAnimator.ofFloat(faceImg, "Alpha", 0f, 1.0f);
        ObjectAnimator outAnimatorScalX = ObjectAnimator.ofFloat(faceImg, "ScaleX", 0.2f, 1);
        outAnimatorAlpha.setDuration(100);
        outAnimatorScalX.setDuration(100);
        ValueAnimator valueAnimator = getBizerPathAni(faceImg);
        AnimatorSet inAnimSet = new AnimatorSet();
        // The Bezier path starts only after the fade-in and scale finish, so one float lasts about
        // 3100 ms in total.
        inAnimSet.play(outAnimatorAlpha).with(outAnimatorScalX).before(valueAnimator);
        inAnimSet.start();
    }

    /**
     * 贝塞尔曲线动画
     */
    private ValueAnimator getBizerPathAni(final ImageView faceImg) {
        // Builds a 3000 ms path from downPoint to the top edge. Along the way the image fades from
        // 1 to 0 and is removed at the end.
        PointF point0 = new PointF(downPoint.x, downPoint.y);
        // First control point lies in the lower half between the start and the screen bottom. With
        // mHeight 2000 and y 1600 the span is 400, so y falls in [200, 400) and point2's y in [0,
        // 200). Random.nextInt needs a positive bound, so mWidth must exceed drawableWidth and
        // mHeight - y must be at least 2.
        PointF point1 = new PointF(random.nextInt(mWidth - drawableWidth), random.nextInt((int) ((mHeight - downPoint.y) / 2)) + (mHeight - downPoint.y) / 2);
        PointF point2 = new PointF(random.nextInt(mWidth - drawableWidth), random.nextInt((int) ((mHeight - downPoint.y) / 2)));
        PointF point3 = new PointF(random.nextInt(mWidth - drawableWidth), 0);

        // The evaluator holds the fixed end points, and the animator's start and end values are
        // passed to it as the two inner control points.
        ValueAnimator animator = ValueAnimator.ofObject(new MyEvalutator(point0, point3), point1, point2);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                faceImg.setX(pointF.x);
                faceImg.setY(pointF.y);
                float fraction = animation.getAnimatedFraction();
                // Alpha is set from the overall fraction, so it goes from 1 at the start to 0 at
                // the end.
                faceImg.setAlpha(1 - fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check matters because the callback may run after the activity's views
                // have been released.
                if (rlExpression != null) {
                    rlExpression.removeView(faceImg);
                }
            }
        });
        return animator;
    }

    /**
     * Cubic Bezier evaluator for the floating icon: point0 and point3 are fixed at construction,
     * and the animator supplies the two inner control points.
     */
    private class MyEvalutator implements TypeEvaluator<PointF> {
        private PointF point0;
        private PointF point3;
        /**
         * One PointF is reused and returned by every evaluate call, so the caller must read x and
         * y before the next frame.
         */
        private PointF pointBizer;

        public MyEvalutator(PointF point0, PointF point3) {
            this.point0 = point0;
            this.point3 = point3;
            pointBizer = new PointF();
        }

        /**
         * 根据fraction来计算当前的Value（三阶贝塞尔曲线）
         */
        @Override
        public PointF evaluate(float t, PointF point1, PointF point2) {
            // Standard cubic Bezier weights: t = 0 gives point0 and t = 1 gives point3. At t = 0.5
            // the weights are 0.125, 0.375, 0.375 and 0.125.
            pointBizer.x = (float) (point0.x * Math.pow((1 - t), 3)
                    + 3 * point1.x * t * Math.pow((1 - t), 2)
                    + 3 * point2.x * t * t * (1 - t)
                    + point3.x * Math.pow(t, 3));
            pointBizer.y = (float) (point0.y * Math.pow((1 - t), 3)
                    + 3 * point1.y * t * Math.pow((1 - t), 2)
                    + 3 * point2.y * t * t * (1 - t)
                    + point3.y * Math.pow(t, 3));

            return pointBizer;
        }

    }

    /**
     * Replaces the chat list with the group's stored history, asking for a page of 50. Custom
     * entries get their Data JSON parsed into customBody so they render like live ones.
     */
    private void queryTeamHis() {
        if (timHisList != null && !timHisList.isEmpty()) {
            timHisList.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("groupId", mGroupId);
        // A page size of 50 matches the 50-entry cap the append paths keep, as this path adds the
        // page without trimming.
        map.put("pageSize", "50");
        RxNetWorkUtil.queryChatHis(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                TIMHisBean timHisBean = (TIMHisBean) entity;
                Log.d("timHisBean", new Gson().toJson(timHisBean));
                if (!timHisBean.data.isEmpty()) {
                    for (int i = 0; i < timHisBean.data.size(); i++) {
                        if (timHisBean.data.get(i).msgType.equals("TIMCustomElem")) {
                            JSONObject jsonObject = JSONObject.parseObject(timHisBean.data.get(i).msgContent.Data, Feature.OrderedField);
                            timHisBean.data.get(i).customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                        }
                    }
                    timHisList.addAll(timHisBean.data);
                    liveChatAdapter.notifyDataSetChanged();
                    // Because the list was cleared first, data.size() - 1 is the last index,
                    // barring entries added while the request was pending.
                    messageListView.scrollToPosition(timHisBean.data.size() - 1);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Turns each incoming IM message for this group into a chat entry. It sets the direction, the
     * sender name and icon, and the time label rule, plus content by element type. An open chat
     * dialog gets the entry too, and the list keeps at most 50 entries.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
            super.onRecvNewMessage(v2TIMMessage);
            // Messages for other groups or with no group id are dropped, since the listener
            // receives every message.
            if (v2TIMMessage.getGroupID() == null || !v2TIMMessage.getGroupID().equals(mGroupId)) {
                return;
            }
            TIMHisBean.DataBean timMsgBean = new TIMHisBean.DataBean();
            // A message from the logged-in user itself is marked "out" so it renders on the sender
            // side.
            if (v2TIMMessage.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
                timMsgBean.flow = "out";
            } else {
                timMsgBean.flow = "in";
            }
            timMsgBean.fromIcon = v2TIMMessage.getFaceUrl();
            timMsgBean.fromName = v2TIMMessage.getNickName();
            timMsgBean.msgTime = v2TIMMessage.getTimestamp();
            timMsgBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
            timMsgBean.msgContent = new TIMHisBean.DataBean.MsgContent();
            if (!v2TIMMessage.getCloudCustomData().isEmpty()) {
                timMsgBean.cloudCustom = JSON.toJavaObject(JSONObject.parseObject(v2TIMMessage.getCloudCustomData(), Feature.OrderedField), TIMHisBean.DataBean.CloudCustom.class);
                // A non-empty userName inside cloud custom data overrides the nickname as the
                // display name; the custom branch below sets the nickname again.
                if (timMsgBean.cloudCustom.fromTimUser != null && !timMsgBean.cloudCustom.fromTimUser.userName.isEmpty()) {
                    timMsgBean.fromName = timMsgBean.cloudCustom.fromTimUser.userName;
                }
            }
            if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                String text = v2TIMMessage.getTextElem().getText();
                timMsgBean.msgType = "TIMTextElem";
                timMsgBean.msgBody = text;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                V2TIMImageElem imageElem = v2TIMMessage.getImageElem();
                timMsgBean.msgType = "TIMImageElem";
                timMsgBean.msgContent.imageInfoArray = imageElem.getImageList();
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                V2TIMVideoElem videoElem = v2TIMMessage.getVideoElem();
                // The video URLs are read from the Gson form of the element: its "message" field,
                // then the first entry of "messageBaseElements", then "videoDownloadUrl" and
                // "snapshotDownloadUrl".
                JSONObject mes = JSONObject.parseObject(JSONObject.parseObject(new Gson().toJson(videoElem)).getString("message"));
                JSONArray jsonArray = mes.getJSONArray("messageBaseElements");
                JSONObject videoObj = JSONObject.parseObject(new Gson().toJson(jsonArray.get(0)));
                timMsgBean.msgType = "TIMVideoFileElem";
                timMsgBean.msgContent.VideoUrl = videoObj.getString("videoDownloadUrl");
                timMsgBean.msgContent.ThumbUrl = videoObj.getString("snapshotDownloadUrl");
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
                timMsgBean.customBody = JSON.toJavaObject(JSONObject.parseObject(new String(customElem.getData()), Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);
                // Only custom messages with subType "normal" and busType "file" are shown; any
                // other custom message returns here without being added.
                if (!timMsgBean.customBody.subType.equals("normal") || !timMsgBean.customBody.busType.equals("file")) {
                    return;
                }
                if (timMsgBean.customBody.type.equals("jpg") || timMsgBean.customBody.type.equals("jpeg") || timMsgBean.customBody.type.equals("png")) {
                    timMsgBean.msgType = "TIMImageElem";
                } else {
                    timMsgBean.msgType = "TIMCustomElem";
                }
                timMsgBean.fromName = v2TIMMessage.getNickName();
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                V2TIMFaceElem faceElem = v2TIMMessage.getFaceElem();
                Log.d("faceElem", new Gson().toJson(faceElem));
                timMsgBean.msgType = "TIMFaceElem";
                timMsgBean.msgBody = "";
                timMsgBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                timMsgBean.msgContent.Index = faceElem.getIndex();
            }
            // Same time label rule as sendCustomMessage: first entry, or more than 120 after the
            // oldest entry in the list.
            if (timHisList.size() == 0) {
                timMsgBean.isShowTime = true;
            } else {
                if (timMsgBean.msgTime - timHisList.get(0).msgTime > 2 * 60) {
                    timMsgBean.isShowTime = true;
                } else {
                    timMsgBean.isShowTime = false;
                }
            }

            if (mLiveChatDialog != null && mLiveChatDialog.isShowing()) {
                mLiveChatDialog.queryConsultHis(timMsgBean, false);
            }
            // Removing index 0 before adding keeps the list at 50 entries once full.
            if (timHisList.size() > 49) {
                timHisList.remove(0);
            }
            timHisList.add(timMsgBean);
            liveChatAdapter.notifyDataSetChanged();
            if (messageListView == null) {
                return;
            }
            messageListView.scrollToPosition(timHisList.size() - 1);
        }
    };

    /**
     * Publishes a custom IM user status "group.<groupId>.1"; it reads MyApp.meetingObj.groupId,
     * which beginMeeting sets before joining, so the join must come first.
     */
    private void setSelfStatus() {
        V2TIMUserStatus customStatus = new V2TIMUserStatus();
        customStatus.setCustomStatus("group." + MyApp.meetingObj.groupId + ".1");
        V2TIMManager.getInstance().setSelfStatus(customStatus, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d("setSelfStatus", "设置成功");
            }

            @Override
            public void onError(int code, String desc) {
                Log.d("setSelfStatus", "设置失败" + code + desc);
            }
        });
    }

    /**
     * Handles "TRTC_CLOUD" broadcasts by their "type" extra. It updates tiles, the big view, the
     * shared-screen view, the own buttons and the close label, finishes on "group_dismissed", and
     * ignores any other action. A missing "type" extra is not handled.
     */
    private final Broadcast.TimerReceiverListener mReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "TRTC_CLOUD")) {
                String type = intent.getStringExtra("type");
                String userId = intent.getStringExtra("userId");
                String state = intent.getStringExtra("state");
                String userName = intent.getStringExtra("userName");
                String hostType = intent.getStringExtra("hostType");
                boolean isOn = intent.getBooleanExtra("available", false);
                if (type.equals("video") || type.equals("audio")) {
                    refreshUserUi(type, userId, isOn, null);
                    // When the changed member is in the big view, its flag is also set on
                    // bigMeetingData, since showBigUi reads that object and not the list.
                    if (bigMeetingData != null && userId.equals(bigMeetingData.id)) {
                        if (type.equals("video")) {
                            bigMeetingData.isOpenVideo = isOn;
                        } else if (type.equals("audio")) {
                            bigMeetingData.isOpenAudio = isOn;
                        }
                        showBigUi();
                    }
                } else if (type.equals("subStream")) {
                    // A member started screen sharing, so their sub stream is shown at rotation 0
                    // and their name is looked up for the refusal toast.
                    if (isOn) {
                        mTXCVVLocalStreamView.setVisibility(View.VISIBLE);
                        llStreamRotate.setVisibility(View.VISIBLE);
                        subUserId = userId;
                        subRotation = 0;
                        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
                        renderParams.rotation = subRotation;
                        MyApp.mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
                        MyApp.mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, mTXCVVLocalStreamView);
                        for (int i = 0; i < MyApp.meetingUserList.size(); i++) {
                            if (MyApp.meetingUserList.get(i).id.equals(userId)) {
                                shareScreenUserName = MyApp.meetingUserList.get(i).userName;
                                break;
                            }
                        }
                    } else {
                        // Sharing stopped: the view is hidden and a full refresh is queued, which
                        // re-runs checkScreenSharing against the member flags.
                        mTXCVVLocalStreamView.setVisibility(View.GONE);
                        llStreamRotate.setVisibility(View.GONE);
                        MyApp.mTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
                        shareScreenUserName = "";
                        refreshUserUi(null, null, null, null);
                    }
                } else if (type.equals("screenShare")) {
                    // Reports the local share state, switching the share button and the
                    // system-audio row.
                    if (isOn) {
                        ivScreenShare.setImageResource(R.mipmap.ic_share_open);
                        tvScreenShare.setText("停止共享");
                        tvScreenShare.setTextColor(Color.parseColor("#fff1791d"));
                        rlSystemAudio.setVisibility(View.VISIBLE);
                    } else {
                        ivScreenShare.setImageResource(R.mipmap.ic_share_close);
                        tvScreenShare.setText("共享屏幕");
                        tvScreenShare.setTextColor(Color.parseColor("#333333"));
                        rlSystemAudio.setVisibility(View.GONE);
                    }
                    // Runs for both start and stop, so system audio loopback is off and its row
                    // shows "关" after every share change.
                    muteSystemAudio(false);
                } else if (type.equals("group_user_update")) {
                    refreshUserUi("changeName", userId, false, userName);
                } else if (type.equals("group_mute") || type.equals("mute_user")) {
                    // The host muted this user: only the mic button, big view and own tile are
                    // switched to off here.
                    toast("本地音频已被主持人关闭");
                    ivMuteAudio.setImageResource(R.mipmap.ic_mute);
                    tvMuteAudio.setTextColor(Color.parseColor("#333333"));
                    if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                        bigMeetingData.isOpenAudio = false;
                        showBigUi();
                    }
                    refreshUserUi("audio", mUserId, false, null);
                } else if (type.equals("disable_video")) {
                    toast("本地视频已被主持人关闭");
                    ivMuteVideo.setImageResource(R.mipmap.ic_camera_close);
                    tvMuteVideo.setText("开启视频");
                    tvMuteVideo.setTextColor(Color.parseColor("#333333"));
                    if (bigMeetingData != null && bigMeetingData.id.equals(mUserId)) {
                        bigMeetingData.isOpenVideo = false;
                        showBigUi();
                    }
                    refreshUserUi("video", mUserId, false, null);
                } else if (type.equals("group_member_change")) {
                    // State "0" means the member left: if they were in the big view, it is torn
                    // down and the grid comes back. Their name is removed from the speakers, and a
                    // full refresh runs for any state.
                    if (state.equals("0")) {
                        if (bigMeetingData != null && userId.equals(bigMeetingData.id)) {
                            MyApp.mTRTCCloud.stopRemoteView(bigMeetingData.id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                            bigMeetingData = null;
                            meetingListView9.setVisibility(View.VISIBLE);
                            rlBig.setVisibility(View.INVISIBLE);
                            meetingListView3.setVisibility(View.GONE);
                            mTXCVVLocalView.setVisibility(View.GONE);
                            ivBigMain.setVisibility(View.GONE);
                        }
                        MyApp.spokesmanList.remove(userName);
                    }
                    refreshUserUi(null, null, null, null);
                } else if (type.equals("group_dismissed")) {
                    // The group was dismissed, so the screen closes; isFinishMeeting stays false,
                    // so onDestroy may show the floating window.
                    finish();
                } else if (type.equals("host_type") && hostType != null && !hostType.isEmpty()) {
                    // Only the close button text and an open member dialog are updated; empty or
                    // null host types are ignored by the branch test.
                    Log.d("hostType", hostType);
                    if (hostType.equals("member")) {
                        tvClose.setText("离开会议");
                    } else {
                        tvClose.setText("结束会议");
                    }
                    if (mMeetingManageMembersDialog != null && mMeetingManageMembersDialog.isShowing()) {
                        mMeetingManageMembersDialog.refresh();
                    }
                }
            }
        }
    };

    /**
     * Queues a tile update: a null type asks for a full refresh, anything else a partial change
     * for one user. A new partial task removes queued tasks with the same type and user, e.g.
     * "audio" u1 true then "audio" u1 false leaves only false. A processing chain is posted if
     * none is running.
     */
    private void refreshUserUi(String type, String userId, Boolean available, String userName) {
        synchronized (pendingTasks) {
            PartialTask newTask = new PartialTask(type, userId, available, userName);
            // Full refresh tasks never remove others and are never removed this way; several can
            // wait until mergeTasks reduces them to one.
            if (!newTask.isFullRefresh()) {
                Iterator<PartialTask> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    PartialTask existing = iterator.next();
                    if (existing.shouldReplaceBy(newTask)) {
                        iterator.remove(); // 移除旧任务
                    }
                }
            }
            pendingTasks.add(newTask);
            // The flag is set inside the lock after posting, so a concurrent caller cannot post a
            // second chain.
            if (!isProcessing) {
                mUIHandler.post(this::processTasks);
                isProcessing = true;
            }
        }
    }

    /**
     * Takes all queued tasks under the lock, then merges and applies them outside it. It then
     * posts itself again, so tasks queued meanwhile form the next batch. The chain ends, and
     * isProcessing clears, on the first run that finds the queue empty.
     */
    private void processTasks() {
        List<PartialTask> batch;
        synchronized (pendingTasks) {
            if (pendingTasks.isEmpty()) {
                isProcessing = false;
                return;
            }
            // A copy is taken so the lock is held only for the copy and clear, not while views are
            // updated.
            batch = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        List<PartialTask> merged = mergeTasks(batch);
        executeBatch(merged);
        mUIHandler.post(this::processTasks);
    }

    /**
     * Reduces a batch to one task per key. Partial tasks come out newest first, and any full
     * refresh is moved to the end. For example, batch [x, y, FULL] walked backwards fills the map
     * as FULL, y, x and returns [y, x, FULL].
     */
    private List<PartialTask> mergeTasks(List<PartialTask> batch) {
        Map<String, PartialTask> uniqueMap = new LinkedHashMap<>();
        boolean hasFull = false;
        // Walks the batch from newest to oldest. Only one full refresh is kept. Among the partial
        // tasks only the latest per type and user is kept, because the first one met going
        // backwards wins.
        for (int i = batch.size() - 1; i >= 0; i--) {
            PartialTask task = batch.get(i);
            if (task.isFullRefresh()) {
                // A later full refresh overwrites the same map slot, so several full refreshes
                // count as one.
                uniqueMap.put("FULL_REFRESH", task);
                hasFull = true;
            } else {
                String key = task.getMergeKey();
                if (!uniqueMap.containsKey(key)) {
                    uniqueMap.put(key, task);
                }
            }
        }
        List<PartialTask> result = new ArrayList<>(uniqueMap.values());
        if (hasFull) {
            // Moving the full refresh last keeps the partial tasks ahead of it in the result list.
            result.removeIf(PartialTask::isFullRefresh);
            result.add(uniqueMap.get("FULL_REFRESH"));
        }
        return result;
    }


    /**
     * Applies the merged batch. Attribute changes go into MyApp.meetingUserList first, so a full
     * refresh in the same batch re-pages already-updated members. The speaker row is refreshed,
     * then a re-page runs if the batch asked for one. Both adapters are notified after every
     * batch.
     */
    private void executeBatch(List<PartialTask> tasks) {
        applyAttributeUpdates(tasks);
        updateSpokesmanUI();
        if (tasks.stream().anyMatch(PartialTask::isFullRefresh)) {
            performFullRefresh();
        }
        // Partial changes edit the member objects in place; the page lists hold references to the
        // same objects, so a notify shows them without re-paging.
        notifyAdapters();
    }

    /**
     * Groups partial tasks by user id and applies them to every matching member in
     * MyApp.meetingUserList. Tasks for ids not in the list, null ids and full refreshes are
     * skipped.
     */
    private void applyAttributeUpdates(List<PartialTask> updates) {
        Map<String, List<PartialTask>> updateMap = new HashMap<>();
        for (PartialTask update : updates) {
            if (!update.isFullRefresh() && update.userId != null) {
                // A user seldom gets more than a couple of distinct task types per batch, hence
                // the initial capacity of 2.
                updateMap.computeIfAbsent(update.userId, k -> new ArrayList<>(2))
                        .add(update);
            }
        }

        for (MeetingListBean.DataBean user : MyApp.meetingUserList) {
            if (updateMap.containsKey(user.id)) {
                for (PartialTask update : Objects.requireNonNull(updateMap.get(user.id))) {
                    applyAttributeUpdate(user, update);
                }
            }
        }
    }

    /**
     * A full refresh re-pages the members, re-checks who is sharing the screen and updates the
     * member count, in that order.
     */
    private void performFullRefresh() {
        reChunkUserLists();
        checkScreenSharing();
        updateOnlineCount();
    }

    /**
     * Rebuilds both page lists from MyApp.meetingUserList, flushing a page when it is full or at
     * the last member. With 7 members this gives 3-pages of sizes [3, 3, 1] and one 9-page of 7;
     * an empty list gives no pages.
     */
    private void reChunkUserLists() {
        meetingUserList2_3.clear();
        meetingUserList2_9.clear();
        List<MeetingListBean.DataBean> usersChunk2_3 = new ArrayList<>();
        List<MeetingListBean.DataBean> usersChunk2_9 = new ArrayList<>();
        for (MeetingListBean.DataBean user : MyApp.meetingUserList) {
            if (usersChunk2_3.size() < 3) {
                usersChunk2_3.add(user);
            }
            // Pages are copied into new lists because the working chunk is cleared and reused for
            // the next page.
            if (usersChunk2_3.size() == 3 || isLastItem(user)) {
                meetingUserList2_3.add(new ArrayList<>(usersChunk2_3));
                usersChunk2_3.clear();
            }

            if (usersChunk2_9.size() < 9) {
                usersChunk2_9.add(user);
            }
            if (usersChunk2_9.size() == 9 || isLastItem(user)) {
                meetingUserList2_9.add(new ArrayList<>(usersChunk2_9));
                usersChunk2_9.clear();
            }
        }
    }

    /**
     * Shows the sub stream of the first member flagged as screen sharing, at rotation 0, and makes
     * them subUserId; with no such member the view and rotate button are hidden.
     */
    private void checkScreenSharing() {
        Optional<MeetingListBean.DataBean> dataBeanOptional = MyApp.meetingUserList.stream()
                .filter(user -> user.isOpenScreenShare)
                .findFirst();
        if (dataBeanOptional.isPresent()) {
            mTXCVVLocalStreamView.setVisibility(View.VISIBLE);
            llStreamRotate.setVisibility(View.VISIBLE);
            subUserId = dataBeanOptional.get().id;
            subRotation = 0;
            TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
            renderParams.rotation = subRotation;
            MyApp.mTRTCCloud.setRemoteRenderParams(dataBeanOptional.get().id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
            MyApp.mTRTCCloud.startRemoteView(dataBeanOptional.get().id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, mTXCVVLocalStreamView);
        } else {
            // INVISIBLE here and GONE in the broadcast path both pass the share-start check, which
            // only tests for VISIBLE.
            mTXCVVLocalStreamView.setVisibility(View.INVISIBLE);
            llStreamRotate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The Boolean available is unboxed into the audio, video and showBig flags, while "changeName"
     * reads userName; other types change nothing.
     */
    private void applyAttributeUpdate(MeetingListBean.DataBean user, PartialTask update) {
        switch (update.type) {
            case "audio":
                user.isOpenAudio = update.available;
                break;
            case "video":
                user.isOpenVideo = update.available;
                break;
            case "changeName":
                user.userName = update.userName;
                break;
            case "showBig":
                user.isShowBig = update.available;
                break;
        }
    }

    /**
     * Counts every entry in MyApp.meetingUserList, so 7 members show as "成员(7)".
     */
    private void updateOnlineCount() {
        String onLineNumber = String.format("成员(%d)", MyApp.meetingUserList.size());
        tvOnline.setText(onLineNumber);
    }

    /**
     * Compares by reference with the last element, which flushes the final partial page; it is
     * only called inside the loop over a non-empty list.
     */
    private boolean isLastItem(MeetingListBean.DataBean user) {
        return user == MyApp.meetingUserList.get(MyApp.meetingUserList.size() - 1);
    }

    /**
     * Both pagers are notified whether or not the batch re-paged, since in-place edits need a
     * redraw too.
     */
    private void notifyAdapters() {
        meeting3Adapter.notifyDataSetChanged();
        meeting9Adapter.notifyDataSetChanged();
    }

    /**
     * Same speaker label as onStart, re-run for each batch so muteAudio and muteSystemAudio
     * changes to the list show up.
     */
    private void updateSpokesmanUI() {
        if (MyApp.spokesmanList != null && !MyApp.spokesmanList.isEmpty()) {
            llSpokesman.setVisibility(View.VISIBLE);
            String spokesmanStr = String.join("、", MyApp.spokesmanList);
            tvSpokesman.setText("当前发言人：" + spokesmanStr);
        } else {
            llSpokesman.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One queued UI change: a null type means a full refresh; otherwise type with userId and
     * either available or userName carry a partial change.
     */
    private static class PartialTask {
        final String type;
        final String userId;
        final Boolean available;
        final String userName;

        PartialTask(String type, String userId, Boolean available, String userName) {
            this.type = type;
            this.userId = userId;
            this.available = available;
            this.userName = userName;
        }

        boolean isFullRefresh() {
            return type == null;
        }

        /**
         * Key of a partial task, for example "audio|u1"; two tasks with the same key describe the
         * same attribute of the same user, so only the latest is kept.
         */
        String getMergeKey() {
            return isFullRefresh() ? "FULL" : type + "|" + userId;
        }

        /**
         * Used only on tasks already queued; a queued full refresh is never replaced.
         */
        boolean shouldReplaceBy(PartialTask newTask) {
            return !isFullRefresh() && newTask.getMergeKey().equals(getMergeKey());
        }
    }

    /**
     * Draws the big view from bigMeetingData, which must be non-null. With video on it renders
     * self locally or the remote big stream, else it shows the avatar. It then sets the mic icon
     * and name and swaps the 9-page grid for the 3-page strip.
     */
    private void showBigUi() {
        if (bigMeetingData.isOpenVideo) {
            mTXCVVLocalView.setVisibility(View.VISIBLE);
            ivBigMain.setVisibility(View.GONE);
            if (bigMeetingData.id.equals(UserUtils.getInstance(this).getValue("IM_USER_ID"))) {
                MyApp.mTRTCCloud.startLocalPreview(MyApp.meetingObj.isFrontCamera, mTXCVVLocalView);
            } else {
                // 稍作延迟后再拉取远端画面
                Handler handler = new Handler();
                // Remote rendering starts 50 ms later; the lambda reads bigMeetingData when it
                // runs, not when it is posted.
                handler.postDelayed(() -> {
                    MyApp.mTRTCCloud.startRemoteView(bigMeetingData.id, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mTXCVVLocalView);
                }, 50);
            }
        } else {
            // With video off the cloud view is removed and the avatar image from
            // bigMeetingData.icon takes its place.
            mTXCVVLocalView.setVisibility(View.GONE);
            ivBigMain.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(this, bigMeetingData.icon, ivBigMain);
        }
        if (bigMeetingData.isOpenAudio) {
            ivBigMuteAudio.setImageResource(R.mipmap.ic_voice1);
        } else {
            ivBigMuteAudio.setImageResource(R.mipmap.ic_mute1);
        }
        tvBigName.setText(bigMeetingData.userName);
        meetingListView3.setVisibility(View.VISIBLE);
        meetingListView9.setVisibility(View.GONE);
    }

    private void intiBtnUi() {
        // Restores the toolbar from MyApp.meetingObj, doing nothing when that object is absent.
        if(MyApp.meetingObj ==null){return;}
        if (MyApp.meetingObj.isOpenAudio) {
            Glide.with(this).asGif().load(R.mipmap.ic_gif_voice).into(ivMuteAudio);
            tvMuteAudio.setTextColor(Color.parseColor("#fff1791d"));
        } else {
            ivMuteAudio.setImageResource(R.mipmap.ic_mute);
            tvMuteAudio.setTextColor(Color.parseColor("#333333"));
        }

        if (MyApp.meetingObj.isOpenVideo) {
            ivMuteVideo.setImageResource(R.mipmap.ic_camera_open);
            tvMuteVideo.setText("关闭视频");
            tvMuteVideo.setTextColor(Color.parseColor("#fff1791d"));
        } else {
            ivMuteVideo.setImageResource(R.mipmap.ic_camera_close);
            tvMuteVideo.setText("开启视频");
            tvMuteVideo.setTextColor(Color.parseColor("#333333"));
        }

        if (MyApp.meetingObj.isOpenScreenShare) {
            ivScreenShare.setImageResource(R.mipmap.ic_share_open);
            tvScreenShare.setText("停止共享");
            tvScreenShare.setTextColor(Color.parseColor("#fff1791d"));
            rlSystemAudio.setVisibility(View.VISIBLE);
            // Passing the current flag makes wasOpen equal isOpen, so loopback and label are
            // reapplied without changing the speaker list.
            muteSystemAudio(MyApp.meetingObj.isOpenSystemAudio);
        } else {
            ivScreenShare.setImageResource(R.mipmap.ic_share_close);
            tvScreenShare.setText("共享屏幕");
            tvScreenShare.setTextColor(Color.parseColor("#333333"));
            rlSystemAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Answer to the camera request made from the ll_mute_video dialog; only the camera is
     * requested, so a grant toggles video.
     */
    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
        muteVideo();
    }

    /**
     * Records every denied permission as asked; the toast appears only when the denial is not
     * permanent.
     */
    @Override
    public void onDenied(@NonNull List<String> permissions, boolean never) {
        PermissionUtils.markPermissionAsked(this, permissions);
        if (!never) {
            toast("需要相机权限才能使用视频功能");
        }
    }
}
