/*
 * Runs the viewer side of a live broadcast: from the live record passed in the intent, it joins
 * the IM group and enters the TRTC room as audience, shows the host's video when it becomes
 * available, and keeps a chat list filled by fetched history, incoming group messages and the
 * user's own sends. State in MyApp (liveObj, mRemoteUserId, mLiveTRTCCloud, meetingObj) links this
 * screen to others: opening a different live clears the remembered host id, and an open meeting
 * room is exited first. Tapping an expression sends a face message and, once it is sent, launches
 * an emoji that rises from the tapped cell along a random cubic Bézier path while fading. On
 * destroy the listeners are removed, and a floating window is shown while a live id is still
 * recorded.
 */
package com.obronex.ysproject.ui.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dk.floatingview.FloatWindow;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.LiveChatAdapter;
import com.obronex.ysproject.adapter.LiveExpressionAdapter;
import com.obronex.ysproject.adapter.LiveOnLineUserAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.utils.StatusBarCompat;
import com.obronex.ysproject.dialog.ExitLiveDialog;
import com.obronex.ysproject.dialog.LiveManageMembersDialog;
import com.obronex.ysproject.dialog.LiveMoreDialog;
import com.obronex.ysproject.dialog.ShareNewDialog;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.ProcessKeeper;
import com.obronex.ysproject.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the click handler for the bound buttons and as the child-click handler for both the
 * online-user strip and the expression grid, so onItemChildClick tells the two adapters apart by
 * the clicked view's id.
 */
public class LiveAudienceActivity extends MyActivity
    implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener{

    @BindView(R.id.edit_text_message)
    EditText editTextMessage;
    @BindView(R.id.tv_no_live)
    TextView tvNoLive;
    @BindView(R.id.iv_doctor_image)
    ImageView ivDoctorImage;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_dept)
    TextView tvDoctorDept;
    @BindView(R.id.tv_online)
    TextView tvOnline;
    @BindView(R.id.online_user_list)
    RecyclerView onlineUserList;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;
    /**
     * Shown in place of messageListView when bullet chat is switched off; this class gives it no
     * adapter or layout manager.
     */
    @BindView(R.id.message_list_view_copy)
    RecyclerView messageListViewCopy;
    /**
     * Swaps visibility with inputLay in the global-layout listener: the bottom bar is shown while
     * the keyboard is hidden and the input row while it is open.
     */
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rlBottomBox;
    @BindView(R.id.input_lay)
    RelativeLayout inputLay;
    @BindView(R.id.iv_report)
    ImageView ivReport;
    @BindView(R.id.live_cloud_view_main)
    TXCloudVideoView mTxcvvAnchorPreviewView;
    @BindView(R.id.iv_bullet_chat)
    ImageView ivBulletChat;
    /**
     * Container that holds the flying emoji images; addView adds one per sent face and the path
     * animator removes it when it ends.
     */
    @BindView(R.id.rl_expression)
    RelativeLayout rlExpression;
    @BindView(R.id.expression_list)
    RecyclerView expressionList;

    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Toggled by muteAudio; false means the remote host's audio is playing.
     */
    private boolean mMuteAudioFlag = false;
    /**
     * True while messageListView is the visible chat list; the bullet-chat button flips it after
     * swapping the two lists.
     */
    private boolean bulletChat = true;
    private String mRoomId;
    /**
     * Drawable ids for the next flying emoji; an expression tap sets it to a one-element array, so
     * the random pick in addView always takes index 0.
     */
    private int[] imgResId;
    /**
     * drawableWidth and drawableHeight copy the tapped expression cell's size onto the flying
     * image; mWidth and mHeight are the screen size that bounds the Bézier control points.
     */
    private int drawableWidth, drawableHeight, mHeight, mWidth;

    private LiveOnLineUserAdapter liveOnLineUserAdapter;
    private LiveChatAdapter liveChatAdapter;
    private LiveExpressionAdapter liveExpressionAdapter;
    /**
     * Backing list of liveChatAdapter; each single-message add removes the oldest entry once 50
     * are held, and queryTeamHis clears it and refills it with one page of history.
     */
    private List<TIMHisBean.DataBean> timHisList = new LinkedList<>();
    /**
     * Backing list of liveOnLineUserAdapter, replaced as a whole whenever an online-count tip
     * message arrives.
     */
    private List<MeetingListBean.DataBean> members = new LinkedList<>();
    private List<SortBean> expressionData = SortBean.getExpressionData();
    /**
     * Starts non-null so the share dialog can open before getCourseShare returns; that call may
     * replace it with null, which the share click then refuses.
     */
    private ShareNewBean.DataBean mShareDate = new ShareNewBean.DataBean();

    private Broadcast mReceiver;
    private LiveBean.DataBean detailData;
    private Random random = new Random();
    /**
     * Start point of the next flying emoji, written by sendFaceMessage's success callback and read
     * by addView and getBizerPathAni.
     */
    private PointF downPoint = new PointF();

    @Override
    protected void init(Bundle savedInstanceState){
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(false);
        StatusBarCompat.compatTransStatusBar(this, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The intent must carry this extra; a missing one makes the next line throw.
        detailData = (LiveBean.DataBean) getIntent().getSerializableExtra("detailData");
        mRoomId = detailData.liveId;
        // Switching to a different live forgets the host id remembered from the previous one, so
        // enterRoom does not start a remote view for the wrong user.
        if (!TextUtils.isEmpty(MyApp.liveObj.liveId) && !MyApp.liveObj.liveId.equals(detailData.liveId)) {
            MyApp.mRemoteUserId = "";
        }
        MyApp.liveObj = detailData;
        // A non-empty meeting group id means a meeting room is still entered; it is left before
        // the live room is entered below.
        if (!TextUtils.isEmpty(MyApp.meetingObj.groupId)) {
            MyApp.exitTRTCRoom();
        }
        Log.d("detailData", new Gson().toJson(detailData));
        // 监听全局广播事件 ~
        mReceiver = new Broadcast(this, myApp);
        mReceiver.setTimerReceiverListener(mReceiverListener);
        mReceiver.registerReceiver(this);
        //5. 添加消息监听器：
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        //6. 进页面 调用加入群
        V2TIMManager.getInstance().joinGroup(mRoomId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                V2TIMManager.getGroupManager().getGroupOnlineMemberCount(mRoomId, new V2TIMValueCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The no-argument Handler is bound to the looper of the thread that runs
                        // this callback.
                        new Handler().postDelayed(()->queryTeamHis(), 500);
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (i == 10013) {//已经加入时需要重新请求历史消息
                            queryTeamHis();
                        } else {
                            toast("入群失败");
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                if (code == 10013) {//已经加入时需要重新请求历史消息
                    queryTeamHis();
                } else {
                    toast("入群失败");
                }
            }
        });
        // The listener is installed before enterRoom so that callbacks produced by entering the
        // room reach this screen.
        MyApp.mLiveTRTCCloud.setListener(new TRTCCloudImplListener(this));
        enterRoom();

        GlideUtils.loadRoundImage(this, detailData.liveUser.userImg, ivDoctorImage);
        tvDoctorName.setText(detailData.liveUser.userName);
        tvDoctorDept.setText(detailData.liveUser.position);

        // Keyboard detection compares the root view height with the visible frame: for example a
        // root of 2340 px and a visible frame of 1400 px gives heightDiff 940, above 250, so the
        // input row is shown and the expression grid is hidden.
        editTextMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                Rect r = new Rect();
                editTextMessage.getWindowVisibleDisplayFrame(r);
                int screenHeight = editTextMessage.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                Log.d("heightDiff", String.valueOf(heightDiff));
                // 当键盘弹出时，heightDiff会大于某个阈值（例如250px），你可以使用这个阈值来判断软键盘是否显示
                if(heightDiff > 250){
                    inputLay.setVisibility(View.VISIBLE);
                    rlBottomBox.setVisibility(View.INVISIBLE);
                    expressionList.setVisibility(View.GONE);
                    // 键盘显示时的操作
                }else{
                    inputLay.setVisibility(View.INVISIBLE);
                    rlBottomBox.setVisibility(View.VISIBLE);
                    // 键盘隐藏时的操作
                }
            }
        });

        // A one-span grid laid out horizontally puts the online users in a single scrolling row.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineUserList.setLayoutManager(layoutManager);
        liveOnLineUserAdapter = new LiveOnLineUserAdapter(members);
        onlineUserList.setAdapter(liveOnLineUserAdapter);
        liveOnLineUserAdapter.setOnItemChildClickListener(this);
        onlineUserList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Expression grid with five columns; its child clicks reach onItemChildClick under the
        // option_icon id.
        GridLayoutManager layoutManagerExpression = new GridLayoutManager(this, 5);
        layoutManagerExpression.setOrientation(LinearLayoutManager.VERTICAL);
        expressionList.setLayoutManager(layoutManagerExpression);
        liveExpressionAdapter = new LiveExpressionAdapter(expressionData);
        expressionList.setAdapter(liveExpressionAdapter);
        liveExpressionAdapter.setOnItemChildClickListener(this);
        expressionList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageListView.setLayoutManager(linearLayoutManager);
        liveChatAdapter = new LiveChatAdapter(timHisList, "live");
        messageListView.setAdapter(liveChatAdapter);
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Screen size read once here bounds the random control points in getBizerPathAni.
        mWidth = ScreenUtil.getScreenWidth(this);
        mHeight = ScreenUtil.getScreenHeight(this);

        getCourseShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after super.onCreate has set the layout returned by onCreateLayout.
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_live_audience;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ProcessKeeper.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the custom status naming this room is set again each time the
        // screen returns to the foreground.
        setSelfStatus();
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and message-listener registrations made in init; the floating window
        // is shown only while MyApp.liveObj still holds a live id.
        super.onDestroy();
        mReceiver.unregisterReceiver();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        if (MyApp.liveObj.liveId != null) {
            FloatWindow.get().show();
        }
    }

    /**
     * 监听全局广播事件
     */
    private final Broadcast.TimerReceiverListener mReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent){
            // Only a TRTC_CLOUD broadcast whose type extra is live_group_dismissed closes the
            // screen; a missing type extra on that action would throw.
            if (Objects.equals(intent.getAction(), "TRTC_CLOUD")) {
                if (intent.getStringExtra("type").equals("live_group_dismissed")) {
                    finish();
                }
            }
        }
    };

    //以观众身份加入房间
    protected void enterRoom() {
        // Builds audience parameters from the IM user id and signature stored by UserUtils and
        // enters the live scene. When a host id is already known in MyApp the remote view starts
        // at once; otherwise the waiting text is shown until onUserVideoAvailable reports video.
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = MyApp.timSDKAppId;
        mTRTCParams.userId = UserUtils.getInstance(this).getValue("IM_USER_ID");
        mTRTCParams.strRoomId = mRoomId;
        mTRTCParams.userSig = UserUtils.getInstance(this).getValue("IM_USER_SIGN");
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAudience;
        MyApp.mLiveTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        if (!TextUtils.isEmpty(MyApp.mRemoteUserId)) {
            MyApp.mLiveTRTCCloud.startRemoteView(MyApp.mRemoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mTxcvvAnchorPreviewView);
            tvNoLive.setVisibility(View.INVISIBLE);
        } else {
            tvNoLive.setText("主播暂时离开，请耐心等待~");
            tvNoLive.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_live_chat, R.id.button_send, R.id.iv_report, R.id.iv_share, R.id.ll_online_user, R.id.iv_bullet_chat, R.id.iv_live_expression})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_live_expression:
                // Toggles the expression grid between GONE and VISIBLE; the keyboard listener also
                // hides it when the keyboard opens.
                if (expressionList.getVisibility() == View.GONE) {
                    expressionList.setVisibility(View.VISIBLE);
                } else {
                    expressionList.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_bullet_chat:
                // Swaps which chat list is visible and changes the button icon; the flag is
                // flipped after the branch, so each tap alternates the two states.
                if (bulletChat) {
                    ivBulletChat.setImageResource(R.mipmap.ic_bullet_chat_close);
                    messageListView.setVisibility(View.INVISIBLE);
                    messageListViewCopy.setVisibility(View.VISIBLE);
                } else {
                    ivBulletChat.setImageResource(R.mipmap.ic_bullet_chat_open);
                    messageListView.setVisibility(View.VISIBLE);
                    messageListViewCopy.setVisibility(View.INVISIBLE);
                }
                bulletChat = !bulletChat;
                break;
            case R.id.ll_online_user:
                // Guards against opening the members dialog twice from a quick double tap.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                LiveManageMembersDialog liveManageMembersDialog = new LiveManageMembersDialog(this, mRoomId);
                liveManageMembersDialog.show();
                break;
            case R.id.iv_report:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                LiveMoreDialog liveMoreDialog = new LiveMoreDialog(this, mRoomId);
                liveMoreDialog.show();
                break;
            case R.id.iv_share:
                // Share is refused while getCourseShare has set the share data to null.
                if (mShareDate == null) {
                    return;
                }
                ShareNewDialog shareNewDialog = new ShareNewDialog(this, mShareDate);
                shareNewDialog.show();
                break;
            case R.id.button_send:
                // The emptiness check uses the trimmed text, but the untrimmed text is what gets
                // sent.
                if (editTextMessage.getText().toString().trim().isEmpty()) {
                    toast("不能发空白消息");
                } else {
                    sendTextMessage(editTextMessage.getText().toString());
                }
                break;
            case R.id.tv_live_chat:
                editTextMessage.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Focuses the input and forces the keyboard up, which the global-layout listener
                // then detects to show the input row.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            case R.id.iv_back:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Confirming exits the live room through MyApp and finishes; declining only
                // finishes, leaving MyApp.liveObj set so onDestroy shows the floating window.
                ExitLiveDialog exitDialog = new ExitLiveDialog(this, this) {
                    @Override
                    public void setExitTrue() {
                        MyApp.exitLiveRoom(false);
                        finish();
                    }

                    @Override
                    public void setExitFalse() {
                        finish();
                    }
                };
                exitDialog.show();
                break;
            default:
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position){
        // option_icon taps come from the expression grid, so position indexes expressionData; the
        // icon and the cell size are stored before sending because the flying emoji is built only
        // after the send succeeds.
        switch (view.getId()) {
            case R.id.option_icon:
                imgResId = new int[]{expressionData.get(position).icons};
                drawableWidth = view.getWidth();
                drawableHeight = view.getHeight();
                sendFaceMessage(position, expressionData.get(position).detile, view);
                break;
            case R.id.user_img:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                LiveManageMembersDialog liveManageMembersDialog = new LiveManageMembersDialog(this, mRoomId);
                liveManageMembersDialog.show();
                break;
            default:
        }
    }

    //添加view
    private void addView(){
        // Creates one emoji image the size of the tapped cell at downPoint inside rlExpression and
        // starts its animation right away.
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

    //开始动画（透明度，缩放）
    private void startAni(ImageView faceImg){
        // Alpha 0 to 1 and horizontal scale 0.2 to 1 run together for 100 ms, then the 3000 ms
        // path animation plays.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(faceImg, "Alpha", 0, 1);
        ObjectAnimator scale = ObjectAnimator.ofFloat(faceImg, "ScaleX", 0.2f, 1f);
        alpha.setDuration(100);
        scale.setDuration(100);
        ValueAnimator valueAnimator = getBizerPathAni(faceImg);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).with(scale).before(valueAnimator);
        animatorSet.start();
    }

    //贝塞尔曲线路径动画，结束时移除表情view
    private ValueAnimator getBizerPathAni(ImageView faceImg){
        // The path starts at downPoint and ends at the top edge at a random x. With h = mHeight
        // minus the start y, the first control point's y is in [h/2, h) and the second's in [0,
        // h/2); for example mHeight 2000 and a start y of 1600 give h = 400, y values in [200,
        // 400) and [0, 200), and an end y of 0. Random.nextInt needs a positive bound, so the cell
        // must be narrower than the screen and the start y at most mHeight minus 2.
        PointF point = new PointF(downPoint.x, downPoint.y);
        PointF point1 = new PointF(random.nextInt(mWidth - drawableWidth), random.nextInt((int) ((mHeight - downPoint.y) / 2)) + (mHeight - downPoint.y) / 2);
        PointF point2 = new PointF(random.nextInt(mWidth - drawableWidth), random.nextInt((int) ((mHeight - downPoint.y) / 2)));
        PointF point3 = new PointF(random.nextInt(mWidth - drawableWidth), 0);

        // The evaluator holds the fixed start and end points, and the animator's two values are
        // passed to it as the inner control points on every frame.
        ValueAnimator bizer = ValueAnimator.ofObject(new MyEvalutator(point, point3), point1, point2);
        bizer.setDuration(3000);
        bizer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation){
                PointF pointF = (PointF) animation.getAnimatedValue();
                faceImg.setX(pointF.x);
                faceImg.setY(pointF.y);
                float fraction = animation.getAnimatedFraction();
                // Fades the image from fully opaque to transparent over the path, replacing the
                // alpha set by the entry animation.
                faceImg.setAlpha(1 - fraction);
            }
        });
        bizer.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation){
                // Each emoji image is removed when its path ends, so repeated taps do not pile up
                // views in rlExpression.
                if (rlExpression != null) {
                    rlExpression.removeView(faceImg);
                }
            }
        });
        return bizer;
    }

    /**
     * Flips the mute flag on every call, but the remote audio is changed only when a host id is
     * known, so a call with no host still flips the flag.
     */
    private void muteAudio() {
        mMuteAudioFlag = !mMuteAudioFlag;
        if (mMuteAudioFlag) {
            if (!TextUtils.isEmpty(MyApp.mRemoteUserId)) {
                MyApp.mLiveTRTCCloud.muteRemoteAudio(MyApp.mRemoteUserId, true);
            }
        } else {
            if (!TextUtils.isEmpty(MyApp.mRemoteUserId)) {
                MyApp.mLiveTRTCCloud.muteRemoteAudio(MyApp.mRemoteUserId, false);
            }
        }
    }

    /**
     * Cubic Bézier evaluator: B(t) = (1-t)^3 P0 + 3t(1-t)^2 P1 + 3t^2(1-t) P2 + t^3 P3, with P0
     * and P3 fixed in the constructor. It returns the same PointF on every call, which works
     * because the update listener reads it at once.
     */
    private class MyEvalutator implements TypeEvaluator<PointF> {

        private PointF point0;
        private PointF point3;
        private PointF pointBizer;

        public MyEvalutator(PointF point0, PointF point3) {
            this.point0 = point0;
            this.point3 = point3;
            this.pointBizer = new PointF();
        }

        @Override
        public PointF evaluate(float fraction, PointF pointF, PointF pointF2) {
            // At fraction 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the midpoint
            // leans toward the two control points.
            pointBizer.x = (float) (point0.x * (Math.pow((1 - fraction), 3)) + 3 * pointF.x * fraction * (Math.pow((1 - fraction), 2)) + 3 * pointF2.x * (Math.pow(fraction, 2)) * (1 - fraction) + point3.x * Math.pow(fraction, 3));
            pointBizer.y = (float) (point0.y * (Math.pow((1 - fraction), 3)) + 3 * pointF.y * fraction * (Math.pow((1 - fraction), 2)) + 3 * pointF2.y * (Math.pow(fraction, 2)) * (1 - fraction) + point3.y * Math.pow(fraction, 3));
            return pointBizer;
        }
    }

    /**
     * 消息监听器
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener(){
        @Override
        public void onRecvNewMessage(V2TIMMessage msg){
            super.onRecvNewMessage(msg);
            Log.d("msg", new Gson().toJson(msg));
            if (msg.getGroupID() == null || !msg.getGroupID().equals(mRoomId)) {
                return;
            }

            //V2TIM_ELEM_TYPE_CUSTOM---自定义类型消息
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                // The payload bytes are decoded with the platform default charset and parsed as
                // JSON into a CustomBody.
                byte[] data = msg.getCustomElem().getData();
                String s = new String(data);

                TIMHisBean.DataBean timHisBean = new TIMHisBean.DataBean();
                JSONObject jsonObject = JSONObject.parseObject(s, Feature.OrderedField);

                timHisBean.customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                //在线人数
                if (timHisBean.customBody.subType.equals("tip")) {

                    if (timHisBean.customBody.busType.equals("live_online_num")) {
                        tvOnline.setText(timHisBean.customBody.num);
                        members.clear();
                        members.addAll(timHisBean.customBody.members);
                        Log.d("members", new Gson().toJson(members));
                        liveOnLineUserAdapter.notifyDataSetChanged();
                    } else if (timHisBean.customBody.busType.equals("live_history_num")) {
                        tvOnline.setText(timHisBean.customBody.num + "人看过");
                        members.clear();
                        members.addAll(timHisBean.customBody.members);
                        Log.d("members", new Gson().toJson(members));
                        liveOnLineUserAdapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                TIMHisBean.DataBean timHisBean = new TIMHisBean.DataBean();
                timHisBean.fromName = msg.getNickName();
                String text = msg.getTextElem().getText();
                timHisBean.msgType = "TIMTextElem";
                timHisBean.msgBody = text;

                // Once 50 entries are held, the oldest is dropped before appending, keeping the
                // list at 50.
                if (timHisList.size() > 49) {
                    timHisList.remove(0);
                }
                timHisList.add(timHisBean);
                liveChatAdapter.notifyDataSetChanged();
                // Incoming text messages scroll smoothly to the newest entry over 200 ms, while
                // face messages jump there directly.
                CustomLinearSmoothScroller customLinearSmoothScroller = new CustomLinearSmoothScroller(LiveAudienceActivity.this, 200);
                customLinearSmoothScroller.setTargetPosition(timHisList.size() - 1);
                messageListView.getLayoutManager().startSmoothScroll(customLinearSmoothScroller);
            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                TIMHisBean.DataBean timHisBean = new TIMHisBean.DataBean();
                timHisBean.fromName = msg.getNickName();
                V2TIMFaceElem faceElem = msg.getFaceElem();
                Log.d("faceElem", new Gson().toJson(faceElem));
                timHisBean.msgType = "TIMFaceElem";
                timHisBean.msgBody = "";
                timHisBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                // Received faces keep only their index and an empty body, unlike local sends,
                // which store the face name as the body.
                timHisBean.msgContent.Index = faceElem.getIndex();

                if (timHisList.size() > 49) {
                    timHisList.remove(0);
                }
                timHisList.add(timHisBean);
                liveChatAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        }
    };

    /**
     * 平滑滑动
     */
    public class CustomLinearSmoothScroller extends LinearSmoothScroller {

        private int durationMillis;

        public CustomLinearSmoothScroller(Context context, int durationMillis){
            super(context);
            this.durationMillis = durationMillis;
        }

        @Override
        protected int calculateTimeForScrolling(int dx){

            return durationMillis;
        }
    }

    /**
     * Holds the activity weakly only for onError; the other callbacks use the outer class's fields
     * directly and check tvNoLive for null before touching it.
     */
    protected class TRTCCloudImplListener extends TRTCCloudListener {
        private WeakReference<LiveAudienceActivity> mContext;

        public TRTCCloudImplListener(LiveAudienceActivity activity) {
            super();
            mContext = new WeakReference<LiveAudienceActivity>(activity);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (tvNoLive == null) return;
            tvNoLive.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (tvNoLive == null) return;
            tvNoLive.setText("主播暂时离开，请耐心等待~");
            tvNoLive.setVisibility(View.VISIBLE);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.d(TAG, "onUserVideoAvailable"
                    + "  available " + available + " userId " + userId);
            if (available) {
                MyApp.mRemoteUserId = userId;
                MyApp.mLiveTRTCCloud.startRemoteView(MyApp.mRemoteUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mTxcvvAnchorPreviewView);
                if (tvNoLive == null) return;
                tvNoLive.setVisibility(View.INVISIBLE);
            } else {
                MyApp.mRemoteUserId = "";
                MyApp.mLiveTRTCCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                if (tvNoLive == null) return;
                tvNoLive.setText("主播暂时离开，请耐心等待~");
                tvNoLive.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            LiveAudienceActivity liveAudienceActivity = mContext.get();
            if (liveAudienceActivity != null) {
                // Error code -3301 makes the app leave the live room through MyApp; other errors
                // are only logged.
                if (errCode == -3301) {
                    MyApp.exitLiveRoom(false);
                }
            }
        }
    }

    /**
     * 查询历史消息
     */
    private void queryTeamHis() {
        // The list is cleared before the request, so a failed fetch leaves the chat empty. Custom
        // entries in the fetched page have their msgContent.Data JSON parsed into customBody
        // before being added.
        if (timHisList != null && !timHisList.isEmpty()) {
            timHisList.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("groupId", mRoomId);
        params.put("pageSize", "50");
        RxNetWorkUtil.queryChatHis(this, params, new MyObserver(LiveAudienceActivity.this, false) {
            @Override
            public void onSuccess(Object entity){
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
                    // Scrolls to the index of the last entry in the fetched page.
                    messageListView.scrollToPosition(timHisBean.data.size() - 1);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg){

            }
        });
    }

    /**
     * 获取分享数据
     */
    private void getCourseShare() {
        // Fetches share data for this live; the share icon is hidden when the response has no
        // data.
        Map<String, String> params = new HashMap<>();
        params.put("liveId", mRoomId);
        RxNetWorkUtil.getCourseShare(this, params, new MyObserver(LiveAudienceActivity.this, false) {
            @Override
            public void onSuccess(Object entity){
                ShareNewBean shareBean = (ShareNewBean) entity;
                mShareDate = shareBean.data;
                ivShare.setVisibility(mShareDate == null ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg){

            }
        });
    }

    /**
     * 发送文本消息
     *
     * @param text 文本消息内容
     */
    private void sendTextMessage(String text) {

        // Sends a group text message (receiver null, group mRoomId). The offline push carries the
        // stored user name as title, the text as description, and as extension the UTF-less
        // default-charset bytes of a JSON object holding groupId and groupType.
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        Map<String, Object> data = new HashMap<>();
        data.put("groupId", mRoomId);
        data.put("groupType", "AVChatRoom");

        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();

        offlinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        offlinePushInfo.setDesc(text);
        offlinePushInfo.setAndroidOPPOChannelID("000000");// OPPO 推送通道 ID
        String ext = new Gson().toJson(data);
        byte[] be = ext.getBytes();
        offlinePushInfo.setExt(be); //离线推送的扩展字段

        V2TIMManager.getMessageManager().sendMessage(message,
                null,
                mRoomId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                false,
                offlinePushInfo,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        // On success the input is cleared, the message is appended locally with
                        // the 50-entry limit, and hiding the keyboard lets the layout listener
                        // bring back the bottom bar.
                        editTextMessage.setText("");
                        TIMHisBean.DataBean timHisBean = new TIMHisBean.DataBean();
                        timHisBean.fromName = message.getNickName();
                        timHisBean.msgType = "TIMTextElem";
                        timHisBean.msgBody = text;

                        if (timHisList.size() > 49) {
                            timHisList.remove(0);
                        }
                        timHisList.add(timHisBean);
                        liveChatAdapter.notifyDataSetChanged();
                        messageListView.scrollToPosition(timHisList.size() - 1);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);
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

    private void sendFaceMessage(int index, String faceName, View view) {
        // The face name's bytes travel as the face data and no offline push is attached; the
        // tapped view is kept so its position can be read once the send succeeds.
        V2TIMMessage message = V2TIMManager.getMessageManager().createFaceMessage(index, faceName.getBytes());

        V2TIMManager.getMessageManager().sendMessage(message,
                null,
                mRoomId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                false,
                null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        int[] location = new int[2];
                        // Takes the tapped cell's position on screen and subtracts the status bar
                        // height from its y before using it as the emoji start point.
                        view.getLocationOnScreen(location);
                        downPoint.x = location[0];
                        downPoint.y = location[1] - BarTextColorUtils.getStatusBarHeight(LiveAudienceActivity.this);
                        addView();

                        TIMHisBean.DataBean timHisBean = new TIMHisBean.DataBean();
                        timHisBean.fromName = message.getNickName();
                        timHisBean.msgType = "TIMFaceElem";
                        // Local face entries store the face name as body, while faces received
                        // from others store an empty body.
                        timHisBean.msgBody = faceName;
                        timHisBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                        timHisBean.msgContent.Index = index;

                        if (timHisList.size() > 49) {
                            timHisList.remove(0);
                        }
                        timHisList.add(timHisBean);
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
     * Sets the custom status to group.<roomId>.1, for example group.abc.1 for room abc; success
     * and failure are only logged.
     */
    private void setSelfStatus() {
        V2TIMUserStatus selfStatus = new V2TIMUserStatus();
        selfStatus.setCustomStatus("group." + mRoomId + ".1");
        V2TIMManager.getInstance().setSelfStatus(selfStatus, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d("setSelfStatus", "设置成功");
            }

            @Override
            public void onError(int errorCode, String errorMsg){
                Log.d("setSelfStatus", "设置失败" + errorCode + errorMsg);
            }
        });
    }

}
