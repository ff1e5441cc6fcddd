/*
 * Drives a vertical list whose first row is a header (itemType1 1) carrying ad-slot images and the
 * tab data, followed by article rows (itemType1 2) loaded page by page. initData prepares the
 * window, seeds the header row into mData, wires the adapter and calls getAllPics. getAllPics
 * fills the header and the floating entry button, and once that request ends, either way, it calls
 * getArticle for the current page. The shared state is mData, which the adapter displays, and
 * pageIndex and busType: switchTab resets them to reload, and load-more only fetches after a full
 * first page has advanced pageIndex. The fragment also handles camera permission for QR scanning
 * and reacts to login messages.
 */
package com.obronex.ysproject.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MainMedicalAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.entity.PicBean;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SleepFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, MainMedicalAdapter.SeleepListener, OnPermissionCallback, ObserverListener {

    @BindView(R.id.main_medical_list)
    RecyclerView mainMedicalList;
    @BindView(R.id.main_draw_go)
    ImageView mainDrawGo;
    /**
     * Sent with every article request. The full-page test in getArticle compares against the
     * literal 10, so the two agree only while this stays 10.
     */
    private int pageSize = 10;
    /**
     * The next page to request. It advances only when a response brings 10 or more rows, so it
     * stays 0 until a full first page arrives.
     */
    private int pageIndex = 0;
    private MainMedicalAdapter mainMedicalAdapter;
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;
    /**
     * The adapter's backing list, changed in place and then announced to the adapter. Index 0 is
     * the header row and the rest are articles.
     */
    private List<PicBean> mData = new ArrayList<>();
    /**
     * Copied into every article row on each response.
     */
    private boolean mIsbtn1Check = true;
    /**
     * Empty means no tab has been chosen. switchTab sets it from the tab's code.
     */
    private String busType = "";
    /**
     * Banners behind the floating button. Only the first entry supplies its image and its click
     * target.
     */
    private List<MainBannerBean> luckDrawEnter;

    public static SleepFragment getInstance() {
        return new SleepFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medical;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // Clears the translucent flags and lays the content out behind the status and navigation
        // bars. The bar background is then drawn as transparent, so the content shows through the
        // status bar.
        Window window = getFragmentActivity().getWindow();
//clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
//add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

//finally change the color
        window.setStatusBarColor(Color.TRANSPARENT);
        StatusBarCompat.setStatusBarMode(getActivity(), true);

        // Registration depends on mActivity. The login observer is removed in onDestroyView and
        // the event bus in onDestroy.
        if (mActivity != null) {
            EventBusUtils.register(mActivity);
            LoginObserverManager.getInstance().registrationObserver(this);//注册登录消息通知
        }
        // The header row goes in before the adapter exists, so position 0 is the header from the
        // first layout.
        PicBean picBean = new PicBean();
        picBean.itemType1 = 1;
        mData.add(picBean);

        MyLinearLayoutManager mRecycleLayout = new MyLinearLayoutManager(getActivity());
        mRecycleLayout.setOrientation(RecyclerView.VERTICAL);
        mainMedicalList.setLayoutManager(mRecycleLayout);

        mainMedicalAdapter = new MainMedicalAdapter(mData);
        mainMedicalList.setAdapter(mainMedicalAdapter);
        mainMedicalAdapter.setOnLoadMoreListener(this, mainMedicalList);
        mainMedicalAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Inflated once and reused as the footer whenever the first page comes back empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        mainMedicalAdapter.setOnItemChildClickListener(this);
        mainMedicalAdapter.addOnMainClick(this);
        // Starts the load chain: ad slots first, then articles.
        getAllPics();


        // animation slides the button 170 px to the right and animation1 slides it back.
        // setFillAfter keeps each at its end position, so while dragging the button stays slid out
        // until the list goes idle. The settling state has no case, so a fling leaves the button
        // where it is.
        TranslateAnimation animation = new TranslateAnimation(0f, 170f, 0f, 0f);
        TranslateAnimation animation1 = new TranslateAnimation(170f, 0f, 0f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());

        animation1.setDuration(500);
        animation1.setFillAfter(true);
        animation1.setInterpolator(new DecelerateInterpolator());

        mainMedicalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mainDrawGo.startAnimation(animation1);//移回原位
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        mainDrawGo.startAnimation(animation);//开始动画
                        break;
                }

            }
        });
    }


    /**
     * Worked example: the first response has 10 rows, so they are appended, pageIndex becomes 1
     * and load-more stays open. The next load-more fetches page 1 and gets 4 rows, which are
     * appended before loadMoreEnd closes paging. If the first page has 0 rows, the empty footer is
     * shown instead.
     */
    private void getArticle() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        map.put("busType", busType);
        RxNetWorkUtil.getNewsInfoList(this, map, new MyObserver(getActivity(), false) {
            @Override
            public void onSuccess(Object o) {
                MechineBean allPicBean = (MechineBean) o;
                boolean isBtn = false;
                // A first-page response replaces the article rows: every itemType1 == 2 row is
                // dropped and the header row stays. Only a chosen tab (non-empty busType) is
                // treated as a tab switch.
                if (pageIndex == 0) {
                    isBtn = !busType.isEmpty();
                    Iterator<PicBean> iterator = mData.iterator();
                    for (; iterator.hasNext(); ) {
                        PicBean my = iterator.next();
                        if (my.itemType1 == 2) {
                            iterator.remove();
                        }
                    }
                }

                // A null list adds nothing and just closes load-more.
                if (allPicBean.data.list != null) {
                    if (allPicBean.data.list.size() < 10) {
                        if (!allPicBean.data.list.isEmpty()) {
                            mainMedicalAdapter.removeAllFooterView();
                            mData.addAll(allPicBean.data.list);
                            mainMedicalAdapter.removeAllFooterView();
                        } else if (pageIndex > 0) {
                            mainMedicalAdapter.removeAllFooterView();
                            mData.addAll(allPicBean.data.list);
                            mainMedicalAdapter.removeAllFooterView();
                        } else {
                            mainMedicalAdapter.removeAllFooterView();
                            mainMedicalAdapter.addFooterView(emptyView);
                            emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                            emptyDetile.setText("暂无文章");
                        }

                        mainMedicalAdapter.loadMoreEnd();//全部數據加载完成且関閉上拉加载；
                    } else {
                        // Full page: the rows are appended and pageIndex moves on, so the next
                        // load-more requests the following page.
                        mainMedicalAdapter.removeAllFooterView();
                        pageIndex++;
                        mData.addAll(allPicBean.data.list);
                        mainMedicalAdapter.loadMoreComplete();
                    }
                } else {
                    mainMedicalAdapter.loadMoreEnd();//全部數據加载完成且関閉上拉加载；
                }

                // Rows are retyped by position after merging. Index 0 becomes the header and gets
                // the tab ext; the rest become articles, and only index 1 is marked isListFirst.
                // Example: header plus 3 articles gives types 1,2,2,2 with isListFirst on index 1.
                if (!mData.isEmpty()) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (i == 0) {
                            mData.get(0).itemType1 = 1;
                            mData.get(0).tabExt = allPicBean.data.ext;
                        } else if (i == 1) {
                            mData.get(i).itemType1 = 2;
                            mData.get(i).isbtn1Check = mIsbtn1Check;
                            mData.get(i).isListFirst = true;
                        } else {
                            mData.get(i).itemType1 = 2;
                            mData.get(i).isbtn1Check = mIsbtn1Check;
                        }
                    }
                }

                // A tab switch refreshes through refreshType2Items. Every other response redraws
                // the whole list.
                if (isBtn) {
                    mainMedicalAdapter.refreshType2Items();
                } else {
                    mainMedicalAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged on failure, so a retry requests the same page again.
                mainMedicalAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // position indexes mData directly, the header row included.
        PicBean data = mData.get(position);
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_medical_article:
                mBundle = new Bundle();
                mBundle.putString("web_url", data.url);
                mBundle.putBoolean("isFinish", false);
                skipActivity(AllAgreementActivity.class);
                break;

            case R.id.sleep_qrcode://扫码
                // If the camera is already granted, the scan starts at once. Otherwise a rationale
                // dialog is shown, and confirming calls permision. When the permission is
                // permanently denied, nothing is shown.
                if (XXPermissions.isGranted(mActivity, Permission.CAMERA)) {
                    onGranted(null, true);//已有这个权限，可以直接干正常的事情
                } else {
                    if (!PermissionUtils.isPermanentlyDenied(mActivity, Permission.CAMERA)) {
                        new CommonDailog(getFragmentActivity(), "开启相机权限", "取消", "确定", "将用于：扫描图片，实现识别二维码等功能", false) {
                            @Override
                            public void onResult(String str) {
                                permision();
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Until a full first page has advanced pageIndex, scrolling to the end does not request
        // anything, so page 0 is never requested twice from here.
        if (pageIndex == 0) {
            return;
        }
        getArticle();
    }

    /**
     * 获取所有广告位
     */
    private void getAllPics() {
        Map<String, String> map = new HashMap<>();
        // All slots come back from one request as a comma-separated list.
        map.put("busTypes", "sleepHomePage,luckDrawEnter,activity,HomePageBlock1,HomePageBlock2");
        RxNetWorkUtil.getAllPic(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object o) {
                AllPicBean allPicBean = (AllPicBean) o;
                // The previous list is emptied first. If the new data is null, or both the
                // activity and luckDrawEnter lists are empty, the field keeps that emptied list
                // and the button is hidden.
                if (luckDrawEnter != null) {
                    luckDrawEnter.clear();
                }
                if (allPicBean.data != null && !allPicBean.data.activity.isEmpty()) {//优先展示活动
                    luckDrawEnter = allPicBean.data.activity;
                } else if (allPicBean.data != null && !allPicBean.data.luckDrawEnter.isEmpty()) {
                    luckDrawEnter = allPicBean.data.luckDrawEnter;
                }
                if (luckDrawEnter != null && !luckDrawEnter.isEmpty()) {
                    GlideUtils.loadImage(mActivity, luckDrawEnter.get(0).img, mainDrawGo);
                    mainDrawGo.setVisibility(View.VISIBLE);
                } else {
                    mainDrawGo.setVisibility(View.GONE);
                }
                // Ad slots are copied only into header rows (itemType1 == 1). Articles are
                // requested after this request completes, whether it succeeds or fails.
                for (PicBean bean : mData) {
                    if (bean.itemType1 == 1 && allPicBean.data != null) {
                        bean.sleepHomePage = allPicBean.data.sleepHomePage;
                        bean.HomePageBlock1 = allPicBean.data.HomePageBlock1;
                        bean.HomePageBlock2 = allPicBean.data.HomePageBlock2;
                        bean.HomePageBlock3 = allPicBean.data.HomePageBlock3;
                    }
                }
                mainMedicalAdapter.notifyDataSetChanged();
                // Only after the header has been updated does the article chain start.
                getArticle();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                getArticle();
            }
        });
    }

    @Override
    public void onBannerClick(MainBannerBean mainBannerBean, int position) {
        // Banner taps navigate through JumpMethod using the tapped banner's data.
        new JumpMethod(getFragmentActivity(), mainBannerBean).jump();
    }

    @Override
    public void switchTab(BaseEntity.ExtBean ext) {
        // With pageIndex back at 0, getArticle drops the current article rows and fills in the
        // chosen tab's first page.
        busType = ext.code;
        pageIndex = 0;
        getArticle();
    }

    @OnClick({R.id.main_draw_go})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.main_draw_go:
                // Debounced like row taps. The click jumps to the same first entry whose image the
                // button shows.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                if (luckDrawEnter != null && !luckDrawEnter.isEmpty()) {
                    MainBannerBean mainBannerBean = luckDrawEnter.get(0);
                    new JumpMethod(getFragmentActivity(), mainBannerBean).jump();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(mActivity);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This request code reloads the ad slots, and through them the articles.
        if (requestCode == 1012) {
            getAllPics();
        }

    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Launches the zxing scanner with MyQrcodeActivity as the capture screen and rotation
        // unlocked. The arguments are not read, so the direct call with null is fine.
        new IntentIntegrator(getFragmentActivity()).setOrientationLocked(false).setCaptureActivity(MyQrcodeActivity.class).initiateScan();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never is true when the user blocked further prompts, so the toast asks for a manual
        // grant.
        if (never) {
            toast("没有权限访问摄像头，请手动授予权限");
        } else {
            toast("请先授予拍照权限");
        }
    }

    private void permision() {
        // Marks the camera permission as asked before requesting it. The result comes back to this
        // fragment's onGranted or onDenied.
        if (PermissionUtils.isPermanentlyDenied(mActivity, Permission.CAMERA)) {
            return;
        }
        PermissionUtils.markPermissionAsked(mActivity, Permission.CAMERA);
        XXPermissions.with(mActivity)
                .permission(Permission.CAMERA)
                .request(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObserverManager.getInstance().unregistrationObserver(this);//注销登录消息通知
    }

    @Override
    public void update(String s) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + s);
        // Acts only on a non-empty message while the fragment is visible to the user. A login
        // success also runs QrResolution with an empty string, and any such message reloads the ad
        // slots and then the articles.
        if (!TextUtils.isEmpty(s) && getUserVisibleHint()) {
            if (s.equals("loginSuccess")) {
                QrResolution qrResolution = new QrResolution(getFragmentActivity(), "");
                qrResolution.resolution();
            }
            getAllPics();
        }
    }
}
