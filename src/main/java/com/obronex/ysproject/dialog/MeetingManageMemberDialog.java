/*
 * Bottom-sheet panel for managing one meeting member: it shows the member's avatar and name and
 * offers mute, disable video and a co-host toggle. The mute and video buttons turn a small map
 * into JSON with Gson and send it as a custom IM message to the group mGroupId. The co-host toggle
 * first asks for confirmation through CommonDailog, then calls RxNetWorkUtil.setHost. When that
 * call succeeds, the new role is written back into the DataBean that was passed in. Every
 * dismiss() also tells an optional listener, so the list that opened this panel can refresh.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

public class MeetingManageMemberDialog extends BasicDialog {

    private final Context mContext;
    private String mGroupId;
    /**
     * This is the caller's own object, not a copy, so the isHost and hostType changes made in
     * setHost are visible to whoever holds the same bean.
     */
    private MeetingListBean.DataBean mData;
    private OnMemberDialogDismissListener dismissListener;
    
    /**
     * Called after each dismiss() of this dialog, whether it comes from the close button or from a
     * successful message send.
     */
    public interface OnMemberDialogDismissListener {
        void onMemberDialogDismiss();
    }

    @BindView(R.id.iv_img)
    AppCompatImageView ivImg;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_close_audio)
    TextView tvCloseAudio;
    @BindView(R.id.tv_close_video)
    TextView tvCloseVideo;
    @BindView(R.id.tv_set_compere)
    TextView tvSetCompere;
    // 设置主持人请求锁，防止防止快速点击
    private boolean isSettingHost = false;

    /**
     * The context must be an RxAppCompatActivity, because setHost casts it to one for the network
     * call.
     */
    public MeetingManageMemberDialog(Context context, String groupId, MeetingListBean.DataBean data) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mGroupId = groupId;
        this.mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(80);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        GlideUtils.loadImage(mContext, mData.icon, ivImg);
        tvUserName.setText(mData.userName);
        // hostType must be non-null, since equals is called on it; the co-host button is hidden
        // only when it equals "ower".
        tvSetCompere.setVisibility(mData.hostType.equals("ower") ? View.GONE : View.VISIBLE);
        // 根据主持人状态更新按钮文本
        tvSetCompere.setText(mData.isHost ? "撤回联席主持人" : "设为联席主持人");
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_meeting_manage_member_dialog;
    }

    @OnClick({R.id.dialog_close, R.id.tv_close_audio, R.id.tv_close_video, R.id.tv_set_compere})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.tv_close_audio:
                // The payload has the keys subType, busType, groupId, imId and userName, for
                // example busType "mute_user" with the member's imId; the video case differs only
                // in busType.
                Map<String, Object> closeAudioMap = new HashMap<>();
                closeAudioMap.put("subType", "tip");
                closeAudioMap.put("busType", "mute_user");
                closeAudioMap.put("groupId", mGroupId);
                closeAudioMap.put("imId", mData.id);
                closeAudioMap.put("userName", mData.userName);
                sendCustomMessage(new Gson().toJson(closeAudioMap), "mute_user");
                break;
            case R.id.tv_close_video:
                Map<String, Object> closeVideoMap = new HashMap<>();
                closeVideoMap.put("subType", "tip");
                closeVideoMap.put("busType", "disable_video");
                closeVideoMap.put("groupId", mGroupId);
                closeVideoMap.put("imId", mData.id);
                closeVideoMap.put("userName", mData.userName);
                sendCustomMessage(new Gson().toJson(closeVideoMap), "disable_video");
                break;
            case R.id.tv_set_compere:
                // The prompt depends on the current isHost; confirming ignores reason and runs
                // setHost, and cancelling does nothing.
                CommonDailog dailog = new CommonDailog(mContext, "提示", "取消", "确定",
                        mData.isHost ? "是否撤销其联席主持人" : "是否将其设为联席主持人", false) {
                    @Override
                    public void onResult(String reason) {
                        setHost();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                dailog.show();
                break;
        }
    }

    // 设置主持人
    private void setHost() {
        // Blocks a second request while one is pending; both callbacks clear the flag, so a
        // finished or failed call unlocks the button.
        if (isSettingHost) {
            toast("正在设置中，请稍候...");
            return;
        }
        isSettingHost = true;
        // The role is captured before the request, so the callbacks apply the state from the
        // moment of sending: isHost false sends isHost true and later sets hostType "cohost".
        boolean originalIsHost = mData.isHost;
        String targetHostType = originalIsHost ? "member" : "cohost";
        
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", mGroupId);
        map.put("imId", mData.id);
        map.put("isHost", !originalIsHost);


        RxNetWorkUtil.setHost((RxAppCompatActivity) mContext, map, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object obj) {
                // Only a successful response changes mData and the button text; the dialog stays
                // open.
                isSettingHost = false;
                // 更新本地数据，确保下次打开显示的是当前最新状态
                mData.isHost = !originalIsHost;
                mData.hostType = targetHostType;
                // 更新按钮文本
                tvSetCompere.setText(mData.isHost ? "撤回联席主持人" : "设为联席主持人");
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure only the lock is released; mData and the label keep their old values.
                isSettingHost = false;
            }   
        });
    }

    /**
     * The message goes to the group (receiver null, groupId mGroupId) at normal priority. Success
     * shows the same toast for both message types and dismisses, which fires the listener; on
     * error only desc is logged and the dialog stays open.
     */
    private void sendCustomMessage(String message, String busType) {
        // 创建一个自定义消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(message.getBytes());
        // 发送到会议群组
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, mGroupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                toast("设置成功");
                dismiss();
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("onError", desc);
            }
        });
    }

    public void setOnMemberDialogDismissListener(OnMemberDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs before the listener, so the listener sees this dialog already
        // closing.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onMemberDialogDismiss();
        }
    }
}
