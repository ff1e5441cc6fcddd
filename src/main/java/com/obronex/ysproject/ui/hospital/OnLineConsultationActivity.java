/*
 * Shows a screen for finding doctors online: a horizontal strip of department tabs above a paged,
 * vertically scrolling doctor list, with a search box that filters by name. Loading is chained:
 * departments are fetched first, a synthetic leading entry is selected, and only then is the first
 * doctor page requested. Every new query (tab change, search button, keyboard search, clear)
 * resets pageIndex to 0 and empties mData before calling getData. A requestId counter lets only
 * the newest doctor request touch the list. Scrolling the doctor list collapses the title and
 * search bar by half the scrolled distance.
 */
package com.obronex.ysproject.ui.hospital;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DoctorAdapter;
import com.obronex.ysproject.adapter.OptionDoctorAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DeptListBean;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.ScreenUtil;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the load-more listener for the doctor list and as the child-click listener for both
 * lists; onItemChildClick tells the two lists apart by the clicked view's id.
 */
public class OnLineConsultationActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.option_list)
    RecyclerView optionrList;
    @BindView(R.id.rl_indicator)
    RelativeLayout rlIndicator;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.doctor_list)
    RecyclerView doctorList;
    @BindView(R.id.lay_search)
    FrameLayout searchLay;
    @BindView(R.id.lay_clear)
    FrameLayout clearLay;
    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.ll_tap)
    LinearLayout tapLay;
    @BindView(R.id.fl_search)
    FrameLayout searchFl;
    @BindView(R.id.view)
    View view;

    private OptionDoctorAdapter optionListAdapter;
    private DoctorAdapter doctorListAdapter;

    /**
     * Sent as the page size, but getData separately treats fewer than 10 results as the last page,
     * so the two values must stay equal.
     */
    private int pageSize = 10;
    /**
     * Zero-based page number for the next request; it goes back to 0 whenever the list is rebuilt
     * and moves forward only after a full page arrives.
     */
    private int pageIndex = 0;

    /**
     * Department filter sent with every doctor request; set from the checked tab, and empty for
     * the leading entry added in getDept.
     */
    private String deptId;
    /**
     * Kept in step with the search box by the text watcher; it is sent as "name" only when
     * non-empty.
     */
    private String mSearch;
    /**
     * Incremented once per getData call; a callback whose captured number no longer matches
     * belongs to an older query and is ignored.
     */
    private int requestId;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    /**
     * Mutated in place and followed by optionListAdapter.notifyDataSetChanged, so tab positions
     * index straight into this list.
     */
    private List<DeptListBean.DataBean> mDeptList = new ArrayList<>();
    /**
     * Doctors shown so far across all loaded pages; positions from doctor item clicks index into
     * it.
     */
    private List<DoctorBean.DataBean.ListBean> mData = new ArrayList<>();


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_on_line_consultation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Searching uses mSearch as already updated by the text watcher, so the click itself reads no
     * text.
     */
    @OnClick({R.id.common_back, R.id.lay_search, R.id.lay_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.lay_search:
                pageIndex = 0;
                mData.clear();
                doctorListAdapter.notifyDataSetChanged();
                getData();
                break;
            case R.id.lay_clear:
                clearLay.setVisibility(View.GONE);
                // setText fires the watcher, which hides the clear button and sets mSearch to ""
                // too; the explicit lines keep that state set even without the watcher.
                searchProduct.setText("");
                mSearch = "";
                pageIndex = 0;
                mData.clear();
                doctorListAdapter.notifyDataSetChanged();
                getData();
                break;
        }
    }

    /**
     * Running sum of the doctor list's vertical scroll deltas, in pixels; 0 means the list is back
     * at its top.
     */
    private int mHight;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("在线问诊");
        // The watcher must be attached before the prefilled text is set, so that the clear button
        // appears for a search passed in via the intent.
        setClearLay();
        String aa = getIntent().getStringExtra("searchWords");
        if (!TextUtils.isEmpty(aa)) {
            mSearch = getIntent().getStringExtra("searchWords");
            searchProduct.setText(mSearch);
        }
        LinearLayoutManager managerOption = new LinearLayoutManager(this);
        managerOption.setOrientation(LinearLayoutManager.HORIZONTAL);
        optionrList.setLayoutManager(managerOption);
        optionListAdapter = new OptionDoctorAdapter(mDeptList);
        optionrList.setAdapter(optionListAdapter);
        optionListAdapter.setOnItemChildClickListener(this);
        optionListAdapter.setLoadMoreView(new CustomLoadMoreView());
        optionrList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        optionrList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The indicator line slides in proportion to the tab strip's scroll. For example,
                // range 1000 and extent 400 give 600 scrollable; an offset of 300 gives progress
                // 0.5, and with a 200 px indicator and a 40 px line the line moves 80 px. When
                // nothing can scroll, progress stays 0.
                int range = optionrList.computeHorizontalScrollRange();
                if (range <= 0) {
                    range = 0;
                }
                int scrollable = range - optionrList.computeHorizontalScrollExtent();
                float progress = scrollable > 0 ? (float) (optionrList.computeHorizontalScrollOffset() * 1.0 / scrollable) : 0;
                float maxTranslationX = rlIndicator.getWidth() - viewLine.getWidth();
                float tranX = progress * maxTranslationX;
                viewLine.setTranslationX(tranX);
            }
        });
        LinearLayoutManager managerDoctor = new LinearLayoutManager(this);
        managerDoctor.setOrientation(LinearLayoutManager.VERTICAL);
        doctorList.setLayoutManager(managerDoctor);
        doctorListAdapter = new DoctorAdapter(mData);
        doctorList.setAdapter(doctorListAdapter);
        // Scrolling to the end calls onLoadMoreRequested, which requests the page pageIndex
        // currently points at.
        doctorListAdapter.setOnLoadMoreListener(this, doctorList);
        doctorListAdapter.setLoadMoreView(new CustomLoadMoreView());
        doctorListAdapter.setOnItemChildClickListener(this);
        doctorList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated once and reused as a header on every empty result, so that removeAllHeaderView
        // before addHeaderView never stacks two copies.
        emptyView = LayoutInflater.from(OnLineConsultationActivity.this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        // The first doctor request comes from getDept's success callback, after deptId has been
        // chosen.
        getDept();
        doctorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The search bar's full width leaves 100 px, matching its 50 px left margin at
                // rest.
                int screenWidth = ScreenUtil.getScreenWidth(getBaseContext()) - 100;
                mHight = mHight + dy; //累加y值部分
                // Back at the top, margins, width and translations return to their resting values.
                if (Math.abs(mHight) == 0) {
                    view.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchFl.getLayoutParams();
                    lp.leftMargin = 50;
                    lp.topMargin = 50;
                    lp.width = screenWidth;
                    // Each change is set as a fresh params object copied from the modified one, so
                    // the view is handed a new layout request.
                    searchFl.setLayoutParams(new LinearLayout.LayoutParams(lp));
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tapLay.getLayoutParams();
                    lp2.topMargin = 50;
                    tapLay.setLayoutParams(new LinearLayout.LayoutParams(lp2));
                    commonTitle.setTranslationY(0);
                    searchFl.setTranslationY(0);
                } else if (Math.abs(mHight) > 0 && Math.abs(mHight / 2) <= searchFl.getHeight() + 65) {
                    view.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchFl.getLayoutParams();
                    if ((mHight / 2) <= 80) {
                        lp.leftMargin = (int) (mHight * 0.5) + 50;
                        lp.width = screenWidth - (int) (mHight * 0.5);
                    } else {
                        lp.leftMargin = 50 + 80;
                        lp.width = screenWidth - 80;
                    }
                    searchFl.setLayoutParams(new LinearLayout.LayoutParams(lp));

                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tapLay.getLayoutParams();
                    lp2.topMargin = 50 - (int) (mHight * 0.5);
                    tapLay.setLayoutParams(new LinearLayout.LayoutParams(lp2));
                    commonTitle.setTranslationY((float) (-mHight * 0.5));
                    searchFl.setTranslationY((float) (-mHight * 0.5));
                } else {
                    // Past the band, everything is clamped at the fully collapsed position, a bar
                    // height plus 65 px up, and the separate view is hidden.
                    float aa = searchFl.getHeight() + 65;
                    view.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchFl.getLayoutParams();
                    lp.leftMargin = 50 + 80;
                    lp.width = screenWidth - 80;
                    searchFl.setLayoutParams(new LinearLayout.LayoutParams(lp));
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tapLay.getLayoutParams();
                    lp2.topMargin = (int) (50 - aa);
                    tapLay.setLayoutParams(new LinearLayout.LayoutParams(lp2));
                    commonTitle.setTranslationY(-aa);
                    searchFl.setTranslationY(-aa);
                }
            }
        });
    }

    /**
     * 获取科室列表
     */
    private void getDept() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getDeptList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                DeptListBean bean = (DeptListBean) entity;
                // A first entry with an empty id is placed before the server's departments and is
                // the one checked at start, so the first doctor query uses an empty deptId.
                mDeptList.add(new DeptListBean.DataBean("", "全部", "https://oss.example/imgs/hospital/dept/dept.png"));
                mDeptList.addAll(bean.data);
                if (mDeptList.size() > 0) {
                    for (int i = 0; i < mDeptList.size(); i++) {
                        if (i == 0) {
                            mDeptList.get(i).isCheck = true;
                            deptId = mDeptList.get(i).deptId;
                        } else {
                            mDeptList.get(i).isCheck = false;
                        }
                    }
                    optionListAdapter.notifyDataSetChanged();
                }
                // Called even when the server returns no departments, since the leading entry is
                // always present.
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "" + pageSize);
        map.put("pageIndex", "" + pageIndex);
        map.put("deptId", deptId);
        if (!TextUtils.isEmpty(mSearch)) {
            map.put("name", mSearch);
        }
        // The number is captured before the call so each callback can compare it against the
        // latest value.
        final int currentRequest = ++requestId;
        RxNetWorkUtil.getDoctorList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                if (currentRequest != requestId) {
                    return;
                }
                DoctorBean bean = (DoctorBean) entity;
                if (bean.data.list != null) {
                    // A page with fewer than 10 doctors is treated as the last one. If the first
                    // page returns 10, pageIndex becomes 1 and the next load-more asks for page 1;
                    // if that returns 4, they are appended and loading ends.
                    if (bean.data.list.size() < 10) {
                        if (bean.data.list.size() > 0) {
                            doctorListAdapter.removeAllHeaderView();
                            mData.addAll(bean.data.list);
                        } else {
                            // An empty page after earlier pages just ends paging, while an empty
                            // first page shows the empty header instead of a blank list.
                            if (pageIndex > 0) {
                                doctorListAdapter.removeAllHeaderView();
                                mData.addAll(bean.data.list);
                            } else {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyDetile.getLayoutParams();
                                lp.setMargins(0, 100, 0, 0);
                                doctorListAdapter.removeAllHeaderView();
                                doctorListAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                                emptyDetile.setText("暂无医生");
                            }
                        }
                        doctorListAdapter.loadMoreEnd();
                    } else {
                        // pageIndex advances only after a full page, so a short or failed page
                        // leaves it pointing at the page to request again.
                        pageIndex = pageIndex + 1;
                        mData.addAll(bean.data.list);
                        doctorListAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list shows the empty header on any page, including after results are
                    // already shown.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyDetile.getLayoutParams();
                    lp.setMargins(0, 100, 0, 0);
                    doctorListAdapter.removeAllHeaderView();
                    doctorListAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                    emptyDetile.setText("暂无医生");
                    doctorListAdapter.loadMoreEnd();
                }
                doctorListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only the newest request may mark loading as failed, so that an old error cannot
                // override a newer query's state.
                if (currentRequest == requestId) {
                    doctorListAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
        int i1 = view.getId();
        if (i1 == R.id.doctor_item) {
            // too fast click
            if (CommonUtils.isOnDoubleClick()) {
                return;
            }
            DoctorBean.DataBean.ListBean item = mData.get(position);
            // The doctor id travels in mBundle, which is filled just before skipActivity is
            // called.
            mBundle = new Bundle();
            mBundle.putString("doctorId", item.doctorId);
            skipActivity(DoctorDetailActivity.class);
        } else if (i1 == R.id.option_item) {
            // Exactly one tab ends up checked; its id becomes the filter, and the doctor list is
            // rebuilt from page 0.
            DeptListBean.DataBean item = mDeptList.get(position);
            for (int i = 0; i < mDeptList.size(); i++) {
                if (i == position) {
                    item.isCheck = true;
                    deptId = item.deptId;
                } else {
                    mDeptList.get(i).isCheck = false;
                }
            }
            optionListAdapter.notifyDataSetChanged();
            pageIndex = 0;
            mData.clear();
            doctorListAdapter.notifyDataSetChanged();
            getData();
        }
    }


    private void setClearLay() {
        searchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly when the box has text, and mSearch follows
                // every edit, even before a search is submitted.
                if (searchProduct.getText().toString().equals("")) {
                    clearLay.setVisibility(View.GONE);
                } else {
                    clearLay.setVisibility(View.VISIBLE);
                }
                mSearch = searchProduct.getText().toString();
            }
        });
        searchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 3 is EditorInfo.IME_ACTION_SEARCH; returning true consumes the key,
                // while any other action falls through to default handling.
                if (actionId == 3) {
                    pageIndex = 0;
                    mData.clear();
                    doctorListAdapter.notifyDataSetChanged();
                    getData();
                    return true;
                }
                return false;
            }

        });

    }


}
