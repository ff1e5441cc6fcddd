/*
 * Shows one meeting's details, looked up by the "groupId" extra of the launching Intent, and keeps
 * them current. init sets up two title bars that swap with scroll position, binds the file list
 * adapter to mFiles, registers for login messages and calls getMeeting, which clears the list and
 * refills labels, files and the visibility of the bottom, creator and share rows from the
 * response. Clicks copy the meeting code, open MeetingVideoActivity, share to WeChat or pick a
 * local file to upload, and an upload appends the returned URL to mFiles. Returning from the video
 * screen (request 999) or a non-empty login message triggers another fetch, and tapping a file's
 * download control downloads it to the cache directory, then installs, shows or opens it by type.
 */
package com.obronex.ysproject.ui.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MeetingFileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.dialog.DialogManager;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.loadfile.DownFileCallback;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FileChooseBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.MeetingBean;
import com.obronex.ysproject.utils.AppStoragePath;
import com.obronex.ysproject.utils.ClipboardUtil;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.UriUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the click listener for child views of the file list rows and as a login observer;
 * update() is the observer callback.
 */
public class MeetingDetailActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_begin_date)
    TextView tvBeginDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_user_num)
    TextView tvUserNum;
    @BindView(R.id.file_list)
    RecyclerView fileList;
    @BindView(R.id.meeting_back)
    FrameLayout meetingBack;
    @BindView(R.id.meeting_back_icon)
    ImageView meetingBackIcon;
    @BindView(R.id.meeting_title)
    TextView meetingTitle;
    @BindView(R.id.meeting_title_bg)
    FrameLayout meetingTitleBg;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rlBottomBox;
    @BindView(R.id.tv_create_user_name)
    TextView tvCreateUserName;
    @BindView(R.id.view_create_user_name)
    View viewCreateUserName;
    @BindView(R.id.ll_create_user_name)
    LinearLayout llCreateUserName;
    @BindView(R.id.ll_bottom_box)
    LinearLayout llBottomBox;
    @BindView(R.id.view_share)
    View viewShare;
    @BindView(R.id.ll_share)
    LinearLayout llShare;

    /**
     * Created in init around mFiles itself, so every change to mFiles is shown only after
     * notifyDataSetChanged.
     */
    private MeetingFileAdapter meetingFileAdapter;
    /**
     * Backing list for the adapter; getMeeting clears and refills it, uploadFile appends to it,
     * and onItemChildClick reads it by row position.
     */
    private List<FileChooseBean> mFiles = new ArrayList<>();
    private String mGroupId;
    /**
     * Stays null until the first successful fetch, which is why the copy click checks it first.
     */
    private MeetingBean meetingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every @BindView field above to its view in the layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init so the observer manager stops calling update() on a
        // finished activity.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Two title bars share one title: the common bar is transparent over the content, the
        // meeting bar has the solid status bar color, and the scroll listener below shows one of
        // them at a time.
        hideToolbarView();
        setStatusBar(R.color.color_FFECD9);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("会议详情");
        meetingTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFECD9));
        meetingBackIcon.setColorFilter(Color.BLACK);
        meetingTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        meetingTitle.setText("会议详情");
        // From here on update() receives login messages and refetches the meeting.
        LoginObserverManager.getInstance().registrationObserver(this);
        mGroupId = getIntent().getStringExtra("groupId");
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        //设置竖直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileList.setLayoutManager(linearLayoutManager);
        // The adapter must be set before getMeeting runs, because getMeeting calls
        // notifyDataSetChanged on it.
        meetingFileAdapter = new MeetingFileAdapter(mFiles);
        fileList.setAdapter(meetingFileAdapter);
        meetingFileAdapter.setOnItemChildClickListener(this);
        //滑动切换标题栏
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int
                    oldScrollY) {
                //Y轴滑动距离大于0 就显示另一个标题栏
                if (scrollY > 0) {
                    meetingTitleBg.setVisibility(View.VISIBLE);
                    commonTitleBg.setVisibility(View.INVISIBLE);
                } else {
                    commonTitleBg.setVisibility(View.VISIBLE);
                    meetingTitleBg.setVisibility(View.GONE);
                }
            }
        });
        getMeeting();
    }

    @Override
    @OnClick({R.id.common_back, R.id.ll_share, R.id.unload_btn, R.id.iv_copy, R.id.rl_bottom_box, R.id.meeting_back})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_copy) {
            if (meetingBean == null) return;
            ClipboardUtil.clipboardCopyText(this, meetingBean.data.code);
            Toaster.show("复制成功");
        } else if (id == R.id.rl_bottom_box) {
            // Entry is blocked only when MyApp.meetingObj records a non-empty groupId that differs
            // from this one; for example a recorded "A" blocks meeting "B", while a recorded "B",
            // a null object or an empty id lets it through.
            if (MyApp.meetingObj != null && MyApp.meetingObj.groupId != null && !MyApp.meetingObj.groupId.isEmpty()) {
                if (!mGroupId.equals(MyApp.meetingObj.groupId)) {
                    Toaster.show("请先离开正在进行的会议");
                    return;
                }
            }
            // mBundle is filled with the group id before skipActivity; request code 999 makes
            // onActivityResult schedule a refetch on return.
            mBundle = new Bundle();
            mBundle.putString("groupId", mGroupId);
            skipActivity(MeetingVideoActivity.class, 999);
        } else if (id == R.id.ll_share) {
            liveToShare();
        } else if (id == R.id.unload_btn) {
            // Below Android 13 the picker first needs READ_EXTERNAL_STORAGE; from Android 13 on
            // the picker opens with no check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                int har = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (har != PackageManager.PERMISSION_GRANTED) {
                    //已被永久拒绝时直接返回
                    if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        return;
                    }
                    // Confirming the explanation dialog requests the permission with request code
                    // 0; cancelling does nothing.
                    new CommonDailog(this, "开启存储权限", "取消", "确定", "将用于：上传照片/图片/视频、反馈、身份证图片、发票提供证明等功能", false) {
                        @Override
                        public void onResult(String editText) {
                            PermissionUtils.requestPermissionsSafely(MeetingDetailActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                    // The picker is not opened in this pass even if the permission is then
                    // granted, so the user has to tap again.
                    return;
                }
            }
            // Any MIME type may be picked; the result comes back with request code 4.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            startActivityForResult(intent, 4);
        } else if (id == R.id.meeting_back) {
            finish();
        } else if (id == R.id.common_back) {
            finish();
        }
    }

    /**
     * Clearing first keeps repeated calls, from update() or after the video screen, from
     * duplicating documents; if the request fails the list stays empty and the labels keep their
     * old text.
     */
    private void getMeeting() {
        mFiles.clear();
        meetingFileAdapter.notifyDataSetChanged();
        Map<String, String> api = new HashMap<>();
        api.put("id", mGroupId);
        RxNetWorkUtil.getMeeting(this, api, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                meetingBean = (MeetingBean) entity;
                tvTitle.setText(meetingBean.data.title);
                tvState.setText(meetingBean.data.stateText);
                tvBeginTime.setText(meetingBean.data.beginTime);
                tvDuration.setText(meetingBean.data.duration);
                tvEndTime.setText(meetingBean.data.endTime);
                tvBeginDate.setText(meetingBean.data.beginDate);
                tvEndDate.setText(meetingBean.data.endDate);
                tvCode.setText(meetingBean.data.code);
                // The count is shown with the "人" suffix appended, e.g. 12 becomes "12人".
                tvUserNum.setText(meetingBean.data.userNum + "人");
                // With no docs in the response the list stays empty after the clear above.
                if (meetingBean.data.docs != null) {
                    mFiles.addAll(meetingBean.data.docs);
                    meetingFileAdapter.notifyDataSetChanged();
                }
                // A null creator name hides the creator row and its divider.
                if (meetingBean.data.createUserName != null) {
                    tvCreateUserName.setText(meetingBean.data.createUserName);
                } else {
                    llCreateUserName.setVisibility(View.GONE);
                    viewCreateUserName.setVisibility(View.GONE);
                }
                // The bottom box appears only for state SOON_LIVE or LIVING; a null or any other
                // state hides it.
                if (meetingBean.data.state != null && (meetingBean.data.state.equals("SOON_LIVE") || meetingBean.data.state.equals("LIVING"))) {
                    llBottomBox.setVisibility(View.VISIBLE);
                } else {
                    llBottomBox.setVisibility(View.GONE);
                }
                // The share flag controls the share row and its divider together.
                if (meetingBean.data.share) {
                    viewShare.setVisibility(View.VISIBLE);
                    llShare.setVisibility(View.VISIBLE);
                } else {
                    viewShare.setVisibility(View.GONE);
                    llShare.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Created when the activity is constructed, so the runnable is posted to that thread's looper;
     * the runnable simply refetches the meeting.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMeeting();
        }
    };

    /**
     * Requires WeChat to be installed, then fetches share data for this group and shares a web
     * link with the returned URL, title and thumbnail, a single-space description, to the WEIXIN
     * platform.
     */
    private void liveToShare() {
        if (!CommonUtils.isWeixinInstalled(this)) {
            Toaster.show("你尚未安装微信");
            return;
        }
        Map<String, String> api = new HashMap<>();
        api.put("id", mGroupId);
        RxNetWorkUtil.liveToShare(this, api, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                UMWeb umWeb = new UMWeb(baseEntity.data.shareUrl);
                umWeb.setTitle(baseEntity.data.shareTitle);
                umWeb.setDescription(" ");
                umWeb.setThumb(new UMImage(MeetingDetailActivity.this, baseEntity.data.shareImg));
                new ShareAction(MeetingDetailActivity.this)
                        .withMedia(umWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .share();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker branch reads data.getData() directly, so it relies on a result Intent being
        // present whenever the result is RESULT_OK.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path;
            // A file: URI already carries the path; any other scheme is resolved to an absolute
            // path through UriUtils.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
                System.out.println("获得地址1" + path);
            } else {
                path = UriUtils.getFileAbsolutePath(MeetingDetailActivity.this, uri);
                System.out.println("获得地址2" + path);
            }
            File file = new File(path);
            // Bytes are converted to megabytes, e.g. 5,242,880 bytes gives 5.0 and is rejected,
            // while exactly 4,194,304 bytes gives 4.0 and is uploaded because the test is strictly
            // greater than 4.
            double size = file.length() / (1024.0 * 1024);
            if (size > 4) {
                Toaster.show("文件应小于4MB");
                return;
            } else {
                uploadFile(path);
            }
        } else if (requestCode == 999) {
            handler.postDelayed(runnable, 600);
        }
    }

    /**
     * 文件上传
     *
     * @param filePath
     */
    public void uploadFile(String filePath) {
        // The file is sent as a multipart part named "file" with the file's own name; on success a
        // new entry holding only the returned URL is appended to the list.
        File file = new File(filePath);
        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part mpFile = MultipartBody.Part.createFormData("file", file.getName(), imgBody);
        RxNetWorkUtil.upload(this, mpFile, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean bean = (FilerBean) entity;
                FileChooseBean fileChooseBean = new FileChooseBean();
                fileChooseBean.url = bean.data;
                mFiles.add(fileChooseBean);
                meetingFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Downloads data.url into the app cache path; both callbacks dismiss the loading dialog that
     * onItemChildClick opens.
     */
    private void download(FileChooseBean data) {
        RxLoadFlieManager.getInstance()
                .downloadPath(AppStoragePath.getCachePath(this))
                .download(data.url, new DownFileCallback() {
                    @Override
                    public void onSuccess(final DownloadInfo downFile) {
                        Toaster.show("下载完成");
                        DialogManager.getInstance().dismissLoadingDialog();
                        File file = new File(downFile.getSavepath());
                        // The target keeps the saved file's directory and takes only the last path
                        // segment of data.name, so "a/b.pdf" becomes "b.pdf".
                        File newFile = new File(file.getParent(), new File(data.name).getName());
                        if (data.type.equals("apk")) {
                            // On Android 8 and later installing needs the unknown-sources
                            // permission; without it the settings screen for this package opens,
                            // and onActivityResult has no branch for 10086, so the install is not
                            // retried on return.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // 检查是否启用了未知来源应用权限
                                boolean canInstall = MeetingDetailActivity.this.getPackageManager().canRequestPackageInstalls();
                                if (canInstall) {
                                    // 已经启用，可以进行安装
                                    // 执行安装操作的代码
                                    CommonUtils.installApk(MeetingDetailActivity.this, downFile.getSavepath());
                                } else {
                                    // 未启用，跳转到系统设置页面
                                    Uri packageUri = Uri.parse("package:" + CommonUtils.getPackageName(MeetingDetailActivity.this));
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                    startActivityForResult(intent, 10086);
                                }
                            } else {
                                CommonUtils.installApk(MeetingDetailActivity.this, downFile.getSavepath());
                            }
                        } else {
                            if (file.exists()) {
                                // Renaming is done only when the new name stays in the download
                                // directory; a name such as ".." resolves outside it and the
                                // rename is skipped.
                                boolean renamed = isInDirectory(file.getParentFile(), newFile) && file.renameTo(newFile);

                                if (renamed) {
                                    System.out.println("新的路径：" + newFile.getPath());
                                    // Images are shown in a dialog, added to the MediaStore with
                                    // data.name as the title, and announced with a media scan
                                    // broadcast.
                                    if (data.format.equals("img") || data.format.equals("jpg") || data.format.equals("jpeg") || data.type.equals("img")) {
                                        List<String> images = new ArrayList<>();
                                        images.add(newFile.getPath());
                                        ShowBigImageDialog showBigImageDialog = new ShowBigImageDialog(MeetingDetailActivity.this, 0, images);
                                        showBigImageDialog.show();
                                        try {
                                            // 第三个参数是保存的名称，第四个参数是说明
                                            MediaStore.Images.Media.insertImage(getContentResolver(),
                                                    newFile.getPath(), data.name, null);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // 通知图库更新
                                        MeetingDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                                    } else {
                                        try {
                                            // Other files open in an external viewer through the
                                            // FileProvider URI, with the MIME type derived from
                                            // data.format and read permission granted; any
                                            // exception ends in a toast.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri uri = FileProvider.getUriForFile(MeetingDetailActivity.this, "com.obronex.ysproject.fileprovider", newFile);
                                            String type = FileUtil.fileMIMEType(data.format);
                                            intent.setDataAndType(uri, type);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            MeetingDetailActivity.this.startActivity(intent);
                                        } catch (Exception e) {
                                            MeetingDetailActivity.this.toast("文件打开失败");
                                        }
                                    }
                                } else {
                                    // A failed rename is only logged, and the loading dialog is
                                    // already dismissed at this point.
                                    Log.e("File Rename", "Failed to rename file");
                                }
                            } else {
                                Log.e("File Rename", "File does not exist");
                            }
                        }
                    }

                    @Override
                    public void onProgress(final long totalSize, final long downSize) {

                    }

                    @Override
                    public void onFail(final String errorInfo) {
                        // The error text from the download manager is shown with "下载失败" appended.
                        Toaster.show(errorInfo + "下载失败");
                        DialogManager.getInstance().dismissLoadingDialog();
                    }
                });
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links, so
     * "cache/x/../y.pdf" counts as inside "cache"; a null dir or an I/O error gives false.
     */
    private static boolean isInDirectory(File dir, File child) {
        if (dir == null) {
            return false;
        }
        try {
            File parent = child.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Only the download control reacts; the download starts first and the loading dialog then
        // stays up until a download callback dismisses it.
        if (view.getId() == R.id.download_file) {
            download(mFiles.get(position));
            DialogManager.getInstance().showLoading(this);
        }
    }

    @Override
    public void update(String modality) {
        Log.e("aa" + getPackageName(), getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + modality);
        // A null or empty message is ignored; any other message triggers a full refetch.
        if (TextUtils.isEmpty(modality)) return;
        getMeeting();
    }
}
