/*
 * Runs a refund request screen for one order item passed in the starting Intent. It collects a
 * reason code, an optional remark and up to three picked images, and sends them as multipart
 * parts. init fills the header and item summary from the GoodsDetilesBean and seeds the image list
 * with a "1" placeholder tile. Picker results and delete taps rebuild that list around the
 * placeholder. On submit the parts map goes to the update endpoint when an updateRevocation extra
 * is present, otherwise to the refund endpoint after a refund-count check; success puts detailId
 * in mBundle and calls finish(1001), as the back button does.
 */
package com.obronex.ysproject.ui.order;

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
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.ReasonDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.ImageChooseBean;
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
 * 申請退款
 * */
public class RefundActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.refund_skuname)
    TextView refundSkuname;
    @BindView(R.id.refund_money)
    TextView refundMoney;
    @BindView(R.id.refund_img)
    ImageView refundImg;
    @BindView(R.id.refund_title)
    TextView refundTitle;
    @BindView(R.id.refund_reason_detile)
    AppCompatEditText refundReasonDetile;
    @BindView(R.id.refund_reason_tv)
    TextView refundReasonTv;
    @BindView(R.id.refund_reason)
    LinearLayout refundReason;
    @BindView(R.id.refund_return_detile)
    TextView refundReturnDetile;
    @BindView(R.id.refund_submit)
    FrameLayout refundSubmit;
    @BindView(R.id.refund_upload_images_list)
    RecyclerView refundUploadImagesList;

    /**
     * Code chosen in ReasonDialog; submit is refused while it is empty, and it is sent as the
     * "reason" part.
     */
    private String mReason;
    /**
     * A non-empty value sends the submission to the update endpoint and skips the refund-count
     * check.
     */
    private String updateRevocation;

    /**
     * Picked image paths, followed by a tile whose path is "1" that acts as the add-image button;
     * the adapter renders this same list, so positions map one to one.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    private RefundImageChooseAdapter chooseAdapter;

    /**
     * Starts at 0 and is set to 3 each time the picker is opened; onActivityResult and the delete
     * handler compare list sizes against it.
     */
    private int maxImages;
    /**
     * Read from the "detailId" extra and dereferenced at once, so the Intent must carry it.
     */
    private GoodsDetilesBean toPayBean;
    @BindView(R.id.sku_name_lay)
    FrameLayout skuNameLay;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        updateRevocation = getIntent().getStringExtra("updateRevocation");
        toPayBean = (GoodsDetilesBean) getIntent().getSerializableExtra("detailId");
        refundMoney.setText("¥" + CommonUtils.formatPrice(toPayBean.payAmount));
        refundTitle.setText(toPayBean.goodName);
        // INVISIBLE, not GONE, so the row keeps its space when there is no SKU name.
        if (TextUtils.isEmpty(toPayBean.skuName)) {
            skuNameLay.setVisibility(View.INVISIBLE);
        } else {
            refundSkuname.setText(toPayBean.skuName);
        }
        // Shows the same payAmount that is later sent as the "amount" part, so the displayed and
        // submitted amounts match.
        refundReturnDetile.setText("不可修改，含邮费最多¥" + CommonUtils.formatPrice(toPayBean.payAmount) + "，原路退回");
        GlideUtils.loadRoundImageWithCorner(this, toPayBean.goodImg, refundImg, 10);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("申请退款");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("联系客服");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // The list starts with only the placeholder, so the first tile opens the picker.
        mImages.add(new ImageChooseBean("1"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        refundUploadImagesList.setLayoutManager(linearLayoutManager);
        chooseAdapter = new RefundImageChooseAdapter(mImages);
        refundUploadImagesList.setAdapter(chooseAdapter);
        chooseAdapter.notifyDataSetChanged();
        this.chooseAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.item_image_choose) {
            if (!ISNav.ownPermission(this)) {
                return;
            }
            // Single-select picker launch for a click on an item_image_choose view; results come
            // back through onActivityResult with request code 0.
            maxImages = 3;
            ISListConfig config = new ISListConfig.Builder()
                    // 是否多选
                    .multiSelect(false)
                    // 是否记住上次选中记录
                    .rememberSelected(false)
                    // 最大选择图片数量
                    .maxNum(maxImages)
                    // 状态栏颜色
                    .statusBarColor(Color.parseColor("#3F51B5"))
                    .build();
            ISNav.getInstance().toListActivity(this, config, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the image picker; its "result" list replaces every current entry,
        // including any earlier picks.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            List<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            mImages.clear();
            for (String path : stringArrayListExtra) {
                mImages.add(new ImageChooseBean(path));
            }
            // Example: 2 paths give [a, b, "1"], leaving room to add one more, while 3 paths give
            // [a, b, c] and the add tile disappears.
            if (stringArrayListExtra.size() < maxImages) {
                mImages.add(new ImageChooseBean("1"));
            }
            chooseAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            data.getStringExtra("result");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mImages directly, which holds because the adapter was built over this
        // same list.
        ImageChooseBean imageChooseBean = mImages.get(position);
        int id = view.getId();
        if (id == R.id.item_image_choose) {
            // Only the placeholder tile opens the picker; taps on real images are ignored here.
            if ("1".equals(imageChooseBean.imagePath)) {
                if (!ISNav.ownPermission(this)) {
                    return;
                }
                // Multi-select with a cap of 3, and nothing is remembered, so every pick replaces
                // the whole set.
                maxImages = 3;
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 最大选择图片数量
                        .maxNum(maxImages)
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();
                ISNav.getInstance().toListActivity(this, config, 0);
            }
        } else if (id == R.id.item_delete_images) {
            // After the removal, every placeholder is dropped and one is appended, so exactly one
            // trails the list. Example: deleting b from [a, b, c] gives [a, c], then [a, c, "1"].
            mImages.remove(imageChooseBean);
            if (mImages.size() <= maxImages) {
                Iterator<ImageChooseBean> iterator = mImages.iterator();
                while (iterator.hasNext()) {
                    if ("1".equals(iterator.next().imagePath)) {
                        iterator.remove();
                    }
                }
            }
            mImages.add(new ImageChooseBean("1"));
            chooseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_refund;
    }

    @OnClick({R.id.common_back, R.id.refund_reason, R.id.common_right, R.id.refund_submit})
    public void onclick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.common_back:
                // detailId is put into mBundle before finish(1001), the same way a successful
                // submission finishes.
                mBundle = new Bundle();
                mBundle.putString("detailId", toPayBean.detailId);
                CommonUtils.hideKeyboard(refundReasonDetile);
                finish(1001);
                break;
            case R.id.common_right:
                getKefu();
                break;
            case R.id.refund_reason:
                // The reason list key depends on goodType: "project" items use "shop_refund" and
                // everything else uses "mall_await".
                String reasonIndex = "mall_await";
                if (toPayBean.goodType != null && toPayBean.goodType.equals("project")) {
                    reasonIndex = "shop_refund";
                }
                new ReasonDialog(this, reasonIndex) {
                    @Override
                    public void cancelDailog(String code, String value) {
                        mReason = code;
                        refundReasonTv.setText(value);
                    }
                }.show();
                break;
            case R.id.refund_submit:
                // No request is built until a reason code has been chosen.
                if (TextUtils.isEmpty(mReason)) {
                    Toaster.show("请选择退款原因");
                    return;
                }
                Map<String, RequestBody> map = new IdentityHashMap<>();
                for (int i = 0; i < mImages.size(); i++) {
                    // Placeholder tiles are not files and are skipped; with no picked images, only
                    // the text parts are sent.
                    if ("1".equals(mImages.get(i).imagePath))
                        continue;
                    File file = new File(mImages.get(i).imagePath);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The map key ends the part name early and adds a filename, so the part header
                    // reads name="files"; filename="<name>". The map compares keys by identity, so
                    // two images with the same file name are both sent.
                    map.put("files\"; filename=\"" + file.getName(), imageBody);
                }
                // A null detailId is sent as an empty string rather than omitted.
                map.put("detailId", CommonUtils.toRequest(toPayBean.detailId == null ? "" : toPayBean.detailId));
                map.put("remark", CommonUtils.toRequest(refundReasonDetile.getText().toString().trim()));
                map.put("amount", CommonUtils.toRequest(toPayBean.payAmount));
                map.put("reason", CommonUtils.toRequest(mReason));
                // The update path sends the same map but bypasses the refundCount dialogs
                // entirely.
                if (!TextUtils.isEmpty(updateRevocation)) {
                    updateRefundMethod(map);
                    return;
                }
                // refundCount is parsed as a double. Example: "2" or more shows a blocking dialog,
                // "1" asks for confirmation first, "0" submits directly, and null also submits
                // directly.
                if (toPayBean.refundCount != null) {
                    if (Double.parseDouble(toPayBean.refundCount) >= 2) {
                        // Both callbacks are empty, so this dialog only informs and nothing is
                        // submitted.
                        new CommonDailog(this,"", "取消", "确认", "该订单不能操作", false) {
                            @Override
                            public void onResult(String content) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                    } else if (Double.parseDouble(toPayBean.refundCount) == 1) {
                        // The request is sent only from onResult, that is when the user confirms;
                        // cancelling leaves the screen as it is.
                        new CommonDailog(this,"", "取消", "确认", "每个订单只能申请两次退款，\n建议您先联系客服沟通好后再进行提交", false) {
                            @Override
                            public void onResult(String content) {
                                reFundMethod(map);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                    } else {
                        reFundMethod(map);
                    }
                } else {

                    reFundMethod(map);
                }
                break;
        }
    }

    private void updateRefundMethod(Map<String, RequestBody> map) {
        // A non-empty data string in the response is shown as a message and the screen stays open;
        // only an empty data string counts as success and finishes.
        RxNetWorkUtil.getUpdateReFund(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                AmountBean baseEntity = (AmountBean) o;
                if (!TextUtils.isEmpty(baseEntity.data)) {
                    Toaster.show(baseEntity.data);
                } else {
                    Toaster.show("提交成功");
                    RefundActivity.this.mBundle = new Bundle();
                    RefundActivity.this.mBundle.putString("detailId", RefundActivity.this.toPayBean.detailId);
                    CommonUtils.hideKeyboard(refundReasonDetile);
                    RefundActivity.this.finish(1001);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

    private void reFundMethod(Map<String, RequestBody> map) {
        // Any successful response finishes the screen, and detailId is returned in mBundle.
        RxNetWorkUtil.getRefund(RefundActivity.this, map, new MyObserver(RefundActivity.this,true) {
            @Override
            public void onSuccess(Object o) {
                Toaster.show("提交成功");
                mBundle = new Bundle();
                mBundle.putString("detailId", toPayBean.detailId);
                CommonUtils.hideKeyboard(refundReasonDetile);
                RefundActivity.this.finish(1001);
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

    /**
     * 获取客服
     */
    private void getKefu() {
        // Sends an empty parameter map and opens the chat room only when the response carries a
        // non-empty contact id.
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(RefundActivity.this, false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity = (BaseEntity) o;
                if (!TextUtils.isEmpty(baseEntity.data.id)) {
                    mBundle = new Bundle();
                    mBundle.putString("friendId", baseEntity.data.id);
                    mBundle.putString("friendName", baseEntity.data.userName);
                    // Passes the order number as customString, with "发送订单号" as the label, to
                    // C2CRoomActivity, started with request code 10086.
                    mBundle.putString("customString", toPayBean.orderNo);
                    mBundle.putString("customText", "发送订单号");
                    skipActivity(C2CRoomActivity.class,10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

}
