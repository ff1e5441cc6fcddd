/*
 * Collects the details for a consultation with a doctor, who arrives in the Intent together with
 * the chosen consult type, and then submits them. The user picks one patient, writes a symptom
 * description and diagnoses (each helped by tappable tags that stay in sync with the text),
 * attaches up to nine images, marks the offline-hospital choice and, for any type other than
 * "text", picks an appointment slot. init builds the adapters and then loads tags, schedules and
 * patients over the network. Pressing pay validates the form and sends it as a multipart request
 * through saveConsult. The returned consult id is turned into an order JSON for
 * ConfirmOrderActivity. A login observer reloads the patient list after a login.
 */
package com.obronex.ysproject.ui.hospital;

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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiseaseDescriptionAdapter;
import com.obronex.ysproject.adapter.PatientsAdapter;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.AddPatientsDialog;
import com.obronex.ysproject.dialog.DayTimeChooseDialog;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.DoctorSchedulesBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Handles child clicks for the patient, symptom-tag and image adapters through onItemChildClick.
 * It also receives login messages through update once it is registered with LoginObserverManager.
 */
public class ConsultsInformationActivity extends MyActivity implements
        BaseQuickAdapter.OnItemChildClickListener, ObserverListener {

    @Override
    public int onCreateLayout() {
        // Layout resource that holds every view bound by the @BindView fields below.
        return R.layout.activity_consults_information;
    }

    @BindView(R.id.consults_image_list)
    RecyclerView consultsImageList;
    @BindView(R.id.patients_list)
    RecyclerView patientsList;
    @BindView(R.id.disease_type_list)
    RecyclerView diseaseTypeList;
    @BindView(R.id.diagnoses_type_list)
    RecyclerView diagnosesTypeList;
    @BindView(R.id.discuss_input)
    AppCompatEditText discussInput;
    @BindView(R.id.diagnoses_input)
    AppCompatEditText diagnosesInput;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_back_icon)
    ImageView doctorBackIcon;
    @BindView(R.id.doctor_title)
    TextView doctorTitle;
    @BindView(R.id.doctor_title_bg)
    FrameLayout doctorTitleBg;
    @BindView(R.id.patients_add)
    ImageView patientsAdd;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.check_time_lay)
    LinearLayout checkTimeLay;
    @BindView(R.id.time_lay)
    LinearLayout timeLay;
    @BindView(R.id.ll_patients_add)
    LinearLayout patientsAddLay;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_diagnoses_num)
    TextView tvDiagnosesNum;
    @BindView(R.id.tv_time_text)
    TextView tvTimeText;
    @BindView(R.id.iv_frame_true)
    ImageView ivFrameTrue;
    @BindView(R.id.iv_frame_false)
    ImageView ivFrameFalse;
    @BindView(R.id.ll_frame_true)
    LinearLayout llFrameTrue;
    @BindView(R.id.ll_frame_false)
    LinearLayout llFrameFalse;
    @BindView(R.id.pay_amount)
    TextView payAmount;

    private AddPatientsDialog patientsDialog;
    /**
     * Mirrors the text of discussInput. It is set by that field's TextWatcher and sent as
     * medicalDesc. It stays null until the first text change or tag click.
     */
    private String mInputStr;
    /**
     * Mirrors diagnosesInput and is sent as diagnoses. It starts as "" so a diagnosis tag can be
     * removed with replace before anything has been typed.
     */
    private String mDiagnosesInputStr = "";
    private List<DiseaseNamesBean.DataBean> mTagsBean = new ArrayList<>();
    /**
     * Schedule days loaded by getDoctorSchedules. The same list object is handed to
     * DayTimeChooseDialog.
     */
    private List<DoctorSchedulesBean.DataBean> mTimeList = new ArrayList<>();
    private RefundImageChooseAdapter imageChooseAdapter;
    /**
     * Image grid data. Besides chosen file paths it holds entries whose imagePath is "4". Clicking
     * one opens the picker, and saveConsult filters them out, so they act as the add slot.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    /**
     * Stays 0 until an image cell is first clicked, which sets it to 9. The delete and
     * picker-result branches compare against it.
     */
    private int maxImages;
    private PatientsAdapter patientsAdapter;
    private List<PatientsBean.DataBean.ListBean> mPatientsData = new ArrayList<>();
    private DiseaseDescriptionAdapter diseaseDescriptionAdapter;
    private DoctorBean.DataBean doctorBean;
    /**
     * The patient chosen when pay is pressed. saveConsult reads its patientId.
     */
    private PatientsBean.DataBean.ListBean patientsBean;
    private String doctorId;
    private DoctorBean.DataBean.ConsultsBean consultBean;
    /**
     * Set only by the two frame options. When true, saveConsult refuses to send without at least
     * one image.
     */
    private boolean offlineHospitalFlag;
    private List<DiseaseNamesBean.DataBean> mDiagnosesBean = new ArrayList<>();
    private DiseaseDescriptionAdapter diagnosesDescriptionAdapter;
    /**
     * Slot returned by DayTimeChooseDialog. It stays null until one is chosen, and the pay check
     * demands it for every consult type except "text".
     */
    private DoctorSchedulesBean.DataBean.TimeBean mTimeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // There are two title bars: a transparent one shown at the top of the page and a solid one
        // shown once the page scrolls. Both get a white icon and white text here.
        hideToolbarView();
        setStatusBar(R.color.color_02C5AC);
        commonTitleBg.setBackgroundColor(
                ContextCompat.getColor(this, R.color.color_00000000));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setTextColor(
                ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("问诊信息");

        doctorTitleBg.setBackgroundColor(
                ContextCompat.getColor(this, R.color.color_02C5AC));
        doctorBackIcon.setColorFilter(0xffffffff);
        doctorTitle.setTextColor(
                ContextCompat.getColor(this, R.color.color_white));
        doctorTitle.setText("问诊信息");

        LoginObserverManager.getInstance().registrationObserver(this);

        // Both extras are dereferenced right away, so the Intent must carry non-null "doctorBean"
        // and "consultBean" values.
        doctorBean = (DoctorBean.DataBean) getIntent().getSerializableExtra("doctorBean");
        consultBean = (DoctorBean.DataBean.ConsultsBean) getIntent().getSerializableExtra("consultBean");
        doctorId = doctorBean.doctorId;
        timeLay.setVisibility(consultBean.consultType.equals("text") ? View.GONE : View.VISIBLE);

        // Turns each plain diagnosis string from the doctor into a tag bean, so the diagnoses list
        // can reuse DiseaseDescriptionAdapter with the same isCheck mechanics.
        if (doctorBean.diagnoses != null)
            for (int i = 0; i < doctorBean.diagnoses.size(); i++) {
                DiseaseNamesBean.DataBean bean = new DiseaseNamesBean.DataBean();
                bean.name = doctorBean.diagnoses.get(i);
                mDiagnosesBean.add(bean);
            }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        patientsList.setLayoutManager(manager);
        patientsList.setAdapter(patientsAdapter = new PatientsAdapter(mPatientsData));
        patientsAdapter.setOnItemChildClickListener(this);
        patientsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FlowLayoutManager manager1 = new FlowLayoutManager();
        diseaseTypeList.setLayoutManager(manager1);
        diseaseTypeList.setAdapter(diseaseDescriptionAdapter = new DiseaseDescriptionAdapter(mTagsBean));
        diseaseDescriptionAdapter.setOnItemChildClickListener(this);
        diseaseTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        FlowLayoutManager manager2 = new FlowLayoutManager();
        diagnosesTypeList.setLayoutManager(manager2);
        diagnosesTypeList.setAdapter(diagnosesDescriptionAdapter = new DiseaseDescriptionAdapter(mDiagnosesBean));
        diagnosesDescriptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling a diagnosis tag edits the text. Checking it appends name plus a space,
                // while unchecking it removes every "name " occurrence. setText then fires the
                // diagnoses TextWatcher, which recomputes isCheck from the new text. Example: text
                // "fever " with "fever" checked becomes "" on click, so the watcher unchecks it.
                switch (view.getId()) {
                    case R.id.item_type_lay:
                        DiseaseNamesBean.DataBean bean = mDiagnosesBean.get(position);
                        if (bean.isCheck) {
                            bean.isCheck = false;
                            mDiagnosesInputStr = mDiagnosesInputStr.replace(bean.name + " ", "");
                        } else {
                            bean.isCheck = true;
                            mDiagnosesInputStr = diagnosesInput.getText().toString() + bean.name + " ";
                        }
                        diagnosesInput.setText(mDiagnosesInputStr);
                        // Keeps the cursor at the end, after the tag text that was appended or
                        // removed.
                        diagnosesInput.setSelection(mDiagnosesInputStr.length());
                        diagnosesDescriptionAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        diagnosesTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Seeds the grid with a single add-slot entry, so the first cell opens the picker.
        mImages.add(new ImageChooseBean("4"));
        consultsImageList.setLayoutManager(new GridLayoutManager(this, 3));
        consultsImageList.setAdapter(imageChooseAdapter = new RefundImageChooseAdapter(mImages));
        imageChooseAdapter.notifyDataSetChanged();
        imageChooseAdapter.setOnItemChildClickListener(this);
        consultsImageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any downward scroll shows the solid title bar and hides the transparent one;
                // returning to the top swaps them back.
                if (scrollY > 0) {
                    doctorTitleBg.setVisibility(View.VISIBLE);
                    commonTitleBg.setVisibility(View.INVISIBLE);
                } else {
                    commonTitleBg.setVisibility(View.VISIBLE);
                    doctorTitleBg.setVisibility(View.GONE);
                }
            }
        });

        discussInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the description box has text to scroll, the parent NestedScrollView is
                // told not to intercept the gesture, so the drag scrolls the text. The ACTION_UP
                // check releases that hold when the finger lifts.
                if (v.getId() == R.id.discuss_input) {
                    if (canVerticalScroll(discussInput)) {
                        //禁止Activity中的ScrollView等可滑动的控件的滑动事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        //放开Activity中的ScrollView等可滑动的控件的滑动事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so typing,
                // cursor placement and text scrolling still work.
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
                // Besides updating the counter, every symptom tag is rechecked against the whole
                // text. A tag counts as selected exactly when "name " appears anywhere, so hand
                // edits that delete a tag's text also uncheck it.
                mInputStr = s.toString();
                tvNum.setText(s.length() + "/200");
                for (int i = 0; i < mTagsBean.size(); i++) {
                    if (s.toString().contains(mTagsBean.get(i).name + " ")) {
                        mTagsBean.get(i).isCheck = true;
                    } else
                        mTagsBean.get(i).isCheck = false;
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
                // Same synchronisation as the description box, applied to the diagnosis tags and
                // their counter.
                mDiagnosesInputStr = s.toString();
                tvDiagnosesNum.setText(s.length() + "/200");
                for (int i = 0; i < mDiagnosesBean.size(); i++) {
                    if (s.toString().contains(mDiagnosesBean.get(i).name + " ")) {
                        mDiagnosesBean.get(i).isCheck = true;
                    } else
                        mDiagnosesBean.get(i).isCheck = false;
                }
                diagnosesDescriptionAdapter.notifyDataSetChanged();
            }
        });

        // These run after all adapters exist, because their callbacks notify them.
        getTags();
        getDoctorSchedules();
        getPatients();
    }

    @OnClick({R.id.patients_add,
            R.id.ll_patients_add,
            R.id.ll_frame_true,
            R.id.ll_frame_false,
            R.id.common_back,
            R.id.doctor_back,
            R.id.go_pay,
            R.id.tv_check_time,
            R.id.check_time_lay})
    public void onClick(View view) {
        // Every click handled here is dropped when CommonUtils.isOnDoubleClick returns true.
        if (CommonUtils.isOnDoubleClick()) return;
        switch (view.getId()) {
            case R.id.common_back:
            case R.id.doctor_back:
                finish();
                break;
            case R.id.patients_add:
            case R.id.ll_patients_add:
                patientsDialog = new AddPatientsDialog(this, null) {
                    @Override
                    public void onResult(PatientsBean.DataBean.ListBean mPatientsData) {
                        // The new patient is checked in this order: non-empty name, non-empty
                        // mobile, a trimmed mobile that passes FileUtil.isMobile, and a non-empty
                        // ID card. Only input that passes every check reaches patientsAdd, and the
                        // dialog stays open on a failed check.
                        if (mPatientsData.name.isEmpty())
                            toast("请输入就诊人姓名");
                        else if (mPatientsData.mobile.isEmpty())
                            toast("请输入就诊人手机号");
                        else if (!FileUtil.isMobile(mPatientsData.mobile.trim()))
                            toast("请输入正确的手机号");
                        else if (mPatientsData.idCard.isEmpty())
                            toast("请输入就诊人身份证号");
                        else
                            patientsAdd(mPatientsData);
                    }
                };
                patientsDialog.show();
                break;
            // The two frame options act as one radio pair. Each swaps both icons and sets
            // offlineHospitalFlag.
            case R.id.ll_frame_true:
                ivFrameFalse.setImageResource(R.mipmap.ic_frame_false);
                ivFrameTrue.setImageResource(R.mipmap.ic_frame_true);
                offlineHospitalFlag = true;
                break;
            case R.id.ll_frame_false:
                ivFrameFalse.setImageResource(R.mipmap.ic_frame_true);
                ivFrameTrue.setImageResource(R.mipmap.ic_frame_false);
                offlineHospitalFlag = false;
                break;
            case R.id.go_pay:
                patientsBean = null;
                // Picks the last checked patient. The patients_lay branch of onItemChildClick
                // keeps at most one checked anyway.
                for (int i = 0; i < mPatientsData.size(); i++) {
                    if (mPatientsData.get(i).isCheck) patientsBean = mPatientsData.get(i);
                }
                if (patientsBean == null) {
                    toast("请选择就诊人");
                    return;
                }

                if (!consultBean.consultType.equals("text") && mTimeBean == null) {
                    toast("请选择预约时间");
                    return;
                }

                // Counts characters in the description box, so at least 10 characters are needed.
                if (discussInput.length() < 10) {
                    toast("病情描述至少10个字");
                    return;
                }

                List<ImageChooseBean> img = new ArrayList<>();

                // Drops add-slot entries so that only real file paths are uploaded.
                for (int i = 0; i < mImages.size(); i++)
                    if (!"4".equals(mImages.get(i).imagePath))
                        img.add(mImages.get(i));

                saveConsult(img);
                break;
            case R.id.tv_check_time:
            case R.id.check_time_lay:
                DayTimeChooseDialog dialog = new DayTimeChooseDialog(this, mTimeList) {
                    @Override
                    public void onResult(DoctorSchedulesBean.DataBean.TimeBean dataBean) {
                        mTimeBean = dataBean;
                        tvTimeText.setText(dataBean.timeSection);
                    }
                };
                // The dialog opens only after getDoctorSchedules has loaded at least one day.
                // Otherwise the tap does nothing.
                if (mTimeList != null && mTimeList.size() > 0)
                    dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to ISNav.toListActivity. The add slot is removed
        // first, the picked paths are appended, and the slot goes back at the end only while below
        // maxImages. Example: two images plus the slot, pick three more, giving five images, which
        // is under nine, so the slot is re-added and six cells show.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            List<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            Iterator<ImageChooseBean> iterator = mImages.iterator();
            while (iterator.hasNext())
                if ("4".equals(iterator.next().imagePath))
                    iterator.remove();
            for (String str : stringArrayListExtra) {
                mImages.add(new ImageChooseBean(str));
            }
            if (mImages.size() < maxImages)
                mImages.add(new ImageChooseBean("4"));
            imageChooseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Single selection: the tapped patient is checked and every other one is unchecked.
            case R.id.patients_lay:
                PatientsBean.DataBean.ListBean bean = mPatientsData.get(position);
                for (int i = 0; i < mPatientsData.size(); i++) {
                    if (i == position)
                        bean.isCheck = true;
                    else
                        mPatientsData.get(i).isCheck = false;
                }
                patientsAdapter.notifyDataSetChanged();
                break;
            // Same toggle as the diagnosis tags, applied to discussInput. setText triggers its
            // TextWatcher, which recomputes every tag's isCheck from the resulting text.
            case R.id.item_type_lay:
                DiseaseNamesBean.DataBean bean1 = mTagsBean.get(position);
                if (bean1.isCheck) {
                    bean1.isCheck = false;
                    mInputStr = mInputStr.replace(bean1.name + " ", "");
                } else {
                    bean1.isCheck = true;
                    mInputStr = discussInput.getText().toString() + bean1.name + " ";
                }
                discussInput.setText(mInputStr);
                discussInput.setSelection(mInputStr.length());
                diseaseDescriptionAdapter.notifyDataSetChanged();
                break;
            case R.id.item_image_choose:
                // Returns without opening anything unless ISNav.ownPermission passes.
                if (!ISNav.ownPermission(this)) return;
                maxImages = 9;
                // The picker limit is the number of free cells, counting the add slot itself as
                // free. Example: three images plus the slot gives 9 - 4 + 1 = 6, so the total can
                // reach nine.
                int i = maxImages - mImages.size() + 1;
                // Only the add-slot cell opens the picker. Clicking an image cell with this id
                // does nothing.
                if ("4".equals(mImages.get(position).imagePath)) {
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 选择图片上限
                            .maxNum(i)
                            // 设置状态栏颜色
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                break;
            case R.id.item_delete_images:
                ImageChooseBean deleteBean = mImages.get(position);
                mImages.remove(deleteBean);
                // After removal, any add slot is taken out and one is appended, so exactly one
                // slot ends up last. Example: nine images with no slot, delete one, leaving eight,
                // which is under nine, so the slot returns.
                if (mImages.size() < maxImages) {
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext())
                        if ("4".equals(iterator.next().imagePath))
                            iterator.remove();
                    mImages.add(new ImageChooseBean("4"));
                }
                imageChooseAdapter.notifyDataSetChanged();
                break;

        }
    }

    private void saveConsult(List<ImageChooseBean> img) {
        // Relies on go_pay having set patientsBean and, for types other than "text", mTimeBean,
        // because both are dereferenced below without checks.
        Map<String, RequestBody> partMap = new IdentityHashMap<>();
        if (img != null && !img.isEmpty()) {
            for (int i = 0; i < img.size(); i++) {
                File file = new File(img.get(i).imagePath);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The key ends the part name early and adds a filename, so each image part is sent
                // as a file field named "files". Two images with the same file name make equal
                // keys, so the map compares keys by identity and keeps both.
                partMap.put("files\"; filename=\"" + file.getName(), requestBody);
            }
        } else if (offlineHospitalFlag) {
            toast("请上传诊断证明");
            return;
        }
        partMap.put("doctorId", RequestBody.create(MediaType.parse("multipart/form-data"), doctorBean.doctorId));
        partMap.put("consultType", RequestBody.create(MediaType.parse("multipart/form-data"), consultBean.consultType));
        partMap.put("patientId", RequestBody.create(MediaType.parse("multipart/form-data"), patientsBean.patientId));
        partMap.put("medicalDesc", RequestBody.create(MediaType.parse("multipart/form-data"), mInputStr));
        partMap.put("diagnoses", RequestBody.create(MediaType.parse("multipart/form-data"), mDiagnosesInputStr));
        partMap.put("offlineHospitalFlag", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(offlineHospitalFlag)));

        // Schedule fields are sent only for non-text consultations, the same condition that shows
        // the time picker.
        if (!consultBean.consultType.equals("text")) {
            partMap.put("scheduleId", RequestBody.create(MediaType.parse("multipart/form-data"), mTimeBean.scheduleId));
            partMap.put("scheduleBeginTime", RequestBody.create(MediaType.parse("multipart/form-data"), mTimeBean.beginTime));
            partMap.put("scheduleEndTime", RequestBody.create(MediaType.parse("multipart/form-data"), mTimeBean.endTime));
        }

        RxNetWorkUtil.saveConsult(ConsultsInformationActivity.this, partMap, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // The response data is the new consult id. It is wrapped as
                // {"orders":[{"details":[{"goodType":"consult","goodId":doctorId,"consultId":id}]}]}
                // and passed as a JSON string under "map", with "from" set to "hospital", in
                // mBundle just before skipActivity opens ConfirmOrderActivity. This screen then
                // finishes.
                FilerBean bean = (FilerBean) entity;
                List<Map<String, String>> list = new ArrayList<>();
                List<Map<String, List>> list1 = new ArrayList<>();
                Map<String, String> mMap = new HashMap<>();
                Map<String, List> mMap1 = new HashMap<>();

                mMap.put("goodType", "consult");
                mMap.put("goodId", doctorBean.doctorId);
                mMap.put("consultId", bean.data);
                list.add(mMap);
                mMap1.put("details", list);
                list1.add(mMap1);
                Map<String, Object> map = new HashMap<>();
                map.put("orders", list1);
                String mapS = new Gson().toJson(map);
                mBundle = new Bundle();
                mBundle.putString("from", "hospital");
                mBundle.putSerializable("map", mapS);
                skipActivity(ConfirmOrderActivity.class);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    private void getPatients() {
        // Clearing before the request drops any previous selection, because the reloaded beans
        // replace the old ones.
        mPatientsData.clear();
        patientsAdapter.notifyDataSetChanged();
        RxNetWorkUtil.patientList(this, new HashMap(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                PatientsBean bean = (PatientsBean) entity;
                mPatientsData.addAll(bean.data.list);
                // With no patients, only the large add icon shows. Otherwise the horizontal list
                // and the smaller add row show.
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
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Saves a validated new patient. On success it closes the dialog opened in onClick and reloads
     * the list, so the new patient appears unselected.
     */
    private void patientsAdd(PatientsBean.DataBean.ListBean mPatientsData) {
        Map<String, String> map = new HashMap<>();
        map.put("name", mPatientsData.name);
        map.put("mobile", mPatientsData.mobile);
        map.put("idCard", mPatientsData.idCard);
        RxNetWorkUtil.patientSave(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                patientsDialog.dismiss();
                getPatients();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }

        });
    }

    /**
     * Appends the doctor's symptom tags to mTagsBean. They start unchecked until text in
     * discussInput matches them.
     */
    private void getTags() {
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorId);
        RxNetWorkUtil.getTags(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                DiseaseNamesBean bean = (DiseaseNamesBean) entity;
                mTagsBean.addAll(bean.data);
                diseaseDescriptionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private void getDoctorSchedules() {
        // Text consultations have no appointment, so no schedule is requested.
        if (consultBean.consultType.equals("text")) return;
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorId);
        map.put("consultType", consultBean.consultType);
        RxNetWorkUtil.getDoctorSchedules(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                DoctorSchedulesBean bean = (DoctorSchedulesBean) entity;
                if (bean.data != null && bean.data.size() > 0) {
                    mTimeList.addAll(bean.data);
                    Log.e("mTimeList", new Gson().toJson(mTimeList));
                    // Marks the first loaded day as selected before DayTimeChooseDialog receives
                    // the list.
                    mTimeList.get(0).isCheck = true;
                }
                diseaseDescriptionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    /**
     * 内容是否可以上下滑动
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
        // Returns false when content and visible height are equal. Otherwise it reports true
        // whenever the text is scrolled down at all or is not yet near the bottom. Example:
        // content 500 and visible 260 give a difference of 240, so scrollY 0 gives true (0 < 239)
        // and scrollY 240 also gives true (240 > 0). When content is shorter, the difference is
        // negative and scrollY 0 gives false.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A source of exactly one space is replaced with nothing. Returning null keeps any
            // other input unchanged.
            if (source.equals(" ")) return "";// 禁止输入空格
            return null;
        }
    };

    @Override
    public void update(String message) {
        Log.e(TAG, getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + message);
        if (TextUtils.isEmpty(message))
            return;
        if (message.equals("loginSuccess"))
            getPatients();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the login observers that init registered it with.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }
}
