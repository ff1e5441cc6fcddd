/*
 * Shows a two-tab list screen. Tab 0 pages through doctors and tab 1 pages through chat
 * conversations with doctors, and one list is visible at a time. Both tabs share pageIndex and one
 * empty-state view. switchTab restyles the tab headers, shows the matching list, resets paging and
 * loads the first page. Each adapter's load-more request goes to onLoadMoreRequested, which picks
 * the fetch by which list is visible. The chat tab is reloaded when an IM message with category
 * "doctor" arrives, or when a consult room opened from here returns with request code 10086.
 */
package com.obronex.ysproject.ui.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DoctorAdapter;
import com.obronex.ysproject.adapter.MessageItemListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.tim.FreeConsultRoomActivity;
import com.obronex.ysproject.utils.ColorUtil;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertConsultationListActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;

    @BindView(R.id.common_back)
    FrameLayout commonBack;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.doctor_list)
    RecyclerView doctorList;
    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.tv_marquee)
    MarqueeTextView marqueeTextView;
    @BindView(R.id.ll_expert_list)
    LinearLayout llExpert;
    @BindView(R.id.tv_expert)
    TextView tvExpert;
    @BindView(R.id.ll_consultation_list)
    LinearLayout llConsultation;
    @BindView(R.id.tv_consultation)
    TextView tvConsultation;

    @BindView(R.id.include_empty)
    RelativeLayout includeEmpty;
    @BindView(R.id.empty_icon)
    ImageView emptyImg;
    @BindView(R.id.empty_detile)
    TextView emptyDetile;

    /**
     * Zero-based page counter shared by both tabs. It goes up only after a full page arrives, and
     * switchTab, the message listener and onActivityResult reset it to 0.
     */
    private int pageIndex = 0;
    /**
     * Sent to the server as the page size, while the response handlers test for a full page
     * against the literal 10, so the two agree only while this stays 10.
     */
    private int pageSize = 10;

    private List<SearchBean> mData = new ArrayList<>();
    private List<DoctorBean.DataBean.ListBean> mDoctorData = new ArrayList<>();
    private MessageItemListAdapter mAdapter;
    private DoctorAdapter doctorListAdapter;

    /**
     * 0 selects the doctor tab and 1 the chat tab; for any other value switchTab changes nothing
     * and loads nothing.
     */
    private int tabIndex = 0;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_expert_consultation_list;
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
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("专家咨询");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        tabIndex = getIntent().getIntExtra("tabIndex", 0);

        initViews();

        //添加新消息监听器
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    @OnClick({R.id.common_back, R.id.ll_expert_list, R.id.ll_consultation_list})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.ll_expert_list:
                tabIndex = 0;
                switchTab();
                break;
            case R.id.ll_consultation_list:
                tabIndex = 1;
                switchTab();
                break;
            default:
                break;
        }
    }

    private void getDoctorList() {
        Map<String, String> map = new HashMap<>();
        // Records the page this request asks for, so the callback can tell whether pageIndex moved
        // while the request was in flight.
        final int requestPage = pageIndex;
        map.put("pageSize", "" + pageSize);
        map.put("pageIndex", "" + pageIndex);
        map.put("deptId", "");
        map.put("showChannel", "starConsultList");
        RxNetWorkUtil.getDoctorList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                DoctorBean data = (DoctorBean) entity;
                // A late response is discarded when the user has switched tabs or pageIndex has
                // changed since the request. loadMoreComplete is still called so the footer leaves
                // its loading state. Example: page 1 is in flight, the user taps the chat tab, and
                // pageIndex is reset to 0, so the doctor rows are dropped.
                if (tabIndex != 0 || pageIndex != requestPage) {
                    doctorListAdapter.loadMoreComplete();
                    return;
                }
                // On the first page the old rows are cleared, so a reload replaces the list
                // instead of appending to it.
                if (!mDoctorData.isEmpty() && pageIndex == 0) {
                    mDoctorData.clear();
                }
                if (data.data.list != null) {
                    // Fewer than 10 rows marks the last page: load-more is turned off and
                    // pageIndex stays the same. Exactly 10 rows advances it, e.g. 10 rows on page
                    // 0 give pageIndex 1, and then 4 rows on page 1 stop paging.
                    if (data.data.list.size() < 10) {
                        doctorListAdapter.setEnableLoadMore(false);
                    } else {
                        pageIndex++;
                        doctorListAdapter.loadMoreComplete();
                    }

                    mDoctorData.addAll(data.data.list);
                    Log.d("mDoctorData", new Gson().toJson(mDoctorData));
                    doctorListAdapter.notifyDataSetChanged();
                } else {
                    doctorListAdapter.setEnableLoadMore(false);
                }
                // Runs after every accepted response, so the empty view follows the current size
                // of mDoctorData.
                isShowEmpty("doctor");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks the load-more footer as failed; pageIndex is not advanced, so the next
                // load-more asks for the same page again.
                doctorListAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Loads chat users of category "doctor" with the same paging, stale-response and last-page
     * rules as getDoctorList, but accepts results only while tab 1 is active.
     */
    private void getDate() {
        Map<String, String> map = new HashMap<>();
        final int requestPage = pageIndex;
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        map.put("category", "doctor");
        RxNetWorkUtil.timQueryChatUsers(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (tabIndex != 1 || pageIndex != requestPage) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                Log.d("baseEntity", new Gson().toJson(baseEntity));
                if (!mData.isEmpty() && pageIndex == 0) {
                    mData.clear();
                }
                if (baseEntity.data != null) {
                    if (baseEntity.data.list.size() < 10) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        pageIndex++;
                        mAdapter.loadMoreComplete();
                    }

                    mData.addAll(baseEntity.data.list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
                isShowEmpty("chat");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * "doctor" refers to the doctor list and any other value to the chat list. Headers are removed
     * first, then either the list or the shared empty view is shown, depending on whether that
     * tab's data is empty.
     */
    private void isShowEmpty(String type) {
        if (type.equals("doctor")) {
            doctorListAdapter.removeAllHeaderView();
            if (mDoctorData.isEmpty()) {
                doctorList.setVisibility(View.GONE);
                includeEmpty.setVisibility(View.VISIBLE);
            } else {
                doctorList.setVisibility(View.VISIBLE);
                includeEmpty.setVisibility(View.GONE);
            }
        } else {
            mAdapter.removeAllHeaderView();
            if (mData.isEmpty()) {
                messageList.setVisibility(View.GONE);
                includeEmpty.setVisibility(View.VISIBLE);
            } else {
                messageList.setVisibility(View.VISIBLE);
                includeEmpty.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Both adapters report load-more and child clicks to this activity, so the shared callbacks
     * must tell the lists apart. switchTab comes last because it uses both adapters and starts the
     * first fetch.
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        doctorList.setLayoutManager(layoutManager);
        doctorListAdapter = new DoctorAdapter(mDoctorData, "expert");
        doctorList.setAdapter(doctorListAdapter);
        // Binds load-more to this RecyclerView, so scrolling near its end calls
        // onLoadMoreRequested.
        doctorListAdapter.setOnLoadMoreListener(this, doctorList);
        doctorListAdapter.setLoadMoreView(new CustomLoadMoreView());
        doctorListAdapter.setOnItemChildClickListener(this);
        doctorList.setOverScrollMode(View.OVER_SCROLL_NEVER);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager1);
        mAdapter = new MessageItemListAdapter(mData);
        messageList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, messageList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);

        emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
        emptyDetile.setText("暂无数据");
        marqueeTextView.startScroll();  //开始滚动调用此方法
        marqueeTextView.setRndDuration(2000);

        switchTab();
    }


    @Override
    public void onLoadMoreRequested() {
        // The source is chosen by visibility; for tab 0 or 1, switchTab leaves exactly one list
        // visible.
        if (doctorList.getVisibility() == View.VISIBLE) {
            getDoctorList();
        } else if (messageList.getVisibility() == View.VISIBLE) {
            getDate();
        }
    }

    /**
     * Created as a field when the activity is built, so the same instance exists for init to add
     * and onDestroy to remove.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            String customData = msg.getCloudCustomData();
            // A cheap contains check comes before JSON parsing, and data that cannot be parsed is
            // logged and ignored.
            if (customData != null && customData.contains("category")) {
                try {
                    JSONObject object = new JSONObject(customData);
                    // Reloads only when the message has a sender ID, the chat tab is showing and
                    // category is "doctor". Resetting to page 0 makes getDate clear the rows and
                    // fetch the list from the start.
                    if (!TextUtils.isEmpty(msg.getUserID()) && tabIndex == 1 && "doctor".equals(object.optString("category"))) {
                        pageIndex = 0;
                        getDate();
                    }
                } catch (JSONException e) {
                    Log.w("ExpertConsultation", "Unparseable cloudCustomData", e);
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used when a consult room is opened from this screen. On
        // return, paging restarts, and only the chat tab reloads; the doctor tab keeps its rows.
        if (requestCode == 10086) {
            pageIndex = 0;
            if (tabIndex == 1) {
                getDate();
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.doctor_item: {
                // position is used as a direct index into mDoctorData, which lines up because
                // isShowEmpty removes all header views.
                DoctorBean.DataBean.ListBean bean = mDoctorData.get(position);
                mBundle = new Bundle();
                mBundle.putString("doctorId", bean.doctorId);
                // Started without a request code, so coming back from the doctor detail page does
                // not trigger a reload.
                skipActivity(DoctorDetailActivity.class);
            }
            break;
            case R.id.tv_consult: {
                DoctorBean.DataBean.ListBean bean = mDoctorData.get(position);
                mBundle = new Bundle();
                // The doctor's imId is passed as the chat partner for the consult room.
                mBundle.putString("friendId", bean.imId);
                skipActivity(FreeConsultRoomActivity.class, 10086);
            }
            break;
            case R.id.message_item_lay: {
                SearchBean bean = mData.get(position);
                mBundle = new Bundle();
                // The chat partner is fromId when flow is "in" and toId for any other value.
                mBundle.putString("friendId", bean.flow.equals("in") ? bean.fromId : bean.toId);
                skipActivity(FreeConsultRoomActivity.class, 10086);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    private void switchTab() {
        if (tabIndex == 0) {
            llExpert.setBackgroundResource(R.drawable.bg_round_24_02c5bb);
            llConsultation.setBackground(null);
            tvExpert.setTextColor(ColorUtil.parserColor("#FFFFFF"));
            tvConsultation.setTextColor(ColorUtil.parserColor("#727687"));
            doctorList.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
            pageIndex = 0;
            // Load-more is turned back on because the last page of an earlier load may have
            // switched it off.
            doctorListAdapter.setEnableLoadMore(true);
            getDoctorList();
        } else if (tabIndex == 1) {
            llConsultation.setBackgroundResource(R.drawable.bg_round_24_02c5bb);
            llExpert.setBackground(null);
            tvConsultation.setTextColor(ColorUtil.parserColor("#FFFFFF"));
            tvExpert.setTextColor(ColorUtil.parserColor("#727687"));
            doctorList.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            pageIndex = 0;
            mAdapter.setEnableLoadMore(true);
            getDate();
        }
    }
}
