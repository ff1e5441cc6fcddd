/*
 * Shows a paged list of system notices and opens a related screen when one is tapped. initData
 * requests one page using pageIndex and pageSize, then parses each item's raw msgContent.Data JSON
 * into its customBody. It appends the results to mData, which the SystemMessageAdapter renders
 * directly. The adapter's load-more callback calls initData again, and pageIndex only advances
 * after a full page arrives. An IM listener is registered in init and removed in onDestroy; it
 * puts incoming custom messages whose subType is "notice" at the top of the same list.
 */
package com.obronex.ysproject.ui.kefu;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SystemMessageAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.ui.order.DetileReFundActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.user.BalanceActivity;
import com.obronex.ysproject.ui.user.partner.PartnerActivity;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/*
 *消息中心
 */
public class SystemMessageActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.system_message_list)
    RecyclerView systemMessageList;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    /**
     * The adapter is built on mData itself in initViews, so the list is updated by changing mData
     * and then calling notifyDataSetChanged.
     */
    private SystemMessageAdapter mAdapter;
    /**
     * Zero-based page number sent to the server. It grows only when a full page comes back, so the
     * next load-more request asks for the following page.
     */
    private int pageIndex = 0;
    /**
     * A reply with fewer items than this marks the last page and ends load-more.
     */
    private int pageSize = 10;
    private List<SearchBean> mData = new ArrayList<>();

    /**
     * Placeholder used as a list header rather than an adapter empty view. Every path that adds
     * items calls removeAllHeaderView so it disappears.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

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
        commonTitle.setText("系统消息");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        initData();
        // Registered after initViews so that mAdapter exists before any message can arrive.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }


    @Override
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            finish();
        }
    }

    /**
     * Loads one page and picks an outcome by its size. With pageSize 10: 10 items are appended,
     * pageIndex goes up and load-more stays open. 4 items are appended and load-more ends. 0 items
     * on page 0 shows the empty header. 0 items on a later page adds nothing and ends load-more. A
     * null data body also ends load-more.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // The anonymous observer runs onSuccess or onFailure below, and both of them update
        // mAdapter.
        RxNetWorkUtil.queryNotices(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                JSONObject jsonObject;
                if (entity.data != null) {
                    // A short page is taken as the final one.
                    if (entity.data.list.size() < pageSize) {
                        if (entity.data.list.size() > 0) {
                            mAdapter.removeAllHeaderView();
                            for (int i = 0; i < entity.data.list.size(); i++) {
                                // The raw JSON string is parsed with Feature.OrderedField and
                                // converted into a CustomBody stored on the same item, ready to
                                // display.
                                jsonObject = JSONObject.parseObject(entity.data.list.get(i).msgContent.Data, Feature.OrderedField);
                                entity.data.list.get(i).customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                            }
                            mData.addAll(entity.data.list);
                        } else {
                            // With zero items the loop and addAll do nothing, so a later page here
                            // only clears headers. This keeps the empty placeholder off a list
                            // that already has rows.
                            if (pageIndex > 0) {
                                mAdapter.removeAllHeaderView();
                                for (int i = 0; i < entity.data.list.size(); i++) {
                                    jsonObject = JSONObject.parseObject(entity.data.list.get(i).msgContent.Data, Feature.OrderedField);
                                    entity.data.list.get(i).customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                                }
                                mData.addAll(entity.data.list);
                            } else {
                                // Only a first page with no items shows the "no messages"
                                // placeholder.
                                mAdapter.removeAllHeaderView();
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_message_empty_icon);
                                emptyDetile.setText("暂无消息");
                            }
                        }
                        mAdapter.loadMoreEnd();

                    } else {
                        // A full page may not be the last, so the index moves forward for the next
                        // request.
                        pageIndex++;
                        for (int i = 0; i < entity.data.list.size(); i++) {
                            jsonObject = JSONObject.parseObject(entity.data.list.get(i).msgContent.Data, Feature.OrderedField);
                            entity.data.list.get(i).customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                        }
                        mData.addAll(entity.data.list);
                        // Keeps load-more enabled, so reaching the list end calls
                        // onLoadMoreRequested again.
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
                Log.e("mData", new Gson().toJson(mData));
                // Runs after every success branch, including the one that only changed the header.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so a retry asks for the same page again.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        systemMessageList.setLayoutManager(layoutManager);
        systemMessageList.setAdapter(mAdapter = new SystemMessageAdapter(mData));
        // Binding to systemMessageList lets scrolling to the bottom trigger onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, systemMessageList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);

        // Inflated with no parent because it is attached later through addHeaderView.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex already points at the next page, so reusing initData continues the list.
        initData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Re-parses the raw Data with org.json instead of using customBody. Any missing key leaves
        // its value as "". A parse error leaves every value as "", so busType matches no branch
        // and the tap does nothing.
        SearchBean searchBean = mData.get(position);
        String orderId = "";
        String detailId = "", busType = "", jumpParam = "";
        try {
            org.json.JSONObject msgObj = new org.json.JSONObject(searchBean.msgContent.Data);
            if (msgObj.has("orderId")) {
                orderId = msgObj.getString("orderId");
            }
            if (msgObj.has("detailId")) {
                detailId = msgObj.getString("detailId");
            }
            if (msgObj.has("busType")) {
                busType = msgObj.getString("busType");
            }
            if (msgObj.has("jumpParam")) {
                jumpParam = msgObj.getString("jumpParam");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a click on the item's sys_item child starts navigation.
        if (view.getId() == R.id.sys_item) {
            if (busType.equals("inviteUser")) {
                skipActivity(PartnerActivity.class);
            } else if (busType.equals("orderSend")) {
                // mBundle is a field inherited from MyActivity; a new one holding orderId is set
                // before opening the order detail screen.
                mBundle = new Bundle();
                mBundle.putString("orderId", orderId);
                skipActivity(OrderDetileActivity.class);
            } else if (busType.equals("orderReceive")) {
                mBundle = new Bundle();
                mBundle.putString("orderId", orderId);
                skipActivity(OrderDetileActivity.class);
            } else if (busType.equals("delaySend")) {
                mBundle = new Bundle();
                mBundle.putString("orderId", orderId);
                skipActivity(OrderDetileActivity.class);
            } else if (busType.equals("refundComplete")) {
                mBundle = new Bundle();
                // The refund busTypes (refundComplete, refundReject, refundAgree, noRefund) open
                // the refund detail screen with detailId instead of orderId.
                mBundle.putString("detailId", detailId);
                skipActivity(DetileReFundActivity.class);
            } else if (busType.equals("refundReject")) {
                mBundle = new Bundle();
                mBundle.putString("detailId", detailId);
                skipActivity(DetileReFundActivity.class);
            } else if (busType.equals("refundAgree")) {
                mBundle = new Bundle();
                mBundle.putString("detailId", detailId);
                skipActivity(DetileReFundActivity.class);
            } else if (busType.equals("noRefund")) {
                mBundle = new Bundle();
                mBundle.putString("detailId", detailId);
                skipActivity(DetileReFundActivity.class);
            } else if (busType.equals("rebate")) {
                skipActivity(BalanceActivity.class);
            } else if (busType.equals("backNotice")) {
                // no action for back notices
            } else if (busType.equals("toScanCode")) {
                // The scan-code case hands jumpParam to QrResolution to act on.
                new QrResolution(this,jumpParam).resolution();
            }
        }
    }

    /**
     * Only custom elements are handled. Their bytes are decoded with the platform default charset
     * and parsed the same way as paged items. Messages with subType "notice" are wrapped as a
     * SearchBean timed with the message timestamp and inserted at index 0, so the newest appears
     * first.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                V2TIMCustomElem customElem = msg.getCustomElem();
                String Data = new String(customElem.getData());

                TIMHisBean.DataBean beanCustom = new TIMHisBean.DataBean();
                JSONObject jsonObject = JSONObject.parseObject(Data, Feature.OrderedField);
                beanCustom.customBody = JSON.toJavaObject(jsonObject, TIMHisBean.DataBean.CustomBody.class);
                if (beanCustom.customBody.subType.equals("notice")) {
                    SearchBean searchBean = new SearchBean();
                    searchBean.msgTime = msg.getTimestamp();
                    searchBean.msgContent = new TIMHisBean.DataBean.MsgContent();
                    searchBean.msgContent.Data = Data;
                    searchBean.customBody = beanCustom.customBody;
                    // Removes the empty placeholder in case the list was empty before this
                    // message.
                    mAdapter.removeAllHeaderView();
                    mData.add(0, searchBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so this screen's listener stops getting messages
        // after it closes.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }
}
