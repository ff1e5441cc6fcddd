/*
 * Shows a bottom sheet listing plans from mData, where a tap on a row makes it the only checked
 * plan and redraws the list. The isCheck flags on the shared list items are the selection state:
 * the adapter draws from them, and the pay button and an outside tap read them back. Paying
 * reports the num of the last checked item, or an empty string if none is checked, then dismisses.
 * A tap outside reports each checked item through touchChoose and dismisses.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.StorePlanChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;

import java.util.List;

public abstract class StoreProjectPlanChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.dialog_plan_list)
    RecyclerView dialogPlanList;
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;

    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * The caller's list is handed to the adapter, so changes to isCheck made here show after
     * notifyDataSetChanged.
     */
    private final List<StoreAllDiscuessBean> mData;
    private StorePlanChooseAdapter mAdapter;

    public StoreProjectPlanChooseDialog(Context context, List<StoreAllDiscuessBean> data) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mData = data;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_planchoose_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dialogPlanList.setLayoutManager(layoutManager);
        // Rows report taps through child-click events, which onItemChildClick handles.
        dialogPlanList.setAdapter(mAdapter = new StorePlanChooseAdapter(mData));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    public abstract void touchChoose(StoreAllDiscuessBean item);

    public abstract void toPay(String num);


    @OnClick({R.id.dialog_close, R.id.dialog_plan_topay_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_plan_topay_lay:
                //确认去支付
                String num = "";

                for (StoreAllDiscuessBean item : mData) {
                    if (item.isCheck) {
                        num = item.num;
                    }
                }
                toPay(num);
                dismiss();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clearing every flag before setting the tapped one keeps at most one plan checked after
        // any row tap.
        StoreAllDiscuessBean item = mData.get(position);
        switch (view.getId()) {
            case R.id.dialog_project_plan_item:
                for (StoreAllDiscuessBean data : mData) {
                    data.isCheck = false;
                }
                item.isCheck = true;

                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //点击dialog之外的区域即可执行到消失
            float x = event.getX(), y = event.getY();
            // The margins are 10 px on the left, top and right and 20 px at the bottom beyond
            // mView; touchChoose runs once for each checked item before the dialog closes.
            if (x < -10 | y < -10 | x >= mView.getWidth() + 10 | y >= mView.getHeight() + 20) {
                for (StoreAllDiscuessBean item : mData) {
                    if (item.isCheck) {
                        touchChoose(item);
                    }
                }
                dismiss();
            }
        }
        return true;
    }
}
