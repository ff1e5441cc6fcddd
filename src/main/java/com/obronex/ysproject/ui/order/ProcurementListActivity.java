/*
 * Shows a paged list of wholesale goods for one of two tabs, with keyword search and
 * pull-to-refresh, and lets rows be added to a cart kept on the device. Every load goes through
 * getData, which empties the list when pageIndex is 0 and moves pageIndex forward only after a
 * full page. Tab switches, searches and refreshes set pageIndex to 0 before calling it, while
 * load-more repeats the stored keyword. The cart is a list read from and written back to UserUtils
 * under the key PROCUREMENT_SHOP_CAR. setNum shows that list's size on the bottom button after a
 * new entry, when the cart dialog closes and on resume.
 */
package com.obronex.ysproject.ui.order;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ProcurementAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ProcurementDialog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for taps on row children and for load-more requests from the adapter.
 */
public class ProcurementListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.search_projects)
    AppCompatEditText searchProjects;
    @BindView(R.id.lay_clear)
    FrameLayout clearLay;
    @BindView(R.id.ll_guest_wear)
    LinearLayout llGuestWear;
    @BindView(R.id.ll_shop_clothes)
    LinearLayout llShopClothes;
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.goods_list)
    RecyclerView goodsList;
    private ProcurementAdapter procurementAdapter;
    /**
     * Backing list shared with procurementAdapter: rows are appended to it and the adapter is then
     * notified, and it is emptied whenever a load starts at page 0.
     */
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Header shown instead of rows when the first page comes back empty; it is inflated without a
     * parent and attached later through addHeaderView.
     */
    private View emptyView;
    private TextView emptyDetile;
    private MyRefreshHeader refreshHeader;
    private ImageView emptyImg;
    @BindView(R.id.button)
    FrameLayout mButton;
    @BindView(R.id.tv_num)
    TextView tvNum;
    //请求数量
    private int pageSize = 10;
    /**
     * Zero-based page to request next; reset to 0 for every new query and advanced only when a
     * full page of 10 rows arrives.
     */
    private int pageIndex = 0;
    /**
     * Selected tab, sent as the type parameter: 1 for the ll_shop_clothes tab, which is the
     * default, and 2 for ll_guest_wear.
     */
    private int mType = 1;
    // Keyword of the query shown, sent again with each next page.
    private String mGoodName = "";
    @BindView(R.id.tv_shop_clothes)
    AppCompatTextView tvShopClothes;
    @BindView(R.id.tv_guest_wear)
    AppCompatTextView tvGuestWear;
    @BindView(R.id.ll_bottom_box)
    LinearLayout llBottomBox;
    /**
     * Cart dialog opened by the bottom button; a new one is built on each click.
     */
    private ProcurementDialog procurementDialog;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_procurement_list;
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
        setStatusBar(R.color.color_00000000);
        showStatusView(false);
        commonBackIcon.setColorFilter(Color.WHITE);
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_collect_icon);
        emptyDetile.setText("暂无商品");
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(manager);
        // The adapter is built over mData itself, so later changes to mData show once
        // notifyDataSetChanged is called.
        goodsList.setAdapter(procurementAdapter = new ProcurementAdapter(mData));
        goodsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registers this activity for load-more on goodsList, which leads to onLoadMoreRequested.
        procurementAdapter.setOnLoadMoreListener(this, goodsList);
        procurementAdapter.setOnItemChildClickListener(this);
        refreshHeader = new MyRefreshHeader(this, Color.WHITE);
        smartLayout.setRefreshHeader(refreshHeader);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh drops the search text and the keyword, then restarts from page 0 on the
                // current tab; emptying the text also hides the clear button through the watcher
                // added below.
                searchProjects.setText("");
                pageIndex = 0;
                getData("");
            }
        });
        // First load: page 0 of tab 1 with no keyword.
        getData("");
        searchProjects.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, the same test used before a search is
                // sent.
                if (searchProjects.getText().toString().trim().isEmpty()) {
                    //如果搜索框没有内容，关闭取消按钮
                    clearLay.setVisibility(View.GONE);
                } else {
                    //如果搜索框有内容，打开取消按钮
                    clearLay.setVisibility(View.VISIBLE);
                }
            }
        });
        // Shows the stored cart size as soon as the screen opens.
        setNum();
        //键盘搜索键：收起软键盘并搜索
        searchProjects.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search key is handled and consumed; any other editor action returns
                // false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //判断键盘是不是弹出状态，如果是的话就隐藏键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    //获取关键词执行搜索
                    if (searchProjects.getText().toString().trim().isEmpty()) {
                        toast("请输入商品名称");
                    } else {
                        // A new keyword starts again at page 0, so getData clears the rows shown
                        // before the results arrive.
                        pageIndex = 0;
                        getData(searchProjects.getText().toString().trim());
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    @OnClick({R.id.common_back, R.id.ll_shop_clothes, R.id.ll_guest_wear, R.id.fl_search, R.id.lay_clear, R.id.button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.ll_shop_clothes:
                // A tap on the tab already selected returns at once, so the same list is not
                // reloaded.
                if (mType == 1) {
                    return;
                }
                // Switching tab loads page 0 of the new type with no keyword; any text left in the
                // search box is not sent.
                mType = 1;
                pageIndex = 0;
                tvShopClothes.setTextColor(Color.parseColor("#02C6BC"));
                tvGuestWear.setTextColor(Color.parseColor("#333333"));
                procurementAdapter.removeAllHeaderView();
                getData("");
                break;
            case R.id.ll_guest_wear:
                if (mType == 2) {
                    return;
                }
                mType = 2;
                pageIndex = 0;
                tvGuestWear.setTextColor(Color.parseColor("#02C6BC"));
                tvShopClothes.setTextColor(Color.parseColor("#333333"));
                procurementAdapter.removeAllHeaderView();
                getData("");
                break;
            case R.id.button:
                // The badge count is read again from storage when this dialog closes.
                procurementDialog = new ProcurementDialog(this);
                procurementDialog.show();
                procurementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setNum();
                    }
                });
                break;
            case R.id.lay_clear:
                // This only empties the box, which hides the clear button through the watcher; the
                // rows from the last search stay.
                searchProjects.setText("");
                break;
            case R.id.fl_search:
                // Same rule as the keyboard search key: blank text only shows a toast.
                if (searchProjects.getText().toString().trim().isEmpty()) {
                    toast("请输入商品名称");
                } else {
                    pageIndex = 0;
                    getData(searchProjects.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean bean = mData.get(position);
        List<GoodsInfoBean.DataBean> list;
        switch (view.getId()) {
            case R.id.add_shopcar:
                // Stock arrives as text in bean.num; a stock of 0 stops here before the cart is
                // touched.
                if (Integer.parseInt(bean.num) == 0) {
                    toast("库存不足！");
                    return;
                }
                // Cart entry built from the row; the branch below for the SKU count fills in its
                // SKU fields and buyNum.
                GoodsInfoBean.DataBean mDetileDatas = new GoodsInfoBean.DataBean();
                mDetileDatas.goodType = bean.goodType;
                mDetileDatas.goodId = bean.goodId;
                mDetileDatas.goodName = bean.goodName;
                mDetileDatas.remark = bean.remark;
                mDetileDatas.mainImg = bean.mainImg;
                mDetileDatas.num = Integer.parseInt(bean.num);
                //如果只有一个规格不弹窗
                if (bean.skus.size() == 1) {
                    mDetileDatas.skuId = bean.skus.get(0).skuId;
                    mDetileDatas.skuName = bean.skus.get(0).skuName;
                    mDetileDatas.platPrice = bean.skus.get(0).platPrice;
                    // A missing stored cart is treated as an empty list.
                    if (UserUtils.getProcurementListBeanVaule(this, "PROCUREMENT_SHOP_CAR") == null) {
                        list = new ArrayList();
                    } else {
                        list = UserUtils.getProcurementListBeanVaule(this, "PROCUREMENT_SHOP_CAR");
                    }
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // With a single SKU an existing entry is matched by goodId alone. Its
                            // buyNum rises by one only while it is below stock: with stock 3, a
                            // buyNum of 2 becomes 3, and the next tap leaves 3 and shows the stock
                            // toast.
                            if (list.get(i).goodId.equals(mDetileDatas.goodId)) {
                                if (list.get(i).buyNum >= Integer.parseInt(bean.num)) {
                                    toast("该商品库存不足");
                                    list.get(i).buyNum = list.get(i).buyNum;
                                } else {
                                    list.get(i).buyNum++;
                                    toast("购物车添加成功！");
                                }
                                // The list is saved in both cases and the method returns; setNum
                                // is not called because the number of entries has not changed.
                                UserUtils.saveProcurementListBeanVaule(getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                                return;
                            }
                        }
                    }
                    // A product not yet in the cart goes to the front of the list with quantity 1,
                    // which adds one to the badge count.
                    mDetileDatas.buyNum = 1;
                    list.add(0, mDetileDatas);
                    UserUtils.saveProcurementListBeanVaule(getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                    toast("购物车添加成功！");
                    setNum();
                } else if (bean.skus.size() > 1) {
                    //多个规格弹窗
                    mDetileDatas.skus = bean.skus;
                    mDetileDatas.specs = bean.specs;
                    mDetileDatas.addCart=true;
                    // The dialog reports the chosen SKU and quantity through onSkuSelectAddShop;
                    // the other two callbacks are left empty.
                    SkuNewDialog skuNewDialog = new SkuNewDialog(this, mDetileDatas, mDetileDatas.skus, "", false, null, true, false, null) {
                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            mDetileDatas.skuId = skuId;
                            for (GoodsInfoBean.DataBean.SkuInfosBean skuInfo : mDetileDatas.skus) {
                                if (skuInfo.skuId.equals(skuId)) {
                                    mDetileDatas.platPrice = skuInfo.platPrice;
                                    mDetileDatas.skuName = skuInfo.skuName;
                                }
                            }
                            List<GoodsInfoBean.DataBean> list;
                            if (UserUtils.getProcurementListBeanVaule(ProcurementListActivity.this, "PROCUREMENT_SHOP_CAR") == null) {
                                list = new ArrayList();
                            } else {
                                list = UserUtils.getProcurementListBeanVaule(ProcurementListActivity.this, "PROCUREMENT_SHOP_CAR");
                            }
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).goodId.equals(mDetileDatas.goodId) && list.get(i).skuId.equals(mDetileDatas.skuId)) {
                                        // Unlike the single-SKU path, the chosen quantity replaces
                                        // buyNum instead of adding to it, and is compared with the
                                        // product-level stock bean.num: with stock 4, choosing 4
                                        // sets buyNum to 4, while choosing 5 keeps the old value
                                        // and shows the stock toast.
                                        if (Integer.parseInt(nums) > Integer.parseInt(bean.num)) {
                                            toast("该商品库存不足");
                                            list.get(i).buyNum = list.get(i).buyNum;
                                        } else {
                                            list.get(i).buyNum = Integer.parseInt(nums);
                                            toast("购物车添加成功！");
                                        }
                                        UserUtils.saveProcurementListBeanVaule(ProcurementListActivity.this.getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                                        return;
                                    }
                                }
                            }
                            // An SKU not yet in the cart goes to the front with the chosen
                            // quantity, and the badge is then updated.
                            mDetileDatas.buyNum = Integer.parseInt(nums);
                            list.add(0, mDetileDatas);
                            UserUtils.saveProcurementListBeanVaule(ProcurementListActivity.this.getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                            toast("购物车添加成功！");
                            ProcurementListActivity.this.setNum();
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean bean) {

                        }

                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {

                        }
                    };
                    skuNewDialog.show();
                } else {
                    // No SKUs: the entry carries an empty SKU id and name and the product's own
                    // platPrice, then follows the same goodId match and one-step increment as the
                    // single-SKU case.
                    mDetileDatas.skuId = "";
                    mDetileDatas.skuName = "";
                    mDetileDatas.platPrice = bean.platPrice;
                    if (UserUtils.getProcurementListBeanVaule(this, "PROCUREMENT_SHOP_CAR") == null) {
                        list = new ArrayList();
                    } else {
                        list = UserUtils.getProcurementListBeanVaule(this, "PROCUREMENT_SHOP_CAR");
                    }
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).goodId.equals(mDetileDatas.goodId)) {
                                if (list.get(i).buyNum >= Integer.parseInt(bean.num)) {
                                    toast("该商品库存不足");
                                    list.get(i).buyNum = list.get(i).buyNum;
                                } else {
                                    list.get(i).buyNum++;
                                    toast("购物车添加成功！");
                                }
                                UserUtils.saveProcurementListBeanVaule(getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                                return;
                            }
                        }
                    }
                    mDetileDatas.buyNum = 1;
                    list.add(0, mDetileDatas);
                    UserUtils.saveProcurementListBeanVaule(getApplicationContext(), "PROCUREMENT_SHOP_CAR", list);
                    toast("购物车添加成功！");
                    setNum();
                }
                break;
            case R.id.good_item:
                // The product id goes into the inherited mBundle under foodsId before skipActivity
                // opens ProductDetileActivity.
                mBundle = new Bundle();
                mBundle.putString("foodsId", bean.goodId);
                skipActivity(ProductDetileActivity.class);
                break;
        }
    }

    /**
     * Requests one page for the current tab and stores goodName in mGoodName so load-more can
     * repeat it. At page 0 it first empties mData and removes any header, so rows from an earlier
     * query never mix with the new ones.
     */
    private void getData(String goodName) {
        mGoodName = goodName;
        if (pageIndex == 0) {
            mData.clear();
            procurementAdapter.notifyDataSetChanged();
            procurementAdapter.removeAllHeaderView();
        }
        Map<String, String> map = new HashMap<>();
        // Tab and page are captured when the request is sent, so the callback can tell whether the
        // reply still matches the screen.
        final int requestType = mType;
        final int requestPage = pageIndex;
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        map.put("type", "" + mType);
        // An empty keyword is left out of the request rather than sent as an empty value.
        if (!goodName.isEmpty()) {
            map.put("goodName", goodName);
        }
        RxNetWorkUtil.wholesalePage(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                // A response for a tab or page that is no longer current is dropped.
                if (requestType != mType || requestPage != pageIndex) {
                    return;
                }
                BaseEntity result = (BaseEntity) entity;
                if (result.data.list != null) {
                    // Fewer than 10 rows (a literal equal to pageSize) marks the last page. For
                    // example, 7 rows are appended, load-more ends and pageIndex stays the same.
                    // An empty reply on page 0 shows the empty header, while on a later page it
                    // adds nothing.
                    if (result.data.list.size() < 10) {
                        if (result.data.list.size() > 0) {
                            procurementAdapter.removeAllHeaderView();
                            mData.addAll(result.data.list);
                        } else {
                            if (pageIndex > 0) {
                                procurementAdapter.removeAllHeaderView();
                                mData.addAll(result.data.list);
                            } else {
                                procurementAdapter.removeAllHeaderView();
                                procurementAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_empty_collect_icon);
                                emptyDetile.setText("暂无商品");
                            }
                        }
                        procurementAdapter.loadMoreEnd();
                    } else {
                        // A full page moves pageIndex on, so the next load-more asks for the
                        // following page; for example, page 0 with 10 rows sets pageIndex to 1.
                        pageIndex++;
                        mData.addAll(result.data.list);
                        procurementAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is treated as the end of the data.
                    procurementAdapter.loadMoreEnd();
                }
                // Ends the pull-to-refresh animation on every success path that gets this far.
                smartLayout.finishRefresh();
                procurementAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the rows stay as they were and pageIndex is unchanged, so the next
                // load asks for the same page again.
                smartLayout.finishRefresh();
                procurementAdapter.loadMoreFail();
            }
        });
    }

    /**
     * The badge shows how many entries the stored cart holds, not the sum of their buyNum: two
     * SKUs of one product count as 2, and a missing cart shows 0.
     */
    public void setNum() {
        if (UserUtils.getProcurementListBeanVaule(this, "PROCUREMENT_SHOP_CAR") == null) {
            tvNum.setText("0");
        } else {
            tvNum.setText(UserUtils.getProcurementListBeanVaule(ProcurementListActivity.this, "PROCUREMENT_SHOP_CAR").size() + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNum();
    }

    /**
     * Runs when the adapter reaches the end of the list; pageIndex was already moved on by the
     * last full page.
     */
    @Override
    public void onLoadMoreRequested() {
        // Load-more requests the next page with the keyword of the query shown.
        getData(mGoodName);
    }
}
