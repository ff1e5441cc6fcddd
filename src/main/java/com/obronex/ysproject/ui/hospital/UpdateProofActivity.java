/*
 * Lets the user edit an existing consultation's description, diagnoses and proof images, then
 * submits them. init reads a CustomBody from the Intent, prefills both inputs and the image grid,
 * and wires up the tag chips, the two title bars that swap on scroll, and the character counters.
 * Each image chosen in the picker is uploaded as soon as it returns. mPendingUploads,
 * mUploadedUrls, mFailedUploads and mImagesList track every local path, so deletes and late upload
 * callbacks stay consistent. createRecipeConsult refuses to submit while uploads are pending or
 * have failed, then posts the consult id, flag, texts and image URLs as JSON and closes the screen
 * on success.
 */
package com.obronex.ysproject.ui.hospital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiseaseDescriptionAdapter;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.DoctorSchedulesBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.manager.FlowLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One listener serves both the tag adapter and the image adapter; onItemChildClick tells them
 * apart by the clicked view's id.
 */
public class UpdateProofActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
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
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.tv_time_text)
    TextView tvTimeText;
    @BindView(R.id.disease_type_list)
    RecyclerView diseaseTypeList;

    @BindView(R.id.discuss_input)
    AppCompatEditText discussInput;
    @BindView(R.id.tv_num)
    TextView tvNum;
    private DiseaseDescriptionAdapter diseaseDescriptionAdapter;

    /**
     * Chips under the description box. Each isCheck is kept equal to whether the chip's name
     * followed by a space appears in the description text.
     */
    private List<DiseaseNamesBean.DataBean> mTagsBean = new ArrayList<>();
    private List<DoctorSchedulesBean.DataBean> mTimeBean = new ArrayList<>();

    /**
     * Required: init dereferences it without a null check.
     */
    private TIMHisBean.DataBean.CustomBody customBody;

    @BindView(R.id.consults_image_list)
    RecyclerView consultsImageList;

    @BindView(R.id.diagnoses_input)
    AppCompatEditText diagnosesInput;
    @BindView(R.id.tv_diagnoses_num)
    TextView tvDiagnosesNum;

    private RefundImageChooseAdapter imageChooseAdapter;
    /**
     * Tiles shown in the grid: seeded images, picked local paths, and a trailing placeholder whose
     * imagePath is "4" that opens the picker.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    /**
     * The list submitted as offlineHospitalImgs: seeded entries plus the server URL of each
     * finished upload, never a path still uploading.
     */
    private List<String> mImagesList = new ArrayList<>();
    /**
     * Maps each local path to the URL its upload returned, so deleting the tile can remove that
     * URL from mImagesList.
     */
    private Map<String, String> mUploadedUrls = new HashMap<>();
    /**
     * Local paths whose upload failed and whose tile is still shown; any entry here blocks
     * submission.
     */
    private List<String> mFailedUploads = new ArrayList<>();
    /**
     * Raised once per uploadImg call and lowered in either callback; above zero it blocks
     * submission.
     */
    private int mPendingUploads;
    private List<PatientsBean.DataBean.ListBean> mPatientsData = new ArrayList<>();

    /**
     * Stays 0 until the first tap on an image tile sets it to 9.
     */
    private int maxImages;

    private List<DiseaseNamesBean.DataBean> mDiagnosesBean = new ArrayList<>();

    /**
     * Mirror of the description text, updated by the text watcher and by chip toggles.
     */
    private String mInputStr;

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
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
        commonBackIcon.setColorFilter(0xFFFFFFFF);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("问诊信息");

        doctorTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5AC));
        doctorBackIcon.setColorFilter(0xFFFFFFFF);
        doctorTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        doctorTitle.setText("问诊信息");

        // Cast from the serializable extra; everything below assumes it is present.
        customBody = (TIMHisBean.DataBean.CustomBody) getIntent().getSerializableExtra("customBody");

        Log.e("customBody", new Gson().toJson(customBody));

        discussInput.setText(customBody.medicalDesc);

        diagnosesInput.setText(customBody.diagnoses);

        // Seeded so the first chip toggle works on the prefilled text.
        mInputStr = customBody.medicalDesc;
        // The counter shows the current length against a limit of 200.
        tvNum.setText(discussInput.length() + "/200");

        tvDiagnosesNum.setText(diagnosesInput.length() + "/200");

        // Existing images are not uploaded again; they go straight into both the tile list and the
        // submit list.
        if (customBody.offlineHospitalImgs != null) {
            for (String img : customBody.offlineHospitalImgs) {
                mImages.add(new ImageChooseBean(img));
                mImagesList.add(img);
            }
        }

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        diseaseTypeList.setLayoutManager(flowLayoutManager);
        diseaseDescriptionAdapter = new DiseaseDescriptionAdapter(mTagsBean);
        diseaseTypeList.setAdapter(diseaseDescriptionAdapter);
        diseaseDescriptionAdapter.setOnItemChildClickListener(this);
        diseaseTypeList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //图片选择器
        mImages.add(new ImageChooseBean("4"));
        // The image grid has three columns.
        consultsImageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageChooseAdapter = new RefundImageChooseAdapter(mImages);
        consultsImageList.setAdapter(imageChooseAdapter);
        imageChooseAdapter.notifyDataSetChanged();
        imageChooseAdapter.setOnItemChildClickListener(this);
        consultsImageList.setOverScrollMode(View.OVER_SCROLL_NEVER);


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll shows the solid title bar; back at the top the transparent one
                // returns. INVISIBLE keeps its space while GONE drops it.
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
                switch (v.getId()) {
                    case R.id.discuss_input:
                        // While the text box can still scroll, the parent scroll view is told not
                        // to intercept, so a drag scrolls the text; this is released on ACTION_UP.
                        if (canVerticalScroll(discussInput)) {
                            //垂直可以滚动
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if ((event.getAction() & event.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                // Returning false leaves the event to the EditText's own handling.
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
                mInputStr = s.toString();
                tvNum.setText(s.length() + "/200");
                // Every chip is recomputed from the full text. For example, "headache insomnia "
                // checks the chips named headache and insomnia, but a name at the very end with no
                // trailing space does not count.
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
                tvDiagnosesNum.setText(s.length() + "/200");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker launched in onItemChildClick.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //获取选择器返回的数据
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("result");

            // The placeholder is removed before appending, so new images land in front of it.
            for (int i = 0; i < mImages.size(); i++) {
                if ("4".equals(mImages.get(i).imagePath)) {
                    mImages.remove(mImages.get(i));
                }
            }

            for (String path : mSelectPath) {
                mImages.add(new ImageChooseBean(path));
                // Each picked path is shown right away and uploaded; its URL joins mImagesList
                // only when the upload succeeds.
                uploadImg(path);
            }

            // The placeholder comes back only below the limit: with 9 allowed, 3 existing plus 6
            // picked makes 9 tiles and no placeholder.
            if (mImages.size() < maxImages) {
                mImages.add(new ImageChooseBean("4"));
            }

            imageChooseAdapter.notifyDataSetChanged();

        }
    }

    @OnClick({R.id.common_back, R.id.doctor_back, R.id.go_pay})
    @Override
    public void onClick(View v) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_back:
            case R.id.doctor_back:
                finish();
                break;
            case R.id.go_pay: {
                // The checks and the request are in createRecipeConsult.
                createRecipeConsult();
            }
            break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DiseaseNamesBean.DataBean dataBean;
        switch (view.getId()) {
            case R.id.item_image_choose:
                if (!ISNav.ownPermission(this)) {
                    return;
                }
                maxImages = 9;
                // mImages includes the placeholder, hence the +1: 2 images plus the placeholder is
                // 3 tiles, so 9 - 3 + 1 = 7 more may be picked.
                int maxNum = maxImages - mImages.size() + 1;
                // Only the placeholder opens the picker; tapping a real image does nothing here.
                if ("4".equals(mImages.get(position).imagePath)) {
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 最大选择图片数量
                            .maxNum(maxNum)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();

                    // Request code 0 brings the result back to onActivityResult.
                    ISNav.getInstance().toListActivity(UpdateProofActivity.this, config, 0);
                }

                break;
            case R.id.item_delete_images:
                ImageChooseBean listBean = mImages.get(position);
                mImages.remove(listBean);
                // For a finished upload its server URL is removed from the submit list; otherwise
                // the path itself, which is how seeded images are stored. Clearing the failure
                // entry lets submission go ahead.
                String uploadedUrl = mUploadedUrls.get(listBean.imagePath);
                mImagesList.remove(uploadedUrl != null ? uploadedUrl : listBean.imagePath);
                mFailedUploads.remove(listBean.imagePath);
                // Any placeholder is stripped and one is appended, so it stays last.
                if (mImages.size() < maxImages) {
                    for (int i = 0; i < mImages.size(); i++) {
                        if ("4".equals(mImages.get(i).imagePath)) {
                            mImages.remove(mImages.get(i));
                        }
                    }
                    mImages.add(new ImageChooseBean("4"));
                }
                imageChooseAdapter.notifyDataSetChanged();
                break;

            case R.id.item_type_lay:
                dataBean = mTagsBean.get(position);
                // Unchecking removes every "name " occurrence from the text; checking appends
                // "name " at the end. setText triggers the watcher, which then recomputes every
                // chip from the new text.
                if (dataBean.isCheck) {
                    dataBean.isCheck = false;
                    mInputStr = mInputStr.replace(dataBean.name + " ", "");
                    discussInput.setText(mInputStr);
                    // The cursor is moved to the end of the rewritten text.
                    discussInput.setSelection(mInputStr.length());
                } else {
                    dataBean.isCheck = true;
                    mInputStr = discussInput.getText().toString() + dataBean.name + " ";
                    discussInput.setText(mInputStr);
                    discussInput.setSelection(mInputStr.length());
                }
                diseaseDescriptionAdapter.notifyDataSetChanged();
                break;

        }
    }

    private void createRecipeConsult() {
        Map<String, Object> options = new HashMap<>();
        // The description must be at least 10 characters.
        if (discussInput.length() < 10) {
            toast("病情描述至少10个字");
            return;
        }
        // The checks run in order: length, then pending uploads, then failed uploads, then
        // required proof.
        if (mPendingUploads > 0) {
            toast("图片上传中，请稍候");
            return;
        }
        if (!mFailedUploads.isEmpty()) {
            toast("有图片上传失败，请删除后重新上传");
            return;
        }
        // Proof images are required only when offlineHospitalFlag is set.
        if (customBody.offlineHospitalFlag) {
            if (null == mImagesList || mImagesList.isEmpty()) {
                toast("请上传诊断证明");
                return;
            }
        }

        options.put("consultId", customBody.consultId);
        options.put("offlineHospitalFlag", customBody.offlineHospitalFlag);

        options.put("medicalDesc", mInputStr);
        options.put("diagnoses", diagnosesInput.getText().toString());
        // Contains only seeded entries and completed uploads. Submission is refused above while
        // any image is still uploading or has failed.
        options.put("offlineHospitalImgs", mImagesList);

        // The options map is serialized with fastjson and sent as a JSON body. On success the
        // screen closes; on failure it stays open with the form as it was.
        RxNetWorkUtil.submitOfflineHospitalProof(this, RequestBody.create(MediaType.parse("application/json"), JSONObject.toJSONString(options)), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    public void uploadImg(String path) {
        File imgFile = new File(path);
        // Multipart field name under which the image file is sent.
        String filePath = "file";
        //创建RequestBody，用于封装构建RequestBody
        RequestBody requestFiles = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData(filePath, imgFile.getName(), requestFiles);

        // Raised before the request starts, so a submit tapped meanwhile is refused.
        mPendingUploads++;
        RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                mPendingUploads--;
                FilerBean filerBean = (FilerBean) entity;
                Log.e("url:", filerBean.data);
                // A result is kept only if its tile is still shown. If the tile was deleted
                // mid-upload, the late success or failure leaves nothing behind.
                if (containsImage(path)) {
                    mUploadedUrls.put(path, filerBean.data);
                    mImagesList.add(filerBean.data);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                mPendingUploads--;
                if (containsImage(path)) {
                    mFailedUploads.add(path);
                }
            }
        });
    }

    /**
     * Linear scan of the displayed tiles by exact path match.
     */
    private boolean containsImage(String path) {
        for (ImageChooseBean bean : mImages) {
            if (path.equals(bean.imagePath)) {
                return true;
            }
        }
        return false;
    }

    // 判断EditText是否可以垂直滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if(scrollDifference == 0) {
            return false;
        }
        // Example: with content 200 and box 300 the difference is -100, and at scrollY 0 the test
        // 0 < -101 fails, so it returns false. With content 500 and box 300 the difference is 200,
        // and scrollY 0 < 199 gives true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_update_proof;
    }
}
