/*
 * Centered dialog listing agreement entries, each with a title and URL, in a vertical
 * RecyclerView. Tapping an entry's title view opens AllAgreementActivity with that entry's title
 * and URL, passed through the inherited mBundle. Tapping the agree layout calls the abstract
 * onResult and then dismisses. The same list object is given to the adapter and indexed by the
 * click handler, so adapter positions map directly onto it.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.LinksTitleAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.List;

public abstract class AgreeInformDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.agree_inform_lay)
    RelativeLayout agreeInformLay;
    @BindView(R.id.agree_inform_list)
    RecyclerView agreeInformList;
    private final Context mContext;
    private final WindowManager windowManager;
    private List<DiseaseNamesBean.DataBean> mAgreementsBean;
    private LinksTitleAdapter linksTitleAdapter;

    public AgreeInformDialog(Context context, List<DiseaseNamesBean.DataBean> agreementsBean) {
        super(context);
        mAgreementsBean = agreementsBean;
        mContext = context;
        // Requires an Activity context; any other Context throws ClassCastException here.
        windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        initShowList();
    }

    private void initShowList() {
        //layoutManager的设定
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        agreeInformList.setLayoutManager(linearLayoutManager);
        linksTitleAdapter = new LinksTitleAdapter(mAgreementsBean);
        agreeInformList.setAdapter(linksTitleAdapter);
        linksTitleAdapter.setOnItemChildClickListener(this);
        //去掉滚动到头或者底的水波纹
        agreeInformList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @OnClick({R.id.agree_inform_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree_inform_lay:
                // onResult runs before dismiss, so the callback sees the dialog still showing.
                onResult();
                dismiss();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early when CommonUtils.isOnDoubleClick reports true, so such a tap opens
        // nothing.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_agree_inform:
                DiseaseNamesBean.DataBean agreementsBean = mAgreementsBean.get(position);
                // A fresh bundle replaces the inherited mBundle before skipActivity, so entries
                // from an earlier tap do not carry over.
                mBundle = new Bundle();
                mBundle.putString("title", agreementsBean.title);
                mBundle.putString("web_url", agreementsBean.url);
                skipActivity(AllAgreementActivity.class);
                break;
        }
    }

    /**
     * 点击同意后的回调
     */
    public abstract void onResult();

    @Override
    protected int onCreateLayout() {
        return R.layout.item_agree_inform_layout;
    }
}
