/*
 * A chat panel for one live group, positioned with Gravity.BOTTOM. It loads earlier messages from
 * the server page by page and shows them through MeetingMsgAdapter. It also sends text messages
 * through the IM SDK and opens or installs files attached to messages. timHisList is the single
 * list behind the adapter: history pages are inserted at its front, messages sent here are
 * appended at its end, and every change is followed by notifyDataSetChanged. Reaching the top
 * loads the next page once the first page has arrived. The Context must be an Activity, and an
 * RxAppCompatActivity for the network calls.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MeetingMsgAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.loadfile.DownFileCallback;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.AppStoragePath;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 直播聊天弹框
 */
public abstract class LiveChatDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    private final Context mContext;
    /**
     * Holds the same object as mContext, cast once so that calls such as startActivityForResult
     * can be made on it.
     */
    private final Activity activity;
    private final String mGroupId;
    /**
     * Used as the sender name on the messages this dialog sends itself.
     */
    private String liveUserName;

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;
    @BindView(R.id.edit_text_message)
    EditText editTextMessage;
    @BindView(R.id.message_list_view)
    RecyclerView messageListView;

    /**
     * Backed directly by timHisList, so adapter positions are indexes into that list.
     */
    private MeetingMsgAdapter consultsMsgAdapter;

    /**
     * 判断是否是第一次消息
     */
    private boolean isFirst = true;

    /**
     * Ordered oldest first. Server pages are prepended and locally sent messages are appended.
     */
    private final List<TIMHisBean.DataBean> timHisList = new LinkedList<>();

    /**
     * Set when a history request returns no messages. From then on queryTeamHis returns at once
     * for the rest of the dialog's life.
     */
    private boolean historyAllDone;

    /**
     * 历史消息是否正在请求中
     */
    private boolean isLoadingHis;

    /**
     * The oldest message of the last SDK page, used as the anchor for the next older page.
     */
    private V2TIMMessage lastMsg;

    /**
     * 获取历史数据最后一条id
     */
    private String limitLastId;

    /**
     * 本轮拉取到的有效消息数
     */
    private int effectiveData = 0;


    public LiveChatDialog(Context context, String mGroupId, String liveUserName) {
        super(context, R.style.UniversalDialogStyle);

        this.mContext = context;
        // Throws ClassCastException unless the dialog is created from an Activity.
        this.activity = (Activity) context;
        this.mGroupId = mGroupId;
        this.liveUserName = liveUserName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);

        initViews();
    }

    private void initViews() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageListView.setLayoutManager(linearLayoutManager);
        consultsMsgAdapter = new MeetingMsgAdapter(timHisList, false);
        messageListView.setAdapter(consultsMsgAdapter);
        consultsMsgAdapter.setOnItemChildClickListener(this);
        //当数据撑不满一页时，抑制滑动
        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //获取群消息
        queryTeamHis();

        // canScrollVertically(-1) being false means the list is at its top, and
        // canScrollVertically(1) being false means it is at its bottom. isFirst stays true until
        // the first page arrives or the bottom is reached. This keeps the empty list's starting
        // position at the top from counting as a request for older messages.
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑到顶部时加载更早的历史消息
                if (!recyclerView.canScrollVertically(-1)) {
                    //第一次不主动上滑
                    if (!isFirst && !historyAllDone) {
                        // onScrolled fires many times per gesture. The isLoadingHis guard inside
                        // queryTeamHis drops the repeats while a page is in flight.
                        queryTeamHis();
                    }
                } else if (!recyclerView.canScrollVertically(1)) {
                    //标识第一次已经上拉
                    isFirst = false;
                }
            }
        });
        consultsMsgAdapter.notifyDataSetChanged();
        // Shows whatever timHisList already holds and jumps to its newest entry. The first history
        // page repositions the list again when it arrives.
        messageListView.scrollToPosition(timHisList.size() - 1);
    }

    /**
     * 消息添加
     *
     * @param addData
     * @param isScrollBottom 是否滚动到底部
     */
    public void queryConsultHis(TIMHisBean.DataBean addData, boolean isScrollBottom) {
        // Appends a message supplied from outside at the newest end. With isScrollBottom false,
        // the user's current scroll position is kept.
        timHisList.add(addData);
        consultsMsgAdapter.notifyDataSetChanged();
        if (isScrollBottom) {
            // The bound list view can still be null if this is called before the dialog has been
            // created.
            if (messageListView != null) {
                messageListView.scrollToPosition(timHisList.size() - 1);
            }
        }
    }

    /**
     * 从服务器分页获取群聊历史消息
     */
    private void queryTeamHis() {
        // Returns without a request while one is already in flight or after an empty page has
        // marked the end.
        if (historyAllDone || isLoadingHis){
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("groupId",mGroupId);
        // Each page asks for at most 10 messages.
        params.put("pageSize","10");

        // The first request has no id. Later ones pass limitLastId, the id of the first message of
        // the previous page, so each request continues from there.
        if (!TextUtils.isEmpty(limitLastId)){
            params.put("id",limitLastId);
        }

        // Set just before the call and cleared in both callbacks, so a failed request does not
        // block later ones.
        isLoadingHis = true;
        RxNetWorkUtil.queryChatHis((RxAppCompatActivity) mContext, params, new MyObserver(mContext,true) {

            @Override
            public void onSuccess(Object result) {
                isLoadingHis = false;
                TIMHisBean entity = (TIMHisBean) result;

                LinearLayoutManager layoutManager = ((LinearLayoutManager) messageListView.getLayoutManager());
                //用于刷新后保持位置
                int itemPosition = layoutManager.findLastVisibleItemPosition();
                itemPosition = itemPosition >= 0 ? itemPosition : 0;

                if (!entity.data.isEmpty()) {
                    for (int i = 0; i < entity.data.size(); i++) {
                        // Custom messages carry their body as a JSON string in msgContent.Data,
                        // parsed with field order kept. Normal file messages of type jpg, jpeg or
                        // png are relabeled as images. Other file types stay custom.
                        if (entity.data.get(i).msgType.equals("TIMCustomElem")) {
                            JSONObject jsonObject = JSONObject.parseObject(entity.data.get(i).msgContent.Data, Feature.OrderedField);
                            entity.data.get(i).customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                            if (entity.data.get(i).customBody.subType.equals("normal") && entity.data.get(i).customBody.busType.equals("file")) {
                                if (entity.data.get(i).customBody.type.equals("jpg") || entity.data.get(i).customBody.type.equals("jpeg") || entity.data.get(i).customBody.type.equals("png")) {
                                    entity.data.get(i).msgType = "TIMImageElem";
                                } else {
                                    entity.data.get(i).msgType = "TIMCustomElem";
                                }
                            }
                        }
                        // The first message of a page always shows its time. A later one shows it
                        // only when its msgTime is more than 120 above the previous message in the
                        // page. For example, 1000 then 1130 shows a time, but 1000 then 1100 does
                        // not.
                        if (i > 0) {
                            if (entity.data.get(i).msgTime - entity.data.get(i - 1).msgTime > 120) {
                                entity.data.get(i).isShowTime = true;
                            }
                        } else if (i == 0) {
                            entity.data.get(i).isShowTime = true;
                        }
                    }

                    Log.d("timHisBean.data", new Gson().toJson(entity.data));

                    // Element 0 is stored as the anchor for the next request, and the page is
                    // prepended in the order received.
                    limitLastId = entity.data.get(0).id;

                    timHisList.addAll(0, entity.data);
                    consultsMsgAdapter.notifyDataSetChanged();
                    messageListView.scrollToPosition(itemPosition + entity.data.size() - 1);
                    // Marks the first load as done, so reaching the top from now on fetches the
                    // next page.
                    isFirst = false;
                }else {
                    // An empty page stops paging for the rest of the dialog's life.
                    historyAllDone = true;
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                isLoadingHis = false;
            }
        });
    }

    /**
     * 获取腾讯云群组消息
     */
    private void getGroupHistoryMessageList() {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
        option.setLastMsg(lastMsg);
        option.setGroupID(mGroupId);
        option.setCount(20);
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                if (messageList.size() == 0) {
                    historyAllDone = true;
                } else {
                    lastMsg = messageList.get(messageList.size() - 1);
                    for (int i = 0; i < messageList.size(); i++) {
                        TIMHisBean.DataBean dataBean = hisChatRoomList(messageList.get(i));
                        if (dataBean != null) {
                            timHisList.add(0, dataBean);
                            effectiveData++;
                        }
                    }
                }

                if (effectiveData < 10 && !historyAllDone) {
                    getGroupHistoryMessageList();
                } else {
                    consultsMsgAdapter.notifyDataSetChanged();
                }
            }

            // 获取群历史消息列表失败
            @Override
            public void onError(int code, String desc) {
                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
            }
        });
    }

    /**
     * 转换聊天室消息
     *
     * @param imMsg
     * @return
     */
    private TIMHisBean.DataBean hisChatRoomList(V2TIMMessage imMsg) {
        // Converts one SDK message into the list's item form. It returns null for element types,
        // or custom subtypes, that it does not map, so the caller can skip them.
        TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
        // flow is "out" when the sender equals the logged-in SDK user, and "in" otherwise.
        if (imMsg.getSender().equals(V2TIMManager.getInstance().getLoginUser())) {
            dataBean.flow = "out";
        } else {
            dataBean.flow = "in";
        }
        dataBean.fromIcon = imMsg.getFaceUrl();
        dataBean.fromName = imMsg.getNickName();
        dataBean.msgTime = imMsg.getTimestamp();

        dataBean.createTime = DataUtils.getDateToString(imMsg.getTimestamp(), "yyyy-MM-dd HH:mm:ss");


        dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();

        // 自定义用户和群名片
        if (!imMsg.getCloudCustomData().isEmpty()) {
            // When the cloud custom data holds a fromTimUser with a non-empty userName, that name
            // replaces the SDK nickname.
            JSONObject jsonObject = JSONObject.parseObject(imMsg.getCloudCustomData(), Feature.OrderedField);
            dataBean.cloudCustom = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CloudCustom.class);

            if (dataBean.cloudCustom.fromTimUser != null) {
                if (!dataBean.cloudCustom.fromTimUser.userName.isEmpty()) {
                    dataBean.fromName = dataBean.cloudCustom.fromTimUser.userName;
                }
            }
        }

        //用于判断是否显示时间
        if (timHisList.size() == 0) {
            dataBean.isShowTime = true;
        } else {
            if (dataBean.msgTime - timHisList.get(0).msgTime > 120) {
                dataBean.isShowTime = true;
            } else {
                dataBean.isShowTime = false;
            }
        }

        //自定义消息和文本消息
        if (imMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            String text = imMsg.getTextElem().getText();
            dataBean.msgType = "TIMTextElem";
            dataBean.msgContent.Text = text;
            Log.e("dataBean0", new Gson().toJson(dataBean));
            return dataBean;
        } else if (imMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem imageElem = imMsg.getImageElem();
            dataBean.msgType = "TIMImageElem";
            dataBean.msgContent.imageInfoArray = imageElem.getImageList();
            return dataBean;
        } else if (imMsg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = imMsg.getCustomElem();
            JSONObject jsonObject = JSONObject.parseObject(new String(customElem.getData()), Feature.OrderedField);
            dataBean.customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
            // Only custom messages with subType "normal" and busType "file" are kept, as images
            // for jpg, jpeg or png and as custom items otherwise. Every other custom message
            // yields null.
            if (dataBean.customBody.subType.equals("normal") && dataBean.customBody.busType.equals("file")) {
                if (dataBean.customBody.type.equals("jpg") || dataBean.customBody.type.equals("jpeg") || dataBean.customBody.type.equals("png")) {
                    dataBean.msgType = "TIMImageElem";
                } else {
                    dataBean.msgType = "TIMCustomElem";
                }
                return dataBean;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 根据会话点击事件
     *
     * @param view
     */
    @OnClick({R.id.dialog_close, R.id.button_send, R.id.ll_send_file})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_close) {
            dismiss();
        } else if (id == R.id.button_send) {
            // Ignores rapid repeated taps so one tap sends only one message.
            if (CommonUtils.isOnDoubleClick()) return;

            // Whitespace-only input is rejected, but a message that passes is sent untrimmed, with
            // its surrounding spaces.
            if (editTextMessage.getText().toString().trim().isEmpty()) {
                toast("不能发空白消息");
                return;
            }
            sendTextMessage(editTextMessage.getText().toString());
        } else if (id == R.id.ll_send_file) {
            // Before Android 13, picking a shared file is gated on READ_EXTERNAL_STORAGE, and on
            // 13 and later this check is skipped. If the permission was permanently denied, the
            // tap does nothing. Otherwise an explanation dialog asks first and requests the
            // permission with code 0 on confirm. The picker is not opened afterwards, so the user
            // taps again once it is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (mContext instanceof Activity) {
                    if (PermissionUtils.isPermanentlyDenied((Activity) mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // 已经永久禁止了
                        return;
                    }
                }
                // 没有权限
                new CommonDailog(mContext, "开启存储权限", "取消", "确定", "将用于：上传照片/图片/视频、反馈、身份证图片、发票提供证明等功能", false) {
                    @Override
                    public void onResult(String result) {
                        PermissionUtils.requestPermissionsSafely((Activity) LiveChatDialog.this.mContext, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show();
                return;
            }
            Intent filesIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            filesIntent.setType("*/*");
            activity.startActivityForResult(filesIntent, 4);
        }
    }

    /**
     * 根据会话点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (CommonUtils.isOnDoubleClick()){
            return;
        }

        // Valid because the adapter is backed by timHisList, so position indexes the same list.
        TIMHisBean.DataBean itemData = timHisList.get(position);
        int id = view.getId();
        if (id == R.id.message_in_file|| id == R.id.message_out_file) {
            // The loading indicator is shown after the download starts. Both download callbacks
            // dismiss it when they run.
            download(itemData.customBody);
            DialogManager.getInstance().showLoading(mContext);
        }
    }

    /**
     * 文件下载
     *
     * @param customBody
     */
    private void download(TIMHisBean.DataBean.CustomBody customBody) {
        // A message with no custom body or an empty url starts no download.
        if (customBody != null && !customBody.url.isEmpty()) {
            // Files are saved into the app's cache directory from AppStoragePath.
            RxLoadFlieManager.getInstance().downloadPath(AppStoragePath.getCachePath(activity)).download(customBody.url, new DownFileCallback() {
                @Override
                public void onSuccess(DownloadInfo downloadInfo) {
                    Toaster.show( "下载完成");
                    DialogManager.getInstance().dismissLoadingDialog();

                    File originalFile = new File(downloadInfo.getSavepath());

                    // 在同一目录下，以服务端文件名创建新的文件对象
                    File newFile = new File(originalFile.getParent(), new File(customBody.name).getName());

                    if (customBody.type == null){
                        return;
                    }
                    // From Android 8 the app needs the right to request installs. Without it, the
                    // app opens the system settings screen for that right with request code 10086,
                    // and the install is not retried here. Below Android 8 it installs directly.
                    if (customBody.type.equals("apk")) {
                        //判断版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
                            if (installAllowed) {
                                //有安装的权限
                                CommonUtils.installApk(mContext, downloadInfo.getSavepath());
                            } else {
                                //没有安装的权限
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                activity.startActivityForResult(intent, 10086);
                            }
                        } else {
                            //版本低于8.0
                            CommonUtils.installApk(mContext, downloadInfo.getSavepath());
                        }
                    }else {
                        // 检查是否存在原始文件
                        if (originalFile.exists()) {
                            // 尝试重命名文件
                            if (originalFile.renameTo(newFile)) {
                                System.out.println("新的路径：" + newFile.getPath());

                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // FileProvider builds a content Uri, and this authority must
                                    // match the provider declared for the app. The read grant flag
                                    // lets the receiving app open it.
                                    Uri uri = FileProvider.getUriForFile(mContext, "com.obronex.ysproject.fileprovider", newFile);
                                    // The MIME type is derived from the message's file type, which
                                    // helps pick an app that can open it.
                                    intent.setDataAndType(uri, FileUtil.fileMIMEType(customBody.type));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    activity.startActivity(intent);
                                    dismiss();
                                } catch (Exception e) {
                                    // Catches, for example, no app being able to handle the type,
                                    // or the file lying outside the provider's configured paths.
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
                @Override
                public void onProgress(long totalSize, long downSize) {
                }

                @Override
                public void onFail(String errorInfo) {
                    Toaster.show(errorInfo + "下载失败");
                    DialogManager.getInstance().dismissLoadingDialog();
                }
            });
        }
    }

    private void sendTextMessage(String text) {
        // On success, the input is cleared and a locally built item is appended, instead of
        // reloading history from the server.
        V2TIMManager.getInstance().sendGroupTextMessage(text, mGroupId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                editTextMessage.setText("");
                //发送成功后先在本地显示该消息，不从接口重新拉取
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.flow = "out";
                dataBean.msgType = "TIMTextElem";
                dataBean.fromIcon = v2TIMMessage.getFaceUrl();
                dataBean.fromName = liveUserName;
                dataBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                dataBean.msgContent.Text = text;
                dataBean.msgBody = text;
                dataBean.msgTime = v2TIMMessage.getTimestamp();

                dataBean.createTime = DataUtils.getDateToString(v2TIMMessage.getTimestamp(), "yyyy-MM-dd HH:mm:ss");

                //用于判断是否显示时间
                if (timHisList.size() == 0) {
                    dataBean.isShowTime = true;
                } else {
                    // The new message is compared with the newest entry, the last in the list.
                    // More than 120 between their msgTime values shows a time label.
                    if (dataBean.msgTime - timHisList.get(timHisList.size() - 1).msgTime > 120) {
                        dataBean.isShowTime = true;
                    } else {
                        dataBean.isShowTime = false;
                    }
                }

                timHisList.add(dataBean);
                consultsMsgAdapter.notifyDataSetChanged();
                messageListView.scrollToPosition(timHisList.size() - 1);
                // Runs after the list and view are updated, so the subclass sees the message
                // already on screen.
                onDataAdd(dataBean);
            }

            @Override
            public void onError(int code, String desc) {
                toast("发送失败");
            }
        });
    }

    /**
     * Called once for each text that the SDK confirms as sent from this dialog, with the item just
     * appended.
     */
    public abstract void onDataAdd(TIMHisBean.DataBean bean);

    @Override
    protected int onCreateLayout() {
        return R.layout.item_live_chat_dialog;
    }
}
