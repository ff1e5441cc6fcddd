/*
 * Bottom-sheet list of complaint reasons loaded by the dictionary code complaint.reasons. Tapping
 * one reason files a complaint against demonId and closes the dialog. The isLive flag chooses the
 * request: sysSubmitComplaint sends demonId as busId with busType userLive, and submitComplaint
 * sends it as evaluateId. Either request shows a toast through the dialog on success.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ReportContentAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReportContentDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.report_list)
    RecyclerView reportList;
    private final Context mContext;
    private final WindowManager windowManager;
    private List<DiseaseNamesBean.DataBean> mData = new ArrayList<>();
    private ReportContentAdapter mAdapter;
    /**
     * Id of the item being reported; sent as busId or as evaluateId depending on isLive.
     */
    private String demonId;
    /**
     * The two-argument constructor leaves this false, so dialogs built that way use
     * submitComplaint.
     */
    private boolean isLive;

    public ReportContentDialog(Context context, String demonId) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.demonId = demonId;
        windowManager = ((Activity) mContext).getWindowManager();
    }

    public ReportContentDialog(Context context, String demonId, boolean isLive) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.demonId = demonId;
        this.isLive = isLive;
        windowManager = ((Activity) mContext).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_report_content_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reportList.setLayoutManager(layoutManager);
        mAdapter = new ReportContentAdapter(mData);
        reportList.setAdapter(mAdapter);
        // The adapter is set up before getDictByCode, whose success callback notifies it.
        mAdapter.setOnItemChildClickListener(this);
        getDictByCode();
    }

    @OnClick(R.id.choose_cancel)
    public void onClick(View view) {
        if (view.getId() == R.id.choose_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DiseaseNamesBean.DataBean item = mData.get(position);
        // The reason's id is sent as reasonKey. The dialog is dismissed as soon as the request
        // starts, without waiting for it; the result only shows a toast.
        if (view.getId() == R.id.item_report) {
            if (isLive) {
                sysSubmitComplaint(item.id);
            } else {
                submitComplaint(item.id);
            }
            dismiss();
        }
    }

    private void getDictByCode() {
        Map<String, String> param = new HashMap<>();
        param.put("code", "complaint.reasons");
        RxNetWorkUtil.getDictByCode((RxAppCompatActivity) mContext, param, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                DiseaseNamesBean bean = (DiseaseNamesBean) entity;
                // Appended to the list created with the dialog. On failure the list stays empty
                // and no reason can be picked.
                mData.addAll(bean.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorCode) {

            }
        });
    }

    private void submitComplaint(String reasonKey) {
        Map<String, String> param = new HashMap<>();
        param.put("evaluateId", demonId);
        param.put("reasonKey", reasonKey);
        RxNetWorkUtil.submitComplaint((RxAppCompatActivity) mContext, param, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                ReportContentDialog.this.toast("举报成功");
            }

            @Override
            public void onFailure(Throwable e, String errorCode) {

            }
        });
    }

    private void sysSubmitComplaint(String reasonKey) {
        Map<String, String> param = new HashMap<>();
        // The live variant identifies the target by busId plus a fixed busType instead of
        // evaluateId.
        param.put("busId", demonId);
        param.put("busType", "userLive");
        param.put("reasonKey", reasonKey);
        RxNetWorkUtil.sysSubmitComplaint((RxAppCompatActivity) mContext, param, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                ReportContentDialog.this.toast("举报成功");
            }

            @Override
            public void onFailure(Throwable e, String errorCode) {

            }
        });
    }
}
