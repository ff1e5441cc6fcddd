/*
 * Shows a two-tab, paged list of doctors or sleep technologists, plus a row of up to three
 * function buttons set up from the server. init sets up the header, the adapter and a reusable
 * empty view, then asks for the first page; getDoctorList is the single fetch path, used again by
 * load-more and by each tab switch. Its reply fills mData, the button configuration (btnBeans) and
 * a banner image. Tab switches reset pageIndex and mData before fetching, and a request counter
 * makes sure only the newest reply is applied. Clicks either open another screen for the chosen
 * row or button, or show the button's tip text.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.user.setting.AptitudesActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OnLineConsultationNewActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.iv_expert_consultation)
    ImageView ivExpertConsultation;
    @BindView(R.id.tv_patient_ms)
    TextView tvPatientMs;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.tv_consult)
    TextView tvConsult;
    @BindView(R.id.iv_doctor)
    ImageView ivDoctor;
    @BindView(R.id.ll_doctor)
    LinearLayout llDoctor;
    @BindView(R.id.tv_doctor)
    AppCompatTextView tvDoctor;
    @BindView(R.id.ll_detects)
    LinearLayout llDetects;
    @BindView(R.id.tv_detects)
    AppCompatTextView tvDetects;
    @BindView(R.id.doctor_list)
    RecyclerView doctorList;
    private ImageView emptyImg;
    private View emptyView;
    private TextView emptyDetile;

    /**
     * pageIndex is the next page to ask for; it only moves forward when a full page arrives, and
     * tab switches set it back to 0.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Raised by every getDoctorList call, so each reply can check whether it still belongs to the
     * newest request.
     */
    private int lastRequestSeq;
    private DoctorAdapter doctorListAdapter;
    /**
     * Sent as the request's showChannel and passed to the adapter as its type; the tab clicks
     * switch it between "userDoctorList" and "sleepTechnologist".
     */
    private String showChannel = "userDoctorList";//默认显示进入显示医生
    private List<DoctorBean.DataBean.ListBean> mData = new ArrayList<>();
    @BindView(R.id.iv_patient_ms)
    ImageView ivPatientMs;
    @BindView(R.id.iv_consult)
    ImageView ivConsult;
    private String clickMsg = "";
    /**
     * Filled from the first reply that carries buttons and then kept, so the buttons stay the same
     * across tab switches and later pages.
     */
    private List<DoctorBean.DataBean.BtnBean> btnBeans = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("在线问诊");


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        doctorList.setLayoutManager(manager);
        // The adapter is built over mData itself, so changes to mData followed by
        // notifyDataSetChanged are what update the list.
        doctorList.setAdapter(doctorListAdapter = new DoctorAdapter(mData, showChannel));
        doctorListAdapter.setOnLoadMoreListener(this, doctorList);
        doctorListAdapter.setLoadMoreView(new CustomLoadMoreView());
        doctorListAdapter.setOnItemChildClickListener(this);
        doctorList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Inflated once and reused: when a first page is empty it is added as the adapter's header
        // instead of list rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        // Highlights the left tab to match the default showChannel.
        llDoctor.setBackgroundResource(R.mipmap.ic_tab_left_bg);

        getDoctorList();
    }

    private void getDoctorList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        map.put("deptId", "");
        map.put("showChannel", showChannel);
        // Captures this call's number; a tab switch made while a page is loading starts a newer
        // number.
        final int requestSeq = ++lastRequestSeq;
        RxNetWorkUtil.getDoctorList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object result) {
                // A reply for an older request, such as the previous tab's page, is dropped so its
                // rows never mix into the new tab's list.
                if (requestSeq != lastRequestSeq) {
                    return;
                }
                DoctorBean bean = (DoctorBean) result;
                clickMsg = bean.data.clickMsg;
                // Only fills the list when it is still empty, so the button set from the first
                // reply is never replaced or added to.
                if (btnBeans.size() == 0) {
                    btnBeans.addAll(bean.data.btns);
                }
                // The button row is shown only with exactly three entries: index 0 gives the
                // expert image, 1 the patient-management image and text, 2 the consult image and
                // text; any other count hides the whole row.
                if (btnBeans.size() == 3) {
                    llBtn.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(OnLineConsultationNewActivity.this, btnBeans.get(0).img, ivExpertConsultation);
                    GlideUtils.loadImage(OnLineConsultationNewActivity.this, btnBeans.get(1).img, ivPatientMs);
                    GlideUtils.loadImage(OnLineConsultationNewActivity.this, btnBeans.get(2).img, ivConsult);
                    tvPatientMs.setText(btnBeans.get(1).btnText);
                    tvConsult.setText(btnBeans.get(2).btnText);
                } else {
                    llBtn.setVisibility(View.GONE);
                }
                if (bean.data.list != null) {
                    // A page shorter than 10 rows is taken as the last one. For example, a first
                    // page of 10 moves pageIndex from 0 to 1 and keeps load-more on; a second page
                    // of 4 is appended, pageIndex stays 1 and load-more ends.
                    if (bean.data.list.size() < 10) {
                        if (bean.data.list.size() > 0) {
                            doctorListAdapter.removeAllHeaderView();
                            mData.addAll(bean.data.list);
                        } else {
                            // An empty page after earlier pages only ends loading and keeps the
                            // rows already shown; the empty-state header is used only when the
                            // very first page is empty.
                            if (pageIndex > 0) {
                                doctorListAdapter.removeAllHeaderView();
                                mData.addAll(bean.data.list);
                            } else {
                                // Moves the empty message down 100 pixels before the empty view is
                                // shown as a header.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyDetile.getLayoutParams();
                                params.setMargins(0, 100, 0, 0);
                                doctorListAdapter.removeAllHeaderView();
                                doctorListAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                                emptyDetile.setText("暂无医生");
                            }
                        }
                        doctorListAdapter.loadMoreEnd();
                    } else {
                        // A full page means more may follow, so the next load-more asks for the
                        // following page.
                        pageIndex++;
                        doctorListAdapter.removeAllHeaderView();
                        mData.addAll(bean.data.list);
                        doctorListAdapter.loadMoreComplete();
                    }
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyDetile.getLayoutParams();
                    params.setMargins(0, 100, 0, 0);
                    doctorListAdapter.removeAllHeaderView();
                    doctorListAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_ensearch_doctor_empty_icon);
                    emptyDetile.setText("暂无医生");
                    doctorListAdapter.loadMoreEnd();
                }
                // Uses only the first ext entry, as the image loaded into ivDoctor.
                if (bean.data.ext != null && bean.data.ext.size() > 0) {
                    GlideUtils.loadImage(getApplicationContext(), bean.data.ext.get(0), ivDoctor);
                }
                doctorListAdapter.notifyDataSetChanged();
            }

            // A failed request leaves the list and the page number as they were, and marks the
            // load-more as failed so it can be retried.
            @Override
            public void onFailure(Throwable e, String error) {
                doctorListAdapter.loadMoreFail();
            }
        });
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_on_line_consultation_new;
    }

    /**
     * The three function buttons reuse btnClick with the matching btnBeans entry, so index 0, 1
     * and 2 must line up with the images set in getDoctorList.
     */
    @Override
    @OnClick({R.id.common_back, R.id.iv_expert_consultation, R.id.ll_consult, R.id.ll_qualifications, R.id.ll_patient_ms, R.id.ll_doctor, R.id.ll_detects})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.iv_expert_consultation:
                btnClick(btnBeans.get(0));
                break;
            case R.id.ll_consult:
                btnClick(btnBeans.get(2));
                break;
            case R.id.ll_qualifications:
                skipActivity(AptitudesActivity.class);
                break;
            case R.id.ll_patient_ms:
                btnClick(btnBeans.get(1));
                break;
            case R.id.ll_doctor:
                // Switching tab sets the channel on both the adapter and later requests, swaps the
                // highlighted background and text colour, then reloads from page 0.
                showChannel = "userDoctorList";
                doctorListAdapter.setType(showChannel);
                llDoctor.setBackgroundResource(R.mipmap.ic_tab_left_bg);
                llDetects.setBackgroundResource(0);
                tvDoctor.setTextColor(Color.parseColor("#00A39B"));
                tvDetects.setTextColor(Color.parseColor("#333333"));
                pageIndex = 0;
                // mData is cleared and the adapter told before the fetch, so the old tab's rows
                // disappear at once rather than when the reply arrives.
                mData.clear();
                doctorListAdapter.notifyDataSetChanged();
                getDoctorList();
                break;
            case R.id.ll_detects:
                showChannel = "sleepTechnologist";
                doctorListAdapter.setType(showChannel);
                llDetects.setBackgroundResource(R.mipmap.ic_tab_right_bg);
                llDoctor.setBackgroundResource(0);
                tvDetects.setTextColor(Color.parseColor("#00A39B"));
                tvDoctor.setTextColor(Color.parseColor("#333333"));
                pageIndex = 0;
                mData.clear();
                doctorListAdapter.notifyDataSetChanged();
                getDoctorList();
                break;
        }
    }

    /**
     * A button with click set opens a screen chosen by its btn key: "sleepMonitoring" opens a web
     * page, "userMenu_patientMS" patient management, "userMenu_consult" the consult list; any
     * other key does nothing. A button without click only shows its tips text.
     */
    private void btnClick(DoctorBean.DataBean.BtnBean btnBean) {
        if (btnBean.click) {
            if (btnBean.btn.equals("sleepMonitoring")) {
                mBundle = new Bundle();
                // The web address carries the stored login token and the current time in
                // milliseconds as the timestamp.
                mBundle.putString("web_url", "https://www.app.example//appH5?token=" +
                        UserUtils.getInstance(this).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() +
                        "&mxt_from=android&os=user#/sleepMonitor/apply");
                skipActivity(WebViewActivity.class);
            } else if (btnBean.btn.equals("userMenu_patientMS")) {
                skipActivity(PatientsManagementActivity.class);
            } else if (btnBean.btn.equals("userMenu_consult")) {
                skipActivity(ConsultsListActivity.class);
            }
        } else {
            toast(btnBean.tips);
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.doctor_item:
                // Rows in the technologist tab react to no click; only doctor rows open a detail
                // screen.
                if (showChannel.equals("sleepTechnologist")) {
                    return;
                }
                // Builds mBundle with the row's doctorId right before opening the doctor detail
                // screen.
                DoctorBean.DataBean.ListBean bean = mData.get(position);
                mBundle = new Bundle();
                mBundle.putString("doctorId", bean.doctorId);
                skipActivity(DoctorDetailActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getDoctorList();
    }
}
