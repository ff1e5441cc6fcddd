/*
 * Bottom-sheet list of meeting members built from the shared MyApp.meetingUserList, with a name
 * search and host-only controls to mute everyone or stop screen sharing. newMeetingUserList backs
 * the adapter. getData refills it in place from MyApp.meetingUserList, filtered by mSearch,
 * notifies the adapter, and can save and restore the scroll position around the change. Tapping a
 * member opens MeetingManageMemberDialog, and that dialog's dismissal calls getData(true), so
 * changes show without losing the user's place; refresh() offers the same to outside callers.
 * Group actions are sent as custom IM group messages, and the local effects of muting run only
 * after the send succeeds.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MeetingManageMemberAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MeetingManageMembersDialog extends BasicDialog {

    private final Context mContext;
    @BindView(R.id.dialog_close) FrameLayout dialogClose;
    @BindView(R.id.search_user) AppCompatEditText searchUser;
    @BindView(R.id.lay_clear) FrameLayout clearLay;
    @BindView(R.id.tv_group_mute) TextView tvGroupMute;
    @BindView(R.id.ll_control) LinearLayout llControl;
    private String mGroupId;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    private MeetingManageMemberAdapter memberAdapter;

    /**
     * The text watcher keeps this in step with the search box, but the list is filtered only when
     * getData runs: from the search key, the search button, the clear button, or a refresh.
     */
    private String mSearch = "";

    /**
     * The adapter holds this exact list, so getData clears and refills it rather than assigning a
     * new one.
     */
    private List<MeetingListBean.DataBean> newMeetingUserList = new ArrayList<>();
    
    // 添加位置记录变量
    private int lastScrollPosition = 0;
    /**
     * Together with lastScrollPosition, this holds the first visible adapter position and that
     * row's top in pixels. saveCurrentPosition fills them and restorePosition reads them.
     */
    private int lastTopOffset = 0;
    private LinearLayoutManager layoutManager = null;

    public MeetingManageMembersDialog(Context context, String groupId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mGroupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(80);
        initViews();
    }

    @BindView(R.id.dialog_title) TextView dialogTitle;
    /**
     * 初始化视图
     */
    private void initViews() {
        // MyApp.meetingObj must be set before the dialog is created; the group controls are hidden
        // for the "member" role.
        llControl.setVisibility(MyApp.meetingObj.hostType.equals("member") ? View.GONE : View.VISIBLE);
        // 初始化数据 先取出一份用于显示
        newMeetingUserList.addAll(MyApp.meetingUserList);
        // 初始化RecyclerView
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        
        // At first the list is an unfiltered copy of MyApp.meetingUserList. Its elements are the
        // same bean objects, so changes made to a member elsewhere show up after
        // notifyDataSetChanged.
        memberAdapter = new MeetingManageMemberAdapter(newMeetingUserList);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the ll_item row are handled. Repeated taps are dropped by
                // isOnDoubleClick, and no member dialog opens for your own row (IM_USER_ID equal
                // to the row id) or when your role is "member".
                if (view.getId() == R.id.ll_item) {
                    if (CommonUtils.isOnDoubleClick()) return;
                    // 自己或普通成员不能管理
                    if (UserUtils.getInstance(mContext).getValue("IM_USER_ID").equals(newMeetingUserList.get(position).id) || MyApp.meetingObj.hostType.equals("member")) {
                        return;
                    }
                    // position indexes the filtered newMeetingUserList, so the member is looked up
                    // there and not in MyApp.meetingUserList.
                    MeetingListBean.DataBean userData = newMeetingUserList.get(position);
                    MeetingManageMemberDialog dialog = new MeetingManageMemberDialog(mContext, mGroupId, userData);
                    dialog.setOnMemberDialogDismissListener(new MeetingManageMemberDialog.OnMemberDialogDismissListener() {
                        @Override
                        public void onMemberDialogDismiss() {
                            // Re-applies the current search text and keeps the scroll position, so
                            // a role change made in the member dialog appears where the user left
                            // off.
                            getData(true);
                        }
                    });
                    dialog.show();
                }
            }
        });
        setClearLay();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_meeting_manage_members_dialog;
    }

    @OnClick({R.id.dialog_close, R.id.search_gosearch, R.id.lay_clear, R.id.tv_group_mute, R.id.tv_close_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.search_gosearch:
                // No need to read the box here: afterTextChanged has already copied the text into
                // mSearch.
                getData(false);
                break;
            case R.id.lay_clear:
                clearLay.setVisibility(View.GONE);
                // setText("") also fires the watcher, which hides the clear button and empties
                // mSearch; the explicit lines leave the same state.
                searchUser.setText("");
                this.mSearch = "";
                getData(false);
                break;
            case R.id.tv_group_mute:
                // This payload has no imId, so it names the whole group rather than one member.
                Map<String, Object> map = new HashMap<>();
                map.put("subType", "tip");
                map.put("busType", "group_mute");
                map.put("groupId", mGroupId);
                sendCustomMessage(new Gson().toJson(map), "group_mute");
                break;
            case R.id.tv_close_share:
                // If this device is the one sharing its screen, it stops its own capture locally
                // and sends no message. Otherwise a group_close_screen request goes to the group.
                // isOpenScreenShare itself is not changed here.
                if (MyApp.meetingObj.isOpenScreenShare) {
                    MyApp.mTRTCCloud.stopScreenCapture();
                    toast("您已停止屏幕共享");
                } else {
                    Map<String, Object> shareMap = new HashMap<>();
                    shareMap.put("subType", "tip");
                    shareMap.put("busType", "group_close_screen");
                    shareMap.put("groupId", mGroupId);
                    sendCustomMessage(new Gson().toJson(shareMap), "group_close_screen");
                }
                break;
        }
    }

    private void applyGroupMute() {
        // Runs once the group message is sent. Own audio is stopped before the null check. If
        // meetingObj or its userId is missing, local flags and the broadcast are skipped, because
        // return leaves this method.
        MyApp.mTRTCCloud.stopLocalAudio();

        // 改变所有开启语音状态
        if (MyApp.meetingObj == null || MyApp.meetingObj.userId == null) return;
        MyApp.meetingObj.isOpenAudio = false;
        // Clears spokesmanList and turns isOpenAudio off for every member, so the shared state
        // shows everyone muted.
        MyApp.spokesmanList.clear();
        for (int a = 0; a < MyApp.meetingUserList.size(); a++) {
            MyApp.meetingUserList.get(a).isOpenAudio = false;
        }

        // Sends the change to any receiver registered for the "TRTC_CLOUD" action, with type
        // "group_mute"; FLAG_INCLUDE_STOPPED_PACKAGES lets stopped packages receive it too.
        Intent intent = new Intent("TRTC_CLOUD");
        intent.putExtra("type", "group_mute");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    private void setClearLay() {
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text.
                if (searchUser.getText().toString().equals("")) {
                    clearLay.setVisibility(View.GONE);
                } else {
                    clearLay.setVisibility(View.VISIBLE);
                }
                mSearch = searchUser.getText().toString();
            }
        });
        searchUser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action filters and returns true to consume the event; any
                // other action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getData(false);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取数据 - 刷新所有数据时需要保留当前位置
     * @param keepPosition 是否保留当前滚动位置
     */
    private void getData(boolean keepPosition) {
        // Logs the whole shared list as JSON on every call.
        Log.d("meetingUserList", new Gson().toJson(MyApp.meetingUserList));
        // 保存当前位置
        if (keepPosition) {
            // The position must be read before the list is cleared, while the old rows are still
            // laid out.
            saveCurrentPosition();
        }
        
        // 按用户名过滤，使用Java 8 Stream API
        List<MeetingListBean.DataBean> filteredList = mSearch.isEmpty() 
            ? new ArrayList<>(MyApp.meetingUserList)
            : MyApp.meetingUserList.stream()
                .filter(item -> item.userName != null && item.userName.toLowerCase().contains(mSearch.toLowerCase()))
                .collect(Collectors.toList());
        
        // 直接修改现有列表数据，保持引用
        newMeetingUserList.clear();
        newMeetingUserList.addAll(filteredList);
        
        // 通知数据变化
        memberAdapter.notifyDataSetChanged();
        
        // 恢复位置
        if (keepPosition) {
            // Runs only after the adapter has been notified, so the saved index is checked against
            // the new list size.
            restorePosition();
        }
    }
    
    // 保存当前位置
    private void saveCurrentPosition() {
        if (layoutManager != null) {
            // Returns NO_POSITION (-1) when no row is laid out; that case resets both values to 0.
            // If the view for a valid position is null, lastTopOffset keeps its previous value.
            lastScrollPosition = layoutManager.findFirstVisibleItemPosition();
            if (lastScrollPosition != RecyclerView.NO_POSITION && lastScrollPosition >= 0) {
                View firstVisibleView = layoutManager.findViewByPosition(lastScrollPosition);
                if (firstVisibleView != null) {
                    lastTopOffset = firstVisibleView.getTop();
                }
            } else {
                // 如果位置无效，重置为0
                lastScrollPosition = 0;
                lastTopOffset = 0;
            }
        }
    }
    
    // 恢复位置
    private void restorePosition() {
        if (recyclerView != null && layoutManager != null) {
            // The scroll is deferred 50 ms so the adapter change can be laid out first. Example: a
            // saved position 7 with a filtered list of 5 items is out of range, so the list
            // scrolls to 0; an empty list is left alone.
            recyclerView.postDelayed(() -> {
                try {
                    // 确保位置在有效范围内
                    if (lastScrollPosition >= 0 && lastScrollPosition < newMeetingUserList.size()) {
                        // The offset is the row's old getTop(), which is negative when the row was
                        // partly scrolled off, so the same partial view comes back.
                        layoutManager.scrollToPositionWithOffset(lastScrollPosition, lastTopOffset);
                    } else if (newMeetingUserList.size() > 0) {
                        // 如果位置无效但有数据，滚动到顶部
                        layoutManager.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    Log.e("MeetingManageMembersDialog", "恢复位置失败", e);
                }
            }, 50);
        }
    }

    /**
     * Reads MyApp.meetingObj and llControl, so the dialog's views must already be in place. It
     * re-checks the host controls in case the role changed, then refreshes while keeping the
     * scroll position.
     */
    public void refresh() {
        // 设置控制按钮的可见性
        llControl.setVisibility(MyApp.meetingObj.hostType.equals("member") ? View.GONE : View.VISIBLE);
        // 刷新所有数据并保留滚动位置
        getData(true);
    }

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
                // busType only selects the toast; any other value dismisses silently. On error
                // the dialog stays open.
                if (busType.equals("group_mute")) {
                    applyGroupMute();
                    toast("已全员静音");
                } else if (busType.equals("group_close_screen")) {
                    toast("已停止屏幕共享");
                }
                dismiss();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the dialog stays open; only a failed group mute shows a toast, and
                // other errors are only logged.
                Log.e("onError", desc);
                if (busType.equals("group_mute")) {
                    toast("全员静音失败");
                }
            }
        });
    }
}
