/*
 * Shows a centered dialog listing coupons from the given SearchBean list in a vertical
 * RecyclerView. The constructor only stores the context and the list. The views are built in
 * onCreate, once the base dialog has inflated item_coupon_layout and bound couponList. Tapping the
 * immediate_use button opens NewLooperListActivity and closes the dialog.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CouponDialogAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.List;

/**
 * description :优惠卷dialog
 */
public class CouponDialog extends BasicDialog {

    @BindView(R.id.coupon_list)
    RecyclerView couponList;

    private Context mContext;
    /**
     * Created in initViews around the same list reference that was passed to the constructor.
     */
    private CouponDialogAdapter couponAdapter;
    private List<SearchBean> mData;

    public CouponDialog(Context context, List<SearchBean> data) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mData = data;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_coupon_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        initViews();
    }


    /**
     * 数据初始化
     */
    private void initViews() {
        // A vertical, non-reversed layout, so coupons stack from top to bottom in list order.
        MyLinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(mLinearLayoutManager);
        couponAdapter = new CouponDialogAdapter(mData);
        couponList.setAdapter(couponAdapter);
        couponAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.immediate_use)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.immediate_use:
                // A tap that CommonUtils.isOnDoubleClick flags is dropped, so a quick second tap
                // does not start the activity again or dismiss the dialog twice.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Navigation happens first and the dialog is closed after it; both run only once
                // the double-click check has passed.
                skipActivity(NewLooperListActivity.class);
                dismiss();
                break;
        }
    }
}
