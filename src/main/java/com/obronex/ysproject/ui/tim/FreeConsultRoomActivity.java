/*
 * Runs a one-to-one consultation chat with a single peer, whose IM id arrives as the "friendId"
 * intent extra. It fetches the peer's profile for the header and loads server history in pages,
 * going backwards. Each page is prepended to timHisList, the list the message adapter draws from.
 * The first history response, whether it succeeds or fails, registers a live IM listener that
 * appends new messages. Text, image, video and file messages go out through the IM SDK and are
 * appended only when sending succeeds. Pickers and permission prompts report back through request
 * codes that onActivityResult and onRequestPermissionsResult dispatch on, and tapping a file
 * bubble downloads it and then opens or installs it.
 */
package com.obronex.ysproject.ui.tim;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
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
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ConsultsMsgAdapter;
import com.obronex.ysproject.adapter.DoctorTagsAdapter1;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.loadfile.DownFileCallback;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.ConsultRoomDetailBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.AppStoragePath;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The item-child click interface lets the adapter report taps on file bubbles back to this
 * activity, which then downloads the tapped message's attachment.
 */
public class FreeConsultRoomActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    /**
     * friendId is the history query key, the send target and the filter for live messages.
     * limitLastId holds the id of the oldest loaded message; it is empty until the first non-empty
     * page and serves as the paging cursor afterwards.
     */
    private String friendId, friendName, customString, customText, limitLastId;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;

    /**
     * Sent as the "pageSize" string parameter on every history request.
     */
    private int pageSize = 20;
    /**
     * Stays true until the first history page with data arrives, or until the first request fails.
     * While it is true, the scroll listener never starts a paging request.
     */
    private boolean isFirst = true;
    private ConsultsMsgAdapter consultsMsgAdapter;

    /**
     * The same instance is handed to the adapter, so every change here must be followed by a
     * notify call. Index 0 is the oldest message and the last index is the newest; history is
     * inserted at the front and live or sent messages are appended.
     */
    private List<TIMHisBean.DataBean> timHisList = new LinkedList<>();
    /**
     * historyAllDone becomes true once an empty page comes back, and from then on queryTeamHis
     * returns at once. isLoadingHis is set while a history request is in flight, which stops the
     * scroll listener from firing overlapping requests.
     */
    private boolean historyAllDone;
    private boolean isLoadingHis;

    @BindView(R.id.input_lay)
    RelativeLayout inputLay;
    @BindView(R.id.ll_more_box)
    LinearLayout llMoreBox;
    @BindView(R.id.send_lay)
    LinearLayout sendLay;
    @BindView(R.id.button_picture)
    ImageView buttonPicture;
    @BindView(R.id.button_more)
    ImageView buttonMore;
    @BindView(R.id.button_send)
    TextView buttonSend;
    @BindView(R.id.edit_text_message)
    EditText editTextMessage;

    /**
     * Chooses which picker dialog cameraMedium shows: "img" opens the image picker, "video" opens
     * the video capture/pick dialog.
     */
    private String cameraType = "img";
    private org.json.JSONObject customData;
    /**
     * Filled by getDate on success and stays null if that request fails.
     */
    private ConsultRoomDetailBean consultRoomDetailBean;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_free_consult_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler; the views used in init come from
        // this binding.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // All four values are read once here. friendId must be present, because every request and
        // every send uses it.
        friendId = getIntent().getStringExtra("friendId");
        friendName = getIntent().getStringExtra("friendName");
        customString = getIntent().getStringExtra("customString");
        customText = getIntent().getStringExtra("customText");
        // The title is a fixed string, so friendName is not used for it.
        commonTitle.setText("咨询室");
        //历史消息
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageListView.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to timHisList rather than a copy of it, which is why later
        // code can change the list and then call notifyDataSetChanged.
        consultsMsgAdapter = new ConsultsMsgAdapter(timHisList, true);
        messageListView.setAdapter(consultsMsgAdapter);
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        consultsMsgAdapter.setOnItemChildClickListener(this);
        // Loads older history when the user scrolls to the top. Until the first response has
        // arrived (isFirst), and while a request is in flight, the listener does nothing.
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) returns false only when the list cannot move any further
                // up, meaning the oldest loaded message is showing.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (isFirst || isLoadingHis) return;
                    queryTeamHis();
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

                // An empty box shows the picture and more buttons and hides send; any text at all,
                // even spaces, swaps this around. Clearing the box after a send brings the picture
                // and more buttons back.
                if (TextUtils.isEmpty(s.toString())) {
                    buttonPicture.setVisibility(View.VISIBLE);
                    buttonMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                } else {
                    buttonPicture.setVisibility(View.GONE);
                    buttonMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs on every layout pass to work out whether the soft keyboard is open, so the
        // more-panel can be hidden while the user is typing.
        editTextMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                editTextMessage.getWindowVisibleDisplayFrame(r);
                //获得屏幕高度
                int screenHeight = editTextMessage.getRootView().getHeight();
                //获得键盘高度
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // Example: root height 2000, visible frame from 0 to 1200 gives 800, which is over
                // 250, so the panel is hidden. A frame from 80 to 1920 gives 160, which is not
                // over 250, so the panel's visibility is left alone.
                if (keyboardHeight > 250) {
                    llMoreBox.setVisibility(View.GONE);

                }
            }
        });
        // The profile and the first history page are requested independently of each other, and
        // neither one waits for the other.
        getDate();
        queryTeamHis();
    }

    /**
     * Looks up the peer's profile by IM id and fills in the name, the rounded avatar and the tag
     * row. A failed request is ignored, and the header keeps its layout defaults.
     */
    private void getDate() {
        Map<String, String> params = new HashMap<>();
        params.put("imId", friendId);
        RxNetWorkUtil.getImUserById(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                consultRoomDetailBean = (ConsultRoomDetailBean) entity;
                doctorName.setText(consultRoomDetailBean.data.name);
                GlideUtils.loadRoundDocrotImage(getApplicationContext(), consultRoomDetailBean.data.avatar, doctorImage);
                //设置医生标签
                if (consultRoomDetailBean.data.tags != null && !consultRoomDetailBean.data.tags.isEmpty()) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView doctorTagsList = findViewById(R.id.doctor_tags_list);
                    doctorTagsList.setLayoutManager(linearLayoutManager);
                    DoctorTagsAdapter1 doctorTagsAdapter = new DoctorTagsAdapter1(consultRoomDetailBean.data.tags);
                    doctorTagsList.setAdapter(doctorTagsAdapter);
                    doctorTagsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            }

            @Override
            public void onFailure(Throwable e, String er) {

            }
        });
    }

    /**
     * Fetches one page of history older than limitLastId. The first call sends no id. Each later
     * call passes the id of the oldest message already loaded as the cursor.
     */
    private void queryTeamHis() {
        if (historyAllDone) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        params.put("pageSize", "" + pageSize);

        if (!TextUtils.isEmpty(limitLastId)) {
            params.put("id", limitLastId);
        }
        // Set before the request goes out and cleared in both callbacks, so the scroll listener
        // cannot start a second request while this one is pending.
        isLoadingHis = true;
        RxNetWorkUtil.queryChatHis(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                isLoadingHis = false;
                // The live listener is added only after the first history response, so new
                // messages are appended after the initial history instead of ahead of it. If the
                // first page is empty, isFirst stays true and the listener is added here.
                if (isFirst) {
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                }
                TIMHisBean mTIMHisBean = (TIMHisBean) entity;
                // Captured before the new page is inserted, so it refers to the old list; an empty
                // list gives -1, which is clamped to 0.
                int offsetPosition = ((LinearLayoutManager) messageListView.getLayoutManager()).findLastVisibleItemPosition();
                if (offsetPosition < 0) offsetPosition = 0;
                if (mTIMHisBean.data.size() > 0) {
                    for (int i = 0; i < mTIMHisBean.data.size(); i++) {
                        // Custom messages carry their payload as a JSON string in msgContent.Data.
                        // It is parsed with field order kept and mapped to CustomBody, so the
                        // adapter can render it.
                        if (mTIMHisBean.data.get(i).msgType.equals("TIMCustomElem")) {
                            JSONObject customJson = JSONObject.parseObject(mTIMHisBean.data.get(i).msgContent.Data, Feature.OrderedField);
                            TIMHisBean.DataBean.CustomBody customBody = JSON.toJavaObject(customJson, TIMHisBean.DataBean.CustomBody.class);
                            mTIMHisBean.data.get(i).customBody = customBody;
                        }

                        // The first item of a page always shows its time. A later item shows its
                        // time when it is more than 120 msgTime units after the item before it.
                        // Example with times 1000, 1050, 1200: the first shows, the second has a
                        // gap of 50 and keeps its default, and the third has a gap of 150 and
                        // shows.
                        if (i > 0 && mTIMHisBean.data.get(i).msgTime - mTIMHisBean.data.get(i - 1).msgTime > 120) {
                            mTIMHisBean.data.get(i).isShowTime = true;
                        } else if (i == 0) {
                            mTIMHisBean.data.get(i).isShowTime = true;
                        }
                    }
                    // The page is treated as ordered oldest first: element 0 becomes the new
                    // cursor, and the whole page is put in front of the existing messages.
                    limitLastId = mTIMHisBean.data.get(0).id;
                    timHisList.addAll(0, mTIMHisBean.data);
                    consultsMsgAdapter.notifyDataSetChanged();
                    // Example: the last visible item was index 5 and 20 items were prepended, so
                    // the list scrolls to 24, close to where the reader was. On the first load the
                    // offset is 0, so it scrolls to the newest message.
                    messageListView.scrollToPosition(offsetPosition + mTIMHisBean.data.size() - 1);
                    isFirst = false;
                } else {
                    // An empty page ends paging for good, since queryTeamHis checks this flag
                    // before sending anything.
                    historyAllDone = true;
                }
            }

            @Override
            public void onFailure(Throwable e, String er) {
                isLoadingHis = false;
                // A failed first load still registers the live listener and clears isFirst, so
                // incoming messages appear and scroll paging can try again later.
                if (isFirst) {
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                    isFirst = false;
                }
            }
        });
    }


    /**
     * Tells the server that the conversation with friendId has been read. It is called for each
     * incoming peer message, and both the success and the failure results are ignored.
     */
    private void setRead() {
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        RxNetWorkUtil.setRead(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {

            }

            @Override
            public void onFailure(Throwable e, String er) {

            }
        });
    }

    /**
     * Besides handling taps, this is called directly from onRequestPermissionsResult with the
     * send-file view, to resume the file pick after the storage permission is granted.
     */
    @OnClick({R.id.common_back, R.id.button_picture, R.id.button_more, R.id.button_send, R.id.ll_send_file})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.button_picture:
                cameraType = "img";
                cameraMedium();
                break;
            case R.id.button_more:
                // The more button toggles the more-panel. When opening it, the keyboard is hidden
                // first and the panel is shown 100 ms later. While the keyboard is still taller
                // than 250 px, the layout listener in init would hide the panel again.
                if (llMoreBox.getVisibility() == View.VISIBLE) {
                    llMoreBox.setVisibility(View.GONE);
                } else {
                    hintKeyboard();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            llMoreBox.setVisibility(View.VISIBLE);
                        }
                    }, 100L);

                }
                break;
            case R.id.button_send:
                // Messages made only of whitespace are refused, but the text that does get sent is
                // the untrimmed original.
                if (editTextMessage.getText().toString().trim().isEmpty()) {
                    toast("不能发空白消息");
                    return;
                }
                sendTextMessage(editTextMessage.getText().toString());
                break;

            case R.id.ll_send_file:
                // Below Android 13 the file picker needs READ_EXTERNAL_STORAGE. If it is
                // permanently denied, the tap does nothing. Otherwise a rationale dialog appears,
                // and confirming it requests the permission with code 5.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                            return;
                        CommonDailog commonDailog = new CommonDailog(this, "开启存储权限", "取消", "确定", "将用于：上传照片/图片/视频、反馈、身份证图片、发票提供证明等功能", false) {
                            @Override
                            public void onResult(String result) {
                                PermissionUtils.requestPermissionsSafely(FreeConsultRoomActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        commonDailog.show();
                        return;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimeTypes =
                        {"application/pdf",
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        };
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                startActivityForResult(intent, 4);
                break;
        }
    }


    /**
     * The position is used directly as an index into timHisList, because that list is the
     * adapter's data. A second tap that CommonUtils counts as a double click is ignored.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        //双击事件
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        TIMHisBean.DataBean dataBean = timHisList.get(position);
        switch (view.getId()) {
            case R.id.message_out_file:
            case R.id.message_in_file:
                download(dataBean.msgContent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addAdvancedMsgListener call made on the first history response, so the
        // SDK stops calling into this activity once it is destroyed.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns each live IM message into the same DataBean shape the history API returns, using the
     * same msgType strings, so the adapter renders live and loaded messages the same way.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage timMessage) {
            super.onRecvNewMessage(timMessage);

            //回执消息
            if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem timCustomElem = timMessage.getCustomElem();
                String info = new String(timCustomElem.getData());
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.customBody = JSON.toJavaObject(JSONObject.parseObject(info, Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);
                // Tip messages are handled and then dropped before any sender check; they are
                // never added to the list. An "imReaded" tip from friendId marks every loaded
                // message as read. Custom messages of any other subType fall through and are added
                // as TIMCustomElem.
                if (dataBean.customBody.subType.equals("tip")) {
                    if (dataBean.customBody.busType.equals("imReaded") && timMessage.getUserID() != null && timMessage.getUserID().equals(friendId)) {
                        for (TIMHisBean.DataBean timHisBean : timHisList) {
                            timHisBean.isRead = true;
                        }
                    }
                    consultsMsgAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // Any message whose user ID is missing or does not match the current peer is ignored,
            // which keeps the list to this one conversation.
            if (timMessage.getUserID() == null || !timMessage.getUserID().equals(friendId)) {
                return;
            }

            TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
            // Messages sent by the logged-in account are drawn as outgoing. Every incoming message
            // from the peer also triggers a setRead request.
            if (timMessage.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
                dataBean.flow = "out";
            } else {
                dataBean.flow = "in";
                setRead();
            }
            dataBean.fromIcon = timMessage.getFaceUrl();
            dataBean.msgTime = timMessage.getTimestamp();
            dataBean.createTime = DataUtils.getDateToString(timMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
            dataBean.msgContent = (new TIMHisBean.DataBean.MsgContent());
            if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                V2TIMTextElem v2TIMTextElem = timMessage.getTextElem();
                String msgInfo = v2TIMTextElem.getText();
                dataBean.msgType = "TIMTextElem";
                dataBean.msgContent.Text = msgInfo;
            } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem timCustomElem = timMessage.getCustomElem();
                String info = new String(timCustomElem.getData());
                dataBean.msgType = "TIMCustomElem";
                dataBean.msgContent.Data = info;
                dataBean.customBody = JSON.toJavaObject(JSONObject.parseObject(info, Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);

            } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                V2TIMImageElem timImageElem = timMessage.getImageElem();
                dataBean.msgType = "TIMImageElem";
                dataBean.msgContent.imageInfoArray = timImageElem.getImageList();
            } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                V2TIMVideoElem timVideoElem = timMessage.getVideoElem();
                // Download URLs are read by serialising the SDK element with Gson and walking
                // message → messageBaseElements[0]. This depends on those internal field names and
                // on there being at least one base element.
                JSONObject json = JSONObject.parseObject(new Gson().toJson(timVideoElem));
                JSONObject j = JSONObject.parseObject(json.getString("message"));
                JSONArray jsonArray = j.getJSONArray("messageBaseElements");
                JSONObject jsonObject = JSONObject.parseObject(new Gson().toJson(jsonArray.get(0)));
                dataBean.msgType = "TIMVideoFileElem";
                dataBean.msgContent.VideoUrl = jsonObject.getString("videoDownloadUrl");
                dataBean.msgContent.ThumbUrl = jsonObject.getString("snapshotDownloadUrl");
            } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                // File messages use the same Gson walk, taking the download URL, the file name and
                // the size in bytes from the first base element.
                V2TIMFileElem timFileElem = timMessage.getFileElem();
                JSONObject json = JSONObject.parseObject(new Gson().toJson(timFileElem));
                JSONObject j = JSONObject.parseObject(json.getString("message"));
                JSONArray jsonArray = j.getJSONArray("messageBaseElements");
                JSONObject jsonObject = JSONObject.parseObject(new Gson().toJson(jsonArray.get(0)));
                dataBean.msgType = "TIMFileElem";
                dataBean.msgContent.Url = jsonObject.getString("fileDownloadUrl");
                dataBean.msgContent.FileName = jsonObject.getString("fileName");
                dataBean.msgContent.FileSize = jsonObject.getLong("fileSize");
            }

            // Same time-label rule as the history pages, compared against the current last item.
            // Example: the last item is at 1000 and the new one at 1130, a gap of 130, so the time
            // shows; at 1100 the gap is 100, so it is hidden. An empty list always shows the time.
            if (timHisList.size() == 0) {
                dataBean.isShowTime = true;
            } else {
                if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                    dataBean.isShowTime = true;
                } else {
                    dataBean.isShowTime = false;
                }
            }
            timHisList.add(dataBean);
            consultsMsgAdapter.notifyDataSetChanged();
            messageListView.scrollToPosition(timHisList.size() - 1);

        }
    };


    /**
     * 拍照
     */
    private void takePhotos() {
        // Opens the library camera with request code 1; onActivityResult reads the captured path
        // from the "result" string extra.
        ISCameraConfig config = new ISCameraConfig.Builder().build();
        ISNav.getInstance().toCameraActivity(this, config, 1);
    }


    /**
     * 从相册选择
     */
    private void choosePic() {
        // Single-selection gallery with request code 0; onActivityResult takes the first entry of
        // the "result" string list.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .maxNum(1)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();
        ISNav.getInstance().toListActivity(this, config, 0);
    }

    private void cameraMedium() {
        // When ISNav.ownPermission returns false, no dialog is shown. A later grant under request
        // code 0 reruns this method from onRequestPermissionsResult.
        if (!ISNav.ownPermission(this)) return;
        if (cameraType.equals("video")) {
            // Video capture uses request code 2 and picking from the gallery uses code 3. Each
            // intent is started only if some activity can handle it, so on a device without a
            // handler the tap does nothing.
            new ChoosePicDialog(this, "video") {
                @Override
                public void takePhoto() {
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
            }.show();
        } else if (cameraType.equals("img")) {
            new ChoosePicDialog(this, "image") {
                @Override
                public void takePhoto() {
                    takePhotos();
                }

                @Override
                public void choosePicture() {
                    choosePic();
                }
            }.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 needs at least two results and both of the first two granted before it
        // retries the media picker. Code 5 replays the send-file click once storage access is
        // granted. These permission codes are separate from the activity request codes.
        if (requestCode == 0 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            cameraMedium();
        } else if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(findViewById(R.id.ll_send_file));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 0 is a gallery image, 1 is a camera photo, 2 and 3 are a captured or
        // picked video, and 4 is a picked document. Every branch needs RESULT_OK, and all but the
        // document branch also need non-null data.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("result");
            String path = arrayList.get(0);
            sendImageMessage(path);

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String filePath = data.getStringExtra("result");
            sendImageMessage(filePath);
            Log.e("path", filePath);

        } else if ((requestCode == 3 || requestCode == 2) && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();

            // The chosen video's file path comes from the provider's DATA column. Its thumbnail is
            // rendered at MICRO_KIND and saved to a file, which becomes the video cover.
            Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);

            // The try/finally closes the cursor even if a column lookup or the thumbnail step
            // throws.
            try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));//data即为视频路径
                if (FileUtil.isVideo(videoUrl)) {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
                            MediaStore.Images.Thumbnails.MICRO_KIND);
                    // DURATION is in milliseconds, and the integer division turns it into whole
                    // seconds: 65400 becomes 65. The format passed on is the text after the last
                    // dot, so "/x/clip.mp4" gives "mp4".
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000;
                    sendVideoMessage(videoUrl, videoUrl.substring(videoUrl.lastIndexOf('.') + 1), duration, FileUtil.saveImageToFile(this, bitmap));
                } else {
                    Toaster.show("请先下载视频");
                }
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ((requestCode == 4) && resultCode == Activity.RESULT_OK) {
            // A "file" URI already holds a filesystem path. Any other scheme is resolved to an
            // absolute path by UriUtils before the size check.
            Uri contentPath = data.getData();
            String path;
            if ("file".equalsIgnoreCase(contentPath.getScheme())) {
                path = contentPath.getPath();
                System.out.println("获得地址1" + path);
            } else {
                path = UriUtils.getFileAbsolutePath(this, contentPath);
                System.out.println("获得地址2" + path);
            }

            File file = new File(path);
            // The length in bytes is divided by 1048576 to get MiB. Exactly 52,428,800 bytes is
            // 50.0, which is not over 50, so it is allowed; one byte more is rejected with a
            // toast.
            if (file.length() / 1048576.0 > 50) {
                Toaster.show("文件应小于50MB");
                return;
            }
            sendFileMessage(path, file.getName());
        }
    }


    /**
     * Wraps a local file in an IM file message, marks it with the "doctor" category both as cloud
     * custom data and in the push ext, and sends it to friendId. The bubble is added only once the
     * uploaded file's URL is known.
     */
    private void sendFileMessage(String path, String fileName) {

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createFileMessage(path, fileName);
        String cloudCustom = "{category:\"doctor\"}";
        v2TIMMessage.setCloudCustomData(cloudCustom);
        Map<Object, Object> ext = new HashMap<>();
        ext.put("friendId", V2TIMManager.getInstance().getLoginUser());
        ext.put("category", "doctor");
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // The offline push title is the stored IM_SYS_USERNAME value, and the ext JSON carries
        // this account's own login id under "friendId" along with the category.
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("文件消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(ext).getBytes());
        // The arguments are: receiver friendId, a null group id for a one-to-one message, normal
        // priority, and false for online-only, so offline delivery with the push info is allowed.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {

                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMFileElem";
                dataBean.fromIcon = v2TIMMessage.getFaceUrl();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgTime = v2TIMMessage.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");

                V2TIMFileElem v2TIMFileElem = v2TIMMessage.getFileElem();
                // The download URL is fetched asynchronously, and the bubble is built and appended
                // only inside this callback. A getUrl error therefore shows the failure toast and
                // adds nothing to the list.
                v2TIMFileElem.getUrl(new V2TIMSendCallback<String>() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        dataBean.msgContent.Url = s;
                        dataBean.msgContent.FileName = v2TIMFileElem.getFileName();
                        dataBean.msgContent.FileSize = v2TIMFileElem.getFileSize();

                        // Same time-label rule as the other append paths, measured against the
                        // current last message.
                        if (timHisList.isEmpty() == true) {
                            dataBean.isShowTime = true;
                        } else {
                            if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                                dataBean.isShowTime = true;
                            } else {
                                dataBean.isShowTime = false;
                            }

                        }
                        timHisList.add(dataBean);

                        consultsMsgAdapter.notifyDataSetChanged();
                        messageListView.scrollToPosition(timHisList.size() - 1);
                        toast("文件发送成功");

                    }

                    @Override
                    public void onError(int i, String s) {
                        toast("文件发送失败");
                    }
                });

            }

            @Override
            public void onError(int code, String desc) {
                toast("文件发送失败");
            }
        });
    }

    /**
     * Sends an image from a local path with the same envelope as the file message. On success the
     * image list from the sent element is appended as an outgoing bubble; errors produce no
     * feedback.
     */
    private void sendImageMessage(String path) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
        String cloudCustom = "{category:\"doctor\"}";
        v2TIMMessage.setCloudCustomData(cloudCustom);
        Map<Object, Object> ext = new HashMap<>();
        ext.put("friendId", V2TIMManager.getInstance().getLoginUser());
        ext.put("category", "doctor");
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("图片消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(ext).getBytes());
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMImageElem";
                dataBean.fromIcon = v2TIMMessage.getFaceUrl();
                dataBean.msgTime = v2TIMMessage.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMImageElem v2TIMImageElem = v2TIMMessage.getImageElem();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.imageInfoArray = v2TIMImageElem.getImageList();
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }


    /**
     * 发送视频消息
     *
     * @param videoPath  视频路径
     * @param videoCover 视频封面路径
     */
    private void sendVideoMessage(String videoPath, String videoType, int duration, String videoCover) {
        // The cover path comes from the thumbnail saved in onActivityResult, and the duration is
        // in seconds. On success the bubble uses the local video and snapshot paths, not the
        // remote URLs that received videos carry.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(videoPath,
                videoType, duration, videoCover);
        String cloudCustom = "{category:\"doctor\"}";
        v2TIMMessage.setCloudCustomData(cloudCustom);
        Map<Object, Object> ext = new HashMap<>();
        ext.put("friendId", V2TIMManager.getInstance().getLoginUser());
        ext.put("category", "doctor");
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("视频消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(ext).getBytes());
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMVideoFileElem";
                dataBean.fromIcon = v2TIMMessage.getFaceUrl();
                dataBean.msgTime = v2TIMMessage.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMVideoElem v2TIMVideoElem = v2TIMMessage.getVideoElem();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.VideoUrl = v2TIMVideoElem.getVideoPath();
                dataBean.msgContent.VideoSecond = v2TIMVideoElem.getDuration();
                dataBean.msgContent.ThumbUrl = v2TIMVideoElem.getSnapshotPath();
                dataBean.msgContent.VideoFormat = videoType;
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }
                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
            }

            @Override
            public void onError(int code, String desc) {
                // A failed video send is only logged; the user sees nothing and no bubble is
                // added.
                Log.e("onError", desc);
            }
        });
    }


    /**
     * Sends plain text to the peer with the same envelope as the other senders. Here the push
     * description is the message text itself rather than a fixed label.
     */
    private void sendTextMessage(String msg) {

        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(msg);
        String cloudCustom = "{category:\"doctor\"}";
        v2TIMMessage.setCloudCustomData(cloudCustom);
        Map<Object, Object> ext = new HashMap<>();
        ext.put("friendId", V2TIMManager.getInstance().getLoginUser());
        ext.put("category", "doctor");
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc(msg);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(ext).getBytes());
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                // The box is cleared only on success, which also brings back the picture and more
                // buttons through the text watcher. On failure the typed text stays in the box.
                editTextMessage.setText("");
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();

                dataBean.flow = "out";
                dataBean.msgType = "TIMTextElem";
                dataBean.fromIcon = v2TIMMessage.getFaceUrl();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.Text = msg;
                dataBean.msgTime = v2TIMMessage.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");

                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }

                }

                timHisList.add(dataBean);

                consultsMsgAdapter.notifyDataSetChanged();

                messageListView.scrollToPosition(timHisList.size() - 1);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });

    }


    /**
     * Downloads a file message's attachment into the app cache, shows a loading dialog until it
     * finishes, then opens it by extension. It returns early when the content is null or its Url
     * is empty.
     */
    private void download(TIMHisBean.DataBean.MsgContent dataBean) {
        if (dataBean == null) return;
        if (dataBean.Url.isEmpty()) return;
        DialogManager.getInstance().showLoading(this);
        RxLoadFlieManager.getInstance().downloadPath(AppStoragePath.getCachePath(this)).download(dataBean.Url, new DownFileCallback() {
            @Override
            public void onProgress(long totalSize, long downSize) {
            }

            @Override
            public void onSuccess(DownloadInfo downloadInfo) {
                Toaster.show("下载完成");
                DialogManager.getInstance().dismissLoadingDialog();
                File dw = new File(downloadInfo.getSavepath());
                // getName removes any directory part, so a FileName of "docs/report.pdf" becomes
                // "report.pdf", and the rename target stays in the download folder.
                String fileName = new File(dataBean.FileName).getName();
                File a = new File(dw.getParent(), fileName);
                // The file is only acted on when the name has a dot with at least one character
                // after it. "report." and "README" both end the flow quietly after the completion
                // toast. The extension is lowercased, so "Report.PDF" gives "pdf".
                int dotIndex = fileName.lastIndexOf('.');
                // 检查是否找到了点
                if (dotIndex != -1 && (dotIndex + 1) < fileName.length()) {
                    // 截取后缀名
                    String extension = fileName.substring(dotIndex + 1).toLowerCase();
                    if (extension.equals("apk")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 检查是否获得了允许安装未知来源应用
                            if (getPackageManager().canRequestPackageInstalls()) {
                                // Installs from the original save path, since the APK branch never
                                // renames the file.
                                CommonUtils.installApk(FreeConsultRoomActivity.this, downloadInfo.getSavepath());
                            } else {
                                // When installs from unknown sources are not allowed on Android O
                                // and later, the system settings page for this package is opened
                                // instead of installing.
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(FreeConsultRoomActivity.this));
                                Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent2, 10086);
                            }
                        } else {
                            // 低于 API 26 的设备直接安装
                            CommonUtils.installApk(FreeConsultRoomActivity.this, downloadInfo.getSavepath());
                        }
                    } else {
                        if (dw.exists()) {
                            // The downloaded file is renamed to the message's file name so the
                            // viewer sees the right name and extension. If the rename fails, only
                            // a log line is written and the file is not opened.
                            if (dw.renameTo(a)) {
                                System.out.println("新的路径：" + a.getPath());
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The file is exposed through the app's FileProvider authority
                                    // with a MIME type chosen from its extension. The read grant
                                    // lets the external viewer open the URI, and any failure to
                                    // start a viewer shows a toast.
                                    intent.setDataAndType(FileProvider.getUriForFile(FreeConsultRoomActivity.this, "com.obronex.ysproject.fileprovider", a), FileUtil.fileMIMEType(extension));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    toast("文件打开失败");
                                }
                            } else {
                                Log.e("File Rename", "Failed to rename file");
                            }
                        } else {
                            Log.e("File Rename", "File does not exist");
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorInfo) {
                // The error text from the downloader is shown in front of the failure message, and
                // the loading dialog is dismissed in both outcomes.
                Toaster.show(errorInfo + "下载失败");
                DialogManager.getInstance().dismissLoadingDialog();
            }
        });

    }

    //监听摁键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // DPAD-center and Enter are consumed here for both key-down and key-up, so the message box
        // never receives a hardware Enter. Every other key goes through the normal dispatch.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token. It does nothing when the
     * input method manager is inactive, when no view has focus, or when the token is null.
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
