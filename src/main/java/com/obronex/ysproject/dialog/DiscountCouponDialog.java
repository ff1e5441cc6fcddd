/*
 * Shows a bottom-sheet list of coupons, lets the user pick at most one, and reports the choice
 * through the abstract onResult. The caller's list is kept as is, not copied, so the isCheck flags
 * set here stay on the caller's SearchBean objects after the dialog closes. On creation, if no
 * item is already flagged, the coupon whose couponLogId matches the id passed in gets flagged.
 * Taps then change the flags through onItemChildClick, and the confirm button reads the flags to
 * build the result.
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
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiscountCouponAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.SearchBean;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscountCouponDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The constructor replaces this empty list, so mData always refers to the list the caller
     * passed.
     */
    private List<SearchBean> mData=new ArrayList<>();
    @BindView(R.id.dialog_coupon_list)
    RecyclerView dialogCouponList;

    @BindView(R.id.dialog_dismiss)
    FrameLayout dialogDismiss;
    @BindView(R.id.dialog_coupon_confirm)
    FrameLayout dialogCouponConfirm;
    private final Context mContext;
    private final WindowManager windowManager;
    private DiscountCouponAdapter couponAdapter;

    private final String mCouponLogId;

    /**
     * context must be an Activity, because it is cast to one to read its WindowManager; any other
     * Context throws ClassCastException.
     */
    public DiscountCouponDialog(Context context, List<SearchBean> baseEntity, String couponLogId) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        mData=baseEntity;
        mCouponLogId=couponLogId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
        couponAdapter.notifyDataSetChanged();

    }

    private void initViews() {
        // Counts the flagged coupons so that a selection already present on the shared list is
        // kept and not overwritten by the passed id.
        int index=0;
        for (int i=0;i<mData.size();i++){
            if (mData.get(i).isCheck){
                index=index+1;
            }
        }
        // Nothing selected yet: preselect the coupon passed in
        if (index<1){
            // A null or empty id becomes "", so equals is never called on null; every item whose
            // id differs from it ends up unflagged.
            for (SearchBean itemData : mData) {
                itemData.isCheck = (TextUtils.isEmpty(mCouponLogId) ? "" : mCouponLogId).equals(itemData.couponLogId);
            }
        }

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dialogCouponList.setLayoutManager(layoutManager);
        couponAdapter = new DiscountCouponAdapter(mData);
        dialogCouponList.setAdapter(couponAdapter);
        couponAdapter.notifyDataSetChanged();
        couponAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Clearing every flag first means at most one coupon is selected after any tap. Tapping the
     * flagged coupon leaves none selected, and tapping any other coupon moves the selection to it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean itemData = mData.get(position);
        switch (view.getId()) {
            case R.id.item_coupon:

                    if (itemData.isCheck) {
                        for (SearchBean bean : mData) {
                            bean.isCheck = false;
                        }
                        itemData.isCheck = false;
                    } else {
                        for (SearchBean bean : mData) {
                            bean.isCheck = false;
                        }
                        itemData.isCheck = true;
                    }
                couponAdapter.notifyDataSetChanged();
                break;
        }
    }

    @OnClick({R.id.dialog_dismiss,R.id.dialog_coupon_confirm})
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.dialog_coupon_confirm)    //确认
        {
            // If several flags were set, the last flagged item in list order wins. For example,
            // with only item 2 flagged the result is its couponLogId, its amount and position 2.
            int index=0;
            String mCouponLogId="";
            String mAmount="";
            int mPosition=0;
            for (int i=0;i<mData.size();i++){
                SearchBean searchBean=mData.get(i);
                if (searchBean.isCheck){
                    index = index + 1;
                    mCouponLogId=searchBean.couponLogId;
                    mAmount=searchBean.amount;
                    mPosition=i;
                }
            }
            // With nothing flagged the caller gets empty strings and position 0. Position 0 is
            // also a real position, so only the empty id shows that nothing was chosen.
            if (index<1) {
                onResult("", "", 0);
            } else {
                onResult(mCouponLogId,mAmount,mPosition);
            }
            dismiss();
        } else if (id == R.id.dialog_dismiss)
        {
            dismiss();
        }
    }

    /**
     * Called once per confirm, before the dialog is dismissed.
     */
    public abstract void onResult(String couponLogId,String amount,int position);
    @Override
    protected int onCreateLayout() {
        return R.layout.item_discount_coupon_layout;
    }
}
