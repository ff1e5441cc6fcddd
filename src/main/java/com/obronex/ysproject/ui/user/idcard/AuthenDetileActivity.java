/*
 * Runs the real-name verification screen, which lets the user load, view and submit their name, ID
 * card number and two ID card photos. getInfo loads any existing record and moves btnType from 0
 * (new) to 1 (view only); the update button moves 1 to 2 (editing) or, in states 0 and 2, starts
 * submission. A photo is picked by camera (request 1) or gallery (request 0); the isFront and
 * isReveres flags tell onActivityResult which side it is, and a new front photo is sent to
 * getIdCard, which fills in the name and number. Submission runs uploadImg1, then uploadImg2, then
 * updateSubmit, then verifyUser, with isUploading blocking a second run while requests are in
 * flight.
 */
package com.obronex.ysproject.ui.user.idcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.ResultException;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * function    : 实名认证
 */
public class AuthenDetileActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.certification_completed)
    LinearLayout certificationCompleted;
    @BindView(R.id.authen_idcard_front)
    ImageView authenIdcardFront;
    @BindView(R.id.authen_idcard_reveres)
    ImageView authenIdcardReveres;
    @BindView(R.id.authen_detile_username)
    EditText authenDetileUsername;
    @BindView(R.id.authen_detile_idcardcode)
    EditText authenDetileIdcardcode;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.authen_detile_updateinfo)
    FrameLayout authenDetileUpdateinfo;
    @BindView(R.id.authen_detile_info)
    LinearLayout authenDetileInfo;
    @BindView(R.id.tv_update_btn)
    TextView tvUpdateBtn;
    @BindView(R.id.tv_idcard_title1)
    TextView tvIdcardTitle1;
    @BindView(R.id.tv_idcard_title2)
    TextView tvIdcardTitle2;

    /**
     * Set to 1 only by getInfo and to 2 only by the update button; nothing here moves it back to 0
     * or 1.
     */
    private int btnType = 0;//0 实名认证，1修改认证信息,2确认修改
    /**
     * Server-side image string for the front photo; an empty value means none has been stored or
     * uploaded yet.
     */
    private String idCardPosImgStr = "";//正面图片
    private String idCardNegImgStr = "";//反面图片
    private String mId;//如果已经绑定则需要id
    /**
     * Kept so the number field can be reset to the loaded value when editing starts.
     */
    private String mIdcardCode;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_authen_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("实名认证");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);

        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "realName");
        RxNetWorkUtil.getBankInfo(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity dataEntity = (BaseEntity) entity;
                // With no record, or one without an ID number, the screen stays in state 0 with
                // editable fields.
                if (dataEntity.data == null || dataEntity.data.idCardNo == null) {

                } else {
                    btnType = 1;
                    authenDetileUsername.setEnabled(false);
                    authenDetileIdcardcode.setEnabled(false);
                    tvIdcardTitle1.setText("身份证照片");
                    tvIdcardTitle2.setText("身份证信息");
                    tvUpdateBtn.setText("修改实名信息");
                    mId = dataEntity.data.id;
                    mIdcardCode = dataEntity.data.idCardNo;
                    authenDetileIdcardcode.setText(mIdcardCode);
                    authenDetileUsername.setText(dataEntity.data.name);
                    // Nulls become "" so the isEmpty checks in uploadImg1 and updateSubmit can run
                    // on these strings.
                    idCardPosImgStr = dataEntity.data.idCardPosImgStr == null ? "" : dataEntity.data.idCardPosImgStr;
                    idCardNegImgStr = dataEntity.data.idCardNegImgStr == null ? "" : dataEntity.data.idCardNegImgStr;
                    GlideUtils.loadRoundImageWithCorner(AuthenDetileActivity.this, dataEntity.data.idCardNegImgStr, authenIdcardReveres, 4);
                    GlideUtils.loadRoundImageWithCorner(AuthenDetileActivity.this, dataEntity.data.idCardPosImgStr, authenIdcardFront, 4);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.authen_idcard_reveres, R.id.authen_idcard_front, R.id.authen_check_result, R.id.authen_detile_updateinfo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
            // The completion panel's button closes the screen just as the back button does.
            case R.id.authen_check_result:
                finish();
                break;
            case R.id.authen_detile_updateinfo:
                // States 0 and 2 submit; state 1 only switches the form into edit mode, so the
                // first tap on a loaded record never submits.
                if (btnType == 0 || btnType == 2) {
                    uploadImg1();
                } else if (btnType == 1) {
                    btnType = 2;
                    authenDetileUsername.setEnabled(true);
                    authenDetileIdcardcode.setEnabled(true);
                    authenDetileIdcardcode.setText(mIdcardCode);
                    tvIdcardTitle1.setText("上传身份证照片");
                    tvIdcardTitle2.setText("确认身份证信息");
                    tvUpdateBtn.setText("确认修改");
                }
                break;
            case R.id.authen_idcard_front:
                // In state 1 the photos are locked, and a tap does nothing until editing starts.
                if (btnType == 1) {

                } else {
                    // Without camera permission no chooser opens.
                    if (!ISNav.ownPermissionCamera(this)) {

                    } else {
                        new ChoosePicDialog(this, "image") {
                            @Override
                            public void takePhoto() {
                                // Exactly one side flag is set before launching, so
                                // onActivityResult routes the photo to that side.
                                isFront = true;
                                isReveres = false;
                                takePhotos();
                            }

                            @Override
                            public void choosePicture() {
                                isFront = true;
                                isReveres = false;
                                choosePic();
                            }
                        }.show();
                    }
                }
                break;
            case R.id.authen_idcard_reveres:
                if (btnType == 1) {

                } else {
                    if (!ISNav.ownPermissionCamera(this)) {

                    } else {
                        new ChoosePicDialog(this, "image") {
                            @Override
                            public void takePhoto() {
                                isReveres = true;
                                isFront = false;
                                takePhotos();
                            }

                            @Override
                            public void choosePicture() {
                                isReveres = true;
                                isFront = false;
                                choosePic();
                            }
                        }.show();
                    }
                }
                break;
        }
    }


    private void takePhotos() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .build();
        // Request code 1; the camera returns one path as the string extra "result".
        ISNav.getInstance().toCameraActivity(this, config, 1);
    }

    private void choosePic() {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .maxNum(1)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();
        // Request code 0 with single selection; the picker returns a list, and only its first path
        // is used.
        ISNav.getInstance().toListActivity(this, config, 0);

    }


    private boolean isFront;//正面
    /**
     * Both flags are cleared once a result is consumed, so a later result is not routed to a stale
     * side.
     */
    private boolean isReveres;//反面

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (isFront) {
                isFront = false;
                // fileFront must be set before getIdCard, which uploads the fileFront field and
                // uses its argument only for the preview.
                fileFront = new File(pathList.get(0));

                getIdCard(pathList.get(0));
            }
            if (isReveres) {
                isReveres = false;
                fileReveres = new File(pathList.get(0));
                // The back side is not recognised, only previewed; its file is uploaded later in
                // uploadImg2.
                GlideUtils.loadRoundImageWithCorner(this, pathList.get(0), authenIdcardReveres, 4);
            }


        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            if (isFront) {
                isFront = false;
                fileFront = new File(path);
                getIdCard(path);
            }
            if (isReveres) {
                isReveres = false;
                fileReveres = new File(path);
                GlideUtils.loadRoundImageWithCorner(this, path, authenIdcardReveres, 4);
            }
        }
    }


    private File fileFront;//正面图
    private File fileReveres;//反面图

    /**
     * 身份证正面识别
     */
    public void getIdCard(String imagePath) {

        // The front photo is sent as the "idCardPosImg" part; the reply supplies the name and
        // number.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileFront);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("idCardPosImg", fileFront.getName(), requestFile);

        RxNetWorkUtil.getIdCard(this, body, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity dataEntity = (BaseEntity) entity;
                // Recognised values overwrite the fields, and the user can still edit them because
                // photos can only be picked in states 0 and 2.
                authenDetileIdcardcode.setText(dataEntity.data.idCardNo);
                authenDetileUsername.setText(dataEntity.data.name);
                // The front preview appears only after recognition succeeds, so a rejected photo
                // is never shown.
                GlideUtils.loadRoundImageWithCorner(AuthenDetileActivity.this, imagePath, authenIdcardFront, 4);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ResultException resultException = (ResultException) e;
                Toaster.cancel();
                // Either button clears fileFront, so uploadImg1 will not send a photo the server
                // rejected; a previously stored front image string is left as it was.
                new CommonDailog(AuthenDetileActivity.this, "", "取消", "确认", resultException.errmessgage, false) {
                    @Override
                    public void onResult(String code) {
                        fileFront = null;
                    }

                    @Override
                    public void onCancel() {
                        fileFront = null;
                    }
                }.show();
            }
        });

    }

    /**
     * Set at the start of a submission and cleared on every failure, every validation exit and
     * final success.
     */
    private boolean isUploading;//是否正在提交

    /**
     * 上传图片
     */
    public void uploadImg1() {
        // && binds tighter than ||, so this fails when either side has neither a stored string nor
        // a new file. Example: a loaded record with both strings and no new files passes; a new
        // user with only a front file fails.
        if (idCardPosImgStr.isEmpty() && fileFront == null || idCardNegImgStr.isEmpty() && fileReveres == null) {
            Toaster.show("请上传身份证照片");
            return;
        }

        // Checked after validation, so a second tap during a running upload is dropped silently.
        if (isUploading) {
            return;
        }

        isUploading = true;
        // A new front file is uploaded and its returned string replaces the old one; with no new
        // file the stored string is kept.
        if (fileFront != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileFront);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", fileFront.getName(), requestFile);

            RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, true) {
                @Override
                public void onSuccess(Object entity) {
                    FilerBean filerBean = (FilerBean) entity;
                    // The returned string is what updateSubmit later sends as idCardPosImgStr.
                    idCardPosImgStr = filerBean.data;
                    uploadImg2();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    isUploading = false;
                }
            });
        } else {
            uploadImg2();
        }
    }

    /**
     * 上传图片2
     */
    public void uploadImg2() {

        // Same pattern as uploadImg1 for the back photo, after which the chain always reaches
        // updateSubmit.
        if (fileReveres != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileReveres);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", fileReveres.getName(), requestFile);

            RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, true) {
                @Override
                public void onSuccess(Object entity) {
                    FilerBean filerBean = (FilerBean) entity;
                    idCardNegImgStr = filerBean.data;
                    updateSubmit();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    isUploading = false;
                }
            });
        } else {
            updateSubmit();
        }
    }

    /**
     * 更新提交
     */
    private void updateSubmit() {

        // Checked again here because an upload may have returned an empty string.
        if (idCardPosImgStr.isEmpty() || idCardNegImgStr.isEmpty()) {
            isUploading = false;
            Toaster.show("请上传身份证照片");
            return;
        }

        // Only emptiness is checked; the ID number's format is not checked here.
        if (authenDetileUsername.getText().toString().isEmpty()) {
            isUploading = false;
            Toaster.show("请输入持卡人姓名");
            return;
        }

        if (authenDetileIdcardcode.getText().toString().isEmpty()) {
            isUploading = false;
            Toaster.show("请输入身份证号");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Sends the current field text and both image strings.
        map.put("name", authenDetileUsername.getText().toString());
        map.put("idCardNo", authenDetileIdcardcode.getText().toString());
        map.put("idCardPosImgStr", idCardPosImgStr);
        map.put("idCardNegImgStr", idCardNegImgStr);
        RxNetWorkUtil.verifyUser(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity dataEntity = (BaseEntity) entity;
                isUploading = false;
                // Hides the form and shows the completion panel, whose button closes the screen.
                authenDetileInfo.setVisibility(View.GONE);
                certificationCompleted.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                isUploading = false;
            }
        });
    }
}
