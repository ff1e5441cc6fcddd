/*
 * Shows the user's shipping addresses from the server and lets the user add, edit, delete or mark
 * one as default. mData is handed to the adapter at construction and shared by every callback:
 * loads append to it, deletes remove from it, and the default toggle changes its items in place.
 * Adding and editing both open AddShopAddressActivity with request code 1001, and a result code of
 * 1002 clears and reloads the list. When the server returns no addresses, or the last one is
 * deleted, a prebuilt empty view is shown as the adapter's header.
 */
package com.obronex.ysproject.ui.user.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShippingAddressAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.address.AddShopAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.shiping_list)
    RecyclerView shipingList;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    /**
     * Backing list for the adapter; getData appends to it, so any reload must clear it first or
     * entries would appear twice.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private ShippingAddressAdapter mAdapter;
    /**
     * Inflated once in init and reused as the adapter header whenever there are no addresses to
     * show.
     */
    private View emptyView;
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_shipping;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("收货地址");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        shipingList.setLayoutManager(manager);
        mAdapter = new ShippingAddressAdapter(mData);
        shipingList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Inflated with no parent because it is attached later through addHeaderView, not placed
        // in a layout here.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        ImageView empty_icon = emptyView.findViewById(R.id.empty_icon);
        TextView empty_detile = emptyView.findViewById(R.id.empty_detile);
        empty_icon.setImageResource(R.mipmap.ic_empty_address);
        empty_detile.setText("暂无地址");
        getData();
    }

    /**
     * Fetches all addresses with empty parameters and appends them to mData; failures leave the
     * list as it was.
     */
    private void getData() {
        RxNetWorkUtil.getShippingAddress(this, new HashMap<String, String>(), new MyObserver(ShippingActivity.this, true) {
            @Override
            public void onSuccess(Object response) {
                BaseListEntity mAddressList = (BaseListEntity) response;
                // Headers are removed in both branches so the empty view is dropped once data
                // arrives and is never added twice when the result is empty again.
                if (mAddressList.data.size() > 0) {
                    mAdapter.removeAllHeaderView();
                    mData.addAll(mAddressList.data);
                } else {
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    /**
     * Both buttons are bound through ButterKnife; the add path puts only "from" in mBundle, with
     * no addressId, and uses the same request code 1001 as editing.
     */
    @OnClick({R.id.common_back, R.id.add_shipping_address})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.add_shipping_address:
                mBundle = new Bundle();
                mBundle.putString("from","minefragment");
                skipActivity(AddShopAddressActivity.class,
                        1001);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The header exists only while mData is empty, so any child click comes from a real
        // address row and the position is read from mData.
        final BaseListEntity.DataBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.shipping_update:
                mBundle = new Bundle();
                mBundle.putString("addressId", bean.addressId);
                mBundle.putString("from","minefragment");
                skipActivity(AddShopAddressActivity.class,
                        1001);
                break;
            case R.id.shipping_delete:
                // Deletion only runs after the user confirms in the dialog; cancelling does
                // nothing.
                new CommonDailog(this, "", "取消", "确定", "确定要删除该地址吗？", false) {
                    @Override
                    public void onResult(String view) {
                        deleteAddress(bean);
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
                break;
            case R.id.shipping_isDefault:
                // Only one address may be marked default, so every flag is cleared before the
                // tapped one is set. The flags change before the request is sent, and the list is
                // redrawn when the request succeeds and reloaded when it fails.
                for (BaseListEntity.DataBean b : mData) {
                    b.isDefault = false;
                }
                bean.isDefault = true;
                changeMethod(bean.addressId);
                break;
        }
    }

    /**
     * Removes the bean captured at tap time rather than an index, so the removal does not depend
     * on the row's position when the response arrives.
     */
    private void deleteAddress(final BaseListEntity.DataBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("addressId", bean.addressId);
        RxNetWorkUtil.getShippingAddressDel(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object response) {
                AmountBean amountBean = (AmountBean) response;
                mData.remove(bean);
                // Deleting the last address brings back the empty header, matching what getData
                // shows for an empty result.
                if (mData.isEmpty()) {
                    mAdapter.addHeaderView(emptyView);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The server expects the address under the key "id" here, while the delete request uses
     * "addressId".
     */
    private void changeMethod(String addressId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", addressId);
        RxNetWorkUtil.getShippingUpdateDef(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object response) {
                AmountBean amountBean = (AmountBean) response;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // The flags were changed before the request, so the list is reloaded to show the
                // real default again.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    /**
     * Only result code 1002 from the add or edit screen triggers a reload; mData is cleared first
     * because getData appends rather than replaces.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }
}
