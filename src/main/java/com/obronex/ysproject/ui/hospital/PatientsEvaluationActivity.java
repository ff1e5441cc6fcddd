/*
 * Shows the patient reviews for one doctor as a paged list, with a row of disease chips that
 * filter it. The doctor comes from the "doctorId" intent extra and is sent as goodId in every
 * request. getData is the single fetch path, used at start, by load-more and after a chip is
 * picked; each reply updates the rating percentage, fills the chips from the first reply that
 * carries them, and adds the page of reviews. Picking a chip marks it as the only checked one,
 * stores its code as diseaseId, and reloads the list from page 0.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiseaseTypeAdapter;
import com.obronex.ysproject.adapter.StoreDiscussAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientsEvaluationActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.disease_type_list)
    RecyclerView diseaseTypeList;
    @BindView(R.id.patients_evaluation_list)
    RecyclerView patientsEvaluationList;
    @BindView(R.id.doctor_good_ratings)
    TextView doctorGoodRatings;
    private StoreDiscussAdapter patientsDiscussAdapter;
    private DiseaseTypeAdapter diseaseTypeAdapter;
    private ImageView emptyImg;
    private View emptyView;
    private TextView emptyDetile;

    /**
     * pageIndex is the next page to ask for; it moves forward only after a full page, and a chip
     * pick sets it back to 0.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Stays empty until a chip is picked, so the first request is not filtered by disease.
     */
    private String diseaseId;
    private String doctorId;
    /**
     * Holds the latest reply; only its score, disease names and list are read.
     */
    private StoreDetileBean allEvaluateBean;
    private List<DiseaseNamesBean> mOptionDiscussBean = new ArrayList<>();
    private List<StoreAllDiscuessBean> mDemon = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5AC);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5AC));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("全部评价");
        doctorId = getIntent().getStringExtra("doctorId");
        // The disease chips are laid out by FlowLayoutManager, separate from the vertical review
        // list below.
        FlowLayoutManager manager = new FlowLayoutManager();
        diseaseTypeList.setLayoutManager(manager);
        diseaseTypeList.setAdapter(diseaseTypeAdapter = new DiseaseTypeAdapter(mOptionDiscussBean));
        diseaseTypeAdapter.setOnItemChildClickListener(this);
        diseaseTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        patientsEvaluationList.setLayoutManager(mManager);
        patientsEvaluationList.setAdapter(patientsDiscussAdapter = new StoreDiscussAdapter(mDemon));
        patientsDiscussAdapter.setLoadMoreView(new CustomLoadMoreView());
        patientsDiscussAdapter.setOnLoadMoreListener(this, patientsEvaluationList);
        patientsEvaluationList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Inflated once and reused as the review list's header whenever the first page comes back
        // empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_patients_evaluation;
    }

    @Override
    @OnClick(R.id.common_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_type_lay:
                // Sets isCheck on the picked chip and clears it on all others, so one chip at most
                // shows as checked.
                DiseaseNamesBean bean = mOptionDiscussBean.get(position);
                for (int i = 0; i < mOptionDiscussBean.size(); i++) {
                    if (i == position) {
                        bean.isCheck = true;
                    } else {
                        mOptionDiscussBean.get(i).isCheck = false;
                    }
                }
                diseaseId = bean.code;
                diseaseTypeAdapter.notifyDataSetChanged();
                // Old reviews are cleared and the page reset before the filtered fetch, so the new
                // filter starts from page 0 with an empty list.
                mDemon.clear();
                pageIndex = 0;
                patientsDiscussAdapter.notifyDataSetChanged();
                getData();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        map.put("goodId", doctorId);
        // With no chip picked, diseaseId is left out of the request entirely instead of being sent
        // empty.
        if (!TextUtils.isEmpty(diseaseId)) {
            map.put("diseaseId", diseaseId);
        }
        // Every request asks for reviews of type "consult" for the doctor given in goodId.
        map.put("type", "consult");
        RxNetWorkUtil.storeEvaluateList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object result) {
                allEvaluateBean = (StoreDetileBean) result;
                // The score is shown as given with a percent sign added, for example 98 becomes
                // "98%".
                doctorGoodRatings.setText(allEvaluateBean.data.score + "%");
                // The disease chips come with the first answer and stay for the later ones.
                if (mOptionDiscussBean.isEmpty() && allEvaluateBean.data.diseaseNames != null) {
                    mOptionDiscussBean.addAll(allEvaluateBean.data.diseaseNames);
                    diseaseTypeAdapter.notifyDataSetChanged();
                }
                if (allEvaluateBean.data.list != null) {
                    // A page shorter than 10 reviews is taken as the last. For example, a first
                    // page of 10 moves pageIndex to 1; a second page of 3 is appended and
                    // load-more ends.
                    if (allEvaluateBean.data.list.size() < 10) {
                        if (allEvaluateBean.data.list.size() > 0) {
                            patientsDiscussAdapter.removeAllHeaderView();
                            mDemon.addAll(allEvaluateBean.data.list);
                        } else {
                            // An empty page after earlier pages keeps the reviews already shown;
                            // the empty-state header is used only when the first page is empty.
                            if (pageIndex > 0) {
                                patientsDiscussAdapter.removeAllHeaderView();
                                mDemon.addAll(allEvaluateBean.data.list);
                            } else {
                                patientsDiscussAdapter.removeAllHeaderView();
                                patientsDiscussAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                emptyDetile.setText("暂无评价");
                            }
                        }
                        patientsDiscussAdapter.loadMoreEnd();
                    } else {
                        // A full page means more may follow, so the next load-more asks for the
                        // following page.
                        pageIndex++;
                        mDemon.addAll(allEvaluateBean.data.list);
                        patientsDiscussAdapter.loadMoreComplete();
                    }
                } else {
                    // A reply with no list is handled like an empty first page: empty header shown
                    // and load-more ended.
                    patientsDiscussAdapter.removeAllHeaderView();
                    patientsDiscussAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                    emptyDetile.setText("暂无评价");
                    patientsDiscussAdapter.loadMoreEnd();
                }
                patientsDiscussAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String error) {
                // A failed request leaves the reviews and pageIndex as they were and marks
                // load-more as failed, so the same page can be asked for again.
                patientsDiscussAdapter.loadMoreFail();
            }
        });
    }
}
