/*
 * Builds the home screen: a vertical list of four sections (banner with marquee, category grid,
 * two entry-image sections, and a paged "guess you like" product feed), a rotating hot-search
 * hint, a header that slides away as the list scrolls, and the click handlers that open other
 * screens. initData starts two independent requests: getHotSearch fills the hint flipper, and
 * getAllPics rebuilds mDatas. On success getAllPics calls getlistCategoryData, which in turn calls
 * getSysParams and loads the first product page. Later product pages are appended to section index
 * 3 whenever the scroll listener sees the bottom while isLoad is true. mDatas is shared by the
 * adapter and all of these callbacks. The login-observer registration made in initData is undone
 * in onDestroyView.
 */
package com.obronex.ysproject.ui.fragment.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MainAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ListCategoryBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.MainBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.SearchWordsBean;
import com.obronex.ysproject.ui.order.SearchActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the adapter click callbacks, the fragment receives login messages through update and
 * camera-permission results through onGranted and onDenied; its load-more callback is left empty.
 */
public class MainFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener, OnPermissionCallback, MainAdapter.MainItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.main_helper_nums)
    TextView mainHelperNums;
    @BindView(R.id.main_searchtext)
    ViewFlipper mainSearchtext;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;
    @BindView(R.id.list_main)
    RecyclerView listMain;
    @BindView(R.id.main_sort)
    LinearLayout mainSort;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.main_go_top)
    ImageView goTop;
    @BindView(R.id.search)
    FrameLayout mSearch;
    @BindView(R.id.ll_top)
    RelativeLayout mTop;
    @BindView(R.id.ll_title)
    LinearLayout titleLay;
    @BindView(R.id.ll_tap)
    LinearLayout tapLay;
    /**
     * Item types come from the order getAllPics inserts entries, so positions 0 to 3 hold item
     * types 0 to 3 after each successful rebuild.
     */
    private MainAdapter mainAdapter;
    private List<MainBean.DataBean> mDatas = new ArrayList<>();
    /**
     * When the server returns words, they are stored in the same order as the flipper's child
     * views, so the displayed child index selects the matching word.
     */
    private List<String> mHotSearchDatas = new ArrayList<>();
    /**
     * Running sum of every vertical dy the list has reported; positive after scrolling down, zero
     * when back at the start.
     */
    private int mHight;
    private String mParams;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    /**
     * Plain factory with no arguments or bundle.
     */
    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    protected void initData() {
        // On API 21 and above, the top bar is pushed down by the status bar height and the status
        // bar is tinted with the brand color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
            layoutParams.topMargin = BarTextColorUtils.getStatusBarHeight(mContext);
            // The modified params are copied into a new LinearLayout.LayoutParams before being set
            // again.
            rlTop.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_02C5AC));
            StatusBarCompat.setStatusBarMode(getActivity(), false);
        }
        if (mActivity != null) {
            EventBusUtils.register(mActivity);
            LoginObserverManager.getInstance().registrationObserver(this);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listMain.setLayoutManager(mLayoutManager);
        // The adapter keeps a reference to mDatas, so later callbacks mutate this list and then
        // call notifyDataSetChanged instead of passing new data.
        mainAdapter = new MainAdapter(mDatas);
        listMain.setAdapter(mainAdapter);
        // Replaces the manager set just above with one that refuses vertical scrolling; the
        // delayed post at the end of this method swaps in the scrollable one after 300 ms.
        listMain.setLayoutManager(mScrollVerticallyF);
        // Registered through a static method on MainAdapter; banner, category and product taps
        // come back through onMainBannerClick, onMainSortClick and onMainYouLikeClick.
        MainAdapter.addOnMainClick(this);
        // onLoadMoreRequested does nothing, so further pages are actually requested by the scroll
        // listener below.
        mainAdapter.setOnLoadMoreListener(this, listMain);
        mainAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Flip interval and animations are configured before getHotSearch adds any child views.
        initBanner();
        mainAdapter.setOnItemChildClickListener(this);
        getAllPics();
        getHotSearch();
        listMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Collapse threshold: header height plus 10 px.
                int height = mTop.getHeight() + 10;
                mHight = mHight + dy;
                // Back at the top: all offsets reset to zero and the go-top button is hidden.
                if (Math.abs(mHight) == 0) {
                    LinearLayout.LayoutParams scaleTitLayoutParams;
                    scaleTitLayoutParams = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
                    scaleTitLayoutParams.leftMargin = 30;
                    mSearch.setLayoutParams(new LinearLayout.LayoutParams(scaleTitLayoutParams));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listMain.getLayoutParams();
                    layoutParams.topMargin = 0;
                    listMain.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
                    titleLay.setTranslationY(0);
                    tapLay.setTranslationY(0);
                    goTop.setVisibility(View.GONE);
                } else if (Math.abs(mHight) > 0 && Math.abs(mHight / 2) <= height) {
                    if (mHight <= height) {
                        LinearLayout.LayoutParams scaleTitLayoutParams;
                        scaleTitLayoutParams = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
                        scaleTitLayoutParams.leftMargin = 30;
                        mSearch.setLayoutParams(new LinearLayout.LayoutParams(scaleTitLayoutParams));
                    } else {
                        LinearLayout.LayoutParams scaleTitLayoutParams;
                        scaleTitLayoutParams = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
                        scaleTitLayoutParams.leftMargin = 30;
                        mSearch.setLayoutParams(new LinearLayout.LayoutParams(scaleTitLayoutParams));
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listMain.getLayoutParams();
                    layoutParams.topMargin = (int) (-mHight * 0.5);
                    listMain.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
                    titleLay.setTranslationY((float) (-mHight * 0.5));
                    tapLay.setTranslationY((float) (-mHight * 0.5));
                    goTop.setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams scaleTitLayoutParams;
                    scaleTitLayoutParams = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
                    scaleTitLayoutParams.leftMargin = 30;
                    mSearch.setLayoutParams(new LinearLayout.LayoutParams(scaleTitLayoutParams));
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listMain.getLayoutParams();
                    layoutParams.topMargin = -height;
                    listMain.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
                    titleLay.setTranslationY(-height);
                    tapLay.setTranslationY(-height);
                    goTop.setVisibility(View.VISIBLE);
                }
                // isLoad is cleared before the request starts. Repeated onScrolled calls at the
                // bottom therefore cannot fire a second page request while one is in flight;
                // guessYouLikeData sets it again.
                if (isSlideToBottom(recyclerView)) {
                    if (isLoad) {
                        isLoad = false;
                        guessYouLikeData();//猜你喜欢
                    }
                }
            }
        });
        // After 300 ms the list gets the manager that allows vertical scrolling.
        new Handler().postDelayed(() -> listMain.setLayoutManager(mScrollVerticallyT), 300);
    }

    /**
     * One request fetches the three picture groups named in busTypes. The response is split into
     * exactly four section entries. Failure is ignored, which leaves the list as it was and stops
     * the whole request chain.
     */
    private void getAllPics() {
        Map<String, String> map = new HashMap<>();
        map.put("busTypes", "rotationAdvertisement,mallMarquee,homePageEnter");
        RxNetWorkUtil.getAllPic(this, map, new MyObserver<AllPicBean>(mActivity, false) {
            @Override
            public void onSuccess(AllPicBean entity) {
                if (null != mDatas) {
                    mDatas.clear();
                }
                AllPicBean allPicBean = entity;
                // Type 0 carries the rotating banner and the marquee.
                MainBean.DataBean data = new MainBean.DataBean();
                data.rotationAdvertisement = allPicBean.data.rotationAdvertisement;
                data.mallMarquee = allPicBean.data.mallMarquee;
                data.itemType = 0;
                mDatas.add(data);
                // Type 1 starts empty; getlistCategoryData fills its category data.
                MainBean.DataBean data3 = new MainBean.DataBean();
                data3.itemType = 1;
                mDatas.add(data3);
                MainBean.DataBean data1 = new MainBean.DataBean();
                data1.newUserPics = allPicBean.data.homePageEnter;
                data1.itemType = 2;
                mDatas.add(data1);
                // Types 2 and 3 share the same homePageEnter pictures. Index 3 also holds the list
                // that product pages are appended to.
                MainBean.DataBean data2 = new MainBean.DataBean();
                data2.newUserPics = allPicBean.data.homePageEnter;
                data2.itemType = 3;
                mDatas.add(data2);
                mainAdapter.notifyDataSetChanged();
                // Chained here so that mDatas already has its four entries before the category and
                // product callbacks index into it.
                getlistCategoryData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getHotSearch() {
        // With no words, a single placeholder hint view is added and mHotSearchDatas stays empty.
        // The search click then falls through to an empty search word.
        RxNetWorkUtil.dictionarySearchKeys(this, new HashMap<String, String>(), new MyObserver<SearchWordsBean>(mActivity, false) {
            @Override
            public void onSuccess(SearchWordsBean entity) {
                mHotSearchDatas.clear();
                if (null == entity.data || entity.data.isEmpty()) {
                    View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_simple_textview, null);
                    TextView search_text = inflate.findViewById(R.id.simple_text);
                    search_text.setText("请输入商品名称");
                    mainSearchtext.addView(inflate);
                } else {
                    mHotSearchDatas.addAll(entity.data);
                    for (String text : entity.data) {
                        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_simple_textview, null);
                        TextView search_text = inflate.findViewById(R.id.simple_text);
                        search_text.setText(text);
                        mainSearchtext.addView(inflate);
                    }
                    // Flipping starts only with two or more words; a single word stays static.
                    if (entity.data.size() > 1) {
                        mainSearchtext.startFlipping();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    //商品分类模块
    private void getlistCategoryData() {
        // Assigns the categories to every type-1 entry, refreshes the list, then starts the
        // system-parameter and first product-page requests.
        RxNetWorkUtil.getCategory(this, new HashMap<String, String>(), new MyObserver<ListCategoryBean>(mActivity, false) {
            @Override
            public void onSuccess(ListCategoryBean entity) {
                for (MainBean.DataBean dataBean : mDatas) {
                    if (dataBean.itemType == 1) {
                        dataBean.categoryBean = entity.data;
                    }
                }
                mainAdapter.notifyDataSetChanged();
                getSysParams();
                guessYouLikeData();//猜你喜欢
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getSysParams() {
        // Saves the MineGift image URL under the key MEMBER_USER_MINEGIFT, or an empty string when
        // the response has no MineGift.
        RxNetWorkUtil.getSysParams(this, new HashMap<String, String>(), new MyObserver<MainBean>(mActivity, false) {
            @Override
            public void onSuccess(MainBean entity) {
                MainBean.DataBean data = entity.data;
                UserUtils.getInstance(mActivity).saveValue("MEMBER_USER_MINEGIFT", data.MineGift == null ? "" : data.MineGift.imgUrl);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    private void initBanner() {
        // Hint words rotate every 2000 ms with the come-in and get-out animations.
        mainSearchtext.setFlipInterval(2000);
        Animation anim_in = AnimationUtils.loadAnimation(mActivity, R.anim.anim_come_in);
        mainSearchtext.setInAnimation(anim_in);
        Animation anim_out = AnimationUtils.loadAnimation(mActivity, R.anim.anim_get_out);
        mainSearchtext.setOutAnimation(anim_out);
    }


    @OnClick({R.id.main_search, R.id.main_sort, R.id.main_go_top})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.main_go_top:
                listMain.smoothScrollToPosition(0);
                break;
            case R.id.main_sort:
                // The double-click guard drops a repeated tap on the sort and search buttons.
                if (CommonUtils.isOnDoubleClick())
                    return;
                skipActivity(NewLooperListActivity.class);
                break;
            case R.id.main_search:
                if (CommonUtils.isOnDoubleClick())
                    return;
                // getDisplayedChild indexes mHotSearchDatas directly. That lines up because both
                // were filled in the same order from the same response. When the list is empty
                // (placeholder shown), an empty word is sent instead.
                if (mHotSearchDatas.size() > 0) {
                    mBundle = new Bundle();
                    mBundle.putString("searchword", mHotSearchDatas.get(mainSearchtext.getDisplayedChild()));
                    skipActivity(SearchActivity.class);
                } else {
                    mBundle = new Bundle();
                    mBundle.putString("searchword", "");
                    skipActivity(SearchActivity.class);
                }
                break;
        }
    }

    private void permision() {
        // Does nothing if the camera permission was permanently denied; otherwise it records the
        // request and asks through XXPermissions, whose result arrives in onGranted or onDenied.
        if (PermissionUtils.isPermanentlyDenied(mActivity, Permission.CAMERA)) {
            return;
        }
        PermissionUtils.markPermissionAsked(mActivity, Permission.CAMERA);
        XXPermissions.with(mActivity)
                .permission(Permission.CAMERA)
                .request(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof MainAdapter) {
            List<MainBannerBean> newUserPics = mDatas.get(position).newUserPics;
            switch (view.getId()) {
                // Each button id maps to one backup tag. Every picture whose tag matches is passed
                // to jump, so two pictures with the same tag open two screens, and a tag with no
                // match does nothing.
                case R.id.main_new_product://新品上架
                    for (MainBannerBean newUserPic : newUserPics) {
                        if ("newGoodPublish".equals(newUserPic.backup)) {
                            jump(newUserPic);
                        }
                    }
                    break;
                case R.id.main_new_user:
                    for (MainBannerBean newUserPic : newUserPics) {
                        if ("newUserZone".equals(newUserPic.backup)) {
                            jump(newUserPic);
                        }
                    }
                    break;
                case R.id.main_value_for_money:
                    for (MainBannerBean newUserPic : newUserPics) {
                        if ("worthGood".equals(newUserPic.backup)) {
                            jump(newUserPic);
                        }
                    }
                    break;
                case R.id.main_new_hot://热门商品
                    for (MainBannerBean newUserPic : newUserPics) {
                        if ("hotRank".equals(newUserPic.backup)) {
                            jump(newUserPic);
                        }
                    }
                    break;
                case R.id.item_simple_icon://新客专享
                    for (MainBannerBean newUserPic : newUserPics) {
                        if ("newGift".equals(newUserPic.backup)) {
                            jump(newUserPic);
                        }
                    }
                    break;
            }
        }
    }

    public void jump(MainBannerBean data) {
        // Navigation is delegated to JumpMethod, built from the host activity and the tapped
        // picture.
        JumpMethod jumpMethod = new JumpMethod(getFragmentActivity(), data);
        jumpMethod.jump();
    }

    @Override
    public void update(String msg) {
        Log.e("aa", this.getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + msg);
        if (TextUtils.isEmpty(msg))
            return;
        if (msg.equals("loginSuccess")) {
            QrResolution qrResolution = new QrResolution(getFragmentActivity(), "");
            qrResolution.resolution();

        }
    }


    /**
     * The two managers differ only in canScrollVertically: this one blocks vertical scrolling and
     * is used just during the first 300 ms after initData.
     */
    LinearLayoutManager mScrollVerticallyF = new LinearLayoutManager(mContext) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    LinearLayoutManager mScrollVerticallyT = new LinearLayoutManager(mContext) {
        @Override
        public boolean canScrollVertically() {
            return true;
        }
    };
    //猜你喜欢分页
    private int pageIndex = 0, pageSize = 10;

    /**
     * 获取纵向滑动距离,判断是否滑动到底部
     *
     * @param recyclerView
     * @return true, 滑动到底, 否, 没有
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // Bottom is reached when the visible extent plus the scrolled offset covers the whole
        // range. For example, range 3000 with extent 1200 and offset 1800 gives true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    /**
     * Starts false and becomes true only after a full page arrives, so the scroll listener can
     * fetch more only while the server keeps returning full pages.
     */
    private boolean isLoad = false;

    /**
     * Intentionally empty; paging is driven by the scroll listener in initData.
     */
    @Override
    public void onLoadMoreRequested() {
    }

    private void guessYouLikeData() {
        // Requests the page at the current pageIndex. Results are appended to the list held by
        // mDatas entry 3, so the request must not run before getAllPics has built that entry.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.getSearchGoodInfo(this, map, new MyObserver<BaseEntity>(mActivity, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (mDatas.get(3) == null) return;
                if (entity.data.list != null) {
                    // A page with fewer than 10 items is treated as the last one: its items are
                    // appended, headers are removed, and isLoad stays false. Example: the first
                    // page returns 10 items, so pageIndex becomes 1 and isLoad true; the next
                    // returns 4, which are appended and paging stops.
                    if (entity.data.list.size() < 10) {
                        if (entity.data.list.size() > 0) {
                            mainAdapter.removeAllHeaderView();
                            mDatas.get(3).list.addAll(entity.data.list);
                        } else {
                            // For an empty page, appending adds nothing, so both branches only
                            // remove headers before ending the load.
                            if (pageIndex > 0) {
                                mainAdapter.removeAllHeaderView();
                                mDatas.get(3).list.addAll(entity.data.list);
                            } else {
                                mainAdapter.removeAllHeaderView();
                            }
                        }
                        mainAdapter.loadMoreEnd();
                        isLoad = false;
                    } else {
                        // A full page advances pageIndex before the next bottom scroll can use it.
                        pageIndex++;
                        mDatas.get(3).list.addAll(entity.data.list);
                        mainAdapter.loadMoreComplete();
                        isLoad = true;
                    }
                } else {
                    mainAdapter.loadMoreEnd();
                    isLoad = false;
                }
                mainAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // After a failed first page, paging stays disabled. After a failure on a later
                // page, the next bottom scroll retries the same pageIndex, because pageIndex only
                // advances on success.
                isLoad = pageIndex > 0;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
            EventBusUtils.unregister(mActivity);
        }
        // Pairs with the registration in initData, so update stops receiving login messages once
        // the view is gone.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Starts a ZXing scan with MyQrcodeActivity as the capture screen and the orientation left
        // unlocked.
        IntentIntegrator intentIntegrator = new IntentIntegrator(getFragmentActivity());
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setCaptureActivity(MyQrcodeActivity.class);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never is true when the permission is permanently denied; the user then has to grant it
        // manually in settings.
        if (never) {
            toast("没有权限访问摄像头，请手动授予权限");
        } else {
            toast("请先授予拍照权限");
        }
    }

    @Override
    public void onMainBannerClick(MainBannerBean bannerBean, int position) {
        JumpMethod jumpMethod = new JumpMethod(getFragmentActivity(), bannerBean);
        jumpMethod.jump();
    }

    @Override
    public void onMainSortClick(ListCategoryBean.DataBean dataBean) {
        mBundle = new Bundle();
        // The category id is passed as parentId to the category list screen.
        mBundle.putString("parentId", dataBean.id);
        skipActivity(NewLooperListActivity.class);
    }

    @Override
    public void onMainYouLikeClick(SearchBean youLikePics) {
        mBundle = new Bundle();
        mBundle.putString("foodsId", youLikePics.id);
        // The product id is passed under "foodsId" and the detail screen is started with request
        // code 1010.
        skipActivity(ProductDetileActivity.class, 1010);
    }
}
