/*
 * Runs a search screen that takes a query from the edit box, a hot-word chip or a history chip,
 * and opens OnLineConsultationActivity with that query in mBundle under "searchWords". init sets
 * up both chip lists and loads saved history from CatchManager under the key held in
 * mUserHospitalSearch, then asks for hot words through getHotSearch. Each typed or hot-word search
 * goes through saveHistory, which rewrites the cached JSONArray and rebuilds mHistory, the list
 * shared with historyAdapter; tapping a history chip reuses its word without saving it again.
 * Trimmed typed text takes priority over the word passed in the intent.
 */
package com.obronex.ysproject.ui.hospital;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.HospitalSearchProductAdapter;
import com.obronex.ysproject.adapter.SearchHistoryAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.SearchWordsBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.order.search.ProductSearchActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.manager.CatchManager;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSearchActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.search_clean_history)
    ImageView searchCleanHistory;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.search_back)
    FrameLayout searchBack;
    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.search_gosearch)
    FrameLayout searchGosearch;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;
    @BindView(R.id.main_searchtext)
    AppCompatEditText mainSearchtext;

    private SearchHistoryAdapter historyAdapter;
    private HospitalSearchProductAdapter productAdapter;
    /**
     * Hot words backing productAdapter; the adapter holds this same list, so items appended here
     * appear after notifyDataSetChanged.
     */
    private List<SortBean> mData = new ArrayList<>();
    /**
     * Working copy of the cached history array, replaced at the start of every saveHistory call.
     */
    private JSONArray mArray = new JSONArray();
    /**
     * History shown newest first, backing historyAdapter; rebuilt in place so the adapter keeps
     * the same list.
     */
    private List<SortBean> mHistory = new ArrayList<>();
    /**
     * Word from the intent extra "searchword"; used as the hint and as the query when the edit box
     * is empty, and overwritten when a hot word is tapped.
     */
    private String mSearchword;
    /**
     * Cache key under which the history JSONArray is stored.
     */
    private String mUserHospitalSearch;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_hospital_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        UserUtils.getInstance(this).saveValue("USER_HOSPITALSEARCH","hospitalSearch");

        mSearchword = getIntent().getStringExtra("searchword");
        if (TextUtils.isEmpty(mSearchword)) {
            searchProduct.setHint("输入疾病、科室、医生、进行搜索");
        } else {
            searchProduct.setHint(mSearchword);
        }

        // Read back right after being written above. If it comes back empty, the initial load
        // falls back to the key "test", while saveHistory and the clear action use this field as
        // it is.
        mUserHospitalSearch = UserUtils.getInstance(this).getValue("USER_HOSPITALSEARCH");
        //初始化历史关键词数据
        JSONArray historyArray = CatchManager.get(this).getAsJSONArray(TextUtils.isEmpty(mUserHospitalSearch) ? "test" : mUserHospitalSearch);
        if (historyArray != null) {
            // Walks from the end so the entry appended last is shown first, e.g. stored [a, b, c]
            // shows c, b, a; a malformed entry is logged and skipped.
            for (int i = historyArray.length() - 1; i >= 0; i--) {
                try {
                    JSONObject entityJsonObject = historyArray.getJSONObject(i);
                    SortBean bean = new SortBean();
                    bean.title = entityJsonObject.getString("searchWords");
                    mHistory.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Each RecyclerView gets its own layout manager, because one manager instance cannot be
        // attached to two views.
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        searchHistoryList.setLayoutManager(layoutManager);
        historyAdapter = new SearchHistoryAdapter(mHistory);
        searchHistoryList.setAdapter(historyAdapter);
        // Both adapters report child clicks to this activity, which tells them apart by adapter
        // type in onItemChildClick.
        historyAdapter.setOnItemChildClickListener(this);
        historyAdapter.notifyDataSetChanged();
        searchHistoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FlowLayoutManager layoutManager1 = new FlowLayoutManager();
        searchResultList.setLayoutManager(layoutManager1);
        productAdapter = new HospitalSearchProductAdapter(mData);
        searchResultList.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(this);
        searchResultList.setOverScrollMode(View.OVER_SCROLL_NEVER);


        //关键词搜索
        searchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blocks the search only when both the typed text and the intent word are
                    // empty.
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim()) && TextUtils.isEmpty(mSearchword)) {
                        Toaster.show("请输入搜索内容");
                        return false;
                    }

                    mBundle = new Bundle();
                    // Trimmed typed text wins; otherwise the intent word is used, e.g. an empty
                    // box with mSearchword "cough" searches "cough".
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword)) {
                            mBundle.putString("searchWords", mSearchword);
                        } else {
                            mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                        }
                    } else {
                        mBundle.putString("searchWords", searchProduct.getText().toString().trim());
                    }

                    // Saved before leaving, and saveHistory applies the same text-over-intent-word
                    // rule, so the stored word matches the one in the bundle.
                    saveHistory();
                    skipActivity(OnLineConsultationActivity.class);
                    CommonUtils.hideKeyboard(searchProduct);
                    // Returning true consumes the search action.
                    return true;
                }
                return false;
            }
        });
        getHotSearch();

    }

    /**
     * Requests hot search words with no parameters; it is called once from init, and it appends to
     * mData without clearing it.
     */
    private void getHotSearch() {
        HashMap<String, String> params = new HashMap<String, String>();
        RxNetWorkUtil.searchDoctorQuery(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // The result is cast to SearchWordsBean, and each string in data becomes the title
                // of a new SortBean chip.
                SearchWordsBean searchWordsBean = (SearchWordsBean) entity;
                for (int i = 0; i < searchWordsBean.data.size(); i++) {
                    SortBean sortBean = new SortBean();
                    sortBean.title = searchWordsBean.data.get(i);
                    mData.add(sortBean);
                }
                productAdapter.notifyDataSetChanged();
            }

            // Failures are ignored, so the hot-word list simply stays empty.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.search_back, R.id.search_clean_history, R.id.search_gosearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_clean_history:
                // Confirming the dialog clears history; cancelling leaves it untouched.
                CommonDailog commonDailog = new CommonDailog(this, "", "取消", "确认", "确定清空搜索记录?", false) {
                    @Override
                    public void onResult(String string) {
                        // The cache is replaced with an empty array before the in-memory list is
                        // cleared, so the next saveHistory starts from an empty array.
                        CatchManager.get(HospitalSearchActivity.this).put(mUserHospitalSearch, new JSONArray());
                        mHistory.clear();
                        historyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                commonDailog.show();
                break;
            case R.id.search_gosearch:
                // The keyboard is hidden before validation, so it closes even when the empty-query
                // toast is shown.
                CommonUtils.hideKeyboard(searchProduct);
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim()) && TextUtils.isEmpty(mSearchword)) {
                    Toaster.show("请输入搜索内容");
                    return;
                }

                // Same query choice as the keyboard search action: trimmed text first, then the
                // intent word.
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

                saveHistory();

                skipActivity(OnLineConsultationActivity.class);
                break;
        }
    }

    /**
     * Appends the current query to the cached history unless it is already there, keeps at most 10
     * entries, stores the array and rebuilds mHistory from it.
     */
    private void saveHistory() {
        // Reloaded from the cache on every call rather than reusing mArray, so a history clear
        // done since the last call is respected.
        JSONArray zoneCodeArray = CatchManager.get(this).getAsJSONArray(mUserHospitalSearch);
        //限制搜索历史最大存储数量10
        if (zoneCodeArray != null) {
            // When nothing is cached, mArray starts again as an empty array.
            mArray = zoneCodeArray;
        } else {
            mArray = new JSONArray();
        }
        //判断信息是否已经存入到缓存
        JSONObject bean = new JSONObject();
        try {
            // Counts stored entries equal to the current query; any match blocks the append, and
            // the existing entry keeps its place, e.g. history [a, b] plus search "a" stays [a,
            // b].
            int isSave = 0;
            // With no stored entries there is nothing to compare against, so the word is appended
            // directly.
            if (mArray.length() > 0) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject entityJsonObject = mArray.getJSONObject(i);
                    String searchWords = entityJsonObject.getString("searchWords");
                    // The typed text is compared when present; otherwise the intent word is
                    // compared.
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword) && searchWords.equals(mSearchword)) {
                            isSave++;
                        }
                    } else {
                        if (searchWords.equals(searchProduct.getText().toString().trim())) {
                            isSave++;
                        }
                    }
                }
                if (isSave < 1) {
                    if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(mSearchword)) {
                            bean.put("searchWords", mSearchword);
                            mArray.put(bean);
                        }
                    } else {
                        bean.put("searchWords", searchProduct.getText().toString().trim());
                        mArray.put(bean);
                    }
                }
            } else {
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(mSearchword)) {
                        bean.put("searchWords", mSearchword);
                        mArray.put(bean);
                    }
                } else {
                    bean.put("searchWords", searchProduct.getText().toString().trim());
                    mArray.put(bean);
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
        // The array is written and then read back, so mHistory is rebuilt from what the cache
        // returns.
        CatchManager.get(this).put(mUserHospitalSearch, mArray);
        JSONArray historyArray = CatchManager.get(this).getAsJSONArray(mUserHospitalSearch);
        mHistory.clear();
        // Reverse order again puts the newest search first; e.g. with 10 stored entries, a new
        // word becomes the 11th, the oldest is dropped, and the new word shows at the top.
        for (int i = historyArray.length() - 1; i >= 0; i--) {
            try {
                JSONObject entityJsonObject = historyArray.getJSONObject(i);
                SortBean bean1 = new SortBean();
                bean1.title = entityJsonObject.getString("searchWords");
                mHistory.add(bean1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes directly into mData or mHistory, the lists each adapter was built with.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof HospitalSearchProductAdapter) {
            SortBean bean = mData.get(position);
            switch (view.getId()) {
                case R.id.sort_item_sontype_lay:
                    // Setting mSearchword lets saveHistory record the tapped word when the edit
                    // box is empty.
                    mSearchword = bean.title;
                    saveHistory();
                    mBundle = new Bundle();
                    mBundle.putString("searchWords", bean.title);
                    skipActivity(OnLineConsultationActivity.class);
                    break;
            }
        }else if (adapter instanceof SearchHistoryAdapter) {
            // Tapping a history chip starts the search without calling saveHistory, so the stored
            // order does not change.
            SortBean bean = mHistory.get(position);
            switch (view.getId()) {
                case R.id.sort_item_sontype_lay:
                    mBundle = new Bundle();
                    mBundle.putString("searchWords", bean.title);
                    skipActivity(OnLineConsultationActivity.class);
                    break;
            }
        }

    }
}
