/*
 * Shows a bottom sheet listing the product's assurance entries in a vertical list, with a close
 * card that dismisses it. The list passed to the constructor goes to the adapter as the rows' data
 * when the dialog is created, and nothing here changes it afterwards.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.EnSureAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.List;

public class SureInfosDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    private final List<GoodsInfoBean.DataBean.EnSureInfosBean> mData;
    private EnSureAdapter adapter;
    @BindView(R.id.ensure_dialog_list)
    RecyclerView ensureDialogList;
    @BindView(R.id.ensure_colse)
    CardView ensureColse;

    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException.
     */
    public SureInfosDialog(Context context, List<GoodsInfoBean.DataBean.EnSureInfosBean> instructions) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mData = instructions;
        this.windowManager = ((Activity) context).getWindowManager();

    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_ensure_dialog_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    /**
     * Runs from onCreate, once the bound views exist; the adapter is built on the constructor's
     * list.
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ensureDialogList.setLayoutManager(layoutManager);
        ensureDialogList.setAdapter(adapter = new EnSureAdapter(mData));
        adapter.notifyDataSetChanged();
    }


    /**
     * The close card is the only bound click target, and it dismisses the dialog.
     */
    @OnClick(R.id.ensure_colse)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensure_colse:
                dismiss();
                break;
        }
    }
}
