/*
 * Loads a certification list from the network and shows it, and opens a larger image viewer when
 * an item's image area is tapped. The request is sent once from init with an empty parameter map.
 * A successful response with data replaces mData, builds the list adapter and gathers each item's
 * dataValue into mImage. The image dialog reads mImage by adapter position. The complaint icon
 * only switches between two images.
 */
package com.obronex.ysproject.ui.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AptitudesListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.CertificationBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AptitudesActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.iv_complaint)
    ImageView ivComplaint;
    @BindView(R.id.aptitudes_list)
    RecyclerView aptitudesList;
    /**
     * Replaced by the response list instead of being filled in place, so the adapter is created
     * only after the list arrives.
     */
    private List<CertificationBean.DataBean> mData = new ArrayList<>();
    private AptitudesListAdapter mAdapter;
    /**
     * Tracks which of the two complaint icons is shown; nothing else in this class reads it.
     */
    private boolean showComplaint;
    /**
     * Holds one dataValue per entry of mData in the same order, so an adapter position is also an
     * index into this list.
     */
    List<String> mImage = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_aptitudes;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("关于示例");
        getData();
    }

    private void getData() {
        // Sends an empty parameter map; on failure nothing happens and the list stays empty.
        RxNetWorkUtil.getCertificat(this, new HashMap<>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                CertificationBean aptitudes = (CertificationBean) entity;
                // When data is null on the first response there is no adapter yet, so nothing is
                // shown and no load-more state is set.
                if (aptitudes.data != null) {
                    mData = aptitudes.data;
                    initViews();
                    // Appends to mImage and does not clear it, so mImage matches mData only while
                    // getData succeeds once, as it does from init.
                    for (int i = 0; i < mData.size(); i++) {
                        mImage.add(mData.get(i).dataValue);
                    }
                } else if (mAdapter != null) {
                    mAdapter.loadMoreEnd();
                }
                // the adapter only exists once data has arrived
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        aptitudesList.setLayoutManager(manager);
        aptitudesList.setAdapter(mAdapter = new AptitudesListAdapter(mData));
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.image_lay) {
            // Passes the tapped position together with all collected images; for example, tapping
            // the third row opens the dialog at index 2 of mImage.
            new ShowBigImageDialog(this,position,mImage).show();
        }
    }

    @Override
    @OnClick({R.id.common_back, R.id.iv_complaint})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.iv_complaint:
                // Each tap flips the flag: a false flag becomes true and shows the clicked icon,
                // and the next tap restores the plain icon.
                if (showComplaint) {
                    showComplaint = false;
                    ivComplaint.setImageResource(R.mipmap.ic_complaint);
                } else {
                    showComplaint = true;
                    ivComplaint.setImageResource(R.mipmap.ic_complaint_click);
                }
                break;
        }
    }
}
