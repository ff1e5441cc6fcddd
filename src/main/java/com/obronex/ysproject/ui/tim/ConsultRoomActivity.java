/*
 * Runs one consultation chat room. getDate loads the consult detail, fills the header and input
 * area for the consult state, clears the list and calls queryConsultHis, which loads server
 * history pages one at a time. The first history response or failure registers an IM listener that
 * appends live group messages. Text, image and video sends go to the IM group, and each is
 * appended to the list only after the SDK reports success. All paths share timHisList, which backs
 * the adapter, and use consultRoomDetailBean, groupId and the paging fields, so getDate must
 * succeed before history or IM traffic is handled.
 */
package com.obronex.ysproject.ui.tim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ConsultsMsgAdapter;
import com.obronex.ysproject.adapter.DoctorTagsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.ConsultRoomDetailBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.ui.drugs.RecipePadActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles the adapter's child clicks on phone and recipe cells in onItemChildClick, and supplies
 * the adapter's UpdateMsgListener callback.
 */
public class ConsultRoomActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ConsultsMsgAdapter.UpdateMsgListener {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.consult_end_time)
    TextView consultEndTime;
    @BindView(R.id.consult_status)
    TextView consultStatus;
    @BindView(R.id.consult_type)
    TextView consultType;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;
    @BindView(R.id.input_lay)
    RelativeLayout inputLay;
    @BindView(R.id.button_picture)
    ImageView buttonPicture;
    @BindView(R.id.send_lay)
    FrameLayout sendLay;
    @BindView(R.id.button_send)
    TextView buttonSend;
    @BindView(R.id.edit_text_message)
    EditText editTextMessage;
    @BindView(R.id.rl_button)
    RelativeLayout buttonLay;
    /**
     * Built over timHisList itself, so each change to that list shows only after
     * notifyDataSetChanged.
     */
    private ConsultsMsgAdapter consultsMsgAdapter;


    public ConsultRoomActivity() {
    }

    /**
     * Set when a history response holds no messages; queryConsultHis then returns at once until
     * getDate resets it to false.
     */
    private boolean historyAllDone;
    /**
     * Sent as the "pageSize" string on every history request, so each page asks for 20 messages.
     */
    private int pageSize = 20;
    /**
     * Holds the id of element 0 of the last non-empty history page and is sent as the "id"
     * parameter. When it is empty or null the parameter is left out; getDate sets it to "" before
     * reloading.
     */
    private String limitLastId;
    /**
     * Kept oldest first: history pages are inserted at index 0, while live and sent messages are
     * added at the end. The time-header checks compare against the last element.
     */
    private List<TIMHisBean.DataBean> timHisList = new LinkedList<>();
    /**
     * Null until getDate succeeds. The IM listener, the send callbacks, the history handler and
     * the consult_type click read it without a null check, so they assume the detail has loaded.
     */
    private ConsultRoomDetailBean consultRoomDetailBean;
    /**
     * Taken from the "consultId" intent extra. It keys the detail and state requests and picks
     * which consultStateUpdate custom messages trigger a reload.
     */
    private String consultId;
    /**
     * Copied from the detail's teamId. It is the IM group used to filter incoming messages, page
     * history, mark messages read and address every send.
     */
    private String groupId;
    /**
     * True from each getDate reload until the first non-empty history page lands or a history
     * request fails. While true, reaching the top of the list loads nothing, and the next history
     * response or failure registers the IM listener.
     */
    private boolean isFirst;
    /**
     * True while a history page request is pending.
     */
    private boolean isLoadingHis;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_consult_room;
    }

    /**
     * Styles the header, reads consultId, sets up the message list and its top-edge paging, and
     * makes the input text switch between the picture and send buttons. It then starts the first
     * load through getDate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("问诊室");
        consultId = getIntent().getStringExtra("consultId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageListView.setLayoutManager(layoutManager);
        consultsMsgAdapter = new ConsultsMsgAdapter(timHisList, false);
        messageListView.setAdapter(consultsMsgAdapter);
        consultsMsgAdapter.setOnItemChildClickListener(this);
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its top edge, so this
                // loads the next older page as the user scrolls up.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (isFirst || isLoadingHis) return;
                    queryConsultHis();
                }

            }
        });

        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility set here also decides what send_lay does in onClick: when the
                // picture button shows, a click opens the media picker; otherwise it sends the
                // typed text.
                if (TextUtils.isEmpty(s.toString())) {
                    buttonPicture.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                } else {
                    buttonPicture.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                }

            }
        });

        getDate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind runs after super.onCreate and wires both the @BindView fields and the
        // @OnClick handler to this activity.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Requests the consult detail. On success it fills the header, doctor tags, status text, time
     * and action button, then resets paging and calls queryConsultHis. The IM listener also calls
     * this to rebuild the room after a state change.
     */
    private void getDate() {
        Map<String, String> map = new HashMap<>();
        map.put("consultId", consultId);
        RxNetWorkUtil.getConsultRoomDetail(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                consultRoomDetailBean = (ConsultRoomDetailBean) entity;
                doctorName.setText(consultRoomDetailBean.data.doctorName);
                GlideUtils.loadRoundDocrotImage(getApplicationContext(), consultRoomDetailBean.data.doctorImg, doctorImage);

                if (consultRoomDetailBean.data.doctorTags != null && !consultRoomDetailBean.data.doctorTags.isEmpty()) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    RecyclerView doctorTags = findViewById(R.id.doctor_tags_list);

                    doctorTags.setLayoutManager(layoutManager);
                    doctorTags.setAdapter(new DoctorTagsAdapter(consultRoomDetailBean.data.doctorTags));
                    doctorTags.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                // Assigned through the class name, so the state goes into a static field of
                // ConsultsMsgAdapter rather than the adapter instance. Each list item also
                // receives the state later, as consultsState.
                ConsultsMsgAdapter.state = consultRoomDetailBean.data.state;
                String state = consultRoomDetailBean.data.state;
                // Text input is offered only while the consult is in "process"; every other state,
                // including null, hides it.
                if ("process".equals(state)) {
                    inputLay.setVisibility(View.VISIBLE);
                } else {
                    inputLay.setVisibility(View.GONE);
                }

                String stateText = consultRoomDetailBean.data.stateText;
                // The server's stateText takes priority. The local labels are used only when it is
                // empty, and an unrecognised state leaves the label empty.
                if (TextUtils.isEmpty(stateText)) {
                    if ("unPay".equals(state)) {
                        stateText = "未付款";
                    } else if ("wait".equals(state)) {
                        stateText = "待接诊";
                    } else if ("process".equals(state)) {
                        stateText = "问诊中";
                    } else if ("cancel".equals(state)) {
                        stateText = "问诊取消";
                    } else if ("finish".equals(state)) {
                        stateText = "问诊结束";
                    }
                }
                consultStatus.setText(stateText);
                // Needs at least two entries and joins the first two with a colon; for example
                // ["23", "59"] shows "23:59". With fewer than two entries the line is hidden.
                if (consultRoomDetailBean.data.stateTime != null && consultRoomDetailBean.data.stateTime.size() >= 2) {
                    consultEndTime.setVisibility(View.VISIBLE);
                    consultEndTime.setText(consultRoomDetailBean.data.stateTime.get(0) + ":" + consultRoomDetailBean.data.stateTime.get(1));
                } else {
                    consultEndTime.setVisibility(View.GONE);
                }
                // A null roomBtn hides the whole button row. onClick reads roomBtn.click without a
                // null check, so the consult_type button is expected to be reachable only when
                // this row shows.
                if (consultRoomDetailBean.data.roomBtn != null) {
                    buttonLay.setVisibility(View.VISIBLE);
                    consultType.setText(consultRoomDetailBean.data.roomBtn.btnText);
                } else {
                    buttonLay.setVisibility(View.GONE);
                }
                // The flags are reset before the list is cleared and the history request is sent.
                // isFirst set to true blocks top-edge paging until the first page lands, and makes
                // that response register the IM listener.
                historyAllDone = false;
                isFirst = true;
                limitLastId = "";
                timHisList.clear();
                groupId = consultRoomDetailBean.data.teamId;
                consultsMsgAdapter.notifyDataSetChanged();

                queryConsultHis();
            }

            // A failed detail load does nothing: the previous header and list stay and no history
            // is requested.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Posts the new state. The success handler is empty, so the screen changes only when getDate
     * runs again, and the IM listener calls getDate on a matching consultStateUpdate message.
     */
    private void updateState(String state) {
        Map<String, String> map = new HashMap<>();
        map.put("consultId", consultId);
        map.put("state", state);
        RxNetWorkUtil.updateState(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Loads one page of older messages for groupId, starting from limitLastId when it is set, and
     * merges it above the current list. The call is skipped once a page has come back empty.
     */
    private void queryConsultHis() {
        if (historyAllDone) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("pageSize", pageSize + "");
        if (!TextUtils.isEmpty(limitLastId)) {
            map.put("id", limitLastId);
        }
        // Set before the request so that top-edge scroll events during the call do not send a
        // second request; both callbacks clear it.
        isLoadingHis = true;
        RxNetWorkUtil.queryConsultHis(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                isLoadingHis = false;
                // The IM listener is added here once the first history page returns, or in
                // onFailure. Live messages that arrive before then are not shown.
                if (isFirst) {
                    // add the new message listener to receive messages
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                }
                TIMHisBean timHisBean = (TIMHisBean) entity;
                // Records the last visible row before the merge; -1 from an empty list is treated
                // as 0.
                int pos = ((LinearLayoutManager) messageListView.getLayoutManager()).findLastVisibleItemPosition();
                if (pos < 0) {
                    pos = 0;
                }
                if (timHisBean.data.size() > 0) {
                    for (int i = 0; i < timHisBean.data.size(); i++) {
                        // Custom elements carry JSON in msgContent.Data. It is parsed into
                        // customBody with keys kept in order so the adapter can read patient and
                        // recipe fields.
                        if (timHisBean.data.get(i).msgType.equals("TIMCustomElem")) {
                            JSONObject jsonObject = JSONObject
                                    .parseObject(timHisBean.data.get(i).msgContent.Data, Feature.OrderedField);
                            timHisBean.data.get(i).customBody = JSON.toJavaObject(jsonObject,
                                    TIMHisBean.DataBean.CustomBody.class); //json转换成对象
                        }

                        // A time header shows when a message's msgTime is more than 120 above the
                        // one before it in the same page; for example 1000 then 1121 shows it, but
                        // 1000 then 1120 does not. The first message of every page always shows
                        // one, whatever message already sits below it.
                        if (i > 0) {
                            long msgTime = timHisBean.data.get(i).msgTime - timHisBean.data.get(i - 1).msgTime;
                            if (msgTime > 120) {
                                timHisBean.data.get(i).isShowTime = true;
                            }
                        } else if (i == 0) {
                            timHisBean.data.get(i).isShowTime = true;
                        }
                        timHisBean.data.get(i).fromIcon = consultRoomDetailBean.data.doctorImg;
                        timHisBean.data.get(i).userType = consultRoomDetailBean.data.userType;
                        timHisBean.data.get(i).consultsState = consultRoomDetailBean.data.state;
                    }
                    // Element 0 is treated as the oldest message of the page: its id becomes the
                    // next cursor, and the page is inserted at index 0 in the order it arrived.
                    limitLastId = timHisBean.data.get(0).id;
                    timHisList.addAll(0, timHisBean.data);
                    consultsMsgAdapter.notifyDataSetChanged();
                    // Keeps the reader's place after prepending n items. On the first load pos is
                    // 0 and n is 20, so the list scrolls to 19, the newest message. Later, with
                    // pos 5 and n 20, it scrolls to 24, just above the old row that now sits at
                    // 25.
                    messageListView.scrollToPosition(timHisBean.data.size() + pos - 1);
                    isFirst = false;
                } else {
                    // An empty page ends paging. If the very first page is empty, isFirst stays
                    // true, but the listener was already registered above.
                    historyAllDone = true;
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                isLoadingHis = false;
                // After a failure the listener is still registered once, and isFirst is cleared so
                // that a later scroll to the top can retry the history request.
                if (isFirst) {
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                    isFirst = false;
                }
            }
        });

    }

    /**
     * Tells the server the group has been read. The IM listener calls it for each incoming message
     * that the logged-in user did not send.
     */
    private void setRead() {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        RxNetWorkUtil.setRead(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    @Override
    @OnClick({R.id.common_back, R.id.consult_type, R.id.send_lay})
    public void onClick(View view) {
        // send_lay sends text or opens the picker; common_back closes the screen. consult_type
        // moves "wait" straight to "process", and asks for confirmation before moving "process" to
        // "finish". Other states do nothing, and when roomBtn.click is false only its tips are
        // shown.
        switch (view.getId()) {
            case R.id.send_lay:
                // Repeated taps within the window that CommonUtils.isOnDoubleClick checks are
                // dropped, so one tap cannot send twice.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                if (buttonPicture.getVisibility() == View.VISIBLE) {
                    cameraType = "img";
                    cameraMedium();
                } else {
                    // A message of only whitespace is rejected, but text that passes is sent
                    // untrimmed.
                    if (editTextMessage.getText().toString().trim().isEmpty()) {
                        toast("不能发空白消息");
                        return;
                    }
                    sendTextMessage(editTextMessage.getText().toString());
                }
                break;
            case R.id.consult_type:
                if (consultRoomDetailBean.data.roomBtn.click) {
                    if (consultRoomDetailBean.data.state.equals("wait")) {
                        updateState("process");
                    } else if (consultRoomDetailBean.data.state.equals("process")) {
                        CommonDailog dailog = new CommonDailog(this, "", "取消", "确定", "是否确定结束问诊？", false) {
                            @Override
                            public void onResult(String conetnt) {
                                updateState("finish");
                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        dailog.show();
                    }
                } else {
                    toast(consultRoomDetailBean.data.roomBtn.tips);
                }
                break;
            case R.id.common_back:
                finish();
                break;

        }
    }

    /**
     * Reads the message at the clicked position. A phone cell asks for confirmation and then opens
     * the dialer with the patient's number filled in; it does not place the call. A details cell
     * opens the recipe screen.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        TIMHisBean.DataBean dataBean = timHisList.get(position);
        switch (view.getId()) {
            case R.id.message_out_mobile:
            case R.id.message_in_mobile:
                CommonDailog dailog = new CommonDailog(this, "", "取消", "确认", "是否联系就诊人：" + dataBean.customBody.patientMobile, false) {
                    @Override
                    public void onResult(String conetnt) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + dataBean.customBody.patientMobile);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                dailog.show();
                break;
            case R.id.ll_out_details:
            case R.id.ll_in_details:
                // recipeId is put in the inherited mBundle field before skipActivity opens
                // RecipePadActivity.
                mBundle = new Bundle();
                mBundle.putString("recipeId", dataBean.customBody.recipeId);
                skipActivity(RecipePadActivity.class);
                break;
        }
    }


    /**
     * Callback that ConsultsMsgAdapter.UpdateMsgListener requires; it does nothing here.
     */
    @Override
    public void updateMsg(int position) {

    }

    /**
     * Receives every new IM message but handles only those for groupId. Each one is turned into a
     * DataBean like the history items and added at the end of the list. A consultStateUpdate
     * custom message for this consult instead reloads the whole room through getDate.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {

        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            if (msg.getGroupID() != null && msg.getGroupID().equals(groupId)) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                // A message whose sender is the logged-in user is shown as outgoing; every other
                // sender is incoming and also marks the group read.
                if (msg.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
                    dataBean.flow = "out";
                } else {
                    dataBean.flow = "in";
                    setRead();
                }

                dataBean.fromIcon = consultRoomDetailBean.data.doctorImg;
                dataBean.msgTime = msg.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(msg.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();

                if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    V2TIMTextElem v2TIMTextElem = msg.getTextElem();
                    String text = v2TIMTextElem.getText();
                    dataBean.msgType = "TIMTextElem";
                    dataBean.msgContent.Text = text;
                } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    V2TIMCustomElem v2TIMCustomElem = msg.getCustomElem();
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android, and the custom payload is then parsed the same way as history
                    // custom messages.
                    String str = new String(v2TIMCustomElem.getData());
                    dataBean.msgType = "TIMCustomElem";
                    dataBean.msgContent.Data = str;
                    JSONObject jsonObject = JSONObject.parseObject(str, Feature.OrderedField);
                    dataBean.customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class); //json转换成对象
                    // A state change for this consult is not added to the list; getDate rebuilds
                    // the header and history, and return skips the append below.
                    if (dataBean.customBody.subType.equals("normal") && dataBean.customBody.busType.equals("consultStateUpdate")
                            && dataBean.customBody.consultId.equals(consultId)) {
                        limitLastId = "";
                        getDate();
                        return;
                    }
                } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                    V2TIMImageElem v2TIMImageElem = msg.getImageElem();
                    dataBean.msgType = "TIMImageElem";
                    dataBean.msgContent.imageInfoArray = v2TIMImageElem.getImageList();
                } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                    V2TIMVideoElem v2TIMVideoElem = msg.getVideoElem();
                    Gson gson1 = new Gson();
                    // The video download and snapshot URLs are read from the element's Gson
                    // serialisation: "message" leads to "messageBaseElements", and its first entry
                    // holds "videoDownloadUrl" and "snapshotDownloadUrl". This depends on those
                    // internal field names.
                    JSONObject jsonObject1 = JSONObject.parseObject(gson1.toJson(v2TIMVideoElem));
                    JSONArray jsonArray = JSONObject.parseObject(jsonObject1.getString("message")).getJSONArray("messageBaseElements");
                    JSONObject jsonObject2 = JSONObject.parseObject(new Gson().toJson(jsonArray.get(0)));
                    dataBean.msgType = "TIMVideoFileElem";
                    dataBean.msgContent.VideoUrl = jsonObject2.getString("videoDownloadUrl");
                    dataBean.msgContent.ThumbUrl = jsonObject2.getString("snapshotDownloadUrl");
                }

                // Uses the same 120 rule as history, measured against the newest message in the
                // list; an empty list always shows the time.
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    long msgTime = dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime;
                    if (msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                dataBean.userType = consultRoomDetailBean.data.userType;
                dataBean.consultsState = consultRoomDetailBean.data.state;
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that queryConsultHis added, so a destroyed activity stops receiving
        // group messages.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the camera screen with request code 1; onActivityResult reads the photo path from the
     * "result" string extra.
     */
    private void takePhotos() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 1);
    }

    private void choosePic() {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 最大选择图片数量
                .maxNum(1)
                .build();

        // Request code 0 makes onActivityResult read the "result" string list and send its first
        // entry.
        ISNav.getInstance().toListActivity(this, config, 0);
    }

    /**
     * Chooses which picker cameraMedium opens: "img" for photos or "video" for video capture or
     * pick; any other value opens nothing.
     */
    private String cameraType = "img";

    private void cameraMedium() {
        // When ISNav.ownPermission reports false, the method returns without opening a picker.
        // Only when image-read and camera permissions are both permanently denied does it first
        // show a dialog that leads to the app's permission settings.
        if (!ISNav.ownPermission(this)) {
            if (PermissionUtils.isPermanentlyDenied(this, PermissionUtils.getImageReadPermissions()) &&
                    PermissionUtils.isPermanentlyDenied(this, PermissionUtils.getCameraPermissions())) {
                CommonDailog dailog = new CommonDailog(this, "", "取消", "去设置", "请先授予相机和存储权限", false) {
                    @Override
                    public void onResult(String conetnt) {
                        XXPermissions.startPermissionActivity(ConsultRoomActivity.this, Arrays.asList(PermissionUtils.getImageCapturePermissions()));
                    }

                    @Override
                    public void onCancel() {

                    }
                };

                dailog.show();
            }

            return;
        }
        if (cameraType.equals("video")) {
            ChoosePicDialog choosePicDialog = new ChoosePicDialog(this, "video") {
                @Override
                public void takePhoto() {// 录制视频
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takeVideoIntent, 2);
                    }
                }

                @Override
                public void choosePicture() {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 3);
                    }
                }
            };
            choosePicDialog.show();
        } else if (cameraType.equals("img")) {
            ChoosePicDialog choosePicDialog = new ChoosePicDialog(this, "image") {
                @Override
                public void takePhoto() {
                    takePhotos();

                }

                @Override
                public void choosePicture() {
                    choosePic();
                }
            };
            choosePicDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 0 with at least two results, cameraMedium is retried only if the first
        // two are both granted.
        if (requestCode == 0 && grantResults.length >= 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                cameraMedium();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes picker results. Code 0 is the gallery list, 1 is the camera path, and 2 and 3 are
        // video capture and video pick, whose content URI is resolved through the MediaStore
        // cursor.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra("result");
            sendImageMessage(result.get(0));
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            sendImageMessage(result);
            Log.e("path", result);
        } else if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (FileUtil.isVideo(videoPath)) {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        // DURATION is in milliseconds and is turned into whole seconds, so 65400
                        // becomes 65.
                        int videoSecond = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000;
                        String thumbPath = FileUtil.saveImageToFile(this, bitmap);
                        // The format is the part after the last dot, so "/sdcard/clip.mp4" gives
                        // "mp4".
                        sendVideoMessage(videoPath, videoPath.substring(videoPath.lastIndexOf('.') + 1), videoSecond, thumbPath);
                    } else {
                        Toaster.show("请先下载视频");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Sends a local image file to the group. The offline push uses the stored IM_SYS_USERNAME as
     * its title and carries a JSON ext holding groupId and groupType. Errors are ignored, and only
     * success adds the image to the list.
     */
    private void sendImageMessage(String path) {

        // 创建一个图片消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);

        //消息扩展
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupType", "Private");
        V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
        pushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        pushInfo.setDesc("图片消息");
        pushInfo.setAndroidOPPOChannelID("000000");
        // Gson turns the map into a JSON object with the groupId and groupType keys, and it is
        // stored as bytes in the push ext.
        pushInfo.setExt(new Gson().toJson(map).getBytes());
        // 发送
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                // Builds the outgoing item from the SDK's returned message, so its timestamp and
                // image list come from the sent message.
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMImageElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMImageElem v2TIMImageElem = message.getImageElem();// 消息对象
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.imageInfoArray = v2TIMImageElem.getImageList();
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    long msgTime = dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime;
                    if (msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                dataBean.userType = consultRoomDetailBean.data.userType;
                dataBean.consultsState = consultRoomDetailBean.data.state;
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        });

    }

    /**
     * Sends a video with its format, duration in seconds and thumbnail path, using the same push
     * setup as images. On success the list item holds the element's local video and snapshot paths
     * and the format passed in; errors are only logged.
     */
    private void sendVideoMessage(String path, String format, int duration, String snapPath) {
        // 创建一个视频消息
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(path, format, duration, snapPath);

        //消息扩展
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupType", "Private");
        V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
        pushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        pushInfo.setDesc("视频消息");
        pushInfo.setAndroidOPPOChannelID("000000");
        pushInfo.setExt(new Gson().toJson(map).getBytes());

        // 发送
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("onError", desc);

            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMVideoFileElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMVideoElem v2TIMVideoElem = message.getVideoElem();// 消息对象
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.VideoUrl = v2TIMVideoElem.getVideoPath();
                dataBean.msgContent.VideoSecond = v2TIMVideoElem.getDuration();
                dataBean.msgContent.ThumbUrl = v2TIMVideoElem.getSnapshotPath();
                dataBean.msgContent.VideoFormat = format;
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    long msgTime = dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime;
                    if (msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                dataBean.userType = consultRoomDetailBean.data.userType;
                dataBean.consultsState = consultRoomDetailBean.data.state;
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        });


    }


    /**
     * Sends the text to the group and uses the text itself as the push description. Only success
     * clears the input and adds the message; errors are ignored and leave the text in the box.
     */
    private void sendTextMessage(String msg) {
        // 创建一个文本消息

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(msg); // msg 为用户输入的文本信息

        //消息扩展
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupType", "Private");
        V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
        pushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        pushInfo.setDesc(msg);
        pushInfo.setAndroidOPPOChannelID("000000");
        pushInfo.setExt(new Gson().toJson(map).getBytes());
        // 发送
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, null, groupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                // Clearing the box runs the text watcher, which shows the picture button again and
                // hides the send button.
                editTextMessage.setText("");
                // 发送成功
                messageListView.scrollToPosition(timHisList.size() - 1);
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMTextElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.Text = msg;
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    long msgTime = dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime;
                    if (msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                dataBean.userType = consultRoomDetailBean.data.userType;
                dataBean.consultsState = consultRoomDetailBean.data.state;
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter and D-pad center are consumed on both press and release, so they never reach the
        // input: they neither add a line break nor send.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the soft keyboard for the focused view, but only when the input method is active and
     * that view has a window token.
     */
    private void hintKeyboard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
