/*
 * Drives a three-stage identity and bank card binding screen, where the containers typeOne,
 * typeTwo and typeThree hold ID card upload, bank card entry and the result. init calls getInfo,
 * whose reply opens stage one when no ID number is on file, or stage two with the saved identity
 * (and, when "bandCard" is set, the saved card). Stage one's submit chain runs uploadImg1,
 * uploadImg2, updateSubmit and then verifyUser. Stage two runs uploadBL (enterprise only), submit
 * and then verifyBank. The isUploading flag is shared by both chains, and the picker flags
 * isFront, isReveres and isBL carry the target image slot from the picker dialogs to
 * onActivityResult.
 */
package com.obronex.ysproject.ui.user.idcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.basebean.ResultException;
import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 认证
 */
public class AuthenticationActivity extends MyActivity implements View.OnFocusChangeListener {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;

    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    /**
     * The three stage containers: every code path that changes them makes one visible and hides
     * the other two, and the matching authenTitleType* header is switched the same way.
     */
    @BindView(R.id.type_one)
    LinearLayout typeOne;
    @BindView(R.id.type_two)
    LinearLayout typeTwo;
    @BindView(R.id.type_three)
    LinearLayout typeThree;
    @BindView(R.id.authen_idcard_front)
    ImageView authenIdcardFront;
    @BindView(R.id.authen_idcard_reveres)
    ImageView authenIdcardReveres;
    @BindView(R.id.authen_submit_one)
    FrameLayout authenSubmitOne;
    /**
     * Stage one's name and ID number fields; getIdCard fills them from the front image, and
     * updateSubmit copies them into authenUserName and authenUserIdnum when stage one succeeds.
     */
    @BindView(R.id.authen_detile_username)
    EditText authenDetileUsername;
    @BindView(R.id.authen_detile_idcardcode)
    EditText authenDetileIdcardcode;
    /**
     * Shared error line for both forms; onFocusChange clears it when one of the four bank form
     * fields gains focus.
     */
    @BindView(R.id.authen_error)
    TextView authenError;
    @BindView(R.id.authen_submit_two)
    FrameLayout authenSubmitTwo;
    @BindView(R.id.authen_bank_name)
    TextView authenBankName;
    @BindView(R.id.authen_bank_bankcard)
    TextView authenBankBankcard;
    @BindView(R.id.authen_check_result)
    FrameLayout authenCheckResult;

    /**
     * Stage two's holder name and ID number; submit refuses to send while either is empty, and
     * they are filled either by getInfo or by a successful stage one.
     */
    @BindView(R.id.authen_user_name)
    AppCompatEditText authenUserName;//持卡人姓名
    @BindView(R.id.authen_user_idnum)
    AppCompatEditText authenUserIdnum;//身份证号码
    @BindView(R.id.authen_input_user_cardnum)
    AppCompatEditText authenInputUserCardnum;
    @BindView(R.id.authen_input_card_address)
    AppCompatEditText authenInputCardAddress;
    @BindView(R.id.authen_input_card_branch)
    AppCompatEditText authenInputCardBranch;
    @BindView(R.id.authen_input_idcard_phonenum)
    AppCompatEditText authenInputIdcardPhonenum;
    @BindView(R.id.authen_realname)
    AppCompatEditText authenRealname;
    @BindView(R.id.authen_idcardnum)
    AppCompatEditText authenIdcardnum;
    @BindView(R.id.authen_input_verification)
    AppCompatEditText authenInputVerification;
    @BindView(R.id.authen_getVerification)
    FrameLayout authenGetVerification;
    @BindView(R.id.authen_back_typeone)
    FrameLayout authenBackTypeone;
    @BindView(R.id.authen_title_type_one)
    LinearLayout authenTitleTypeOne;
    @BindView(R.id.authen_title_type_two)
    LinearLayout authenTitleTypeTwo;
    @BindView(R.id.authen_title_type_three)
    LinearLayout authenTitleTypeThree;
    /**
     * Countdown label; the timer built in init writes the remaining seconds into it.
     */
    @BindView(R.id.authen_verifition_code)
    TextView authenVerifitionCode;
    /**
     * Set just before a picker is launched, so onActivityResult knows which slot the returned
     * image belongs to; each is cleared once consumed or when the picker is cancelled.
     */
    private boolean isFront;
    /**
     * Local front image; a non-null value means uploadImg1 must upload it before idCardPosImgStr
     * can be trusted.
     */
    private File fileFront;
    private File fileReveres;
    private boolean isReveres = false;
    private boolean isBL;
    /**
     * Local business licence image; when set it takes priority over a previously stored BL value
     * in uploadBL.
     */
    private File fileBL;
    private CountDownTimer timer;
    /**
     * True from a successful code request until the 60 second timer finishes, and while true the
     * get-code click does nothing.
     */
    private boolean counting;
    /**
     * Either "personal" or "enterprise"; it decides which extra fields submit validates and sends,
     * and whether the stage two button runs uploadBL first.
     */
    private String cardType = "personal";
    /**
     * Server value for the uploaded business licence; empty means none is known yet, and uploadBL
     * replaces it with the upload result.
     */
    private String BL = "";
    @BindView(R.id.view_bank_name)
    View viewBankName;
    @BindView(R.id.ll_bank_name)
    LinearLayout llBankName;
    @BindView(R.id.iv_company)
    ImageView ivCompany;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.ll_company)
    LinearLayout llCompany;
    @BindView(R.id.iv_personal)
    ImageView ivPersonal;
    @BindView(R.id.tv_personal)
    TextView tvPersonal;
    @BindView(R.id.ll_personal)
    LinearLayout llPersonal;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.iv_agreement_upload)
    ImageView ivAgreementUpload;
    @BindView(R.id.ll_agreement_upload)
    LinearLayout llAgreementUpload;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.input_company_name)
    AppCompatEditText inputCompanyName;

    /**
     * Read from the "bandCard" intent extra (default false); when true the screen edits an
     * existing card, so getInfo prefills the card, the code request uses busType "modify_card" and
     * submit adds the stored id.
     */
    private boolean bandCard;
    private String id;
    /**
     * Server values for the ID card images, never null: getInfo maps a null reply to "", so the
     * isEmpty checks in uploadImg1 and updateSubmit mean "not uploaded yet".
     */
    private String idCardPosImgStr = "";

    private String idCardNegImgStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every @BindView field to the inflated layout; init runs later and relies on those
        // fields being set.
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("绑定银行卡");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // Four of the bank form fields report focus to onFocusChange, which clears the error line
        // on focus.
        authenInputUserCardnum.setOnFocusChangeListener(this);
        authenInputCardAddress.setOnFocusChangeListener(this);
        authenInputIdcardPhonenum.setOnFocusChangeListener(this);
        authenInputVerification.setOnFocusChangeListener(this);
        bandCard = getIntent().getBooleanExtra("bandCard",false);
        // 60 second countdown with one second ticks; a tick with 45000 ms left shows 45000 / 1000
        // = 45 seconds, and onFinish releases counting so a new code can be requested.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                authenVerifitionCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                counting = false;
                authenVerifitionCode.setText("重新获取验证码");
            }
        };
        // getInfo picks the starting stage, so until it returns the layout's default visibility
        // applies.
        getInfo();
    }

    /**
     * Single click handler for the bound views: image slots open a picker dialog, the submit
     * buttons start the two upload chains, the two type rows switch cardType and the fields they
     * show, and the back button of stage two returns to stage one without clearing any entered
     * data.
     */
    @Override
    @OnClick({R.id.common_back, R.id.authen_idcard_front, R.id.authen_idcard_reveres, R.id.authen_submit_one,
            R.id.authen_submit_two, R.id.authen_check_result, R.id.authen_getVerification, R.id.authen_back_typeone,
            R.id.ll_company, R.id.ll_personal, R.id.iv_agreement_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authen_idcard_front://正面
                // When ISNav.ownPermissionCamera returns false the dialog is not shown and nothing
                // is picked.
                if (!ISNav.ownPermissionCamera(this)) {
                    return;
                }
                // Both dialog choices set isFront before launching, because the image only comes
                // back later through onActivityResult.
                new ChoosePicDialog(this, "image") {
                    @Override
                    public void takePhoto() {
                        isFront = true;
                        takePhotos();
                    }

                    @Override
                    public void choosePicture() {
                        isFront = true;
                        choosePic();
                    }
                }.show();

                break;
            case R.id.authen_idcard_reveres://反面
                if (!ISNav.ownPermissionCamera(this)) {
                    return;
                }
                new ChoosePicDialog(this, "image") {
                    @Override
                    public void takePhoto() {
                        isReveres = true;
                        takePhotos();
                    }

                    @Override
                    public void choosePicture() {
                        isReveres = true;
                        choosePic();
                    }
                }.show();

                break;
            case R.id.authen_check_result://认证结束
                finish();
                break;
            case R.id.authen_getVerification:
                // Blocks repeat requests while the countdown runs; counting is only set once the
                // server accepts a request.
                if (counting) {
                    return;
                }
                // The card number and phone are checked here before a code is requested; submit
                // checks the card number again but only checks the phone for emptiness.
                if (!CommonUtils.isBankCard(authenInputUserCardnum.getText().toString().trim())) {
                    authenError.setText("请输入正确的银行卡号");
                    toast("请输入正确的银行卡号");
                    return;
                }
                if (!FileUtil.isMobile(authenInputIdcardPhonenum.getText().toString().trim())) {
                    authenError.setText("请输入正确手机号码");
                    toast("请输入正确手机号码");
                    return;
                }
                getVerifitionCode();
                break;
            case R.id.common_back:
                finish();
                break;
            case R.id.authen_back_typeone:
                // Going back to stage one keeps the loaded images and texts, so resubmitting may
                // skip uploads whose server strings are already set.
                typeOne.setVisibility(View.VISIBLE);
                typeTwo.setVisibility(View.GONE);
                typeThree.setVisibility(View.GONE);
                authenTitleTypeOne.setVisibility(View.VISIBLE);
                authenTitleTypeTwo.setVisibility(View.GONE);
                authenTitleTypeThree.setVisibility(View.GONE);
                break;
            case R.id.authen_submit_one:
                // uploadImg1 has no double-click check; a second tap is absorbed by isUploading
                // once the first tap has passed validation.
                uploadImg1();
                break;
            case R.id.authen_submit_two:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Enterprise cards upload the licence first and then call submit from the upload
                // callback; personal cards go straight to submit.
                if (cardType.equals("enterprise")) {
                    uploadBL();
                } else {
                    submit();
                }
                break;
            case R.id.iv_agreement_upload:
                if (!ISNav.ownPermissionCamera(this)) {
                    return;
                }
                new ChoosePicDialog(this, "image") {
                    @Override
                    public void takePhoto() {
                        isBL = true;
                        takePhotos();
                    }

                    @Override
                    public void choosePicture() {
                        isBL = true;
                        choosePic();
                    }
                }.show();

                break;
            case R.id.ll_company:
                // Enterprise mode shows the licence upload row and hides the phone row, and submit
                // then sends BL and companyName instead of mobile and verifyCode.
                cardType = "enterprise";
                ivCompany.setImageResource(R.mipmap.ic_shopcar_choose);
                ivPersonal.setImageResource(R.mipmap.ic_agreement_no_select);
                tvCompany.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                tvPersonal.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                llAgreementUpload.setVisibility(View.VISIBLE);
                llPhone.setVisibility(View.GONE);
                break;
            case R.id.ll_personal:
                // Personal mode restores the phone row and hides the licence row, which is the
                // reverse of the enterprise branch above.
                cardType = "personal";
                ivPersonal.setImageResource(R.mipmap.ic_shopcar_choose);
                ivCompany.setImageResource(R.mipmap.ic_agreement_no_select);
                tvPersonal.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                tvCompany.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                llAgreementUpload.setVisibility(View.GONE);
                llPhone.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opens the camera with request code 1; onActivityResult reads its single path from the
     * "result" string extra.
     */
    private void takePhotos() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 1);
    }

    /**
     * Opens the gallery list with request code 0, one image at most; onActivityResult reads the
     * "result" string list and uses its first entry.
     */
    private void choosePic() {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .maxNum(1)
                .statusBarColor(Color.parseColor("#3F51B5"))
                .build();
        ISNav.getInstance().toListActivity(this, config, 0);
    }

    /**
     * Loads the saved identity and card. With no data or no idCardNo the user starts at stage one,
     * otherwise stage two with both name fields, both ID fields and both image previews filled.
     */
    private void getInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "bankInfo");
        RxNetWorkUtil.getBankInfo(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object resultContent) {
                BaseEntity bean = (BaseEntity) resultContent;
                if (bean.data == null || bean.data.idCardNo == null) {
                    typeOne.setVisibility(View.VISIBLE);
                    typeTwo.setVisibility(View.GONE);
                    typeThree.setVisibility(View.GONE);
                    authenTitleTypeOne.setVisibility(View.VISIBLE);
                    authenTitleTypeTwo.setVisibility(View.GONE);
                    authenTitleTypeThree.setVisibility(View.GONE);
                } else {
                    typeOne.setVisibility(View.GONE);
                    typeTwo.setVisibility(View.VISIBLE);
                    typeThree.setVisibility(View.GONE);
                    authenTitleTypeOne.setVisibility(View.GONE);
                    authenTitleTypeTwo.setVisibility(View.VISIBLE);
                    authenTitleTypeThree.setVisibility(View.GONE);
                    authenDetileUsername.setText(bean.data.name);
                    authenDetileIdcardcode.setText(bean.data.idCardNo);
                    authenUserName.setText(bean.data.name);
                    authenUserIdnum.setText(bean.data.idCardNo);
                    // Null image strings become "" so uploadImg1 can tell an existing server image
                    // from a missing one with isEmpty.
                    idCardPosImgStr = bean.data.idCardPosImgStr == null ? "" : bean.data.idCardPosImgStr;
                    idCardNegImgStr = bean.data.idCardNegImgStr == null ? "" : bean.data.idCardNegImgStr;
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this, bean.data.idCardPosImgStr, authenIdcardFront, 4);
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this, bean.data.idCardNegImgStr, authenIdcardReveres, 4);
                    // Only when editing an existing card are the bank fields, bank id, licence and
                    // card type restored; a plain bind keeps the empty bank form.
                    if (bandCard){
                        id = bean.data.bankId;
                        BL = bean.data.BL ==null?"":bean.data.BL;
                        authenInputUserCardnum.setText(bean.data.bankcard);
                        authenInputCardAddress.setText(bean.data.bank);
                        authenInputCardBranch.setText(bean.data.branch);
                        if (!BL.isEmpty()){
                            GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this, bean.data.BL, ivAgreementUpload, 4);
                        }
                        // Any cardType other than "personal" is handled as enterprise, which sets
                        // the same UI state as the ll_company click.
                        if (bean.data.cardType.equals("personal")){
                            cardType = "personal";
                            ivPersonal.setImageResource(R.mipmap.ic_shopcar_choose);
                            ivCompany.setImageResource(R.mipmap.ic_agreement_no_select);
                            tvPersonal.setTextColor(ContextCompat.getColor(AuthenticationActivity.this, R.color.color_333333));
                            tvCompany.setTextColor(ContextCompat.getColor(AuthenticationActivity.this, R.color.color_999999));
                            llAgreementUpload.setVisibility(View.GONE);
                            llPhone.setVisibility(View.VISIBLE);
                            authenInputIdcardPhonenum.setText(bean.data.mobile);
                        }else {
                            cardType = "enterprise";
                            ivCompany.setImageResource(R.mipmap.ic_shopcar_choose);
                            ivPersonal.setImageResource(R.mipmap.ic_agreement_no_select);
                            tvCompany.setTextColor(ContextCompat.getColor(AuthenticationActivity.this, R.color.color_333333));
                            tvPersonal.setTextColor(ContextCompat.getColor(AuthenticationActivity.this, R.color.color_999999));
                            llAgreementUpload.setVisibility(View.VISIBLE);
                            llPhone.setVisibility(View.GONE);
                            inputCompanyName.setText(bean.data.companyName);
                        }
                    }
                }
            }

            // A failed load leaves the visibility defined by the layout and shows no message from
            // this screen.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Requests an SMS code for the entered phone and card; busType tells the server whether this
     * is a new bind or a change of card.
     */
    private void getVerifitionCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", authenInputIdcardPhonenum.getText().toString().trim());
        map.put("bankcard", authenInputUserCardnum.getText().toString().trim());
        map.put("busType", bandCard?"modify_card":"bind_card");
        RxNetWorkUtil.getSendCode(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object resultContent) {
                BaseReponse bean = (BaseReponse) resultContent;
                // The countdown starts only after the server accepts the request, so a failed
                // request can be retried at once.
                counting = true;
                timer.start();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
    /**
     * Guards both upload chains against running twice at once; every validation exit, every
     * failure callback and each final success callback sets it back to false.
     */
    private boolean isUploading;
    /**
     * 上传营业执照
     */
    public void uploadBL() {
        // A licence is needed either on the server (BL) or as a local file; with neither, the
        // chain stops before isUploading is set.
        if (BL.isEmpty()&&fileBL==null){
            Toaster.show("请上传营业执照");
            return;
        }
        if (isUploading) {
            return;
        }
        isUploading = true;
        // A local file is uploaded even when BL is already set, and the returned string overwrites
        // BL before submit reads it.
        if (fileBL!=null){
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileBL);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileBL.getName(), requestBody);
            RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, true) {

                @Override
                public void onSuccess(Object resultContent) {
                    FilerBean bean = (FilerBean) resultContent;
                    BL = bean.data;
                    submit();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    isUploading = false;
                }
            });
        }else {
            submit();
        }
    }

    /**
     * Validates stage two and posts it to verifyBank. Checks run in a fixed order (enterprise
     * licence and company name, holder name, ID number, card number, bank, branch, then phone and
     * code for personal cards) and the first failure stops with a message. isUploading is released
     * on every exit because this method also ends the uploadBL chain.
     */
    private void submit() {
        if (cardType.equals("enterprise")){
            // Reached from uploadBL after a successful upload, so an empty BL here means no
            // licence value reached this screen.
            if (BL.isEmpty()){
                isUploading=false;
                authenError.setText("请上传营业执照");
                return;
            }
            if (TextUtils.isEmpty(inputCompanyName.getText().toString().trim())) {
                isUploading=false;
                authenError.setText("请输入公司名称");
                return;
            }
        }
        if (authenUserName.getText().toString().isEmpty()){
            isUploading = false;
            Toaster.show("请输入持卡人姓名");
            return;
        }
        if (authenUserIdnum.getText().toString().isEmpty()){
            isUploading = false;
            Toaster.show("请输入身份证号");
            return;
        }
        if (!CommonUtils.isBankCard(authenInputUserCardnum.getText().toString().trim())) {
            isUploading=false;
            authenError.setText("请输入正确的银行卡号");
            return;
        }
        if (TextUtils.isEmpty(authenInputCardAddress.getText().toString().trim())) {
            isUploading=false;
            authenError.setText("请输入银行名称");
            return;
        }
       if (TextUtils.isEmpty(authenInputCardBranch.getText().toString().trim())) {
            isUploading=false;
            authenError.setText("请输入开户支行");
            return;
        }
        if (cardType.equals("personal")){
            if (TextUtils.isEmpty(authenInputIdcardPhonenum.getText().toString().trim())) {
                isUploading=false;
                authenError.setText("请输入预留手机号码");
                return;
            }
            if (TextUtils.isEmpty(authenInputVerification.getText().toString().trim())) {
                isUploading=false;
                authenError.setText("请输入验证码");
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        // The ID image strings come from stage one or getInfo and are sent with every card
        // request, for both card types.
        map.put("idCardPosImgStr", idCardPosImgStr);
        map.put("idCardNegImgStr", idCardNegImgStr);
        map.put("name", authenUserName.getText().toString().trim());
        map.put("idcard", authenUserIdnum.getText().toString().trim());
        map.put("bankcard", authenInputUserCardnum.getText().toString().trim());
        map.put("bank", authenInputCardAddress.getText().toString().trim());
        map.put("branch", authenInputCardBranch.getText().toString().trim());
        map.put("cardType", cardType);
        if (cardType.equals("personal")){
            map.put("mobile", authenInputIdcardPhonenum.getText().toString().trim());
            map.put("verifyCode", authenInputVerification.getText().toString().trim());
        }else {
            map.put("BL", BL);
            map.put("companyName", inputCompanyName.getText().toString().trim());
        }
        // id is only assigned by getInfo in edit mode, so it is sent only when bandCard is true.
        if (bandCard){
            map.put("id", id);
        }
        RxNetWorkUtil.verifyBank(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object resultContent) {
                BaseEntity baseInfo = (BaseEntity) resultContent;
                isUploading=false;
                // The bank name row and its divider are shown only when the reply has a bank name;
                // the card number from the reply is always written.
                authenBankName.setText(TextUtils.isEmpty(baseInfo.data.bank)?"":baseInfo.data.bank);
                llBankName.setVisibility(TextUtils.isEmpty(baseInfo.data.bank)?View.GONE:View.VISIBLE);
                viewBankName.setVisibility(TextUtils.isEmpty(baseInfo.data.bank)?View.GONE:View.VISIBLE);
                authenBankBankcard.setText(baseInfo.data.bankcard);
                // Success moves to stage three, whose button just finishes the activity.
                typeOne.setVisibility(View.GONE);
                typeTwo.setVisibility(View.GONE);
                typeThree.setVisibility(View.VISIBLE);
                authenTitleTypeOne.setVisibility(View.GONE);
                authenTitleTypeTwo.setVisibility(View.GONE);
                authenTitleTypeThree.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                isUploading = false;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList;
        // Request code 0 comes from choosePic and 1 from takePhotos. A cancelled pick is not
        // RESULT_OK, so it only clears the pending flags.
        if ((requestCode == 0 || requestCode == 1) && resultCode != RESULT_OK) {
            isFront = false;
            isReveres = false;
            isBL = false;
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (null != data) {
                pathList = data.getStringArrayListExtra("result");//只能选择一张
                // Only the front image goes to getIdCard; it is previewed only after the server
                // reads the card, while the back and licence images are previewed at once.
                if (isFront) {
                    isFront = false;
                    // Only the first entry is read because choosePic sets maxNum to 1.
                    fileFront = new File(pathList.get(0));
                    getIdCard(pathList.get(0));

                }
                if (isReveres) {
                    isReveres = false;
                    fileReveres = new File(pathList.get(0));
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this,pathList.get(0),authenIdcardReveres,4);
                }
                if (isBL) {
                    isBL = false;
                    fileBL = new File(pathList.get(0));
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this,pathList.get(0),ivAgreementUpload,4);
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (null != data) {
                // The camera returns one path as a string rather than a list, which is why this
                // branch differs from the gallery branch above.
                String path = data.getStringExtra("result");
                if (isFront) {
                    isFront = false;
                    fileFront = new File(path);
                    getIdCard(path);

                }
                if (isReveres) {
                    isReveres = false;
                    fileReveres = new File(path);
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this,path,authenIdcardReveres,4);
                }
                if (isBL) {
                    isBL = false;
                    fileBL = new File(path);
                    GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this,path,ivAgreementUpload,4);

                }
            }
        }
    }
    /**
     * Sends the front image to the ID card reading endpoint under the part name "idCardPosImg" and
     * fills stage one's name and number from the reply. The body is built from fileFront, which
     * onActivityResult sets just before the call, and imagePath is only used for the preview.
     */
    public void getIdCard(String imagePath) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileFront);
        MultipartBody.Part body = MultipartBody.Part.createFormData("idCardPosImg", fileFront.getName(), requestBody);
        RxNetWorkUtil.getIdCard(this, body, new MyObserver(this, true) {

            @Override
            public void onSuccess(Object resultContent) {
                BaseEntity bean = (BaseEntity) resultContent;
                authenDetileIdcardcode.setText(bean.data.idCardNo);
                authenDetileUsername.setText(bean.data.name);
                // The preview is drawn only on success, so a rejected image never appears in the
                // front slot.
                GlideUtils.loadRoundImageWithCorner(AuthenticationActivity.this,imagePath,authenIdcardFront,4);

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // The failure is shown in a dialog with the server's message, and the toast from
                // the shared observer is cancelled first so only the dialog remains.
                ResultException resultException = (ResultException) e;
                Toaster.cancel();
                CommonDailog commonDailog = new CommonDailog(AuthenticationActivity.this, "", "取消", "确认", resultException.errmessgage,false) {
                    @Override
                    public void onResult(String result) {
                        // Both dialog buttons drop the rejected file, so uploadImg1 will ask for a
                        // front image again unless idCardPosImgStr is already set from getInfo.
                        fileFront = null;
                    }

                    @Override
                    public void onCancel() {
                        fileFront = null;
                    }
                };
                commonDailog.show();

            }
        });
    }
    /**
     * First link of stage one's submit chain. Each ID card side needs a server string or a local
     * file, and the front file, when present, is uploaded first and its returned string replaces
     * idCardPosImgStr before uploadImg2 runs.
     */
    public void uploadImg1() {
        if ( idCardPosImgStr.isEmpty()&&fileFront ==null) {
            Toaster.show("请上传身份证照片");
            return;
        }
        // Both sides are checked before isUploading is set, so a missing image never locks the
        // chain.
        if (idCardNegImgStr.isEmpty()&&fileReveres ==null) {
            Toaster.show("请上传身份证照片");
            return;
        }
        if (isUploading) {
            return;
        }
        isUploading = true;
        if (fileFront!=null){
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileFront);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileFront.getName(), requestBody);
            RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, true) {

                @Override
                public void onSuccess(Object resultContent) {
                    FilerBean bean = (FilerBean) resultContent;
                    idCardPosImgStr =  bean.data;
                    uploadImg2();

                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    isUploading = false;
                }
            });
        }else {
            uploadImg2();
        }
    }
    /**
     * Second link: uploads the back image when a local file exists, stores the returned string in
     * idCardNegImgStr, then goes on to updateSubmit; without a file it keeps the existing string.
     */
    public void uploadImg2() {
        if (fileReveres!=null){
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileReveres);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileReveres.getName(), requestBody);
            RxNetWorkUtil.uploadImg(this, body, new MyObserver(this, true) {

                @Override
                public void onSuccess(Object resultContent) {
                    FilerBean bean = (FilerBean) resultContent;
                    idCardNegImgStr =  bean.data;
                    updateSubmit();
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    isUploading = false;
                }
            });
        }else {
            updateSubmit();
        }
    }

    /**
     * Last link of stage one. Both image strings must be non-empty (a side whose file was never
     * uploaded fails here), then the name and ID number are checked before calling verifyUser with
     * the four values.
     */
    private void updateSubmit(){
        if (idCardPosImgStr.isEmpty()||idCardNegImgStr.isEmpty()){
            isUploading = false;
            Toaster.show("请上传身份证照片");
            return;
        }
        if (authenDetileUsername.getText().toString().isEmpty()){
            isUploading = false;
            Toaster.show("请输入持卡人姓名");
            return;
        }
        if (authenDetileIdcardcode.getText().toString().isEmpty()){
            isUploading = false;
            Toaster.show("请输入身份证号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", authenDetileUsername.getText().toString().trim());
        map.put("idCardNo", authenDetileIdcardcode.getText().toString().trim());
        map.put("idCardPosImgStr", idCardPosImgStr);
        map.put("idCardNegImgStr", idCardNegImgStr);
        RxNetWorkUtil.verifyUser(this, map, new MyObserver(this, true) {

            @Override
            public void onSuccess(Object resultContent) {
                BaseEntity baseInfo = (BaseEntity) resultContent;
                isUploading = false;
                // Copies the verified name and number into stage two's fields, which submit
                // requires to be non-empty.
                authenUserName.setText(authenDetileUsername.getText().toString().trim());
                authenUserIdnum.setText(authenDetileIdcardcode.getText().toString().trim());
                typeOne.setVisibility(View.GONE);
                typeTwo.setVisibility(View.VISIBLE);
                typeThree.setVisibility(View.GONE);
                authenTitleTypeOne.setVisibility(View.GONE);
                authenTitleTypeTwo.setVisibility(View.VISIBLE);
                authenTitleTypeThree.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                isUploading = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer write to this activity's views once
        // it is destroyed.
        timer.cancel();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus clears the error; losing focus leaves the current message in place.
        if (hasFocus) {
            authenError.setText("");
        }
    }
}
