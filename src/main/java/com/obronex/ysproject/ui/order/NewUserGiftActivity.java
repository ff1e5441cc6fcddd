/*
 * Shows the special gift-pack list. init sets up the list and calls getDatas, which fetches banner
 * entries for busType newAdvertisement and appends them to the adapter's list. Tapping an entry's
 * image opens ProductDetileActivity with the entry's url passed as foodsId, but only when that url
 * is non-empty. The back button closes the screen.
 */
package com.obronex.ysproject.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GiftListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserGiftActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.new_gift_list)
    RecyclerView newGiftList;
    /**
     * Backing list shared with GiftListAdapter. It holds the same SearchBean entries that the
     * banner request returns in data.list.
     */
    private List<SearchBean> mData=new ArrayList<>();
    private GiftListAdapter giftListAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        commonTitle.setText("特惠礼包");
        setStatusBar(R.color.color_white );
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        newGiftList.setLayoutManager(manager);
        giftListAdapter = new GiftListAdapter(mData);
        newGiftList.setAdapter(giftListAdapter);
        giftListAdapter.setOnItemChildClickListener(this);
        getDatas();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_new_user_gift;
    }
    private void getDatas(){
        Map<String,String> map=new HashMap<>();
        // Only busType is sent; unlike the banner request in NewUserActivity, this one has no
        // positionType.
        map.put("busType","newAdvertisement");
        RxNetWorkUtil.getMainBanner(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {

                BaseEntity mEntity=(BaseEntity)entity;
                // The whole returned list is appended. getDatas is called only from init, so the
                // list is filled once.
                mData.addAll(mEntity.data.list);
                giftListAdapter.notifyDataSetChanged();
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
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Read before the switch, so position must index mData for any child view that is clicked.
        SearchBean bean=mData.get(position);
        switch (view.getId()) {
            case R.id.gift_image:
                // The entry's url field is sent to the detail screen as foodsId. TextUtils.isEmpty
                // is true for null and for "", so an entry without a url ignores the tap.
                if(!TextUtils.isEmpty(bean.url)){

                    mBundle = new Bundle();
                    mBundle.putString("foodsId", bean.url);
                    skipActivity(ProductDetileActivity.class);
                }
                break;
        }
    }
}
