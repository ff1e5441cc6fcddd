/*
 * Collects a consultation request for prescribed drugs and submits it: the chosen patient, a
 * symptom description with tappable tags, diagnosis text with tags taken from the drugs'
 * diagnoses, allergy and contraindication text, and uploaded photos. The drug list comes either
 * from a single drug passed in the intent or from the saved cart, and createRecipeConsult rebuilds
 * it the same way at submit time. Each picked image starts uploading at once, and mPendingUploads,
 * mFailedUploads, mUploadedUrls and mImagesList track those uploads so submit can wait for them
 * and deleted tiles drop their URLs. Patients load in init, after a new one is saved through the
 * dialog, and on a login message from the observer manager. A successful submit opens the consult
 * room with the returned id and closes this screen.
 */
package com.obronex.ysproject.ui.drugs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiseaseDescriptionAdapter;
import com.obronex.ysproject.adapter.DrugsSelectListAdapter;
import com.obronex.ysproject.adapter.PatientsAdapter;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.AddPatientsDialog;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.DoctorSchedulesBean;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.ui.tim.ConsultRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One onItemChildClick serves the patient, image and symptom-tag adapters and tells them apart by
 * the clicked view id; the diagnosis-tag adapter has its own listener in init.
 */
public class WritePrescriptionActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.discuss_input)
    AppCompatEditText discussInput;
    @BindView(R.id.diagnoses_input)
    AppCompatEditText diagnosesInput;
    @BindView(R.id.allergyHis_input)
    AppCompatEditText allergyHisInput;
    @BindView(R.id.contraindication_input)
    AppCompatEditText contraindicationInput;
    @BindView(R.id.consults_image_list)
    RecyclerView consultsImageList;
    @BindView(R.id.disease_type_list)
    RecyclerView diseaseTypeList;
    @BindView(R.id.diagnoses_type_list)
    RecyclerView diagnosesTypeList;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_diagnoses_num)
    TextView tvDiagnosesNum;
    @BindView(R.id.pay_amount)
    TextView payAmount;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_title_bg)
    FrameLayout doctorTitleBg;
    @BindView(R.id.doctor_back_icon)
    ImageView doctorBackIcon;
    @BindView(R.id.doctor_title)
    TextView doctorTitle;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.patients_list)
    RecyclerView patientsList;
    @BindView(R.id.patients_add)
    ImageView patientsAdd;
    @BindView(R.id.ll_patients_add)
    LinearLayout patientsAddLay;
    @BindView(R.id.goods_list)
    RecyclerView goodsList;
    @BindView(R.id.tv_time_text)
    TextView tvTimeText;
    private PatientsAdapter patientsAdapter;
    private DrugsSelectListAdapter drugsSelectListAdapter;
    private DiseaseDescriptionAdapter diseaseDescriptionAdapter;
    private DiseaseDescriptionAdapter diagnosesDescriptionAdapter;
    private RefundImageChooseAdapter imageChooseAdapter;
    /**
     * Copy of the description box, written by its text watcher; null until the first text change,
     * which has surely happened once the box passes the ten-character check at submit.
     */
    private String mInputStr;
    /**
     * Copy of the diagnosis box; it starts empty rather than null so a diagnosis tag can call
     * replace on it before anything is typed.
     */
    private String mDiagnosesInputStr = "";
    /**
     * Symptom tags shown in diseaseTypeList; after each edit of the description box, every isCheck
     * is recomputed from the box text.
     */
    private List<DiseaseNamesBean.DataBean> mTagsBean = new ArrayList<>();
    private List<DoctorSchedulesBean.DataBean> mTimeBean = new ArrayList<>();
    /**
     * Tiles in the image grid. A bean whose imagePath is "4" is the add tile that opens the
     * picker, and the code keeps it last while there is room for more photos.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    /**
     * Server URLs from finished uploads, in the order the uploads succeeded. Only these are
     * submitted, and submission waits until no picked image is still uploading or has failed.
     */
    private List<String> mImagesList = new ArrayList<>();
    /**
     * Local image path to the server URL returned by its finished upload.
     */
    private Map<String, String> mUploadedUrls = new HashMap<>();
    /**
     * Local paths whose upload failed while their tile was still shown; any entry blocks submit
     * until that tile is deleted.
     */
    private List<String> mFailedUploads = new ArrayList<>();
    /**
     * Uploads started but not yet answered: raised before each request and lowered in both
     * callbacks, so a non-zero value blocks submit.
     */
    private int mPendingUploads;
    /**
     * Patients from the server; tapping a patient leaves only that entry with isCheck true.
     */
    private List<PatientsBean.DataBean.ListBean> mPatientsData = new ArrayList<>();
    /**
     * Diagnosis tags, one per string in each drug's diagnoses list; the same name from two drugs
     * becomes two tags.
     */
    private List<DiseaseNamesBean.DataBean> mDiagnosesBean = new ArrayList<>();
    /**
     * Drug passed in the intent. When present, only this drug is shown and submitted, and the cart
     * is not cleared after submit.
     */
    private DrugsBean.DataBean.ListBean drugsBean;
    private PatientsBean.DataBean.ListBean patientsBean;
    /**
     * Image cap. It is 0 until the first tap on the add tile sets it to 9, and the picker can only
     * return after that tap, so onActivityResult always sees 9.
     */
    private int maxImages;
    /**
     * Dialog last opened, kept so patientsAdd can dismiss it once the server saves the patient.
     */
    private AddPatientsDialog patientsDialog;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_write_prescription;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Two title bars share the header: the common one is made transparent over the page, the
        // doctor one is solid; the scroll listener below swaps between them.
        hideToolbarView();
        setStatusBar(R.color.color_02C5AC);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("问诊信息");
        doctorTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5AC));
        doctorBackIcon.setColorFilter(Color.WHITE);
        doctorTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        doctorTitle.setText("问诊信息");

        // Registers for login messages delivered to update; onDestroy removes the registration.
        LoginObserverManager.getInstance().registrationObserver(this);

        drugsBean = (DrugsBean.DataBean.ListBean) getIntent().getSerializableExtra("drugsBean");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        patientsList.setLayoutManager(manager);
        patientsList.setAdapter(patientsAdapter = new PatientsAdapter(mPatientsData));
        patientsAdapter.setOnItemChildClickListener(this);
        patientsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The single intent drug wins; otherwise the saved cart is used, and a missing cart
        // becomes an empty list.
        List<DrugsBean.DataBean.ListBean> list = new ArrayList<>();
        if (drugsBean == null) {
            if (UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR") == null) {
                list = new ArrayList<>();
            } else {
                list = UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR");
            }
        } else {
            list.add(drugsBean);
        }

        // Flattens each drug's diagnoses into tags. Example: drugs with diagnoses [A, B] and [B]
        // give three tags A, B, B.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).diagnoses != null) {
                for (int j = 0; j < list.get(i).diagnoses.size(); j++) {
                    DiseaseNamesBean.DataBean bean = new DiseaseNamesBean.DataBean();
                    bean.name = list.get(i).diagnoses.get(j);
                    mDiagnosesBean.add(bean);
                }
            }

        }

        // A one-column grid, which lays the drugs out as a plain vertical list.
        GridLayoutManager manager1 = new GridLayoutManager(this, 1);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(manager1);
        goodsList.setAdapter(drugsSelectListAdapter = new DrugsSelectListAdapter(list));
        goodsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FlowLayoutManager manager2 = new FlowLayoutManager();
        diseaseTypeList.setLayoutManager(manager2);
        diseaseTypeList.setAdapter(diseaseDescriptionAdapter = new DiseaseDescriptionAdapter(mTagsBean));
        diseaseDescriptionAdapter.setOnItemChildClickListener(this);
        diseaseTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FlowLayoutManager manager3 = new FlowLayoutManager();
        diagnosesTypeList.setLayoutManager(manager3);
        diagnosesTypeList.setAdapter(diagnosesDescriptionAdapter = new DiseaseDescriptionAdapter(mDiagnosesBean));
        // Diagnosis tag toggle. Unchecking deletes every occurrence of "name " from the stored
        // text; checking appends "name " to the box's current text. Example: box "Cold " and tag
        // Fever checked gives "Cold Fever ". setText then fires the diagnosis watcher, which
        // recomputes isCheck for all tags from the new text.
        diagnosesDescriptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int i = view.getId();
                if (i == R.id.item_type_lay) {
                    DiseaseNamesBean.DataBean bean = mDiagnosesBean.get(position);
                    if (bean.isCheck) {
                        bean.isCheck = false;
                        mDiagnosesInputStr = mDiagnosesInputStr.replace(bean.name + " ", "");
                    } else {
                        bean.isCheck = true;
                        mDiagnosesInputStr = diagnosesInput.getText().toString() + bean.name + " ";
                    }
                    diagnosesInput.setText(mDiagnosesInputStr);
                    // Puts the cursor after the last character, so typing continues after the
                    // appended tag.
                    diagnosesInput.setSelection(mDiagnosesInputStr.length());
                    diagnosesDescriptionAdapter.notifyDataSetChanged();
                }
            }
        });
        diagnosesTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The grid starts with only the add tile.
        mImages.add(new ImageChooseBean("4"));
        consultsImageList.setLayoutManager(new GridLayoutManager(this, 3));
        consultsImageList.setAdapter(imageChooseAdapter = new RefundImageChooseAdapter(mImages));
        imageChooseAdapter.notifyDataSetChanged();
        imageChooseAdapter.setOnItemChildClickListener(this);
        consultsImageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Any scroll past the top shows the solid bar. The transparent bar turns INVISIBLE, so it
        // keeps its space, while the solid bar turns GONE at the top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    doctorTitleBg.setVisibility(View.VISIBLE);
                    commonTitleBg.setVisibility(View.INVISIBLE);
                } else {
                    commonTitleBg.setVisibility(View.VISIBLE);
                    doctorTitleBg.setVisibility(View.GONE);
                }
            }
        });

        // While the description box has text to scroll, the scroll view is told not to intercept
        // touches so the finger scrolls the text; lifting the finger gives interception back.
        // Returning false lets the box still handle the touch itself.
        discussInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.discuss_input) {
                    if (canVerticalScroll(discussInput)) {//内容可滚动时不让父控件拦截触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        discussInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows length over 200. A tag is checked exactly when the text
                // contains its name followed by a space. Example: tag Cough is checked for "Cough
                // fever" but not for text ending in "Cough" with no space after it.
                mInputStr = s.toString();
                tvNum.setText(s.length() + "/200");

                for (int i = 0; i < mTagsBean.size(); i++) {
                    if (s.toString().contains(mTagsBean.get(i).name + " ")) {
                        mTagsBean.get(i).isCheck = true;
                    } else {
                        mTagsBean.get(i).isCheck = false;
                    }
                }

                diseaseDescriptionAdapter.notifyDataSetChanged();

            }
        });

        diagnosesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the description watcher, applied to the diagnosis box and its
                // tags.
                mDiagnosesInputStr = s.toString();
                tvDiagnosesNum.setText(s.length() + "/200");

                for (int i = 0; i < mDiagnosesBean.size(); i++) {
                    if (s.toString().contains(mDiagnosesBean.get(i).name + " ")) {
                        mDiagnosesBean.get(i).isCheck = true;
                    } else {
                        mDiagnosesBean.get(i).isCheck = false;
                    }
                }

                diagnosesDescriptionAdapter.notifyDataSetChanged();

            }
        });

        // The patient list is fetched as the last step of init, after patientsAdapter exists,
        // because getPatients notifies that adapter.
        getPatients();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker launch in onItemChildClick. The add tile is removed
        // first so picked photos land before it, then it is appended again only while under the
        // cap. Example: 3 photos plus the add tile; the picker allows 6; picking 6 gives 9 tiles
        // and no add tile.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            List<String> images = data.getStringArrayListExtra("result");

            for (Iterator<ImageChooseBean> iterator = mImages.iterator(); iterator.hasNext(); ) {
                if ("4".equals(iterator.next().imagePath)) {
                    iterator.remove();
                }
            }

            for (String image : images) {
                mImages.add(new ImageChooseBean(image));
                uploadImg(image);
            }

            if (mImages.size() < maxImages) {
                mImages.add(new ImageChooseBean("4"));
            }

            imageChooseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick({R.id.common_back, R.id.doctor_back, R.id.go_pay, R.id.patients_add, R.id.ll_patients_add})
    public void onClick(View view) {
        // Taps that CommonUtils.isOnDoubleClick reports as repeats are dropped, so one submit does
        // not post twice.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
            case R.id.doctor_back:
                finish();
                break;
            case R.id.go_pay:
                // If more than one patient were checked, the loop keeps the last one.
                patientsBean = null;
                for (int i = 0; i < mPatientsData.size(); i++) {
                    if (mPatientsData.get(i).isCheck) {
                        patientsBean = mPatientsData.get(i);
                    }
                }
                // patientsBean is cleared before the loop, so a patient must be checked in the
                // current list.
                if (patientsBean == null) {
                    toast("请选择就诊人");
                    return;
                }
                createRecipeConsult();
                break;
            case R.id.patients_add:
                // The dialog checks its input in this order: name not empty, mobile not empty,
                // trimmed mobile accepted by FileUtil.isMobile, id card not empty. Each failure
                // shows a toast and leaves the dialog open; only valid input is saved.
                patientsDialog = new AddPatientsDialog(this, null) {
                    @Override
                    public void onResult(PatientsBean.DataBean.ListBean mPatientsData) {
                        if (mPatientsData.name.isEmpty()) {
                            toast("请输入就诊人姓名");
                        } else if (mPatientsData.mobile.isEmpty()) {
                            toast("请输入就诊人手机号");
                        } else if (!FileUtil.isMobile(mPatientsData.mobile.trim())) {
                            toast("请输入正确的手机号");
                        } else if (mPatientsData.idCard.isEmpty()) {
                            toast("请输入就诊人身份证号");
                        } else {
                            patientsAdd(mPatientsData);
                        }
                    }
                };
                patientsDialog.show();
                break;
            case R.id.ll_patients_add:
                // Same dialog and checks as above. getPatients shows this button next to a
                // non-empty list and the other one when the list is empty.
                patientsDialog = new AddPatientsDialog(this, null) {
                    @Override
                    public void onResult(PatientsBean.DataBean.ListBean mPatientsData) {
                        if (mPatientsData.name.isEmpty()) {
                            toast("请输入就诊人姓名");
                        } else if (mPatientsData.mobile.isEmpty()) {
                            toast("请输入就诊人手机号");
                        } else if (!FileUtil.isMobile(mPatientsData.mobile.trim())) {
                            toast("请输入正确的手机号");
                        } else if (mPatientsData.idCard.isEmpty()) {
                            toast("请输入就诊人身份证号");
                        } else {
                            patientsAdd(mPatientsData);
                        }
                    }
                };
                patientsDialog.show();
                break;
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        int i = view.getId();
        if (i == R.id.item_delete_images) {
            // Removes the tile by object and then clears its upload state under the same local
            // path: its URL leaves the submit list, and its failure entry stops blocking submit.
            ImageChooseBean bean = mImages.get(position);
            mImages.remove(bean);
            // The URL uploaded for this tile, if any, is removed along with the tile.
            String uploadedUrl = mUploadedUrls.remove(bean.imagePath);
            if (uploadedUrl != null) {
                mImagesList.remove(uploadedUrl);
            }
            mFailedUploads.remove(bean.imagePath);
            // Removes any add tile before appending one, so exactly one add tile sits last.
            // Example: 9 photos and no add tile; deleting one leaves 8, under 9, so an add tile is
            // appended.
            if (mImages.size() < maxImages) {
                for (Iterator<ImageChooseBean> iterator = mImages.iterator(); iterator.hasNext(); ) {
                    if ("4".equals(iterator.next().imagePath)) {
                        iterator.remove();
                    }
                }
                mImages.add(new ImageChooseBean("4"));
            }
            imageChooseAdapter.notifyDataSetChanged();
        } else if (i == R.id.patients_lay) {
            // Radio-style choice: the tapped patient is checked and every other one cleared.
            PatientsBean.DataBean.ListBean bean2 = mPatientsData.get(position);
            for (int j = 0; j < mPatientsData.size(); j++) {
                if (j == position) {
                    bean2.isCheck = true;
                } else {
                    mPatientsData.get(j).isCheck = false;
                }
            }
            patientsAdapter.notifyDataSetChanged();
        } else if (i == R.id.item_type_lay) {
            // Symptom tag toggle, with the same remove-or-append rules as the diagnosis tags.
            // setText fires the description watcher, which recomputes every tag's isCheck from the
            // new text.
            DiseaseNamesBean.DataBean bean1 = mTagsBean.get(position);
            if (bean1.isCheck) {
                bean1.isCheck = false;
                mInputStr = mInputStr.replace(bean1.name + " ", "");
                discussInput.setText(mInputStr);
                discussInput.setSelection(mInputStr.length());
            } else {
                bean1.isCheck = true;
                mInputStr = discussInput.getText().toString() + bean1.name + " ";
                discussInput.setText(mInputStr);
                discussInput.setSelection(mInputStr.length());
            }
            diseaseDescriptionAdapter.notifyDataSetChanged();
        } else if (i == R.id.item_image_choose) {
            // When ISNav.ownPermission returns false, this tap does nothing further.
            if (!ISNav.ownPermission(this)) {
                return;
            }
            maxImages = 9;
            // Local count that shadows the field: 9 minus the photos already shown, the tiles
            // minus the add tile. Example: 4 tiles including the add tile means 3 photos, so 6
            // more may be picked.
            int maxImages = 9 - mImages.size() + 1;
            if ("4".equals(mImages.get(position).imagePath)) {
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        // 最大选择图片数量
                        .maxNum(maxImages)
                        .build();

                // 跳转到图片选择器
                ISNav.getInstance().toListActivity(this, config, 0);
            }
        }
    }

    /**
     * Builds the same drug list as init, validates, and submits. Validation runs in this order:
     * drugs present, description of at least 10 characters, no image still uploading or failed,
     * at least one uploaded image.
     */
    private void createRecipeConsult() {
        Map<String, Object> map = new HashMap<>();
        List<DrugsBean.DataBean.ListBean> list = new ArrayList<>();
        if (drugsBean == null) {
            if (UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR") == null) {
                list = new ArrayList<>();
            } else {
                list = UserUtils.getDrugsListBeanVaule(this, "DRUGS_SHOP_CAR");
            }
        } else {
            list.add(drugsBean);
        }
        if (list.size() == 0) {
            toast("请先添加药品");
            return;
        }
        // Each drug becomes one JSON object holding its id, quantity, subtype, prescription flag
        // and category.
        JSONArray array = new JSONArray();
        for (DrugsBean.DataBean.ListBean bean : list) {
            JSONObject object = new JSONObject();
            object.put("drugId", bean.goodId);
            object.put("buyNum", bean.buyNum);
            object.put("subType", bean.subType);
            object.put("isChufang", bean.isChufang);
            object.put("categoryId", bean.categoryId);
            array.add(object);
        }

        // Counts the characters of the box text, spaces and tag text included.
        if (discussInput.length() < 10) {
            toast("病情描述至少10个字");
            return;
        }

        if (mPendingUploads > 0) {
            toast("图片上传中，请稍候");
            return;
        }
        if (!mFailedUploads.isEmpty()) {
            toast("有图片上传失败，请删除后重新上传");
            return;
        }
        if (mImagesList == null || mImagesList.isEmpty()) {
            toast("请上传诊断证明");
            return;
        }

        // patientsBean was set by the go_pay branch of onClick just before this method was called.
        map.put("patientId", patientsBean.patientId);
        map.put("medicalDesc", mInputStr);
        map.put("drugs", array);
        map.put("offlineHospitalImgs", mImagesList);
        map.put("diagnoses", mDiagnosesInputStr);
        // A blank contraindication or allergy field is sent as a fixed placeholder string rather
        // than as empty text.
        map.put("contraindication", TextUtils.isEmpty(Objects.requireNonNull(contraindicationInput.getText()).toString()) ? "无" : contraindicationInput.getText().toString());
        map.put("allergyHis", TextUtils.isEmpty(Objects.requireNonNull(allergyHisInput.getText()).toString()) ? "无" : allergyHisInput.getText().toString());
        Log.e("map", new Gson().toJson(map));

        // The whole map is serialised to one JSON request body; the drug array and the image URL
        // list become nested arrays.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JSONObject.toJSONString(map));
        RxNetWorkUtil.createRecipeConsult(this, requestBody, new MyObserver<FilerBean>(this, false) {
            @Override
            public void onSuccess(FilerBean entity) {
                // The cart is cleared only when the drugs came from it, not for a single drug
                // passed in the intent.
                if (drugsBean == null) {
                    UserUtils.saveDrugsListBeanVaule(getApplicationContext(), "DRUGS_SHOP_CAR", null);
                }
                // The consult id from the response goes into mBundle under "consultId" before
                // skipActivity starts the consult room with request code 101; this screen then
                // finishes.
                mBundle = new Bundle();
                mBundle.putString("consultId", entity.data);
                skipActivity(ConsultRoomActivity.class, 101);
                finish();
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {

            }
        });
    }

    /**
     * Uploads one local file as the multipart field "file". On success the returned URL is
     * appended to mImagesList. On failure the image is kept in mFailedUploads until its tile is
     * deleted.
     */
    public void uploadImg(String url) {
        //把文件转化为请求体
        File file = new File(url);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Raised before the request starts, so a submit tapped during the upload sees it as
        // pending.
        mPendingUploads++;
        RxNetWorkUtil.uploadImg(this, body, new MyObserver<FilerBean>(this, false) {
            @Override
            public void onSuccess(FilerBean entity) {
                mPendingUploads--;
                Log.e("url:", entity.data);
                // If the tile was deleted while uploading, the URL is discarded and never
                // submitted.
                boolean stillShown = false;
                for (ImageChooseBean shown : mImages) {
                    if (url.equals(shown.imagePath)) {
                        stillShown = true;
                    }
                }
                if (!stillShown) {
                    return;
                }
                mUploadedUrls.put(url, entity.data);
                mImagesList.add(entity.data);
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {
                mPendingUploads--;
                // A failure is recorded only while the tile is still shown, and break keeps it to
                // one entry per callback.
                for (ImageChooseBean shown : mImages) {
                    if (url.equals(shown.imagePath)) {
                        mFailedUploads.add(url);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Clearing first makes each reload replace the list instead of adding to it.
     */
    private void getPatients() {
        mPatientsData.clear();
        patientsAdapter.notifyDataSetChanged();
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.patientList(this, map, new MyObserver<PatientsBean>(this, false) {
            @Override
            public void onSuccess(PatientsBean entity) {
                mPatientsData.addAll(entity.data.list);
                // An empty list shows only the standalone add button; a non-empty list shows the
                // list and the add button beside it.
                if (mPatientsData.size() == 0) {
                    patientsAdd.setVisibility(View.VISIBLE);
                    patientsList.setVisibility(View.GONE);
                    patientsAddLay.setVisibility(View.GONE);
                } else {
                    patientsAdd.setVisibility(View.GONE);
                    patientsList.setVisibility(View.VISIBLE);
                    patientsAddLay.setVisibility(View.VISIBLE);
                }
                patientsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {

            }
        });
    }

    /**
     * Rejects an input chunk that is exactly one space by returning an empty string; returning
     * null keeps any other input as typed.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };

    /**
     * Sends name, mobile and id card; on success the dialog closes and the patient list is
     * reloaded so the new patient appears.
     */
    private void patientsAdd(PatientsBean.DataBean.ListBean mPatientsData) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("name", mPatientsData.name);
        parameters.put("mobile", mPatientsData.mobile);
        parameters.put("idCard", mPatientsData.idCard);

        RxNetWorkUtil.patientSave(this, parameters, new MyObserver<FilerBean>(this, false) {
            @Override
            public void onSuccess(FilerBean entity) {
                patientsDialog.dismiss();
                getPatients();
            }

            @Override
            public void onFailure(Throwable throwable, String msg) {

            }
        });
    }

    /**
     * Decides if the box has text to scroll, comparing the text layout height with the visible
     * height inside the padding. Example: layout 500 and visible 300 give a difference of 200, so
     * the result is true when scrollY is above 0 or below 199. Text shorter than the box gives a
     * zero or negative difference and false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Only the "loginSuccess" message reloads patients; an empty message or any other message is
     * ignored.
     */
    @Override
    public void update(String msg) {
        Log.e(TAG, getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + msg);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals("loginSuccess")) {
            getPatients();
        }
    }

    /**
     * Removes this activity from the login observers so messages stop arriving after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }
}
