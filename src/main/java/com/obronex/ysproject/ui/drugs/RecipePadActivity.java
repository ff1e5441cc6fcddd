/*
 * Shows one electronic prescription and lets the patient buy its drugs. init takes recipeId from
 * the intent, underlines the patient fields and calls getRecipe. The success callback of getRecipe
 * fills the page, builds the drug list and keeps that list in drugsList. Tapping the bottom bar
 * runs topay, which turns drugsList into order JSON and hands it to ConfirmOrderActivity. The bar
 * is shown only when the reply's state is "pharmacistSign" and its orderState is "un_pay".
 */
package com.obronex.ysproject.ui.drugs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DrugsRecipeListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipePadActivity extends MyActivity {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.tv_recipe_id)
    TextView tvRecipeId;
    @BindView(R.id.tv_recipe_time)
    TextView tvRecipeTime;
    @BindView(R.id.tv_recipe_name)
    TextView tvRecipeName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_review_time)
    TextView tvReviewTime;
    @BindView(R.id.tv_no_pass)
    TextView tvNoPass;
    @BindView(R.id.tv_diagnoses)
    TextView tvDiagnoses;
    @BindView(R.id.tv_liver_function)
    TextView tvLiverFunction;
    @BindView(R.id.tv_renal_function)
    TextView tvRenalFunction;
    @BindView(R.id.ll_liver_function)
    LinearLayout llLiverFunction;
    @BindView(R.id.ll_renal_function)
    LinearLayout llRenalFunction;
    @BindView(R.id.ll_allergy_his)
    LinearLayout llAllergyHis;
    @BindView(R.id.tv_allergy_his)
    TextView tvAllergyHis;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.iv_hospital_seal)
    ImageView ivHospitalSeal;
    @BindView(R.id.iv_doctor_seal)
    ImageView ivDoctorSeal;
    @BindView(R.id.iv_pharmacist_seal)
    ImageView ivPharmacistSeal;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rlBottomBox;
    @BindView(R.id.rv_drugs)
    RecyclerView rvDrugs;

    /**
     * Taken from the intent. It is shown on the page, sent to fetch the prescription and placed in
     * each order line as busData.
     */
    private String recipeId;
    /**
     * Assigned only in getRecipe's success callback; topay iterates over it.
     */
    private List<DrugsBean.DataBean.Drugs> drugsList;
    private DrugsRecipeListAdapter drugsRecipeListAdapter;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_recipe_pad;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("电子处方笺");

        recipeId = getIntent().getStringExtra("recipeId");

        tvRecipeId.setText(recipeId);

        // setFlags replaces each paint's flags with the underline flag alone.
        tvRecipeName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvSex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAge.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDiagnoses.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLiverFunction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRenalFunction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllergyHis.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        getRecipe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.rl_bottom_box})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.rl_bottom_box:
                topay();
                break;
        }
    }

    /**
     * 获取处方笺详情
     */
    private void getRecipe() {
        Map<String, String> map = new HashMap<>();
        map.put("recipeId", recipeId);
        // The failure callback does nothing, so the fields stay as the layout left them.
        RxNetWorkUtil.getRecipe(RecipePadActivity.this, map, new MyObserver<DrugsBean>(this, false) {
            @Override
            public void onSuccess(DrugsBean drugsBean) {
                tvRecipeName.setText(drugsBean.data.medicalRecord.patientName);
                // "MAN" maps to 男, "WOMAN" maps to 女, and any other value shows 未知.
                tvSex.setText(drugsBean.data.medicalRecord.sex.equals("MAN") ? "男" : (drugsBean.data.medicalRecord.sex.equals("WOMAN") ? "女" : "未知"));
                tvAge.setText(drugsBean.data.medicalRecord.age);
                tvDiagnoses.setText(drugsBean.data.medicalRecord.diagnosesStr);

                tvLiverFunction.setText(drugsBean.data.medicalRecord.liverFunction);
                tvRenalFunction.setText(drugsBean.data.medicalRecord.renalFunction);
                tvAllergyHis.setText(drugsBean.data.medicalRecord.allergyHis);

                // Each optional section is hidden when its text is null or empty.
                llLiverFunction.setVisibility(TextUtils.isEmpty(drugsBean.data.medicalRecord.liverFunction) ? View.GONE : View.VISIBLE);
                llRenalFunction.setVisibility(TextUtils.isEmpty(drugsBean.data.medicalRecord.renalFunction) ? View.GONE : View.VISIBLE);
                llAllergyHis.setVisibility(TextUtils.isEmpty(drugsBean.data.medicalRecord.allergyHis) ? View.GONE : View.VISIBLE);

                tvRecipeTime.setText(drugsBean.data.recipeTime);
                tvReviewTime.setText(TextUtils.isEmpty(drugsBean.data.reviewTime) ? "" : drugsBean.data.reviewTime);

                // A one-column vertical grid lists the drugs one per row.
                GridLayoutManager mayer = new GridLayoutManager(getApplicationContext(), 1);
                mayer.setOrientation(LinearLayoutManager.VERTICAL);
                rvDrugs.setLayoutManager(mayer);
                rvDrugs.setAdapter(drugsRecipeListAdapter = new DrugsRecipeListAdapter(drugsBean.data.drugs));
                rvDrugs.setOverScrollMode(View.OVER_SCROLL_NEVER);
                drugsList = drugsBean.data.drugs;

                // The hospital seal is loaded through GlideUtils from the reply field. The doctor
                // and pharmacist seals arrive inline as Base64 text and are decoded into bitmaps,
                // and an empty value leaves that image untouched.
                GlideUtils.loadRoundImage(getApplicationContext(), drugsBean.data.hospitalSeal, ivHospitalSeal);

                if (!TextUtils.isEmpty(drugsBean.data.doctorSeal)) {
                    byte[] bitmapArray = Base64.decode(drugsBean.data.doctorSeal, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    ivDoctorSeal.setImageBitmap(bitmap);
                }
                if (!TextUtils.isEmpty(drugsBean.data.pharmacistSeal)) {
                    byte[] bitmapArray = Base64.decode(drugsBean.data.pharmacistSeal, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    ivPharmacistSeal.setImageBitmap(bitmap);
                }

                // The pay bar appears only for a pharmacist-signed, unpaid prescription; any other
                // combination hides it.
                if (drugsBean.data.state.equals("pharmacistSign") && drugsBean.data.orderState.equals("un_pay")) {
                    rlBottomBox.setVisibility(View.VISIBLE);
                } else {
                    rlBottomBox.setVisibility(View.GONE);
                }

                // The reject reason shows only for "noPass", and a null reason becomes empty text.
                tvNoPass.setVisibility(drugsBean.data.state.equals("noPass") ? View.VISIBLE : View.GONE);
                tvNoPass.setText(TextUtils.isEmpty(drugsBean.data.rejectReason) ? "" : drugsBean.data.rejectReason);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 处方笺方式购买药品
     */
    private void topay() {
        // Builds {"orders":[{"details":[...]}]}: one order that holds one detail entry per
        // prescribed drug.
        List<Map<String, String>> detailsList = new ArrayList<>();
        List<Map<String, List<Map<String, String>>>> ordersList = new ArrayList<>();

        Map<String, List<Map<String, String>>> ordersMap = new HashMap<>();
        for (DrugsBean.DataBean.Drugs drugs : drugsList) {
            Map<String, String> detailsMap = new HashMap<>();
            // Each line carries the drug id as goodId, the prescribed buyNum, the fixed goodType
            // "drug" and busType "recipe", and recipeId as busData, which ties the order to this
            // prescription.
            detailsMap.put("goodId", drugs.drugId);
            detailsMap.put("buyNum", String.valueOf(drugs.buyNum));
            detailsMap.put("goodType", "drug");
            detailsMap.put("subType", drugs.subType);
            detailsMap.put("busType", "recipe");
            detailsMap.put("busData", recipeId);

            detailsList.add(detailsMap);
        }

        ordersMap.put("details", detailsList);

        ordersList.add(ordersMap);

        Map<String, List<Map<String, List<Map<String, String>>>>> map = new HashMap<>();
        map.put("orders", ordersList);

        Gson gson = new Gson();
        String orderDataList = gson.toJson(map);


        // The order JSON travels under "map" with the source tag "detile" and the same busType and
        // busData, using request code 1100.
        mBundle = new Bundle();
        mBundle.putString("from", "detile");
        mBundle.putString("busType", "recipe");
        mBundle.putString("busData", recipeId);
        mBundle.putString("map", orderDataList);
        skipActivity(ConfirmOrderActivity.class, 1100);
    }
}
