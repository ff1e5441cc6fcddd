/*
 * Shows a bottom sheet for choosing at most one points-deduction option and reports the choice to
 * its subclass. On create it checks the option whose payPoint equals the passed value, but only
 * when no option arrives already checked. Tapping an option toggles it and clears the others.
 * Submit reports the checked option's payPoint, amount and index, or empty strings and 0 when none
 * is checked. The list here is new but holds the caller's bean objects, so isCheck changes show up
 * in the caller's list too.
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
import com.obronex.ysproject.adapter.IntegralChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述：积分选择弹窗</p>
 *
 */
public abstract class IntegralChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.dialog_integral_close)
    FrameLayout dialogIntegralClose;
    @BindView(R.id.dialog_integral_list)
    RecyclerView dialogIntegralList;
    private final WindowManager windowManager;
    private final List<BaseEntity.PayPointsBean> points;
    private final String mPayPoint;
    private final Context mContext;
    /**
     * A separate list holding the same PayPointsBean objects as points, given to the adapter.
     */
    private List<BaseEntity.PayPointsBean> mPoints = new ArrayList<>();
    private IntegralChooseAdapter mAdapter;

    public IntegralChooseDialog(Context context, List<BaseEntity.PayPointsBean> payPoints, String payPoint) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        points = payPoints;
        mPayPoint = payPoint;
        //获取屏幕相关对象
        windowManager = ((Activity)context).getWindowManager();

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_integral_pay_choose_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置点击窗口外消失
        touchHide(true);
        //设置位置（底部）
        positionType(Gravity.BOTTOM);
        //复制积分数据
        mPoints.addAll(points);
        //初始化视图
        initViews();
        // Must come after initViews, which creates mAdapter; called earlier, mAdapter would still
        // be null.
        mAdapter.notifyDataSetChanged();

    }

    private void initViews() {
        //判断是否需要选中
        int index = 0;
        for (int i = 0; i < points.size(); i++) {
            BaseEntity.PayPointsBean payPointsBean = points.get(i);
            if (payPointsBean.isCheck) {
                index++;
            }
        }
        if (index < 1) {
            for (BaseEntity.PayPointsBean portBean : points) {
                // With an empty mPayPoint nothing changes; otherwise only the matching option is
                // checked and the rest cleared, e.g. mPayPoint "100" checks the option whose
                // payPoint is "100".
                if (!TextUtils.isEmpty(mPayPoint)) {
                    if (mPayPoint.equals(portBean.payPoint)) {
                        portBean.isCheck = true;
                    } else {
                        portBean.isCheck = false;
                    }
                }
            }
        }

        //设置列表数据
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        dialogIntegralList.setLayoutManager(manager);
        dialogIntegralList.setAdapter(mAdapter = new IntegralChooseAdapter(mPoints));
        mAdapter.setOnItemChildClickListener(this);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        BaseEntity.PayPointsBean pointsBean = mPoints.get(position);

        switch (view.getId()) {

            case R.id.item_integral:
                // Tapping the checked option leaves none checked; tapping another clears all and
                // checks it, so at most one stays checked after a tap.
                if (pointsBean.isCheck) {
                    //选中状态下变为未选中
                    for (BaseEntity.PayPointsBean bean : mPoints) {
                        bean.isCheck = false;
                    }
                    pointsBean.isCheck = false;
                } else {
                    //反选
                    for (BaseEntity.PayPointsBean bean : mPoints) {
                        bean.isCheck = false;
                    }
                    pointsBean.isCheck = true;
                }

                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @OnClick({R.id.dialog_integral_close, R.id.dialog_integral_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_integral_close:
                dismiss();
                break;
            case R.id.dialog_integral_submit:
                //确定
                int i = 0;
                String payPoint = "";
                String pointAmount = "";
                int pos = 0;
                // i counts checked options, while payPoint, pointAmount and pos keep the last one
                // found.
                for (int j = 0; j < mPoints.size(); j++) {
                    BaseEntity.PayPointsBean pointsBean = mPoints.get(j);
                    if (pointsBean.isCheck) {
                        i++;
                        payPoint = pointsBean.payPoint;
                        pointAmount = pointsBean.pointAmount;
                        pos = j;
                    }
                }
                // No choice is reported as ("", "", 0), so position 0 alone can't tell this from
                // the first option; the empty payPoint tells them apart.
                if (i < 1) {
                    result("","",0);
                } else {
                    String choose = "使用"+payPoint+"抵"+pointAmount+"元";
                    result(payPoint,pointAmount,pos);

                }
                dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Called once per submit, just before the dialog is dismissed.
     */
    public abstract void result(String payPoint,String pointAmount,int position);
}
