/*
 * Shows a paged, vertical list of doctors for one consultation channel and opens a
 * consultation-information screen for the doctor the user taps. init sets up the title bar, reads
 * the channel from the Intent and builds the adapter over mData; the adapter then calls
 * onLoadMoreRequested, which calls getDoctorList again for each later page. Each response appends
 * to mData. pageIndex advances only after a full page, and a short page ends loading. A null list,
 * an empty first page, or a failure while nothing is shown puts the inflated empty view in as the
 * adapter's only header.
 */
package com.obronex.ysproject.ui.hospital;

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
import com.obronex.ysproject.adapter.DoctorAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SleepMedicineDoctorListActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_list)
    RecyclerView doctorList;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;

    private DoctorAdapter doctorListAdapter;
    /**
     * pageIndex starts at 0 and is only incremented in the full-page branch of getDoctorList, so
     * it always holds the index of the next page to request.
     */
    private int pageSize = 10, pageIndex = 0;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    /**
     * The default is overwritten in init by the Intent extra, which is null when the extra is
     * absent.
     */
    private String showChannel = "expert_f2f";

    /**
     * mData is passed to DoctorAdapter in init. onSuccess appends to it before notifying the
     * adapter, and onItemChildClick reads rows from it by position.
     */
    private List<DoctorBean.DataBean.ListBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(0xFF000000);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));

        showChannel = getIntent().getStringExtra("showChannel");
        // Objects.equals also handles a null channel, which falls through to the second title.
        commonTitle.setText(Objects.equals(showChannel, "expert_f2f") ? "专家视频面对面" : "远程睡眠咨询");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        doctorList.setLayoutManager(layoutManager);
        doctorListAdapter = new DoctorAdapter(mData, "sleepMedicine");
        doctorList.setAdapter(doctorListAdapter);
        // Passing doctorList lets the adapter call onLoadMoreRequested when the list is scrolled
        // to its end.
        doctorListAdapter.setOnLoadMoreListener(SleepMedicineDoctorListActivity.this, doctorList);
        doctorListAdapter.setLoadMoreView(new CustomLoadMoreView());
        doctorListAdapter.setOnItemChildClickListener(this);
        doctorList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Inflated once with no parent and reused as the header for every empty state below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);


        getDoctorList();

    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.common_back) {
            finish();
        }
    }

    private void getDoctorList() {
        Map<String, String> options = new HashMap<>();
        // Paging values go to the server as strings; deptId is sent as an empty string.
        options.put("pageSize", pageSize + "");
        options.put("pageIndex", pageIndex + "");
        options.put("deptId", "");
        options.put("showChannel", showChannel);
        RxNetWorkUtil.getDoctorList(this, options, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                DoctorBean bean = (DoctorBean) entity;
                // Worked cases: 10 rows raises pageIndex from 0 to 1 and keeps loading open; 4
                // rows are appended and loading ends; 0 rows on page 0 show the empty view; 0 rows
                // on a later page append nothing and end loading.
                if (bean.data.list != null) {
                    if (bean.data.list.size() < 10) {
                        if (bean.data.list.size() > 0) {
                            // Dropping the header first clears any empty view left from an earlier
                            // response before rows appear.
                            doctorListAdapter.removeAllHeaderView();
                            mData.addAll(bean.data.list);
                        } else {
                            if (pageIndex > 0) {
                                doctorListAdapter.removeAllHeaderView();
                                mData.addAll(bean.data.list);
                            } else {
                                ((LinearLayout.LayoutParams) emptyDetile.getLayoutParams()).setMargins(0, 100, 0, 0);
                                doctorListAdapter.removeAllHeaderView();
                                doctorListAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                                emptyDetile.setText("暂无医生");
                            }
                        }
                        doctorListAdapter.loadMoreEnd();
                    } else {
                        // The page index is raised before the rows are appended, so the next
                        // load-more call asks for the following page.
                        pageIndex++;
                        mData.addAll(bean.data.list);
                        doctorListAdapter.loadMoreComplete();
                    }
                } else {
                    ((LinearLayout.LayoutParams) emptyDetile.getLayoutParams()).setMargins(0, 100, 0, 0);
                    doctorListAdapter.removeAllHeaderView();
                    doctorListAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                    emptyDetile.setText("暂无医生");
                    doctorListAdapter.loadMoreEnd();
                }
                // One refresh covers every branch above.
                doctorListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // The empty view with the error text replaces the list only when nothing has been
                // loaded; existing rows stay and just the load-more footer reports failure.
                if (mData.isEmpty()) {
                    ((LinearLayout.LayoutParams) emptyDetile.getLayoutParams()).setMargins(0, 100, 0, 0);
                    doctorListAdapter.removeAllHeaderView();
                    doctorListAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                    emptyDetile.setText(errorMsg);
                }
                doctorListAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.doctor_item) {
            DoctorBean.DataBean.ListBean listBean = mData.get(position);
            // Rows whose isOrder is false ignore the tap.
            if (!listBean.isOrder) {
                return;
            }
            // The list row's fields are copied into a DataBean, the type put into the bundle for
            // the next screen.
            DoctorBean.DataBean doctorBean = new DoctorBean.DataBean();
            doctorBean.doctorId = listBean.doctorId;
            doctorBean.name = listBean.name;
            doctorBean.avatar = listBean.avatar;
            doctorBean.goodAt = listBean.goodAt;
            doctorBean.hospitalName = listBean.hospitalName;
            doctorBean.deptName = listBean.deptName;
            doctorBean.isTopThree = listBean.isTopThree;
            doctorBean.isConsult = listBean.isConsult;
            doctorBean.identityTag = listBean.identityTag;
            doctorBean.rate = listBean.rate;
            doctorBean.serviceNum = listBean.serviceNum;
            doctorBean.tags = listBean.tags;

            DoctorBean.DataBean.ConsultsBean consults = new DoctorBean.DataBean.ConsultsBean();
            // The channel this list was loaded for becomes the consult type passed on.
            consults.consultType = showChannel;

            // mBundle is the base-class field filled immediately before skipActivity is called.
            mBundle = new Bundle();
            mBundle.putSerializable("doctorBean", doctorBean);
            mBundle.putSerializable("consultBean", consults);
            skipActivity(ConsultsInformationActivity.class);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses the same request; pageIndex already points at the next page.
        getDoctorList();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_sleep_medicine_doctor_list;
    }
}
