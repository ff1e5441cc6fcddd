/*
 * Bottom sheet that loads cancellation reasons from the server, lets the user mark one, and passes
 * that reason's code to the subclass through onReason. onCreate binds the RecyclerView to the
 * shared mData list and then starts one of two requests, chosen by the reason type. Each request's
 * success callback appends to mData and refreshes the adapter. Row taps flip the isCheck flags in
 * mData, and the submit button reads those flags back to find the selection. The context must be
 * an Activity that is also an RxAppCompatActivity, because the code casts it to both.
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
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CancelOfOrderDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.cancel_reason_list)
    RecyclerView cancelReasonList;
    @BindView(R.id.cancel_dismiss)
    FrameLayout cancelDismiss;
    private final Context mContext;
    private final WindowManager windowManager;
    private CancelOrderAdapter mAdapter;
    /**
     * Filled by the request callbacks and read by both click handlers; the isCheck flag on each
     * entry marks the selected reason.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private final String mOrderId;
    private final String mType;
    /**
     * Sent as the "condition" parameter only when the type is "store".
     */
    private final String mReason;

    public CancelOfOrderDialog(Context context, String orderId, String reasonType, String reason) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mOrderId = orderId;
        this.mType = reasonType;
        this.mReason = reason;
        this.windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_cancel_order_layout;
    }

    /**
     * Receives the code field of the checked reason when submit is pressed with a selection.
     */
    public abstract void onReason(String reason);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        // The view must be set up before a request starts, because the success callbacks call
        // mAdapter.notifyDataSetChanged and would fail with a NullPointerException if mAdapter
        // were still null.
        initView();
        // Any other type, including null, starts no request and leaves the list empty; equals is
        // called on the literal, so a null mType does not throw.
        if ("store".equals(mType)) {
            getStoreDatas();
        } else if ("order".equals(mType)) {
            getDatas();
        }
    }


    private void getStoreDatas() {
        Map<String, String> params = new HashMap<>();
        params.put("condition", mReason);
        RxNetWorkUtil.orderReason((RxAppCompatActivity) mContext, params, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity result = (BaseListEntity) entity;
                // Results are appended, not replaced, so rows would accumulate if the same dialog
                // received more than one successful response.
                mData.addAll(result.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getDatas() {
        Map<String, String> params = new HashMap<>();
        // The order branch always sends the fixed condition "mall_cancel" and ignores mReason.
        params.put("condition", "mall_cancel");
        RxNetWorkUtil.getReason((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity result = (BaseListEntity) entity;
                mData.addAll(result.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cancelReasonList.setLayoutManager(layoutManager);
        mAdapter = new CancelOrderAdapter(mData);
        cancelReasonList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemChildClickListener(this);

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Single selection: every checked entry is cleared, then the tapped entry is checked, so
        // at most one entry has isCheck true afterwards. Tapping a row that is already checked
        // leaves it checked. Only taps on the child view with id cancel_order change the
        // selection.
        BaseListEntity.DataBean item = mData.get(position);
        int id = view.getId();
        if (id == R.id.cancel_order) {
            for (BaseListEntity.DataBean section : mData) {
                if (section.isCheck) {
                    section.isCheck = false;

                }
            }
            item.isCheck = true;
            mAdapter.notifyDataSetChanged();

        }

    }

    @OnClick({R.id.cancel_dismiss, R.id.cancel_dialog_submit, R.id.cancel_dialog_dismiss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_dialog_dismiss:
                dismiss();
                break;
            case R.id.cancel_dialog_submit:
                String id = "";
                // The loop keeps the code of the last checked entry; the single-selection rule in
                // onItemChildClick means there is at most one.
                for (BaseListEntity.DataBean section : mData) {
                    if (section.isCheck) {
                        id = section.code;
                    }
                }
                // An empty or null code counts as no selection. For example, if no row was tapped,
                // id stays "", a toast is shown, and the dialog stays open.
                if (TextUtils.isEmpty(id)) {
                    Toaster.show("请选择原因");
                    return;
                } else {
                    // onReason runs before dismiss, so the subclass gets the code while the dialog
                    // is still showing.
                    onReason(id);
                    dismiss();
                }
                break;
            case R.id.cancel_dismiss:
                dismiss();
                break;
        }
    }

    private void cancelOrder(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", mOrderId);
        params.put("cancelReason", name);
        RxNetWorkUtil.getCancelOrder((RxAppCompatActivity) mContext, params, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity result = (BaseEntity) entity;
                onReason("");
                dismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
