/*
 * Shows the user's saved goods as a paged list, lets them select and delete entries, and adds a
 * chosen item to the shopping cart. The first page is fetched from init, and later pages come
 * through the adapter's load-more callback, with pageIndex and mData shared between them. A delete
 * reloads the list from page 0 once the server confirms it, and so does any return from the
 * product detail screen. Adding to the cart is a chain: the item's id and type are stored in
 * fields, its SKU list is fetched, and addShopCar then reads those fields along with the SKU
 * choice.
 */
package com.obronex.ysproject.ui.user.collect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CollectAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CollectListActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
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
    @BindView(R.id.collect_list)
    RecyclerView collectList;
    /**
     * Owns mData as its item list, so every change to mData must be followed by a notify call
     * before the list shows it.
     */
    private CollectAdapter collectAdapter;
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Zero-based page number sent to the server. It goes up only when a full page arrives and is
     * reset to 0 on every reload.
     */
    private int pageIndex = 0;

    @BindView(R.id.collect_choose_icon)
    ImageView collectChooseIcon;
    @BindView(R.id.collect_choose_all)
    LinearLayout collectChooseAll;
    @BindView(R.id.collect_delete_choose)
    FrameLayout collectDeleteChoose;
    @BindView(R.id.collect_choose_lay)
    LinearLayout collectChooseLay;
    private int pageSize = 10;

    private ImageView emptyImg;
    private TextView emptyDetile;
    private View emptyView;
    /**
     * Whether select-all is on. The select-all button reads it to decide which way to flip every
     * item. onItemChildClick resets it whenever single toggles leave every item, or not every
     * item, checked.
     */
    private boolean mCheckAll = false;
    private String goodIds;

    /**
     * Filled in step by step during add-to-cart: the item click sets the id and type, and
     * getSkuInfo sets the SKU and quantity before addShopCar reads all four.
     */
    private String mGoosId;
    private String mGoodType;
    private String mSkuId;
    private String mNum;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_collect_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views bound by ButterKnife in onCreate are used here, so this assumes init runs after
        // that binding.
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("商品收藏");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("管理");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        collectList.setLayoutManager(manager);
        collectAdapter = new CollectAdapter(mData);
        collectList.setAdapter(collectAdapter);
        collectAdapter.setOnLoadMoreListener(this, collectList);
        collectAdapter.setLoadMoreView(new CustomLoadMoreView());
        collectAdapter.setOnItemChildClickListener(this);
        // Called on the class rather than on collectAdapter. The list starts with checkboxes
        // hidden, to match the hidden select/delete bar below it.
        CollectAdapter.showCheck(false);
        collectChooseLay.setVisibility(View.GONE);

        // The empty view is inflated once and kept. getData adds it as a header only when the
        // first page comes back empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_collect_icon);
        emptyDetile.setText("暂无收藏");

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any result, whatever the request code, and reloads from page 0. Clearing mData
        // first keeps items that changed on the detail screen from showing twice.
        pageIndex = 0;
        pageSize = 10;
        mData.clear();
        collectAdapter.notifyDataSetChanged();
        collectAdapter.loadMoreComplete();
        getData();
    }

    /**
     * Requests the page at pageIndex and appends it to mData. A page with 10 items counts as full:
     * the index goes up and more loading stays open. Any shorter page ends loading. For example,
     * pages of 10 and then 4 items give pageIndex 1 and 14 rows, and loading is ended.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.getQueryCollectGoods(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // A null list is treated like the last page: loading ends, and nothing is added or
                // shown as empty.
                if (baseEntity.data.list != null) {
                    if (baseEntity.data.list.size() < 10) {
                        if (baseEntity.data.list.size() > 0) {
                            collectAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else {
                            // An empty later page only means the list ran out. The empty
                            // placeholder is kept for an empty first page, where there are no
                            // favorites at all.
                            if (pageIndex > 0) {
                                collectAdapter.removeAllHeaderView();
                                mData.addAll(baseEntity.data.list);
                            } else {
                                collectAdapter.removeAllHeaderView();
                                collectAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_empty_collect_icon);
                                emptyDetile.setText("暂无收藏");
                            }
                        }
                        collectAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(baseEntity.data.list);
                        collectAdapter.loadMoreComplete();
                    }
                } else {
                    collectAdapter.loadMoreEnd();
                }
                collectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks the footer as failed so the adapter can offer a retry. The data and
                // pageIndex stay as they were, so a retry asks for the same page again.
                collectAdapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate, and init reads the bound views, so the base class
        // is expected to call init only once binding is done.
        ButterKnife.bind(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current pageIndex, which getData has already moved past the last full page.
        getData();
    }

    @OnClick({R.id.common_back, R.id.common_right, R.id.collect_choose_all, R.id.collect_delete_choose})
    @Override
    public void onClick(View view) {
        String ids = "";
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                // The right-hand title text itself holds the mode: one label means browsing and
                // the other means editing. Each click swaps the label, the checkbox visibility and
                // the bottom bar together.
                if ("管理".equals(commonRightTitle.getText().toString())) {
                    CollectAdapter.showCheck(true);
                    commonRightTitle.setText("完成");
                    collectChooseLay.setVisibility(View.VISIBLE);
                } else if ("完成".equals(commonRightTitle.getText().toString())) {
                    CollectAdapter.showCheck(false);
                    commonRightTitle.setText("管理");
                    collectChooseLay.setVisibility(View.GONE);
                }
                collectAdapter.notifyDataSetChanged();
                break;
            case R.id.collect_choose_all:
                goodIds = "";
                // Every item is set to the opposite of the current select-all state, so a partly
                // checked list becomes fully checked when mCheckAll is false.
                for (SearchBean bean : mData) {
                    if (mCheckAll)
                        bean.isCheck = false;
                    else
                        bean.isCheck = true;
                }
                // The flag is flipped after the items, so the items follow the old value and the
                // icon and flag show the new one.
                if (!mCheckAll) {
                    collectChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                    mCheckAll = true;
                    for (SearchBean bean : mData) {
                        if (bean.isCheck)
                            goodIds += bean.id + ",";
                    }
                } else if (mCheckAll) {
                    collectChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    mCheckAll = false;
                }
                collectAdapter.notifyDataSetChanged();
                break;
            case R.id.collect_delete_choose:
                int number = 0;
                for (SearchBean bean : mData) {
                    if (bean.isCheck)
                        number++;
                }
                if (number > 0) {
                    // Items are gathered into a set so that delete can remove exactly these
                    // objects from mData. ids collects their ids, each followed by a comma.
                    HashSet<SearchBean> set = new HashSet<>();
                    for (SearchBean bean : mData) {
                        if (bean.isCheck) {
                            set.add(bean);
                            ids += bean.id + ",";
                        }
                    }
                    // Only reached when at least one item is checked, so ids ends in a comma and
                    // is never empty.
                    delete(ids, set);
                } else
                    Toaster.show("请选择商品");
                break;
        }

    }

    private void delete(String checkGoodsIds, HashSet<SearchBean> bean) {
        // Drops the trailing comma: with items 12 and 15 the string "12,15," becomes "12,15". An
        // empty string here would make substring throw, which the caller's check prevents.
        String ids = checkGoodsIds.substring(0, checkGoodsIds.length() - 1);
        Map<String, String> map = new HashMap<>();
        map.put("goodIds", ids);
        RxNetWorkUtil.getDeleteGoods(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                // Items leave the list only after the server confirms the delete. On failure the
                // list and checkmarks stay as they were. The list then reloads from page 0, so
                // later pages line up with the server's shortened list.
                mData.removeAll(bean);
                pageIndex = 0;
                mData.clear();
                collectAdapter.notifyDataSetChanged();
                collectAdapter.loadMoreComplete();
                Toaster.show("删除成功");
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks up the item by adapter position straight in mData, so the position has to match an
        // index in mData.
        SearchBean item = mData.get(position);
        switch (view.getId()) {
            case R.id.collect_item:
                mBundle = new Bundle();
                mBundle.putString("foodsId", item.id);
                // The item id goes into mBundle under the key foodsId before the detail screen
                // starts with request code 1. Coming back from that screen triggers
                // onActivityResult, which reloads the list.
                skipActivity(ProductDetileActivity.class, 1);
                break;
            case R.id.collect_choose:
                // Toggles one item, then counts the checked items to keep select-all in step. With
                // 3 items all checked, the count is 3, so the icon shows selected. Unchecking one
                // drops the count to 2 and clears the flag.
                item.isCheck = !item.isCheck;
                int number = 0;
                for (SearchBean bean : mData) {
                    if (bean.isCheck)
                        number++;
                }
                if (mData.size() == number) {
                    mCheckAll = true;
                    collectChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                } else {
                    mCheckAll = false;
                    collectChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                }
                collectAdapter.notifyItemChanged(position);
                break;
            case R.id.collect_add_shopcar:
                // These must be set before getSkuInfo, because its callbacks call addShopCar,
                // which reads these fields instead of taking arguments.
                mGoosId=item.id;
                mGoodType=item.type;
                getSkuInfo(item.id, item.type + "");
                break;
        }
    }

    /**
     * Decides the SKU for the item. With exactly one SKU it is used right away. With several, a
     * dialog lets the user pick. With none, an empty SKU id is sent. Each path ends in addShopCar.
     */
    private void getSkuInfo(String goodId, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", goodId);
        RxNetWorkUtil.getSkuInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                GoodsInfoBean bean = (GoodsInfoBean) entity;
                if (bean.data.skuInfos.size()==1){
                    mSkuId=bean.data.skuInfos.get(0).id;
                    // Leaving the quantity empty makes addShopCar send a quantity of 1.
                    mNum="";
                    addShopCar();
                }else if (bean.data.skuInfos.size()>1){
                    // Both selection callbacks store the picked SKU and quantity and add to the
                    // cart in the same way. checkSkuName is left empty, so choosing a name alone
                    // does nothing here.
                    new SkuDialog(CollectListActivity.this, bean.data, bean.data.skuInfos, "", false, "", true, false, null) {
                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean bean) {
                        }

                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                            mSkuId=skuId;
                            mNum=nums;
                            addShopCar();
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            mSkuId=skuId;
                            mNum=nums;
                            addShopCar();
                        }
                    }.show();
                }else {
                    mSkuId="";
                    mNum="";
                    addShopCar();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Builds the request from the fields that the item click and getSkuInfo stored. Empty type or
     * SKU values are sent as empty strings, and an empty quantity is sent as 1.
     */
    private void addShopCar() {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", mGoosId);
        map.put("goodType", TextUtils.isEmpty(mGoodType)?"":mGoodType);
        map.put("skuId", !TextUtils.isEmpty(mSkuId)?mSkuId:"");
        map.put("num", TextUtils.isEmpty(mNum)?"1":mNum);
        RxNetWorkUtil.getAddShopCar(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity=(BaseEntity) entity;
                Toaster.show("加入购物车成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

}
