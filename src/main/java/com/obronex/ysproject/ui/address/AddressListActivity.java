/*
 * Address list screen that loads all addresses once in init and shows a header with an empty image
 * and text when there are none. Tapping a row puts that address in mBundle under "ads" and
 * finishes with 1003. The add button and a row's rewrite button both open AddShopAddressActivity
 * with request code 1001, and rewrite first stores the row's addressId in mBundle. When that
 * screen returns 1002, its "newAdd" entity is forwarded in the same way and this activity finishes
 * with 1002.
 */
package com.obronex.ysproject.ui.address;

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
import com.obronex.ysproject.adapter.AddressListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.address_list_addaddress)
    FrameLayout addressListAddaddress;
    @BindView(R.id.address_list)
    RecyclerView addressList;
    private AddressListAdapter listAdapter;
    /**
     * The adapter is built on this same list object, so the in-place addAll in getAddressList plus
     * notifyDataSetChanged is what refreshes the rows.
     */
    private List<BaseListEntity.DataBean> mData=new ArrayList<>();
    private View emptyView;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("收货地址");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        //收货地址列表的显示
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(manager);
        listAdapter=new AddressListAdapter(mData);
        addressList.setAdapter(listAdapter);
        listAdapter.setOnItemChildClickListener(this);
        //空数据的展示
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        ImageView empty_icon = emptyView.findViewById(R.id.empty_icon);
        TextView empty_detile = emptyView.findViewById(R.id.empty_detile);
        empty_icon.setImageResource(R.mipmap.ic_empty_address);
        empty_detile.setText("暂无地址");


        getAddressList();
    }

    private void getAddressList() {
        RxNetWorkUtil.getAllAddress(this, new HashMap<>(), new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                BaseListEntity baseListEntity= (BaseListEntity) o;
                // The header is cleared first in both branches, so a non-empty result never shows
                // the empty view. New rows are appended rather than replacing mData.
                if (baseListEntity.data.size()>0){
                    listAdapter.removeAllHeaderView();
                    mData.addAll(baseListEntity.data);
                }else {
                    listAdapter.removeAllHeaderView();
                    listAdapter.addHeaderView(emptyView);
                }
                listAdapter.notifyDataSetChanged();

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


    @Override
    @OnClick({R.id.common_back, R.id.address_list_addaddress})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.address_list_addaddress:
                // No addressId is put in mBundle on this path, so the form opens in add mode
                // unless mBundle still holds an earlier value.
                skipActivity(AddShopAddressActivity.class,1001);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up in mData by the adapter position of the clicked child view.
        BaseListEntity.DataBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.address_list_choose_address_item:
                //点击后选中
                mBundle=new Bundle();
                mBundle.putSerializable("ads",bean);
                finish(1003);
                break;
            case R.id.address_rewrite:
                mBundle=new Bundle();
                // The key "addressId" matches the extra that AddShopAddressActivity reads to
                // switch into edit mode.
                mBundle.putString("addressId",bean.addressId);
                skipActivity(AddShopAddressActivity.class,1001);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the form screen (request 1001) that saved successfully (result 1002)
        // is forwarded; cancelled or other results leave this list open.
        if (requestCode==1001&&resultCode==1002){
            BaseEntity baseEntity= (BaseEntity) data.getSerializableExtra("newAdd");
            mBundle=new Bundle();
            mBundle.putSerializable("newAdd",baseEntity);
            finish(1002);
            finish(1002);
        }
    }
}
