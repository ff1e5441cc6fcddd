/*
 * Bottom-sheet dialog that asks the user to pick one reason from a server list and passes that
 * reason to the subclass. The mReason key given to the constructor selects the title, prompt and
 * button texts, and it is also sent as the condition of the reason request. Tapping a row checks
 * it and unchecks the rest. Submit either hands the checked row's code and value to cancelDailog
 * and closes, or shows a toast if no row is checked.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CancelOrderAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReasonDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.cancel_dismiss)
    FrameLayout cancelDismiss;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_reason)
    TextView dialogReason;
    @BindView(R.id.cancel_reason_list)
    RecyclerView cancelReasonList;
    @BindView(R.id.cancel_dialog_submit)
    FrameLayout cancelDialogSubmit;
    @BindView(R.id.cancel_dialog_dismiss)
    FrameLayout cancelDialogDismiss;
    @BindView(R.id.dialog_tv_left)
    TextView dialogTvLeft;
    @BindView(R.id.dialog_tv_right)
    TextView dialogTvRight;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Reasons from the server. The adapter was built on this list, and each row's isCheck flag
     * holds the selection.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private CancelOrderAdapter mAdapter;
    /**
     * Key chosen by the caller; it sets the texts in onCreate and is the condition sent by
     * getDatas.
     */
    private final String mReason;

    public ReasonDialog(Context context, String reason) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) mContext).getWindowManager();
        mReason = reason;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_cancel_order_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initView();
        // Five keys are recognized; any other value leaves the texts from the layout unchanged.
        if ("mall_cancel".equals(mReason)) {
            dialogTitle.setText("取消订单");
            dialogReason.setText("请选择取消订单原因：");
            dialogTvLeft.setText("暂不取消");
            dialogTvRight.setText("确定取消");
        } else if ("shop_cancel".equals(mReason)) {
            dialogTitle.setText("取消订单");
            dialogReason.setText("请选择取消原因：");
            dialogTvLeft.setText("暂不取消");
            dialogTvRight.setText("确定取消");
        } else if ("mall_await".equals(mReason)) {
            dialogTitle.setText("选择原因");
            dialogReason.setText("请选择退款原因：");
            dialogTvLeft.setText("取消");
            dialogTvRight.setText("确定");
        } else if ("shop_refund".equals(mReason)) {
            dialogTitle.setText("选择原因");
            dialogReason.setText("请选择退款原因：");
            dialogTvLeft.setText("取消");
            dialogTvRight.setText("确定");
        } else if ("mall_refund".equals(mReason)) {
            dialogTitle.setText("选择原因");
            dialogReason.setText("请选择退款原因：");
            dialogTvLeft.setText("取消");
            dialogTvRight.setText("确定");
        }
        // The list is requested only after initView has created mAdapter, which the success
        // callback notifies.
        getDatas();
    }

    private void getDatas() {
        Map<String, String> params = new HashMap<>();
        params.put("condition", mReason);
        RxNetWorkUtil.getReason((RxAppCompatActivity) mContext, params, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity listEntity = (BaseListEntity) entity;
                // Appended, not replaced; the list is created empty with the dialog.
                mData.addAll(listEntity.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorCode) {

            }
        });
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        cancelReasonList.setLayoutManager(layoutManager);
        mAdapter = new CancelOrderAdapter(mData);
        cancelReasonList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData, the list the adapter shows.
        BaseListEntity.DataBean item1 = mData.get(position);
        if (view.getId() == R.id.cancel_order) {
            // Unchecking all other rows first keeps at most one row checked.
            for (BaseListEntity.DataBean item : mData) {
                if (item.isCheck) {
                    item.isCheck = false;
                }
            }
            item1.isCheck = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the chosen reason's code and dataValue; called once per successful submit, before
     * dismiss.
     */
    public abstract void cancelDailog(String code, String dataValue);

    @OnClick({R.id.cancel_dialog_submit, R.id.cancel_dialog_dismiss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_dialog_submit:
                String code = "";
                String dataValue = "";
                // The loop keeps the last checked row; with single selection that is the only one.
                for (BaseListEntity.DataBean item : mData) {
                    if (item.isCheck) {
                        code = item.code;
                        dataValue = item.dataValue;
                    }
                }
                // An empty code means no row is checked, or the checked row has no code; either
                // way the dialog stays open.
                if (TextUtils.isEmpty(code)) {
                    Toaster.show("请选择原因");
                    return;
                }
                cancelDailog(code, dataValue);
                dismiss();
                break;
            case R.id.cancel_dialog_dismiss:
                dismiss();
                break;
        }
    }
}
