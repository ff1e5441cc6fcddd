/*
 * Builds the personal-centre screen as a one-row list whose footer holds a two-column
 * recommendation grid. initData sets up the status bar, the unread-count broadcast receiver, the
 * login observer and both adapters, then starts four network requests. getUserInfo stores the
 * member image and chains gteData, which rebuilds the single row with order counts and visibility
 * flags and shows or hides the floating group icon. onResume, a login-success message and any
 * result with request code 1006 repeat this refresh. Module callbacks from MineModuleAdapter lead
 * to the camera scan, the cancel-code screen, card binding or a customer chat.
 */
package com.obronex.ysproject.ui.fragment.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GuessYourLikeAdapter;
import com.obronex.ysproject.adapter.MineAdapter;
import com.obronex.ysproject.adapter.MineModuleAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.kefu.MessageListActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.ListProjectActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.user.BalanceActivity;
import com.obronex.ysproject.ui.user.IntegralActivity;
import com.obronex.ysproject.ui.user.ShopGroupQrCodeActivity;
import com.obronex.ysproject.ui.user.UserInfomationActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.ui.user.electronic.ElectronicActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenticationActivity;
import com.obronex.ysproject.ui.user.idcard.BankDetailActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.ui.user.refillcard.RefillCardActivity;
import com.obronex.ysproject.ui.user.setting.SettingActivity;
import com.obronex.ysproject.utils.Broadcast;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:个人中心fragment
 */
public class MineFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener, OnPermissionCallback, MineModuleAdapter.ClickListener {

    /**
     * Floating icon shown only while the server's isShowGroupEntry flag is true; it slides aside
     * while the list is dragged and back when scrolling stops.
     */
    @BindView(R.id.mine_add_group)
    ImageView mineAddGroup;
    @BindView(R.id.mine_list)
    RecyclerView mineList;

    private MineAdapter mineAdapter;
    private GuessYourLikeAdapter likeAdapter;
    private RecyclerView guessList;
    /**
     * Stays null until getSysParams succeeds, which is why the member-level tap checks for null
     * before looping.
     */
    private List<MainBannerBean> homePageEnter;
    /**
     * Holds exactly one item: a blank placeholder from initData, replaced by a clear-then-add on
     * each gteData success.
     */
    private List<BaseEntity.DataBean> mDatas = new ArrayList<>();
    private List<NewUserBean.DataBean> mYouLike = new ArrayList<>();
    /**
     * gteData writes order counts into indexes 0 to 4, so this list must have at least five
     * entries.
     */
    private List<SortBean> mOrderSearchBean = SortBean.getOrdersType();
    /**
     * Set from the latest gteData response; bandCard() uses it to choose between the bank detail
     * screen and the authentication screen.
     */
    private boolean bandCard;
    /**
     * Filled by getUserInfo and copied into the row by gteData; a gteData started from onResume
     * before getUserInfo returns copies the previous value, or null on first load.
     */
    private String memberImg;
    private Broadcast mReceiver;
    /**
     * Kept so that each refresh can remove the listener added by the previous one; otherwise every
     * onResume would add another listener and start the animations once per listener.
     */
    private RecyclerView.OnScrollListener mGroupScrollListener;

    // 创建fragmnet用此方法(参数可根据业务需求添加)
    public static MineFragment getInstance() {
        return new MineFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Only on API 21 and above is the list pushed below the status bar by its height, and the
        // bar tinted; the adjusted params are copied into a new LayoutParams before being applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mineList.getLayoutParams();
            lp.topMargin = BarTextColorUtils.getStatusBarHeight(mContext);
            mineList.setLayoutParams(new RelativeLayout.LayoutParams(lp));
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_02C5BB));
            StatusBarCompat.setStatusBarMode(getActivity(), false);
        }
        // Registered here and released in onDestroyView together with the login observer, so these
        // calls must stay paired.
        mReceiver = new Broadcast(mContext, myApp);
        mReceiver.setTimerReceiverListener(mReceiverListener);
        mReceiver.registerReceiver(mContext);
        LoginObserverManager.getInstance().registrationObserver(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mineList.setLayoutManager(linearLayoutManager);
        // The empty placeholder lets the adapter draw the row before any network data arrives.
        mDatas.add(new BaseEntity.DataBean());
        mineList.setAdapter(mineAdapter = new MineAdapter(mDatas));
        mineAdapter.setOnItemChildClickListener(this);
        // Registers this fragment for the module callbacks destroy, destroyCode, bandCard and
        // purchase.
        MineModuleAdapter.addOnClick(this);

        //猜你喜欢
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_simple_recycleview_layout, null);
        mineAdapter.addFooterView(inflate);
        guessList = inflate.findViewById(R.id.simaple_list);

        // Order matters: guessyoulike creates likeAdapter, which guessYouLikeData uses at once.
        // getUserInfo then chains gteData on success.
        getSysParams();
        guessyoulike();
        getUserInfo();
        guessYouLikeData();
    }

    /**
     * Requests the user's personal-centre data with an empty parameter map, and on success
     * replaces the single row.
     */
    private void gteData() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserMine(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object object) {
                mDatas.clear();
                BaseEntity baseEntity = (BaseEntity) object;
                // data is the response's own DataBean; the fragment adds only the order-type list
                // and the cached member image to it.
                BaseEntity.DataBean data = baseEntity.data;
                bandCard = baseEntity.data.bandCard;
                // Index order is unpaid mall orders, unused shop orders, unreceived, unevaluated
                // and after-sale, matching the list returned by SortBean.getOrdersType().
                mOrderSearchBean.get(0).orderNums = baseEntity.data.mallUnPayNum;
                mOrderSearchBean.get(1).orderNums = baseEntity.data.shopUnUseNum;
                mOrderSearchBean.get(2).orderNums = baseEntity.data.mallUnReceiveNum;
                mOrderSearchBean.get(3).orderNums = baseEntity.data.mallUnEvaluateNum;
                mOrderSearchBean.get(4).orderNums = baseEntity.data.mallUnAfterSaleNum;
                data.sortBeans = mOrderSearchBean;
                data.cashCouponNum = baseEntity.data.cashCouponNum;
                data.juniorNum = baseEntity.data.juniorNum;
                data.teamNum = baseEntity.data.teamNum;
                data.shopNum = baseEntity.data.shopNum;
                data.cardNum = baseEntity.data.cardNum;
                data.isShowCard = baseEntity.data.isShowCard;
                data.isShowTeam = baseEntity.data.isShowTeam;
                data.isShowSpread = baseEntity.data.isShowSpread;
                data.isShowDestroy = baseEntity.data.isShowDestroy;
                data.isShowGroupEntry = baseEntity.data.isShowGroupEntry;
                data.couponNum = baseEntity.data.couponNum;
                data.usableProjectNum = baseEntity.data.usableProjectNum;
                data.childNum = baseEntity.data.childNum;
                data.balance1 = baseEntity.data.balance1;
                data.point1 = baseEntity.data.point1;
                data.memberImg = memberImg;
                mDatas.add(data);
                // The child and team counts are also persisted through UserUtils under these keys.
                UserUtils.getInstance(mContext).saveValue("USER_CHILD_NUM", baseEntity.data.childNum);
                UserUtils.getInstance(mContext).saveValue("USER_TEAM_NUM", baseEntity.data.teamNum);
                if (baseEntity.data.isShowGroupEntry) {
                    mineAddGroup.setVisibility(View.VISIBLE);
                    GlideUtils.loadRoundDocrotImage(mContext, baseEntity.data.groupEntryIcon, mineAddGroup);

                    // 动画左移
                    final TranslateAnimation ani = new TranslateAnimation(0, -150, 0, 0);
                    final TranslateAnimation anim = new TranslateAnimation(-150, 0, 0, 0);
                    ani.setFillAfter(true);
                    ani.setDuration(500);
                    ani.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    anim.setInterpolator(new DecelerateInterpolator());
                    // Runs on every refresh that shows the icon, so the listener from the previous
                    // refresh is removed first.
                    if (mGroupScrollListener != null) {
                        mineList.removeOnScrollListener(mGroupScrollListener);
                    }
                    mGroupScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Dragging slides the icon out, and returning to idle slides it back;
                            // the settling state falls to default and starts nothing.
                            switch (newState) {
                                case RecyclerView.SCROLL_STATE_IDLE:
                                    mineAddGroup.startAnimation(anim);
                                    break;
                                case RecyclerView.SCROLL_STATE_DRAGGING:
                                    mineAddGroup.startAnimation(ani);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    mineList.addOnScrollListener(mGroupScrollListener);
                } else {
                    mineAddGroup.setVisibility(View.GONE);
                }
                // Redraws the row from mDatas; this also runs when the icon is hidden.
                mineAdapter.notifyDataSetChanged();
            }

            // Failures are ignored, so the row keeps its previous data.
            @Override
            public void onFailure(Throwable throwable, String message) {
            }
        });
    }

    /**
     * Reacts only to the UN_READ_NUM action, and only while getUserVisibleHint() is true; it just
     * redraws the existing row, with no new request.
     */
    private Broadcast.TimerReceiverListener mReceiverListener = new Broadcast.TimerReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UN_READ_NUM") && getUserVisibleHint()){
                if (mineAdapter != null) {
                    mineAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @OnClick({R.id.mine_add_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_add_group:
                // Request code 1006 makes onActivityResult fetch the user info again on return.
                skipActivity(ShopGroupQrCodeActivity.class, 1006);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops a repeated tap that arrives within the interval checked by
        // CommonUtils.isOnDoubleClick.
        if (CommonUtils.isOnDoubleClick()){
            return;
        }
        if (adapter instanceof MineAdapter) {
            BaseEntity.DataBean dataBean = mDatas.get(position);
            switch (view.getId()) {
                case R.id.user_info:
                    skipActivity(UserInfomationActivity.class, 1006);
                    break;
                case R.id.mine_message:
                    //消息
                    skipActivity(MessageListActivity.class);
                    break;
                case R.id.mine_coupon:
                    mBundle = new Bundle();
                    // The page URL carries the stored login token and the current time in
                    // milliseconds as query parameters.
                    mBundle.putString("web_url", "https://www.shop.example//appH5?token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                            "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&os=user#/coupon/list");
                    skipActivity(WebViewActivity.class);
                    break;
                case R.id.mine_usableProject:
                    //消费券
                    skipActivity(ListProjectActivity.class);
                    break;
                case R.id.mine_member_level:
                    // A tap before getSysParams has returned does nothing. After that, every entry
                    // whose backup equals MineGift triggers a jump, so two matches would mean two
                    // jumps.
                    if (homePageEnter == null) {
                        break;
                    }
                    for (MainBannerBean bean : homePageEnter) {
                        if (bean.backup.equals("MineGift")) {
                            new JumpMethod(getFragmentActivity(), bean).jump();
                        }
                    }
                    break;
                case R.id.mine_balance_layout:
                    skipActivity(BalanceActivity.class, 1006);
                    break;
                case R.id.mine_elec_refill_card:
                    //跳转充卡界面
                    skipActivity(RefillCardActivity.class);
                    break;
                case R.id.mine_integral:
                    skipActivity(IntegralActivity.class, 1006);
                    break;
                case R.id.mine_open_allorder:
                    skipActivity(AllOrderActivity.class);
                    break;
                case R.id.mine_elec:
                    skipActivity(ElectronicActivity.class, 1006);
                    break;
                case R.id.mine_setting:
                    skipActivity(SettingActivity.class, 1006);
                    break;
            }
        } else if (adapter instanceof GuessYourLikeAdapter) {
            switch (view.getId()) {
                case R.id.guess_youlike_item:
                    mBundle = new Bundle();
                    // position indexes mYouLike, the list that backs the recommendation adapter.
                    mBundle.putString("foodsId", mYouLike.get(position).id);
                    skipActivity(ProductDetileActivity.class, 1010);
                    break;
            }
        }
    }

    /**
     * Login observer callback. An empty message or any message other than loginSuccess is ignored;
     * on loginSuccess the user info (and through it the row) and the recommendations reload.
     */
    @Override
    public void update(String msg) {
        ActivityManagerUtils.getInstance().lookAllActivity();
        Log.e("aa", this.getClass().getSimpleName() + "-------------------->>>>>" + msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals("loginSuccess")) {
            getUserInfo();
            guessYouLikeData();
        }
    }

    /**
     * Saves the member image and the full user info, then calls gteData, so the row rebuilt here
     * always has the fresh member image.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity userInfoBeas = (BaseEntity) object;
                memberImg = userInfoBeas.data.memberImg;
                UserInfoUtils.saveUserInfo(mActivity, userInfoBeas);
                gteData();
            }

            @Override
            public void onFailure(Throwable throwable, String message) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations made in initData.
        LoginObserverManager.getInstance().unregistrationObserver(this);
        mReceiver.unregisterReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so returning from any screen opened with code 1006
        // refreshes the data, even after a cancel.
        if (requestCode == 1006) {
            getUserInfo();
        }
    }

    /**
     * Does nothing if the camera permission is permanently denied. Otherwise it records the
     * request and asks again, with this fragment as the callback.
     */
    private void permision() {
        if (PermissionUtils.isPermanentlyDenied(mActivity, Manifest.permission.CAMERA)) {
            return;
        }
        PermissionUtils.markPermissionAsked(mActivity, Manifest.permission.CAMERA);
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        new IntentIntegrator(getFragmentActivity())
                .setOrientationLocked(false)
                .setCaptureActivity(MyQrcodeActivity.class)
                .initiateScan();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // never is true when the user has chosen not to be asked again; the message then asks for
        // the permission to be granted by hand.
        if (never) {
            toast("没有权限访问摄像头，请手动授予权限");
        } else {
            toast("请先授予拍照权限");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gteData();
    }

    //-------------------------猜你喜欢----------------------------
    private void guessyoulike() {
        // Two-column vertical staggered grid with a title header; child clicks go to the
        // GuessYourLikeAdapter branch of onItemChildClick.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        guessList.setLayoutManager(staggeredGridLayoutManager);
        guessList.setAdapter(likeAdapter = new GuessYourLikeAdapter(mYouLike));
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_guess_youlike_title_layout, null);
        likeAdapter.addHeaderView(inflate);
        likeAdapter.setOnItemChildClickListener(this);
    }

    /**
     * The list is cleared and redrawn before the request, so old items vanish even if the request
     * fails; on success the new items are appended. The recommendation type is fixed at
     * shopping_cart.
     */
    private void guessYouLikeData() {
        Map<String, String> map = new HashMap<>();
        map.put("recommendType", "shopping_cart");
        mYouLike.clear();
        likeAdapter.notifyDataSetChanged();
        RxNetWorkUtil.getHotSearch(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object object) {
                NewUserBean newUserBean = (NewUserBean) object;
                mYouLike.addAll(newUserBean.data);
                likeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String message) {

            }
        });
    }

    /**
     * Loads the home-page entry list used by the member-level tap, and stores the MineGift image,
     * or an empty string when it is null; if several entries match, the last one wins.
     */
    private void getSysParams() {
        Map<String, String> map = new HashMap<>();
        map.put("busTypes", "homePageEnter");
        RxNetWorkUtil.getAllPic(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object object) {
                AllPicBean bean = (AllPicBean) object;
                homePageEnter = bean.data.homePageEnter;
                for (MainBannerBean data : homePageEnter) {
                    if (data.backup.equals("MineGift")) {
                        UserUtils.getInstance(mActivity).saveValue("MEMBER_USER_MINEGIFT", data.img == null ? "" : data.img);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
            }
        });
    }

    //----------------------盒子---------------------

    @Override
    public void destroy() {
        // Scan entry point. With camera permission the scan opens at once; if it is not
        // permanently denied, an explanation dialog comes first and confirming it calls permision;
        // if it is permanently denied, nothing happens.
        if(XXPermissions.isGranted(mActivity, Manifest.permission.CAMERA)){
            onGranted(null,true);
        } else if (!PermissionUtils.isPermanentlyDenied(mActivity, Manifest.permission.CAMERA)) {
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

    @Override
    public void destroyCode() {
        // 注销二维码
        mBundle = new Bundle();
        // The cancel-code screen receives qrCodeType projectDestroyCode, and request code 1006
        // refreshes the user data on return.
        mBundle.putString("qrCodeType","projectDestroyCode");
        skipActivity(CancelCodeActivity.class, 1006);
    }

    @Override
    public void bandCard() {
        // bandCard holds the value from the last gteData; before that succeeds it is false, so the
        // authentication screen opens.
        if (bandCard) {
            skipActivity(BankDetailActivity.class);
        } else {
            skipActivity(AuthenticationActivity.class);
        }
    }

    @Override
    public void purchase() {
        // Asks the server for a customer contact and opens the chat room only when the returned id
        // is non-empty; a failure or an empty id leaves the screen unchanged.
        HashMap<String, String> map = new HashMap<>();
        RxNetWorkUtil.timContactCustomer(mActivity, map, new MyObserver(getContext(),false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity baseEntity = (BaseEntity) object;
                if (!TextUtils.isEmpty(baseEntity.data.id)){
                    mBundle = new Bundle();
                    mBundle.putString("friendId",baseEntity.data.id);
                    mBundle.putString("friendName",baseEntity.data.userName);
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }
            @Override
            public void onFailure(Throwable throwable, String message) {
            }
        });
    }
}
