/*
 * Shows one store's page: a header with the store's logo, name, location and phone sits above a
 * two-column grid of its items, and the grid loads more pages as the user scrolls. init sends the
 * shopId from the launching intent to fetch the store details. When they arrive, getStoreInfo
 * fills the header and only then requests page 0 of the items. Each later page is requested by the
 * adapter's load-more callback. Results are appended to mData, which backs the adapter, while
 * pageIndex tracks the next page to ask for. The header phone number can be dialled after a
 * confirmation dialog, and the share button fetches a Base64 image to show in a share dialog.
 */
package com.obronex.ysproject.mvp.seleep;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.OnLineStoreAdapter;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.mvp.BasicMvpActivity;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.mvp.contract.OnLineStoreContract;
import com.obronex.ysproject.mvp.p.OnLineStorePresenter;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MechineStoreListActivity extends BasicMvpActivity<OnLineStoreContract.View, OnLineStoreContract.Presenter> implements OnLineStoreContract.View, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_img)
    ImageView commonRightImg;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.store_machine_list)
    RecyclerView storeMachineList;
    private OnLineStoreAdapter goodsAdapter;
    /**
     * Zero-based index of the next page to request; only getStoreAllResult advances it, and only
     * when a full page of 10 comes back.
     */
    private int pageIndex = 0;
    /**
     * Sent as the page size in every list request. getStoreAllResult compares against the literal
     * 10 rather than this field, so the two values have to agree.
     */
    private int pageSize = 10;
    /**
     * Footer shown only when the first page comes back empty; it is inflated once in initViews and
     * reused.
     */
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;
    /**
     * Backs the adapter. Pages are appended and the list is never cleared, so earlier items keep
     * their positions across loads.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private AppCompatImageView logoImg;
    private AppCompatTextView titleTv;
    private AppCompatTextView subTitleTv;
    private AppCompatTextView phoneTv;
    /**
     * Details from the latest getStoreInfo response, kept after the header has been filled.
     */
    private StoreDetileBean.DataBean storeDetileBean;

    @Override
    protected OnLineStoreContract.Presenter createPresenter() {
        return new OnLineStorePresenter(this);
    }

    @Override
    protected OnLineStoreContract.View createView() {
        return this;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_medical;
    }

    @Override
    protected void init(Bundle instance) {
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonRightImg.setImageResource(R.mipmap.ic_store_online_share1);
        commonTitle.setText("店铺详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        Map<String, String> map = new HashMap<>();
        // A missing or empty shopId extra is sent as an empty string rather than null; getListData
        // and getShareImg repeat the same rule.
        map.put("shopId", TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId"));

        // Only the store details are requested here; the item list request is chained from
        // getStoreInfo, so items load only after the details arrive.
        getPresenter().getStoreInfo(map, false);
    }

    private void initViews() {
        // Two columns; the header view added below places the store details above the grid.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        storeMachineList.setLayoutManager(manager);

        storeMachineList.setAdapter(goodsAdapter = new OnLineStoreAdapter(mData));
        goodsAdapter.setLoadMoreView(new CustomLoadMoreView());
        goodsAdapter.setOnLoadMoreListener(this);
        goodsAdapter.setOnItemChildClickListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_online_store_title_layout, null);

        // Prepared now but attached as a footer only when the first page is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        goodsAdapter.addHeaderView(headerView);

        logoImg = headerView.findViewById(R.id.online_store_image);
        titleTv = headerView.findViewById(R.id.online_store_title);
        subTitleTv = headerView.findViewById(R.id.online_store_subtitle);
        phoneTv = headerView.findViewById(R.id.online_store_linePhone);
        // The phone, back and share views all route to this activity's onClick, which switches on
        // the view id.
        phoneTv.setOnClickListener(this);
        commonBackIcon.setOnClickListener(this);
        commonRightImg.setOnClickListener(this);
    }

    @Override
    public void getStoreAllResult(BaseEntity baseEntity) {
        // A list shorter than 10 is taken as the last page: its items are appended, the footer is
        // cleared and load more ends. A full list instead appends, advances pageIndex and allows
        // another load. For example, 25 items arrive as 10 (pageIndex 0 to 1), then 10 (1 to 2),
        // then 5, which ends loading. A null list just ends loading.
        if (baseEntity.data.list != null) {
            if (baseEntity.data.list.size() < 10) {
                if (baseEntity.data.list.size() > 0) {
                    goodsAdapter.removeAllFooterView();
                    mData.addAll(baseEntity.data.list);
                } else {
                    // An empty list after earlier pages adds nothing, so only the footer is
                    // cleared before loading ends; an empty first page shows the empty footer
                    // instead.
                    if (pageIndex > 0) {
                        goodsAdapter.removeAllFooterView();
                        mData.addAll(baseEntity.data.list);
                    } else {
                        goodsAdapter.removeAllFooterView();
                        goodsAdapter.addFooterView(emptyView);
                        emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                        emptyDetile.setText("暂无商品");
                    }
                }

                goodsAdapter.loadMoreEnd();
            } else {
                ++pageIndex;
                mData.addAll(baseEntity.data.list);
                goodsAdapter.loadMoreComplete();
            }
        } else {
            goodsAdapter.loadMoreEnd();
        }
        // Refreshes the whole adapter after whichever branch above ran.
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void getStoreInfo(StoreDetileBean data) {
        // Filling the header first and then calling getListData fixes the order: details, then
        // items.
        storeDetileBean = data.data;
        titleTv.setText(storeDetileBean.name);
        subTitleTv.setText(storeDetileBean.location);
        phoneTv.setText(storeDetileBean.linePhone);
        GlideUtils.loadRoundImageWithCorner(this, storeDetileBean.logo, logoImg, 6);
        getListData();
    }

    @Override
    public void setMsg(String msg) {
        // Both the details request and the list request report failures here, so a failed details
        // call also marks load more as failed.
        goodsAdapter.loadMoreFail();
    }

    private void getListData() {
        Map<String, String> map = new HashMap<>();

        // Sends the current pageIndex, so calls made before a full page arrives ask for the same
        // page again.
        map.put("shopId", TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId"));
        map.put("pageSize", "" + pageSize);
        map.put("pageIndex", "" + pageIndex);
        getPresenter().getStoreList(map, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after the base class's onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id chooses the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_back_icon:
                finish();
                break;
            case R.id.online_store_linePhone:
                // With CALL_PHONE granted, a confirmation dialog is shown, and its confirm action
                // starts ACTION_CALL with the number currently shown in phoneTv.
                if (PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                    new CommonDailog(this, "", "取消", "拨打", "是否拨打" + phoneTv.getText().toString().trim(), false) {
                        @Override
                        public void onResult(String string) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneTv.getText().toString().trim()));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else {
                    // Without the permission, hasPermissionAndOpen is called with request code
                    // 10001 unless the permission is permanently denied. The same dialog appears
                    // only when that call reports true. When the permission is permanently denied,
                    // the tap has no effect.
                    if (!PermissionUtils.isPermanentlyDenied(this, Manifest.permission.CALL_PHONE)) {
                        List<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.CALL_PHONE);
                        if (PermissionUtils.hasPermissionAndOpen(this, permissions, 10001)) {
                            new CommonDailog(this, "", "取消", "拨打", "是否拨打" + phoneTv.getText().toString().trim(), false) {
                                @Override
                                public void onResult(String string) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + phoneTv.getText().toString().trim()));
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }.show();

                        }
                    }
                }
                break;
            case R.id.common_right_img:
                // isOnDoubleClick filters rapid repeat taps. The button is then disabled until
                // getShareImg's observer re-enables it on success or on failure.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                getShareImg();
                commonRightImg.setEnabled(false);
                break;

        }
    }

    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "shopShare");
        // busId and shopId both carry the shopId extra, or an empty string when it is absent.
        map.put("busId", TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId"));
        map.put("shopId", TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId"));
        RxNetWorkUtil.getShareImg(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean filerBean = (FilerBean) entity;
                // The response's data field is a Base64 string, decoded to image bytes and then to
                // a Bitmap for the share dialog.
                byte[] decode = Base64.decode(filerBean.data, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                new ShareDialog(MechineStoreListActivity.this, bitmap, "", null).show();
                commonRightImg.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                commonRightImg.setEnabled(true);

            }
        });
    }


    @Override
    public void onLoadMoreRequested() {

        // The adapter calls this when the grid scrolls to its end. It asks for pageIndex as it
        // stands, which only a previous full page has advanced.
        getListData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly. Only taps on guess_youlike_item views act: they open
        // ProductDetileActivity with the item's id as foodsId and its shopId placed in mBundle.
        SearchBean searchDataBean = mData.get(position);
        switch (view.getId()) {
            case R.id.guess_youlike_item:
                mBundle = new Bundle();
                mBundle.putString("foodsId", searchDataBean.id);
                mBundle.putString("shopId", searchDataBean.shopId);
                skipActivity(ProductDetileActivity.class);
                break;

        }
    }
}
