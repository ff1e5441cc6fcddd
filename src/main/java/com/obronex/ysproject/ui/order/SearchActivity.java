/*
 * Shows a search screen with a per-user history of past search words and a list of hot-search
 * products, and hands the chosen search word to ProductSearchActivity. History is kept in
 * CatchManager as a JSON array of objects with a "searchWords" key, stored under the user id or
 * "test". init reads that array into mHistory newest first, and saveHistory appends to it, caps
 * it, writes it back and re-reads it after each search. Text typed in the box takes priority over
 * the "searchword" intent extra, which serves as both the hint and the fallback term. Searches,
 * product taps and history taps all fill the inherited mBundle before calling skipActivity, so the
 * bundle must be built first.
 */
package com.obronex.ysproject.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SearchHistoryAdapter;
import com.obronex.ysproject.adapter.SearchProductAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.order.search.ProductSearchActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.manager.CatchManager;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.search_clean_history)
    ImageView searchCleanHistory;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.search_back)
    FrameLayout searchBack;
    @BindView(R.id.search_gosearch)
    FrameLayout searchGosearch;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;

    @BindView(R.id.main_searchtext)
    AppCompatEditText mainSearchtext;

    private SearchProductAdapter productAdapter;
    /**
     * Hot-search products shown by productAdapter; hotSearch fills it, and onItemChildClick looks
     * items up in it by position.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;

    /**
     * Working copy of the stored history; saveHistory replaces it with the cached array when one
     * exists, and otherwise keeps appending to this in-memory array.
     */
    private JSONArray mArray = new JSONArray();
    /**
     * Value of the "searchword" intent extra; it is used as the hint and as the search term when
     * the box is left empty.
     */
    private String mSearchword;
    /**
     * Cache key for the history; it falls back to "test" when no USER_ID is stored, so every such
     * session shares one history.
     */
    private String mUseId;
    /**
     * History in display order, newest first. It is the same list instance given to
     * historyAdapter, so clearing or refilling it and then calling notifyDataSetChanged updates
     * the chips.
     */
    private List<SortBean> mHistory = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);

        // A missing or empty extra leaves the default prompt as the hint.
        mSearchword = getIntent().getStringExtra("searchword");
        if (TextUtils.isEmpty(mSearchword)) {
            searchProduct.setHint("请输入商品名称");
        } else {
            searchProduct.setHint(mSearchword);
        }


        //先获取缓存的历史搜索记录
        mUseId = TextUtils.isEmpty(UserUtils.getInstance(this).getValue("USER_ID")) ? "test" : UserUtils.getInstance(this).getValue("USER_ID");
        // The isEmpty check repeats the fallback, because mUseId was already set to "test" when
        // empty.
        JSONArray asJSONArray = CatchManager.get(this).getAsJSONArray(TextUtils.isEmpty(mUseId) ? "test" : mUseId);
        if (asJSONArray != null) {
            // Walks backwards so the most recently saved word comes first; for example, stored [a,
            // b, c] becomes mHistory [c, b, a]. Any entry that raises a JSONException is logged
            // and skipped.
            for (int i = asJSONArray.length(); i >= 0; i--) {
                try {
                    JSONObject jsonObject = asJSONArray.getJSONObject(i);
                    SortBean sortBean = new SortBean();
                    sortBean.title = jsonObject.getString("searchWords");
                    mHistory.add(sortBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        //历史搜索
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        // FlowLayoutManager places the history chips in wrapping rows.
        searchHistoryList.setLayoutManager(layoutManager);
        historyAdapter = new SearchHistoryAdapter(mHistory);
        searchHistoryList.setAdapter(historyAdapter);
        // This activity handles child clicks for both adapters, and onItemChildClick tells them
        // apart by adapter type.
        historyAdapter.setOnItemChildClickListener(this);
        historyAdapter.notifyDataSetChanged();

        //热门搜索
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(manager);
        productAdapter = new SearchProductAdapter(mData);
        searchResultList.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(this);

        // The keyboard's search action runs the same steps as the search button, but it does not
        // set "searchWay" and it hides the keyboard only after navigating.
        searchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //判断是否是“搜索”键
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // With nothing typed and no extra, a toast is shown and false is returned, so
                    // the editor keeps its default handling.
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim()) && TextUtils.isEmpty(mSearchword)) {
                        Toaster.show("请输入搜索内容");
                        return false;
                    }
                    mBundle = new Bundle();
                    // Typed text wins and the extra is the fallback. The inner else is reached
                    // only when both are empty, which the check above already returns on.
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword)) {
                            mBundle.putString("searchWords", mSearchword);
                        } else {
                            mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                        }
                    } else {
                        mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                    }
                    // saveHistory reads the same box text and extra, so it records the word just
                    // put into mBundle.
                    saveHistory();
                    //跳转搜索页
                    skipActivity(ProductSearchActivity.class);
                    //隐藏键盘
                    CommonUtils.hideKeyboard(searchProduct);
                    return true;
                }
                return false;
            }
        });


        hotSearch();
    }

    /**
     * Requests recommendType "hot_search_list" and appends the returned items to mData. Failures
     * are ignored, which leaves the product list empty.
     */
    private void hotSearch() {

        Map<String, String> map = new HashMap<>();
        map.put("recommendType", "hot_search_list");
        RxNetWorkUtil.getHotSearch2(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity entity1 = (BaseListEntity) entity;
                // Appends rather than replaces; init calls this once.
                mData.addAll(entity1.data);
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String msg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.search_back, R.id.search_gosearch, R.id.search_clean_history})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_gosearch:
                //隐藏键盘
                CommonUtils.hideKeyboard(searchProduct);
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim()) && TextUtils.isEmpty(mSearchword)) {
                    Toaster.show("请输入搜索内容");
                    return;
                }
                mBundle = new Bundle();
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(mSearchword)) {
                        mBundle.putString("searchWords", mSearchword);
                    } else {
                        mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                    }
                } else {
                    mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                }
                // Labels this as a typed search; taps on history chips send a different label.
                mBundle.putString("searchWay", "直接搜索");
                saveHistory();
                skipActivity(ProductSearchActivity.class);
                break;
            case R.id.search_clean_history:
                // Confirming through onResult wipes both the stored array for this user and the
                // visible chips; cancelling does nothing.
                new CommonDailog(this, "", "取消", "确认", "确定清空搜索记录?", false) {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(String result) {
                        // Overwrites the cache entry with an empty array under the same key that
                        // saveHistory reads.
                        CatchManager.get(SearchActivity.this).put(mUseId, new JSONArray());
                        mHistory.clear();
                        historyAdapter.notifyDataSetChanged();
                    }
                }.show();

                break;
        }
    }

    //保存历史
    private void saveHistory() {
        // Adds the current word only if it is not already stored, caps the list, writes it back,
        // and then rebuilds mHistory from the cache newest first. The word is the box text, or the
        // extra when the box is empty; if both are empty, nothing is added.
        JSONArray asJSONArray = CatchManager.get(this).getAsJSONArray(mUseId);
        if (asJSONArray != null) {
            // When the cache returns nothing, mArray keeps whatever this activity appended to it
            // earlier.
            mArray = asJSONArray;
        }

        JSONObject json = new JSONObject();
        try {
            if (mArray.length() > 0) {
                // count is the number of stored entries equal to the current word. For example,
                // history [tea, milk] with the word "milk" gives 1, so nothing is appended and the
                // existing order is left unchanged.
                int count = 0;
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject object = mArray.getJSONObject(i);
                    String object1 = object.getString("searchWords");

                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword)) {
                            if (object1.equals(mSearchword)) {
                                count++;
                            }
                        }
                    } else {
                        if (object1.equals(searchProduct.getText().toString().trim())) {
                            count++;
                        }
                    }
                }

                // Only new words are appended, at the end, which the reverse read then shows
                // first.
                if (count < 1) {
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword)) {
                            json.put("searchWords", mSearchword);
                            mArray.put(json);
                        }
                    } else {
                        json.put("searchWords", searchProduct.getText().toString().trim());
                        mArray.put(json);
                    }
                }
            } else {
                //首次保存历史
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(mSearchword)) {
                        json.put("searchWords", mSearchword);
                        mArray.put(json);
                    }
                } else {
                    json.put("searchWords", searchProduct.getText().toString().trim());
                    mArray.put(json);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With more than 10 entries after appending, the oldest (index 0) is dropped, so the list
        // holds at most 10.
        if (mArray.length() > 10) {
            mArray.remove(0);
        }

        // Written back under the same key it was read from.
        CatchManager.get(this).put(mUseId, mArray);

        //获取缓存的历史搜索记录
        JSONArray array = CatchManager.get(this).getAsJSONArray(mUseId);
        // Cleared and refilled in place, keeping the list instance that historyAdapter holds.
        mHistory.clear();
        // Same reverse walk as in init, so the newest entry comes first.
        for (int i = array.length(); i >= 0; i--) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);

                SortBean sortBean = new SortBean();
                sortBean.title = jsonObject.getString("searchWords");
                mHistory.add(sortBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //刷新历史搜索适配器
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        if (adapter instanceof SearchProductAdapter) {
            // mData is the list backing productAdapter, so the position maps directly to the
            // tapped product.
            BaseListEntity.DataBean dataBean = mData.get(position);
            // Only taps on the search_item child open the detail screen, passing the product id as
            // "foodsId".
            if (view.getId() == R.id.search_item) {
                //跳转商品详情
                mBundle = new Bundle();
                mBundle.putString("foodsId", dataBean.id);
                skipActivity(ProductDetileActivity.class);
            }

        } else if (adapter instanceof SearchHistoryAdapter) {
            SortBean sortBean = mHistory.get(position);
            // Tapping a chip searches its title with a history label. The word is not re-saved, so
            // the history order does not change.
            if (view.getId() == R.id.sort_item_sontype_lay) {
                //直接搜索
                mBundle = new Bundle();
                mBundle.putString("searchWords", sortBean.title);
                mBundle.putString("searchWay", "历史搜索");
                skipActivity(ProductSearchActivity.class);
            }
        }
    }
}
