/*
 * Shows the user's certificates in a paged vertical list and lets each one be previewed, shared or
 * saved to the gallery. init wires the adapter to the shared mCertData list and fetches the first
 * page, and each further page is fetched when the adapter asks for more. A fetched page is not
 * shown directly: createBitmap composes each certificate picture by drawing a downloaded
 * background plus text and image overlays onto a canvas. It appends the finished items to
 * mCertData and refreshes the list once every item of the page is done. The isLoading flag keeps
 * page requests from overlapping until that refresh.
 */
package com.obronex.ysproject.ui.user;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.UserCertAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.utils.BitmapUtils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCertActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.user_cert_list)
    RecyclerView userCertList;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;
    private UserCertAdapter userCertAdapter;
    /**
     * Bitmap picked by the last download tap. It is kept in a field because saving happens later
     * in onGranted, possibly after a permission request returns.
     */
    private Bitmap mBitmap;
    /**
     * Set while a page is being fetched or composed. It is cleared on request failure or after all
     * of the page's items are finished, so load-more requests in between are dropped.
     */
    private boolean isLoading;
    /**
     * Zero-based page number sent to the server. It advances only after a non-empty page arrives,
     * so a failed page is asked for again with the same number.
     */
    private int pageIndex = 0;
    /**
     * onSuccess compares against the literal 3 to detect the last page, so that check and this
     * value must change together.
     */
    private int pageSize = 3;
    /**
     * Backing list shared with the adapter. Items are appended as their pictures finish, and the
     * adapter is told once per page.
     */
    private List<PatientsBean.DataBean.ListBean> mCertData = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_user_cert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("我的证书");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        userCertList.setLayoutManager(manager);
        // The adapter holds this same list object, so additions to mCertData appear after
        // notifyDataSetChanged.
        userCertAdapter = new UserCertAdapter(mCertData);
        userCertList.setAdapter(userCertAdapter);
        userCertAdapter.setOnLoadMoreListener(this, userCertList);
        userCertAdapter.setLoadMoreView(new CustomLoadMoreView());
        userCertAdapter.setOnItemChildClickListener(this);
        userCertList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The empty view is added later as a list header, not set as the adapter's empty view,
        // which is why page handling clears headers.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
        emptyDetile.setText("暂无证书");

        // Loads page 0; further pages come through onLoadMoreRequested.
        getCertPage();

    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps as judged by CommonUtils.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_share:
                // Shares the composed picture, which is null for items without showParam or whose
                // background or a logo failed to load.
                new ShareDialog(this, mCertData.get(position).bitmap, "",null, true).show();
                break;
            case R.id.ll_download:
                mBitmap = mCertData.get(position).bitmap;
                // On Android 10 (Q) and later the storage group is not checked and saving goes
                // straight to onGranted, as it also does when the group is already granted.
                if (XXPermissions.isGranted(this, Permission.Group.STORAGE) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)){
                    onGranted(null, true);
                } else {
                    // When storage is permanently denied nothing happens here; otherwise a confirm
                    // dialog explains the use before the system request.
                    if (!PermissionUtils.isPermanentlyDenied(this, Permission.Group.STORAGE)){
                        new CommonDailog(this, "开启存储权限", "取消", "确定",
                                "将用于：应用内保存海报图片", false) {
                            @Override
                            public void onResult(String value) {
                                // Confirm starts the permission request; cancel does nothing.
                                permision();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                    }
                }

                break;
            case R.id.rl_img:
                // Prefers the composed picture; items without one fall back to showing the
                // background image URL.
                if (mCertData.get(position).bitmap != null){
                    List<Bitmap> list = new ArrayList<>();
                    list.add(mCertData.get(position).bitmap);
                    new ShowBigImageDialog(this, 0, list, "bitmap").show();
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(mCertData.get(position).bgImg);
                    new ShowBigImageDialog(this, 0, list).show();
                }
                break;
        }
    }


    /**
     * 权限
     */
    private void permision() {

        // Skips the request once PermissionUtils records a permanent denial.
        if (PermissionUtils.isPermanentlyDenied(this, Permission.Group.STORAGE)){
            // 已永久拒绝时不再申请
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Both branches record the ask in PermissionUtils and request the storage group
                // with this activity as callback, so the outcome arrives in onGranted or onDenied.
                PermissionUtils.markPermissionAsked(this, Permission.Group.STORAGE);
                XXPermissions.with(this).permission(Permission.Group.STORAGE).request(this);
            } else {
                PermissionUtils.markPermissionAsked(this, Permission.Group.STORAGE);
                XXPermissions.with(this).permission(Permission.Group.STORAGE).request(this);
            }
        }
    }

    @Override
    public void onGranted(@androidx.annotation.NonNull List<String> permissions, boolean all) {
        // Saves the bitmap chosen by the last download tap; when that item has no picture, neither
        // toast shows.
        if (mBitmap != null && FileUtil.saveImageToGallery(this, mBitmap)) {
            Toaster.show("保存成功");
        } else if (mBitmap != null) {
            Toaster.show("保存失败");
        }
    }

    @Override
    public void onDenied(@androidx.annotation.NonNull List<String> permissions, boolean never) {
        // never is true when the system will no longer show the prompt, so the user is pointed to
        // granting it by hand.
        if (never){
            Toaster.show("没有权限访问本地文件权限，请手动授予权限");
        } else {
            Toaster.show("请先授予文件读写权限");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        Log.e("onLoadMoreRequested", "分页加载");
        // Dropped by getCertPage's guard while a page is still being fetched or composed.
        getCertPage();
    }

    /**
     * 分页请求
     */
    private void getCertPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        // Both values are sent as strings; the second page, for example, sends pageIndex=1 and
        // pageSize=3.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.certPage(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                PatientsBean patientsBean = (PatientsBean) entity;
                // An empty page ends load-more, and only on page 0 does it also show the empty
                // header.
                if (patientsBean.data.list == null || patientsBean.data.list.isEmpty()) {
                    userCertAdapter.loadMoreEnd();
                    userCertAdapter.removeAllHeaderView();
                    if (pageIndex == 0) {
                        userCertAdapter.addHeaderView(emptyView);
                        emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
                        emptyDetile.setText("暂无证书");
                    }
                    return;
                }
                // A short page means no more data: with 7 certificates, pages of 3, 3 and 1
                // arrive, and the third one ends load-more.
                pageIndex++;
                if (patientsBean.data.list.size() < 3) {
                    userCertAdapter.loadMoreEnd();
                    userCertAdapter.removeAllHeaderView();
                } else {
                    userCertAdapter.loadMoreComplete();
                }
                // isLoading stays true until createBitmap's last item finishes and
                // checkIfAllTasksCompleted clears it.
                createBitmap(patientsBean.data.list);

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Clearing the flag lets the next load-more retry the same pageIndex.
                isLoading = false;
                userCertAdapter.loadMoreFail();
            }
        });
    }
    /**
     * Composes a picture for each item of a fetched page and appends the items to mCertData,
     * counting down so the loading dialog closes and the list refreshes once per page. Items with
     * no showParam are appended as they are, with no picture.
     */
    private void createBitmap(List<PatientsBean.DataBean.ListBean> certList) {
        if (certList.isEmpty()) {
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // A one-element array so the callbacks below can change the count; each item decrements it
        // once, whichever path it takes.
        int[] tasksLeft = new int[]{certList.size()}; // 追踪剩余任务量

        for (PatientsBean.DataBean.ListBean item : certList) {
            if (item.showParam == null || item.showParam.isEmpty()) {
                mCertData.add(item);
                tasksLeft[0]--; // 减去当前已完成任务
                checkIfAllTasksCompleted(tasksLeft);
                continue;
            }

            // Canvas sized by the item's width and height; the background is drawn unscaled at 0,0
            // and overlays at their own positions. This local shadows the mBitmap field.
            Bitmap mBitmap = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // The background loads asynchronously, and overlays are drawn only after it arrives so
            // they land on top of it.
            BitmapUtils.urlToBitmap(item.bgImg, new BitmapUtils.OnBitmapLoadedListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    mCanvas.drawBitmap(bitmap, 0, 0, paint);
                    // One count for the text pass below, plus one per image overlay. Callbacks
                    // arrive on the main thread, so the item completes after its last overlay.
                    int[] overlaysLeft = new int[]{1};
                    boolean[] overlayFailed = new boolean[]{false};
                    Runnable finishItem = () -> {
                        if (--overlaysLeft[0] > 0) {
                            return;
                        }
                        // A failed logo leaves the item without a picture, as a failed background does.
                        if (!overlayFailed[0]) {
                            item.bitmap = mBitmap;
                        }
                        mCertData.add(item);
                        tasksLeft[0]--; // 减去当前已完成任务
                        checkIfAllTasksCompleted(tasksLeft);
                    };
                    // 遍历showParam数组添加文字和图片
                    for (PatientsBean.DataBean.ParamBean bean : item.showParam) {
                        if (bean.type.equals("text")) {
                            String font = null;
                            // Takes the first space-separated token ending in px, so "bold 14px
                            // Arial" gives 14px, which is then doubled to a text size of 28.
                            for (String str : bean.font.split(" ")) {
                                if (str.endsWith("px")) {
                                    font = str;
                                    break;
                                }
                            }
                            int px = Integer.parseInt(font.replace("px", "")) * 2;
                            Paint paint = new Paint();
                            paint.setTextSize(px);
                            paint.setColor(Color.parseColor(bean.color));
                            paint.setAntiAlias(true);
                            // Centers the text in a box bean.width wide starting at positionX: a
                            // width of 200 and measured text of 120 give positionX + 40. The
                            // result is written back into the bean.
                            if (bean.showCenter) {
                                float textRealWidth = paint.measureText(bean.value);
                                bean.positionX = (int) (bean.width - textRealWidth) / 2 + bean.positionX;
                            }
                            // positionY is the text baseline, as Canvas.drawText uses it.
                            mCanvas.drawText(bean.value, bean.positionX, bean.positionY, paint);
                        } else if (bean.type.equals("img")) {

                            // The logo is scaled to fill bean.width by bean.height at its
                            // position.
                            Rect dstRect = new Rect(bean.positionX, bean.positionY, bean.positionX + bean.width, bean.positionY + bean.height);
                            // Counted before the load starts, so finishItem also waits for this
                            // overlay.
                            overlaysLeft[0]++;
                            BitmapUtils.urlToBitmap(bean.img, new BitmapUtils.OnBitmapLoadedListener() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmapLogo) {

                                    mCanvas.drawBitmap(bitmapLogo, null, dstRect, paint);
                                    finishItem.run();
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    overlayFailed[0] = true;
                                    finishItem.run();
                                }
                            });
                        }
                    }
                    // Releases the text pass's count; with no image overlays this finishes the
                    // item at once.
                    finishItem.run();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // A failed background still appends the item, without a picture, so the page's
                    // count can reach zero.
                    mCertData.add(item); // 在加载错误时也添加到列表中
                    tasksLeft[0]--; // 即使发生错误，也要减去当前任务
                    checkIfAllTasksCompleted(tasksLeft);
                }
            });
        }
    }

    /**
     * Runs the page's completion steps on the UI thread once tasksLeft reaches zero: it closes the
     * loading dialog created in createBitmap, refreshes the whole list and reopens paging.
     */
    private void checkIfAllTasksCompleted(int[] tasksLeft) {
        if (tasksLeft[0] <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancel();
                    userCertAdapter.notifyDataSetChanged();
                    isLoading = false;
                }
            });
        }
    }

}
