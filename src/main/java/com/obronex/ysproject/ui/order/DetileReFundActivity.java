/*
 * Shows one refund request and lets the user act on it. The screen reads the refund detail id from
 * the launching intent, downloads the detail, fills an info list and a horizontal list of
 * courier-receipt images, and then shows or hides buttons and courier fields according to the
 * refund state text. The buttons reapply, revoke, edit the plan, submit a courier name and number
 * with images, or open a support chat. Each network success calls getData again, so the screen is
 * always redrawn from the server's current answer. Results from the refund form and the image
 * picker come back through onActivityResult.
 */
package com.obronex.ysproject.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.OrderMessageDetileAdapter;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 退款 详情
 * detailId 退单详情id
 */
public class DetileReFundActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.detile_order_type)
    TextView detileOrderType;
    @BindView(R.id.detile_order_stateDes)
    TextView detileOrderStateDes;
    @BindView(R.id.confirm_image)
    ImageView confirmImage;
    @BindView(R.id.confirm_goodName)
    TextView confirmGoodName;
    @BindView(R.id.confirm_skuName)
    TextView confirmSkuName;
    @BindView(R.id.skuName_lay)
    FrameLayout skuNameLay;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.detile_order_message_list)
    RecyclerView detileOrderMessageList;
    @BindView(R.id.detile_refund_input_courierName)
    AppCompatEditText detileRefundInputCourierName;
    @BindView(R.id.detile_refund_orderNo_layout)
    LinearLayout detileRefundOrderNoLayout;
    @BindView(R.id.detile_refund_input_courierCode)
    AppCompatEditText detileRefundInputCourierCode;
    @BindView(R.id.detile_refund_submit_tv)
    TextView detileRefundSubmitTv;
    @BindView(R.id.detile_refund_submit)
    FrameLayout detileRefundSubmit;
    @BindView(R.id.detile_refund_revocation_request)
    FrameLayout detileRefundRevocationRequest;
    @BindView(R.id.detile_refund_update_request)
    FrameLayout detileRefundUpdateRequest;
    @BindView(R.id.detile_refund_applyagain)
    FrameLayout detileRefundApplyagain;
    @BindView(R.id.detile_refund_applyfor)
    LinearLayout detileRefundApplyfor;
    @BindView(R.id.detile_refund_image_list)
    RecyclerView detileRefundImageList;
    @BindView(R.id.detile_refund_input_title)
    TextView detileRefundInputTitle;
    @BindView(R.id.detile_refund_courierName)
    TextView detileRefundCourierName;
    @BindView(R.id.detile_refund_courierCode)
    TextView detileRefundCourierCode;
    @BindView(R.id.detile_refund_courierCode_bg)
    LinearLayout detileRefundCourierCodeBg;
    @BindView(R.id.detile_refund_courierName_bg)
    LinearLayout detileRefundCourierNameBg;

    /**
     * Backs the courier image row. Its items are mImages, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private RefundImageChooseAdapter mAdapter;
    private OrderMessageDetileAdapter mInfoAdapter;
    /**
     * Image entries for the courier row. An entry whose path is "3" is not a file but the
     * add-image tile; submit skips it and only that entry opens the picker.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    private List<SortBean> mInfoDatas = new ArrayList<>();
    /**
     * Detail id used to load, submit and revoke. It starts as the intent's "detailId" extra and is
     * replaced after a 1001 result from the refund form.
     */
    private String mDetileId;
    /**
     * Last loaded refund detail. The click handlers read its data, so they rely on getData having
     * succeeded at least once.
     */
    private BaseEntity baseEntity;
    /**
     * Picker limit. It is set to 2 only when the picker is opened, and the delete handler compares
     * the list size against it.
     */
    private int maxImages;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_detile_re_fund;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Replaces the default toolbar with the layout's own title bar, tinted to match the status
        // bar, with a white back icon and a "contact support" action on the right.
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("退款详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("联系客服");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // Key "detailId" here holds a plain string; the same key carries a GoodsDetilesBean when
        // this screen opens RefundActivity.
        mDetileId = getIntent().getStringExtra("detailId");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The info rows list vertically; the image list below scrolls horizontally.
        detileOrderMessageList.setLayoutManager(mLinearLayoutManager);
        mInfoAdapter = new OrderMessageDetileAdapter(R.layout.item_order_message_layout, mInfoDatas);
        detileOrderMessageList.setAdapter(mInfoAdapter);
        LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(this);
        mLinearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        detileRefundImageList.setLayoutManager(mLinearLayoutManager1);
        mAdapter = new RefundImageChooseAdapter(mImages);
        detileRefundImageList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemChildClickListener(this);
        // Loads the detail only after both adapters are attached, because onSuccess notifies them.
        getData();
    }

    /**
     * 退单详情
     */
    private void getData() {
        // The request carries only the refund detail id.
        Map<String, String> parter = new HashMap<>();
        parter.put("detailId", mDetileId);
        RxNetWorkUtil.getDetileReFund(this, parter, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Kept for the later button handlers, which copy fields out of it.
                baseEntity = entity;
                // Clearing before adding replaces the rows rather than appending to them after
                // each reload.
                mInfoDatas.clear();
                mInfoDatas.addAll(baseEntity.data.infos);
                if (null != baseEntity.data.courier) {
                    String courierImg = baseEntity.data.courier.courierImg;
                    if (!TextUtils.isEmpty(courierImg)) {
                        // Splits the server's image string into paths. The image row is replaced
                        // only when at least one path results, so an empty string leaves the
                        // current entries in place.
                        String[] images = CommonUtils.getImages(courierImg);
                        if (images.length > 0) {
                            mImages.clear();
                            for (String image : images) {
                                // Server images get the second constructor argument set to true,
                                // unlike picked files and the "3" tile.
                                mImages.add(new ImageChooseBean(image, true));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                mInfoAdapter.notifyDataSetChanged();
                // Each refund state decides which actions and courier fields show. States not
                // listed hide only the reapply button.
                if ("normal".equals(baseEntity.data.refundState)) {
                    detileRefundApplyagain.setVisibility(View.GONE);
                } else if ("cancel".equals(baseEntity.data.refundState)) {
                    detileRefundApplyagain.setVisibility(View.GONE);
                } else if ("audit".equals(baseEntity.data.refundState)) {
                    // Under review is the only state that reveals the revoke and edit panel;
                    // getData never hides it again, which is why revocationMethod hides it itself.
                    detileRefundApplyagain.setVisibility(View.GONE);
                    detileRefundApplyfor.setVisibility(View.VISIBLE);
                } else if ("reject".equals(baseEntity.data.refundState)) {
                    // An empty count counts as zero. At two or more attempts reapplying is hidden;
                    // for example "1" parses to 1.0 and shows the button, "2" parses to 2.0 and
                    // hides it.
                    String refundCount = !TextUtils.isEmpty(baseEntity.data.refundCount) ? baseEntity.data.refundCount : "0";
                    double i = Double.parseDouble(refundCount);
                    if (i >= 2.0d) {
                        detileRefundApplyagain.setVisibility(View.GONE);
                    } else {
                        detileRefundApplyagain.setVisibility(View.VISIBLE);
                    }
                } else if ("corpAgree".equals(baseEntity.data.refundState)) {//商家同意退货 图片显示一直显示添加按钮 运单信息可编辑
                    // Removes every existing add tile before appending one, so the row ends with
                    // exactly one tile after the server images.
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("3".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                    mImages.add(new ImageChooseBean("3"));
                    mAdapter.notifyDataSetChanged();
                    detileRefundInputTitle.setText("运单号提交");
                    detileRefundApplyagain.setVisibility(View.GONE);
                    // The merchant has agreed, so the editable name and number inputs and the
                    // submit button replace the read-only courier texts.
                    detileRefundOrderNoLayout.setVisibility(View.VISIBLE);
                    detileRefundCourierName.setVisibility(View.GONE);
                    detileRefundCourierCode.setVisibility(View.GONE);
                    detileRefundInputCourierCode.setVisibility(View.VISIBLE);
                    detileRefundInputCourierName.setVisibility(View.VISIBLE);
                    detileRefundSubmit.setVisibility(View.VISIBLE);
                } else if ("userSend".equals(baseEntity.data.refundState)) {
                    // The user has already sent the goods, so the courier data is shown read-only;
                    // the whole block shows only when the server sent courier data.
                    detileRefundInputTitle.setText("运单号信息");
                    detileRefundApplyagain.setVisibility(View.GONE);
                    detileRefundOrderNoLayout.setVisibility(null != baseEntity.data.courier ? View.VISIBLE : View.GONE);
                    detileRefundCourierName.setVisibility(View.VISIBLE);
                    detileRefundCourierCode.setVisibility(View.VISIBLE);
                    detileRefundInputCourierCode.setVisibility(View.GONE);
                    detileRefundInputCourierName.setVisibility(View.GONE);
                    // Without courier data both texts become empty rather than null.
                    detileRefundCourierName.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierName : "");
                    detileRefundCourierCode.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierCode : "");
                    // A white background marks the fields as plain text rather than inputs.
                    detileRefundCourierCodeBg.setBackgroundResource(R.color.color_white);
                    detileRefundCourierNameBg.setBackgroundResource(R.color.color_white);
                    detileRefundSubmit.setVisibility(View.GONE);
                } else if ("complete".equals(baseEntity.data.refundState)) {
                    detileRefundApplyagain.setVisibility(View.GONE);
                    // Completed refunds show the same read-only courier block as userSend but
                    // leave the visibility of the inputs and texts as the layout set it.
                    detileRefundOrderNoLayout.setVisibility(null != baseEntity.data.courier ? View.VISIBLE : View.GONE);
                    detileRefundCourierName.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierName : "");
                    detileRefundCourierCode.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierCode : "");
                    detileRefundCourierCodeBg.setBackgroundResource(R.color.color_white);
                    detileRefundCourierNameBg.setBackgroundResource(R.color.color_white);
                    detileRefundSubmit.setVisibility(View.GONE);
                } else if ("noRefund".equals(baseEntity.data.refundState)) {
                    // Same two-attempt limit as the rejected state, plus the read-only courier
                    // block.
                    String refundCount = !TextUtils.isEmpty(baseEntity.data.refundCount) ? baseEntity.data.refundCount : "0";
                    double i = Double.parseDouble(refundCount);
                    if (i >= 2.0d) {
                        detileRefundApplyagain.setVisibility(View.GONE);
                    } else {
                        detileRefundApplyagain.setVisibility(View.VISIBLE);
                    }
                    detileRefundOrderNoLayout.setVisibility(null != baseEntity.data.courier ? View.VISIBLE : View.GONE);
                    detileRefundCourierName.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierName : "");
                    detileRefundCourierCode.setText(null != baseEntity.data.courier ? baseEntity.data.courier.courierCode : "");
                    detileRefundCourierCodeBg.setBackgroundResource(R.color.color_white);
                    detileRefundCourierNameBg.setBackgroundResource(R.color.color_white);
                    detileRefundSubmit.setVisibility(View.GONE);
                } else {
                    detileRefundApplyagain.setVisibility(View.GONE);
                }
                // Null header texts become empty strings so the views never show stale text.
                detileOrderType.setText(null != baseEntity.data.refundStateText ? baseEntity.data.refundStateText : "");
                detileOrderStateDes.setText(null != baseEntity.data.describe ? baseEntity.data.describe : "");
                // Loads the product image with rounded corners of radius 4.
                GlideUtils.loadRoundImageWithCorner(DetileReFundActivity.this, baseEntity.data.goodImg, confirmImage, 4);
                confirmGoodName.setText(baseEntity.data.goodName);
                // With no SKU name the whole SKU row is hidden; otherwise the name is shown after
                // the "specification:" label.
                if (TextUtils.isEmpty(baseEntity.data.skuName)) {
                    skuNameLay.setVisibility(View.GONE);
                } else {
                    confirmSkuName.setText("规格：" + baseEntity.data.skuName);
                }

            }

            // Failures are ignored here, so the screen keeps whatever it showed before.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    @OnClick({R.id.common_back, R.id.detile_refund_revocation_request, R.id.detile_refund_update_request, R.id.detile_refund_applyagain, R.id.detile_refund_submit, R.id.common_right})
    public void onClick(View view) {
        // Routes each bound click; the applyagain button goes to the reapply method, while the
        // revoke button first asks for confirmation.
        switch (view.getId()) {
            case R.id.common_right:
                getKefu();
                break;
            case R.id.common_back:
                finish();
                break;
            case R.id.detile_refund_applyagain:
                RevocationMethod();
                break;
            case R.id.detile_refund_revocation_request:
                //撤销
                new CommonDailog(this, "", "取消", "确认", "撤销退款申请后不可再次提交退款，\n确定撤销么？", false) {
                    @Override
                    public void onResult(String result) {
                        revocationMethod();
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
                break;
            case R.id.detile_refund_submit:
                // Both courier fields are checked after trimming, so input made only of spaces is
                // rejected before any upload.
                if (TextUtils.isEmpty(detileRefundInputCourierName.getText().toString().trim())) {
                    Toaster.show("快递名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(detileRefundInputCourierCode.getText().toString().trim())) {
                    Toaster.show("快递单号不能为空");
                    return;
                }
                submit();
                break;
            case R.id.detile_refund_update_request:
                updateRevocationMethod();
                break;
        }
    }

    /**
     * 重新申请
     */
    private void RevocationMethod() {
        // A rejected refund is reapplied through the refund form: its key data is copied into a
        // GoodsDetilesBean and the form is opened with request code 1005. Every other state
        // reapplies directly on the server and reloads.
        if ("reject".equals(baseEntity.data.refundState)) {
            GoodsDetilesBean detiles = new GoodsDetilesBean();
            detiles.payAmount = baseEntity.data.amount;
            detiles.goodName = baseEntity.data.goodName;
            detiles.skuName = baseEntity.data.skuName;
            detiles.goodImg = baseEntity.data.goodImg;
            detiles.detailId = baseEntity.data.detailId;
            detiles.orderState = baseEntity.data.orderState;
            detiles.refundCount = baseEntity.data.refundCount;
            mBundle = new Bundle();
            // The bean goes under the key "detailId" even though it holds the whole refund
            // summary.
            mBundle.putSerializable("detailId", detiles);
            skipActivity(RefundActivity.class, 1005);
        } else {
            Map<String, String> parter = new HashMap<>();
            // Uses the id from the loaded detail, not mDetileId.
            parter.put("detailId", baseEntity.data.detailId);
            RxNetWorkUtil.getOrderRefund(this, parter, new MyObserver<BaseEntity>(this, true) {
                @Override
                public void onSuccess(BaseEntity entity) {
                    getData();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {

                }
            });
        }
    }

    /**
     * 提交运单号
     */
    private void submit() {
        // Identity keys let several image parts share the same "files" field name.
        Map<String, RequestBody> bodyMap = new IdentityHashMap<>();
        int size = 0;
        // Counts real image entries, skipping the add tile, so a list holding only the tile adds
        // no file parts.
        for (ImageChooseBean imageChooseBean : mImages) {
            if (!"3".equals(imageChooseBean.imagePath)) {
                size++;
            }
        }
        if (size > 0) {
            for (int i = 0; i < mImages.size(); i++) {
                if (!"3".equals(mImages.get(i).imagePath)) {
                    File file = new File(mImages.get(i).imagePath);
                    // Each picked path is sent as a file body with the multipart form-data media
                    // type.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The key holds a closing quote and a filename, so that when it is written
                    // into a form-data name="…" header the part also carries the file's name.
                    // The map compares keys by identity, so two images with the same file name
                    // stay two parts.
                    bodyMap.put("files\"; filename=\"" + file.getName(), requestBody);
                }
            }
        }
        // Text fields are wrapped as request bodies through CommonUtils.toRequest and sent beside
        // the files.
        bodyMap.put("courierName", CommonUtils.toRequest(detileRefundInputCourierName.getText().toString().trim()));
        bodyMap.put("courierCode", CommonUtils.toRequest(detileRefundInputCourierCode.getText().toString().trim()));
        bodyMap.put("detailId", CommonUtils.toRequest(mDetileId));
        RxNetWorkUtil.getUploadCourier(this, bodyMap, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Reloading after a successful upload lets the server's new state choose the
                // buttons shown.
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 修改方案
     */
    private void updateRevocationMethod() {
        // Builds the same summary as reapply, without orderState, and adds the "updateRevocation"
        // marker before opening the refund form with request code 1005.
        GoodsDetilesBean detiles = new GoodsDetilesBean();
        detiles.payAmount = baseEntity.data.amount;
        detiles.goodName = baseEntity.data.goodName;
        detiles.skuName = baseEntity.data.skuName;
        detiles.goodImg = baseEntity.data.goodImg;
        detiles.detailId = baseEntity.data.detailId;
        detiles.refundCount = baseEntity.data.refundCount;
        mBundle = new Bundle();
        mBundle.putString("updateRevocation", "updateRevocation");
        mBundle.putSerializable("detailId", detiles);
        skipActivity(RefundActivity.class, 1005);

    }

    /**
     * 撤销方案
     */
    private void revocationMethod() {
        Map<String, String> map = new HashMap<>();
        // Revokes by mDetileId, the id this screen was loaded with.
        map.put("detailId", mDetileId);
        RxNetWorkUtil.getCancelReFund(this, map, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                Toaster.show("撤销成功");
                // Hides the revoke and edit panel directly, because getData only ever makes it
                // visible.
                detileRefundApplyfor.setVisibility(View.GONE);
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1005 is the refund form opened by reapply or edit; result code 1001 brings a new
        // detail id, and the screen reloads for it.
        if (1005 == requestCode) {
            if (resultCode == 1001) {
                mDetileId = data.getStringExtra("detailId");
                getData();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<String> mResults = data.getStringArrayListExtra("result");
                mImages.clear();
                for (String mResult : mResults) {
                    mImages.add(new ImageChooseBean(mResult));
                }
                if (mResults.size() < 2) {
                    mImages.add(new ImageChooseBean("3"));
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("result");

            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes mImages directly, because the adapter was built on that list.
        ImageChooseBean imageChooseBean = mImages.get(position);
        switch (view.getId()) {
            case R.id.common_right:
                getKefu();
                break;
            case R.id.item_delete_images:
                // Deleting removes the item, strips any add tile while the list is within
                // maxImages, then appends one tile; with maxImages 2, [a, "3"] minus a becomes
                // ["3"], is stripped to [] and ends as ["3"].
                mImages.remove(imageChooseBean);
                if (mImages.size() <= maxImages) {
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("3".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                }
                mImages.add(new ImageChooseBean("3"));
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.item_image_choose:
                // Only the add tile opens the picker; tapping a real image does nothing.
                if ("3".equals(imageChooseBean.imagePath)) {
                    final ISListConfig config;
                    // The picker is opened only when ISNav reports the needed permission;
                    // otherwise the tap is ignored.
                    if (ISNav.ownPermission(this)) {
                        maxImages = 2;
                        config = new ISListConfig.Builder()
                                .multiSelect(true)// 是否多选
                                .rememberSelected(false)
                                .maxNum(maxImages)// 配置多选时的多选数量
                                .statusBarColor(Color.parseColor("#3F51B5"))
                                .build();
                        // Request code 0 sends the picked paths to the matching branch of
                        // onActivityResult.
                        ISNav.getInstance().toListActivity(this, config, 0);
                    }

                }
                break;
        }
    }

    /**
     * 获取客服
     */
    private void getKefu() {
        // Asks the server for a support contact with no parameters; the observer is built with
        // false, unlike the other calls here.
        RxNetWorkUtil.timContactCustomer(this, new HashMap<String, String>(), new MyObserver<BaseEntity>(this, false) {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The chat opens only when the server returns a contact id, passing that id and
                // the contact's name to the chat screen with request code 10086.
                if (!TextUtils.isEmpty(baseEntity.data.id)) {
                    mBundle = new Bundle();
                    mBundle.putString("friendId", baseEntity.data.id);
                    mBundle.putString("friendName", baseEntity.data.userName);
                    // The outer entity is reached through DetileReFundActivity.this because the
                    // callback parameter shadows it. The trade number is only passed once the
                    // refund detail has loaded.
                    if (null != DetileReFundActivity.this.baseEntity) {
                        mBundle.putString("customString", DetileReFundActivity.this.baseEntity.data.tradeNo);
                        mBundle.putString("customText", "发送退款单号");
                    }
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
