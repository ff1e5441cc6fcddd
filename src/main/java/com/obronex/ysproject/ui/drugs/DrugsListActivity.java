/*
 * Lists pharmacy products in two panes: a category column on the left and a paged product list.
 * getLevelList fills the category column once and selects its first entry. Every trigger (a
 * category tap, the search key, clearing the search box, scrolling to the end) sets the shared
 * pageIndex, categoryId2 and keywords and then calls getDrugsPage, and a non-empty keyword takes
 * precedence over the category. Replies are checked against drugsRequestSerial so that only the
 * newest request updates the list. The cart is a list of product beans stored through UserUtils
 * under "DRUGS_SHOP_CAR": it is emptied on entry, grown by the add button and counted into the
 * badge by getShopCarNum.
 */
package com.obronex.ysproject.ui.drugs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DrugsListAdapter;
import com.obronex.ysproject.adapter.LooperFirstLevelAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.DrugsShopCarDialog;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.entity.LooperTitleBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugsListActivity extends MyActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.new_first_level)
    RecyclerView newFirstLevel;
    @BindView(R.id.new_looper_list)
    RecyclerView newLooperList;
    @BindView(R.id.sort_back)
    FrameLayout sortBack;
    @BindView(R.id.empty_icon)
    ImageView emptyImg;
    @BindView(R.id.empty_detile)
    TextView emptyDetile;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.sort_shopcar)
    FrameLayout sortShopcar;
    /**
     * listAdapter holds this same list instance, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<DrugsBean.DataBean.ListBean> mData = new ArrayList<>();
    /**
     * firstLevelAdapter holds this same list instance; the isCheck flag on one entry marks the
     * selected category.
     */
    private List<LooperTitleBean.DataBean> mFirstLevelData = new ArrayList<>();
    private String mParentId;
    private LinearLayoutManager manager;
    private LooperFirstLevelAdapter firstLevelAdapter;
    private DrugsListAdapter listAdapter;
    private SkuDialog skuDialog;
    private String callGoodsId;
    private String mNum;
    /**
     * Zero-based page to request next. It is reset to 0 whenever the query changes and advances
     * only after a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Counts product requests, so a reply that belongs to an older request can be ignored.
     */
    private int drugsRequestSerial = 0;

    /**
     * Category id sent when keywords is empty; it starts as the first category's id.
     */
    private String categoryId2;
    /**
     * Search text; when it is null or empty, products are listed by categoryId2 instead.
     */
    private String keywords;

    @BindView(R.id.sort_shopcar_nums)
    FrameLayout sortShopcarNums;
    @BindView(R.id.car_nums)
    TextView carNums;

    private FrameLayout sortProductAddShare;
    @BindView(R.id.search_drugs)
    AppCompatEditText searchDrugs;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_drugs_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // Falls back to "" so mParentId is never null.
        mParentId = getIntent().getStringExtra("parentId") == null ? "" : getIntent().getStringExtra("parentId");
        // Stores null under the cart key, so each visit starts with an empty cart and a hidden
        // badge.
        UserUtils.saveDrugsListBeanVaule(getApplicationContext(), "DRUGS_SHOP_CAR", null);
        initViews();
        // The category request chains into the first product page once categories arrive.
        getLevelList();
        getShopCarNum();
    }

    /**
     * The badge counts cart entries, which are distinct products, not the sum of buyNum: two units
     * of one drug plus one unit of another shows 2.
     */
    private void getShopCarNum() {
        //获取当前购物车中数量
        int shopCarNum = 0;
        if (UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR") == null) {
            shopCarNum = 0;
        } else {
            shopCarNum = UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR").size();
        }

        if (shopCarNum > 0) {
            sortShopcarNums.setVisibility(View.VISIBLE);
            carNums.setText(String.valueOf(shopCarNum));
        } else {
            sortShopcarNums.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        newFirstLevel.setLayoutManager(manager);
        newFirstLevel.setAdapter(firstLevelAdapter = new LooperFirstLevelAdapter(mFirstLevelData, true));
        firstLevelAdapter.setOnItemChildClickListener(this);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        newLooperList.setLayoutManager(manager1);
        newLooperList.setAdapter(listAdapter = new DrugsListAdapter(mData));
        listAdapter.setOnItemChildClickListener(this);
        // Scrolling to the end of newLooperList calls onLoadMoreRequested, which fetches page
        // pageIndex.
        listAdapter.setOnLoadMoreListener(this, newLooperList);
        listAdapter.setLoadMoreView(new CustomLoadMoreView());

        searchDrugs.setOnEditorActionListener(this);
        searchDrugs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box triggers a reload, which returns the list to the current
                // category from page 0. Typed text waits for the search key in onEditorAction.
                if (editable.length() == 0) {
                    pageIndex = 0;
                    keywords = "";
                    getDrugsPage();
                }
            }
        });

        emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
        emptyDetile.setText("暂无数据");
    }

    /**
     * 获取二级菜单
     */
    private void getLevelList() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.categorys(DrugsListActivity.this, map, new MyObserver<LooperTitleBean>(DrugsListActivity.this, false) {
            @Override
            public void onSuccess(LooperTitleBean secondLevelBaseBean) {
                List<LooperTitleBean.DataBean> beans = secondLevelBaseBean.data;

                Gson gson = new Gson();
                String str = gson.toJson(beans);
                Log.e("beans", str);

                // With no categories, nothing is selected and no product page is requested, so the
                // list stays empty. A failed request is likewise ignored.
                if (beans != null && beans.size() > 0) {
                    // The first category is preselected so that the first product request has a
                    // categoryId2.
                    beans.get(0).isCheck = true;
                    categoryId2 = beans.get(0).id;
                    keywords = "";
                    mFirstLevelData.addAll(beans);
                    firstLevelAdapter.notifyDataSetChanged();
                    getDrugsPage();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 获取二级菜单对应的商品
     */
    private void getDrugsPage() {
        Map<String, String> map = new HashMap<>();
        // Both branches send the same paging fields and differ only in the filter: keywords wins
        // over categoryId2.
        if (TextUtils.isEmpty(keywords)) {
            map.put("pageIndex", "" + pageIndex);
            map.put("pageSize", "" + pageSize);
            map.put("categoryId2", categoryId2);
        } else {
            map.put("pageIndex", "" + pageIndex);
            map.put("pageSize", "" + pageSize);
            map.put("keywords", keywords);
        }

        // Each call takes a new serial. A reply whose serial no longer matches has been overtaken
        // by a later request, for example a category switch while a page was loading. It is
        // dropped so its items cannot mix into the new list.
        final int requestSerial = ++drugsRequestSerial;
        RxNetWorkUtil.drugsPage(DrugsListActivity.this, map, new MyObserver<DrugsBean>(this, true) {
            @Override
            public void onSuccess(DrugsBean drugsBean) {
                if (requestSerial != drugsRequestSerial) {
                    return;
                }
                final DrugsBean bean1 = drugsBean;

                // Page 0 replaces the list and later pages append. pageIndex is still 0 for a
                // first page here because it only advances below.
                if (mData.size() > 0 && pageIndex == 0) {
                    mData.clear();
                }

                listAdapter.removeAllHeaderView();

                if (bean1.data != null && bean1.data.list != null) {
                    mData.addAll(bean1.data.list);
                    // A short page means the end of the data, and the literal 10 matches pageSize.
                    // Example: page 0 returns 10 items, so pageIndex becomes 1 and load-more stays
                    // armed; page 1 returns 4 items, so loadMoreEnd is called and pageIndex stays
                    // 1.
                    if (bean1.data.list.size() < 10) {
                        listAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        listAdapter.loadMoreComplete();
                    }
                    listAdapter.notifyDataSetChanged();
                }

                // A page 0 reply with no items has already cleared mData, so the empty placeholder
                // replaces the list.
                if (mData == null || mData.size() == 0) {
                    newLooperList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    newLooperList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

                // The category column is hidden during a keyword search, and onItemChildClick
                // ignores category taps while it is hidden.
                if (TextUtils.isEmpty(keywords)) {
                    newFirstLevel.setVisibility(View.VISIBLE);
                } else {
                    newFirstLevel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only the current request marks load-more as failed; a stale failure leaves the
                // adapter's state alone.
                if (requestSerial == drugsRequestSerial) {
                    listAdapter.loadMoreFail();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof LooperFirstLevelAdapter) {
            // Taps are ignored while a keyword search hides the category column.
            if (newFirstLevel.getVisibility() == View.GONE) {
                return;
            }

            LooperTitleBean.DataBean bean = mFirstLevelData.get(position);

            switch (view.getId()) {
                case R.id.item_sort_type_lay:
                    // The tapped item's flag is tested on the first pass, before any flag is
                    // cleared. Tapping the current category therefore returns with nothing
                    // changed; otherwise every flag is cleared and only the tapped one is set
                    // below.
                    for (LooperTitleBean.DataBean bean1 : mFirstLevelData) {
                        if (bean.isCheck) {
                            return;
                        }
                        bean1.isCheck = false;
                    }
                    // A new category restarts paging from page 0 and drops any search keyword.
                    pageIndex = 0;
                    categoryId2 = bean.id;
                    keywords = "";

                    bean.isCheck = true;
                    firstLevelAdapter.notifyDataSetChanged();
                    getDrugsPage();
                    break;
            }
        } else if (adapter instanceof DrugsListAdapter) {
            if (newLooperList.getVisibility() == View.GONE) {
                return;
            }

            DrugsBean.DataBean.ListBean bean = mData.get(position);

            Gson gson = new Gson();
            String bean1 = gson.toJson(bean);
            Log.e("datasBean", bean1);

            switch (view.getId()) {
                case R.id.sort_product_add_shopcar:
                    List<DrugsBean.DataBean.ListBean> beans = new ArrayList<>();
                    // A null stored value means an empty cart, so a new list is started.
                    if (UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR") == null) {
                        beans = new ArrayList<>();
                    } else {
                        beans = UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR");
                    }

                    if (beans.size() > 0) {
                        for (int i = 0; i < beans.size(); i++) {
                            // Cart entries are matched by goodId. An existing entry gains one unit
                            // unless its buyNum already reaches the bean's num: with num 3 and
                            // buyNum 3, the add is refused. The badge is not refreshed because the
                            // number of entries is unchanged.
                            if (beans.get(i).goodId.equals(bean.goodId)) {
                                if (beans.get(i).buyNum >= bean.num) {
                                    toast("该药品库存不足");
                                    beans.get(i).buyNum = beans.get(i).buyNum;
                                } else {
                                    beans.get(i).buyNum = beans.get(i).buyNum + 1;
                                    toast("购物车添加成功！");
                                }
                                UserUtils.saveDrugsListBeanVaule(getApplicationContext(), "DRUGS_SHOP_CAR", beans);
                                return;
                            }
                        }
                    }

                    // A new product goes to the front of the cart with one unit, and then the
                    // badge is recomputed.
                    bean.buyNum = 1;
                    beans.add(0, bean);
                    UserUtils.saveDrugsListBeanVaule(getApplicationContext(), "DRUGS_SHOP_CAR", beans);
                    getShopCarNum();
                    toast("购物车添加成功！");
                    break;
                case R.id.sort_product_lay:
                    mBundle = new Bundle();
                    mBundle.putString("goodId", bean.goodId);
                    mBundle.putString("subType", bean.subType);
                    // Opens the detail screen with request code 111; onActivityResult recomputes
                    // the badge from the stored cart on return.
                    skipActivity(DrugsDetailActivity.class, 111);
                    break;
            }
        }
    }

    @OnClick({R.id.sort_back, R.id.sort_shopcar, R.id.sort_product_add_share})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort_back:
                finish();
                break;
            case R.id.sort_shopcar:
                // Repeat taps reported by CommonUtils.isOnDoubleClick are ignored.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                int shopCarNum = 0;
                if (UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR") == null) {
                    shopCarNum = 0;
                } else {
                    shopCarNum = UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR").size();
                }

                // An empty cart shows a hint instead of opening the dialog.
                if (shopCarNum == 0) {
                    toast("购物车暂无药品，快去添加吧！");
                    return;
                }

                // The dialog receives the cart list freshly read from storage.
                new DrugsShopCarDialog(DrugsListActivity.this, UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR")).show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, so the badge always matches the stored cart
        // after another screen closes.
        getShopCarNum();
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches pageIndex, which getDrugsPage advanced after the last full page.
        getDrugsPage();
    }

    /**
     * 开始搜索药品
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean flag = false;
        switch (i) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Blank or whitespace-only input shows a hint and returns false, leaving the
                // action unconsumed. A non-empty trimmed query resets to page 0, loads results and
                // returns true.
                if (TextUtils.isEmpty(searchDrugs.getText().toString().trim())) {
                    Toaster.show("请输入搜索内容");
                    return false;
                } else {
                    pageIndex = 0;
                    keywords = searchDrugs.getText().toString().trim();
                    getDrugsPage();
                    flag = true;
                    break;
                }
        }
        return flag;
    }
}
