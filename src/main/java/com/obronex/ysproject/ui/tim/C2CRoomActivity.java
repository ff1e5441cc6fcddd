/*
 * Single-conversation chat screen with one peer, friendId, taken from the launching intent.
 * History comes from the app server in pages through queryTeamHis; the first page fills the list,
 * and each later page, fetched when the list is scrolled to its top, is inserted above the items
 * already shown. After the first page succeeds or fails, an IM SDK listener is registered that
 * appends live messages, applies read tips and marks revoked messages. Text, image, video and
 * custom sends go through the SDK with offline push info, and only a successful send appends a
 * locally built item. The adapter renders timHisList, and all these paths mutate it in place
 * before calling notifyDataSetChanged.
 */
package com.obronex.ysproject.ui.tim;

import android.content.ContentResolver;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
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
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * 功能说明：单聊聊天页面
 */

public class C2CRoomActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;
    @BindView(R.id.edit_text_message)
    EditText editTextMessage;
    @BindView(R.id.button_picture)
    ImageView buttonPicture;
    @BindView(R.id.button_send)
    TextView buttonSend;
    @BindView(R.id.input_lay)
    RelativeLayout inputLay;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    /**
     * Sent as a string in every history request as the number of items wanted per page.
     */
    private int pageSize = 20;
    /**
     * Stays true until the first history response. It stops the scroll listener from loading
     * early, and the response handlers use it to register the live message listener.
     */
    private boolean isFirst = true;
    private String friendId;
    /**
     * The same list instance is handed to the adapter, so every change here is shown after
     * notifyDataSetChanged. Index 0 holds the oldest item and the last index the newest: history
     * pages are inserted at 0, and live or sent messages are appended at the end.
     */
    private List<TIMHisBean.DataBean> timHisList = new LinkedList<>();
    private String friendName;
    /**
     * Set once a history page comes back empty. From then on queryTeamHis returns at once for the
     * rest of this screen's life.
     */
    private boolean historyAllDone;
    // True while a history page request is pending.
    private boolean isLoadingHis;
    private ConsultsMsgAdapter consultsMsgAdapter;
    /**
     * Id of the oldest loaded item, sent as "id" so the server returns the page before it. It is
     * null for the first request, so that parameter is left out.
     */
    private String limitLastId;
    /**
     * Chooses which dialog cameraMedium shows; "video" leads to the system recorder or gallery,
     * "img" to the image selector.
     */
    private String cameraType = "img";
    private org.json.JSONObject customData;
    /**
     * Text shown on the product button; it must be non-empty for the button to be visible at all.
     */
    private String customText;
    /**
     * Payload sent when the product button is tapped, as a custom message or as plain text.
     */
    private String customString;
    @BindView(R.id.send_product_url)
    TextView sendProductUrl;
    @BindView(R.id.send_lay)
    FrameLayout sendLay;


    /**
     * Styles the title bar, reads the conversation extras, wires the list and input, then asks for
     * the first history page. The live message listener is not registered here; queryTeamHis
     * registers it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        // friendId is used as the history query key, the send receiver, the setRead key and the
        // live message filter.
        friendId = getIntent().getStringExtra("friendId");
        friendName = getIntent().getStringExtra("friendName");
        customString = getIntent().getStringExtra("customString");
        customText = getIntent().getStringExtra("customText");

        // Falls back to a fixed title when the intent carries no friend name or an empty one.
        commonTitle.setText(friendName != null && !friendName.isEmpty() ? friendName : "客服");

        // Shows the product button only when there is text to display, so onClick can rely on
        // customText being non-empty there.
        sendProductUrl.setVisibility(TextUtils.isEmpty(customText) ? View.GONE : View.VISIBLE);
        sendProductUrl.setText(customText);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageListView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to timHisList rather than a snapshot, which is why every
        // later mutation is followed by notifyDataSetChanged.
        consultsMsgAdapter = new ConsultsMsgAdapter(timHisList, true);
        messageListView.setAdapter(consultsMsgAdapter);
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // canScrollVertically(-1) is false when the list is at its top, so reaching the
                // top loads an older page. isFirst blocks this until the first page has arrived or failed,
                // because an empty list also reports that it cannot scroll up.
                if (!rv.canScrollVertically(-1)) {
                    if (isFirst || isLoadingHis)
                        return;
                    queryTeamHis();
                }
            }
        });


        // Swaps the picture and send buttons on every edit. onClick reads the picture button's
        // visibility to decide between opening media and sending text, so the two must stay in
        // step.
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    buttonPicture.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                } else {
                    buttonPicture.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                }
            }
        });

        // First page request. limitLastId is still null here, so the newest page is fetched.
        queryTeamHis();


    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_c2c_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Fetches one page of history older than limitLastId and prepends it while keeping the scroll
     * position. A request that finishes with no data, or fails, leaves limitLastId unchanged, so
     * the next call asks for the same page again.
     */
    private void queryTeamHis() {
        if (historyAllDone)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        params.put("pageSize", pageSize + "");
        // On later pages the oldest loaded id is the cursor; for example, after a page whose first
        // item has id "a1", the next request carries id=a1.
        if (!TextUtils.isEmpty(limitLastId)) {
            params.put("id", limitLastId);
        }

        // Set before the request so repeated onScrolled events at the top do not start duplicate
        // page requests; both callbacks clear it.
        isLoadingHis = true;
        RxNetWorkUtil.queryChatHis(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                isLoadingHis = false;
                // The live listener is added only on the first successful page, so live messages
                // cannot interleave with the initial history load. A failed first page registers it
                // in onFailure instead.
                if (isFirst) {
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                }
                TIMHisBean entity = (TIMHisBean) object;
                LinearLayoutManager layoutManager = (LinearLayoutManager) messageListView.getLayoutManager();
                // Recorded before the insert so the view can be kept near the same messages
                // afterwards. It is -1 on an empty list and is clamped to 0.
                int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                lastVisibleIndex = lastVisibleIndex < 0 ? 0 : lastVisibleIndex;
                if (entity.data.size() > 0) {
                    for (int i = 0; i < entity.data.size(); i++) {
                        // History custom messages carry their JSON in msgContent.Data, which is
                        // parsed into customBody with field order kept, as the live path does.
                        if (entity.data.get(i).msgType.equals("TIMCustomElem")) {
                            JSONObject jsonData = JSONObject.parseObject(entity.data.get(i).msgContent.Data, Feature.OrderedField);
                            entity.data.get(i).customBody = JSONObject.toJavaObject(jsonData, TIMHisBean.DataBean.CustomBody.class);
                        }
                        // The first item of each page always shows its time, and a later item
                        // shows it when more than 120 has passed since the item before it in the
                        // same page. For times 1000, 1100 and 1300 the flags come out true, false
                        // and true.
                        if (i > 0 && entity.data.get(i).msgTime - entity.data.get(i - 1).msgTime > 120) {
                            entity.data.get(i).isShowTime = true;
                        } else if (i == 0) {
                            entity.data.get(i).isShowTime = true;
                        }
                    }
                    // The page is ordered oldest first, so element 0 is the oldest item and
                    // becomes the cursor for the next older page.
                    limitLastId = entity.data.get(0).id;
                    timHisList.addAll(0, entity.data);
                    consultsMsgAdapter.notifyDataSetChanged();
                    // Prepending n items moves the old item at index k to k + n. For a first load,
                    // k is clamped to 0 and n is 20, so this scrolls to 19, the newest item. For a
                    // later load with k = 5 and n = 20, it scrolls to 24.
                    messageListView.scrollToPosition(lastVisibleIndex + entity.data.size() - 1);
                    // Cleared only when the page had data. If the very first page is empty,
                    // isFirst stays true, but historyAllDone already stops any further request.
                    isFirst = false;
                } else {
                    // An empty page means there is nothing older left on the server.
                    historyAllDone = true;
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Clearing isFirst on a first-page failure opens scroll loading, so reaching the
                // top retries the same page.
                isLoadingHis = false;
                if (isFirst) {
                    V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
                    isFirst = false;
                }
            }
        });
    }


    /**
     * Tells the server that messages from friendId have been read. It is called for each live
     * incoming message from the peer, and both results are ignored.
     */
    private void setRead() {
        Map<String, String> params = new HashMap<>();
        params.put("friendId", friendId);
        RxNetWorkUtil.setRead(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });

    }


    /**
     * Handles three targets: back finishes the screen, the product button sends the stored
     * payload, and send_lay either opens the media dialog or sends the typed text.
     */
    @Override
    @OnClick({R.id.common_back, R.id.send_lay, R.id.send_product_url})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back: {
                finish();
                break;

            }
            case R.id.send_product_url: {

                //包含链接则发送自定义消息，否则发送文本消息
                if (customText.contains("链接")) {
                    // A parse failure is only printed; the raw customString is still sent below.
                    try {
                        customData = new org.json.JSONObject(customString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendCustomMessage(customString);
                } else {
                    sendTextMessage(customString);
                }

                // Hidden whatever the send's outcome, so the product can be sent at most once from
                // this screen.
                sendProductUrl.setVisibility(View.GONE);
                break;
            }
            case R.id.send_lay: {


                // Repeated taps within the guard window are dropped, so one tap cannot send the
                // same text twice.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }

                // Per the text watcher, a visible picture button means the input is empty, so the
                // tap opens the image dialog instead of sending.
                if (buttonPicture.getVisibility() == View.VISIBLE) {
                    cameraType = "img";
                    cameraMedium();
                } else {
                    // Whitespace-only input is rejected, but when text is sent it is sent
                    // untrimmed.
                    if (editTextMessage.getText().toString().trim().isEmpty()) {
                        toast("不能发空白消息");
                        return;
                    }
                    // The input is cleared only in the send success callback, so a failed send
                    // leaves the text in the box.
                    sendTextMessage(editTextMessage.getText().toString());
                }
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is an inner object of this activity, and removing it stops SDK callbacks
        // from updating this screen's list after it is destroyed.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code 1; onActivityResult reads the photo path from the "result" string extra.
     */
    private void takePhotos() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .build();

        ISNav.getInstance().toCameraActivity(this, config, 1);
    }

    /**
     * Request code 0; onActivityResult reads the "result" string list and sends only its first
     * entry, which matches maxNum(1).
     */
    private void choosePic() {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 选择图片数量
                .maxNum(1)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();

        ISNav.getInstance().toListActivity(this, config, 0);
    }

    /**
     * Shows a choice between capture and gallery for the current cameraType. With no permission it
     * returns at once; a later grant under request code 0 calls this method again through
     * onRequestPermissionsResult.
     */
    private void cameraMedium() {
        //检查相机权限，未授权时不继续
        if (!ISNav.ownPermission(this)) {
            return;
        }
        //弹框选择拍摄或从相册选取
        if (cameraType.equals("video")) {
            // Video capture uses request code 2 and gallery picking uses 3, and onActivityResult
            // handles both in one branch. Each intent starts only if some activity can resolve it.
            new ChoosePicDialog(this, "video") {
                @Override
                public void takePhoto() {
                    //调用系统相机录制视频
                    Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(cameraIntent, 2);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // Re-enters the picker only when at least two results are present and the first two
            // are both granted; a denial or a shorter array does nothing.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //成功获取权限
                cameraMedium(); //选择媒体文件

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result from the image selector. Only the first selected path is sent.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            sendImageMessage(stringArrayListExtra.get(0));
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            sendImageMessage(path);
            Log.e("path", path);
        } else if ((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK && data != null) {


            // Both recorded and picked videos come back as a content Uri, which is queried through
            // the content resolver for the file path and duration.
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            String videoPath;
            String videoType;
            int videoSecond;
            // Only the first row is used. The cursor is closed whether or not a row was found.
            try {
            if (cursor != null && cursor.moveToNext()) {
                int indexId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                // Only files that FileUtil accepts as video are sent; anything else shows a toast
                // and sends nothing.
                if (FileUtil.isVideo(videoPath)) {
                    // A micro thumbnail is built from the file and saved, and its path is used as
                    // the message's snapshot.
                    Bitmap kind = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    // Integer division below truncates, so 65432 ms becomes 65 seconds.
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Format is the text after the last dot, e.g. "/x/clip.mp4" gives "mp4". A
                    // path with no dot gives the whole path, since lastIndexOf returns -1.
                    videoType = videoPath.substring(videoPath.lastIndexOf('.') + 1);
                    // The DURATION column is in milliseconds; the video length is sent in seconds.
                    videoSecond = duration / 1000;
                    String picPath = FileUtil.saveImageToFile(this, kind);
                    sendVideoMessage(videoPath, videoType, videoSecond, picPath);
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
     * Registered by queryTeamHis after the first page succeeds or fails, and removed in onDestroy.
     * It turns SDK messages into list items and applies read receipts and revokes.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);

            // Tip messages are checked before the friendId filter and never added to the list. An
            // "imReaded" tip from friendId marks every loaded item as read.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem timCustomElem = msg.getCustomElem();
                // Custom payloads are decoded with the platform default charset, the same charset
                // sendCustomMessage uses to encode them.
                String datas = new String(timCustomElem.getData());
                String json_byte = datas;
                JSONObject jsonData = JSONObject.parseObject(json_byte, Feature.OrderedField);
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.customBody = JSONObject.toJavaObject(jsonData, TIMHisBean.DataBean.CustomBody.class);
                // Custom messages whose subType is not "tip" fall through and are parsed again
                // below as ordinary chat items.
                if (dataBean.customBody.subType.equals("tip")) {
                    // Only a read tip from friendId marks items read, but the list is redrawn for
                    // any tip before returning.
                    if (dataBean.customBody.busType.equals("imReaded") && msg.getUserID() != null && msg.getUserID().equals(friendId)) {
                        for (TIMHisBean.DataBean item : timHisList) {
                            item.isRead = true;
                        }
                    }
                    consultsMsgAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // getUserID is the peer of a one-to-one message; anything from another conversation,
            // or with no peer, is dropped here.
            if (msg.getUserID() == null || !msg.getUserID().equals(friendId)) {
                return;
            }
            TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
            // Messages sent by the logged-in user show as "out"; only messages from the peer
            // trigger setRead.
            if (msg.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
                dataBean.flow = "out";
            } else {
                dataBean.flow = "in";
                setRead();
            }
            dataBean.fromIcon = msg.getFaceUrl();
            dataBean.msgTime = msg.getTimestamp();
            dataBean.createTime = DataUtils.getDateToString(msg.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
            dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
            // msgId is kept so onRecvMessageRevoked can find this item later.
            dataBean.msgId = msg.getMsgID();
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                V2TIMTextElem timTextElem = msg.getTextElem();
                String text = timTextElem.getText();

                dataBean.msgType = "TIMTextElem";
                dataBean.msgContent.Text = text;


            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem timCustomElem = msg.getCustomElem();
                String datas = new String(timCustomElem.getData());
                String json_byte = datas;
                JSONObject jsonData = JSONObject.parseObject(json_byte, Feature.OrderedField);
                dataBean.msgType = "TIMCustomElem";
                dataBean.msgContent.Data = datas;
                dataBean.customBody = JSONObject.toJavaObject(jsonData, TIMHisBean.DataBean.CustomBody.class);


            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                V2TIMImageElem timImageElem = msg.getImageElem();
                dataBean.msgType = "TIMImageElem";
                dataBean.msgContent.imageInfoArray = timImageElem.getImageList();

            } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                // 通过序列化视频元素取出下载地址
                V2TIMVideoElem timVideoElem = msg.getVideoElem();
                // The SDK object is serialised with Gson and read through the nested fields
                // message, messageBaseElements[0], videoDownloadUrl and snapshotDownloadUrl, so
                // this depends on those internal field names.
                String json_byte = new Gson().toJson(timVideoElem);
                JSONObject videoJson = JSONObject.parseObject(json_byte);
                String message = videoJson.getString("message");
                JSONObject messageJson = JSONObject.parseObject(message);
                JSONArray messageBaseElements = messageJson.getJSONArray("messageBaseElements");
                JSONObject elementJson = JSONObject.parseObject(new Gson().toJson(messageBaseElements.get(0)));
                dataBean.msgType = "TIMVideoFileElem";
                dataBean.msgContent.VideoUrl = elementJson.getString("videoDownloadUrl");
                dataBean.msgContent.ThumbUrl = elementJson.getString("snapshotDownloadUrl");

            }

            // Compares with the newest item in the list. If the last msgTime is 1000, a new time
            // of 1121 shows the time and 1120 does not; the first item in an empty list always
            // does.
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
            // Keeps the newest message in view after each arrival.
            messageListView.scrollToPosition(timHisList.size() - 1);


        }


        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
            for (int i = 0; i < timHisList.size(); i++) {
                if (timHisList.get(i).msgId != null && timHisList.get(i).msgId.equals(msgID)) {
                    timHisList.get(i).state = 11;
                    consultsMsgAdapter.notifyDataSetChanged();
                    return;
                }
            }


        }
    };

    /**
     * Sends an image file to friendId and, on success, appends an "out" item built from the sent
     * message. The other send methods follow the same shape and differ only in element type and
     * push text.
     */
    private void sendImageMessage(String mPathImage) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(mPathImage);

        Map<String, String> mapExt = new HashMap<>();
        // The push extra is the JSON object {"friendId": <own login id>}, so it names the sender
        // rather than the receiver.
        mapExt.put("friendId", V2TIMManager.getInstance().getLoginUser());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // Push title comes from the locally stored IM_SYS_USERNAME value.
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("图片消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(mapExt).getBytes());

        // The arguments are receiver friendId, no group, normal priority and onlineUserOnly false,
        // so the message is kept for an offline peer and push info applies.
        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage,friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMImageElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMImageElem timImageElem = message.getImageElem();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                // The image list comes from the sent message returned by the SDK, not from the
                // local path.
                dataBean.msgContent.imageInfoArray = timImageElem.getImageList();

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

            // Failures are ignored, and because items are added only on success, a failed image
            // never appears in the list.
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Sends a video with its format, length in seconds and snapshot file path; on success it
     * appends an "out" video item.
     */
    private void sendVideoMessage(String videoPath, String videoType, int videoSecond, String picPath) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createVideoMessage(videoPath, videoType, videoSecond, picPath);

        Map<String, String> mapExt = new HashMap<>();
        mapExt.put("friendId", V2TIMManager.getInstance().getLoginUser());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("视频消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(mapExt).getBytes());

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMVideoFileElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
                V2TIMVideoElem timVideoElem = message.getVideoElem();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                // Sent items use the local file and snapshot paths from the element, while
                // received ones use download URLs.
                dataBean.msgContent.VideoUrl = timVideoElem.getVideoPath();
                dataBean.msgContent.VideoSecond = timVideoElem.getDuration();
                dataBean.msgContent.ThumbUrl = timVideoElem.getSnapshotPath();
                // videoType is captured from the method parameter, not read back from the message.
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
                Log.e("onError", desc);
            }

            @Override
            public void onProgress(int progress
            ) {

            }
        });
    }

    /**
     * Sends plain text to friendId. The push description is the text itself, and on success the
     * input is cleared and the item appended.
     */
    private void sendTextMessage(String text) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);

        Map<String, String> mapExt = new HashMap<>();
        mapExt.put("friendId", V2TIMManager.getInstance().getLoginUser());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc(text);
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(mapExt).getBytes());

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                // Clearing the input also fires the text watcher, which brings the picture button
                // back.
                editTextMessage.setText("");
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMTextElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                // Uses the captured parameter as the item's text rather than reading it back from
                // the message.
                dataBean.msgContent.Text = text;
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");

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

            @Override
            public void onProgress(int progress
            ) {

            }
        });
    }

    /**
     * Sends customData's bytes, encoded with the default charset, as a custom element. The
     * parameter shadows the customData field, so the field is not read here.
     */
    private void sendCustomMessage(String customData) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(customData.getBytes());

        Map<String, String> mapExt = new HashMap<>();
        mapExt.put("friendId", V2TIMManager.getInstance().getLoginUser());
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(UserUtils.getInstance(this).getValue("IM_SYS_USERNAME"));
        v2TIMOfflinePushInfo.setDesc("一条新的消息");
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("000000");
        v2TIMOfflinePushInfo.setExt(new Gson().toJson(mapExt).getBytes());

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage,friendId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {


                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMCustomElem";
                dataBean.fromIcon = message.getFaceUrl();
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgTime = message.getTimestamp();
                dataBean.createTime = DataUtils.getDateToString(message.getTimestamp(), "yyyy-MM-dd HH:mm:ss");

                // On success the same string is parsed again into customBody. msgContent.Data is
                // left unset, unlike custom items from history or the live listener.
                String json_byte = customData;
                JSONObject jsonData = JSONObject.parseObject(json_byte, Feature.OrderedField);
                dataBean.customBody = JSONObject.toJavaObject(jsonData, TIMHisBean.DataBean.CustomBody.class);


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

            // Errors are only logged, and nothing is appended for a failed custom send.
            @Override
            public void onError(int code, String desc) {
                Log.e("onError", desc);
            }

            @Override
            public void onProgress(int progress
            ) {

            }
        });
    }





    //屏蔽回车键和方向确认键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Applied at activity level, so Enter and centre presses are consumed for every view on
        // this screen, both on press and on release, and never reach the EditText.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the soft keyboard for the currently focused view, if any; it does nothing when nothing
     * has focus.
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
