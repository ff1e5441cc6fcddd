/*
 * Shows one of three edit panels for the current user's profile: user name, phone number or
 * signature. The panel is chosen by the "type" intent extra, and all three fields are prefilled
 * from the serialized profile passed as "data". Submit taps are validated in onClick. They then go
 * either to a profile update request that closes the screen on success or, for the phone number,
 * to a confirmation dialog that hands over to SetUserPhoneNumActivity. The intent extras are read
 * once, in init.
 */
package com.obronex.ysproject.ui.user.setting.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ChangePhoneNumDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class SetUserNickNameActivity extends MyActivity {

    @BindView(R.id.common_title)
    TextView commonTitle;

    @BindView(R.id.set_info_username)
    AppCompatEditText setInfoUsername;

    @BindView(R.id.set_info_username_submit)
    FrameLayout setInfoUsernameSubmit;

    @BindView(R.id.set_info_username_lay)
    LinearLayout setInfoUsernameLay;

    @BindView(R.id.set_info_phoneNum)
    TextView setInfoPhoneNum;

    @BindView(R.id.set_info_phoneNum_submit)
    FrameLayout setInfoPhoneNumSubmit;

    @BindView(R.id.set_info_phoneNum_lay)
    LinearLayout setInfoPhoneNumLay;

    @BindView(R.id.set_info_signature)
    AppCompatEditText setInfoSignature;

    @BindView(R.id.set_info_signature_submit)
    FrameLayout setInfoSignatureSubmit;

    @BindView(R.id.set_info_signature_lay)
    LinearLayout setInfoSignatureLay;

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * Panel selector taken from the "type" extra; only the values "username", "phoneNum" and
     * "signature" change the layout.
     */
    private String mType;
    /**
     * Profile passed in as a Serializable "data" extra; its mobile, userName and signature values
     * fill the three panels.
     */
    private BaseEntity.DataBean mData;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The shared toolbar is hidden and the screen's own title bar is tinted to the status bar
        // colour, with a white back icon and white title text.
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));

        mType = getIntent().getStringExtra("type");
        mData = (BaseEntity.DataBean)getIntent().getSerializableExtra("data");
        // The literal is the receiver of equals, so a missing extra (null) or any other value
        // simply matches no branch, and panel visibility and title stay as the layout defines
        // them.
        if ("username".equals(mType)){
            setInfoUsernameLay.setVisibility(View.VISIBLE);
            setInfoPhoneNumLay.setVisibility(View.GONE);
            setInfoSignatureLay.setVisibility(View.GONE);
            commonTitle.setText("修改用户名");
        }else if ("phoneNum".equals(mType)){
            setInfoUsernameLay.setVisibility(View.GONE);
            setInfoPhoneNumLay.setVisibility(View.VISIBLE);
            setInfoSignatureLay.setVisibility(View.GONE);
            commonTitle.setText("手机号码");
        }else if ("signature".equals(mType)){
            setInfoUsernameLay.setVisibility(View.GONE);
            setInfoPhoneNumLay.setVisibility(View.GONE);
            setInfoSignatureLay.setVisibility(View.VISIBLE);
            commonTitle.setText("设置个性签名");
        }
        // All three fields are filled whatever the type, so each panel starts from the current
        // stored value.
        setInfoPhoneNum.setText(mData.mobile);
        setInfoUsername.setText(mData.userName);
        setInfoSignature.setText(mData.signature);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the @BindView fields and connects the @OnClick handler below to its four view
        // ids.
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_user_nick_name;
    }

    /**
     * One handler serves back and the three submit buttons; each submit checks its own field and
     * returns early with a toast, so no request or dialog follows invalid input.
     */
    @OnClick({R.id.common_back,R.id.set_info_username_submit,R.id.set_info_phoneNum_submit,R.id.set_info_signature_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_back:
                finish();
                break;
            case R.id.set_info_username_submit:
                // Text is trimmed before the check, so surrounding spaces neither affect it nor
                // reach the server; which characters are rejected is decided by
                // CommonUtils.isTextInput.
                if (!CommonUtils.isTextInput(setInfoUsername.getText().toString().trim())){
                    Toaster.show("用户名不能包含特殊字符");
                    return;
                }
                updateUserName();
                break;
            case R.id.set_info_phoneNum_submit:
                // Only emptiness is checked here; the new number itself is entered on
                // SetUserPhoneNumActivity once the dialog reports success.
                if (TextUtils.isEmpty(setInfoPhoneNum.getText().toString().trim())){
                    Toaster.show("手机号码不能为空");
                    return;
                }
                updatePhoneNum();
                break;
            case R.id.set_info_signature_submit:
                if (!CommonUtils.isTextInput(setInfoSignature.getText().toString().trim())){
                    Toaster.show("个性签名不能包含特殊字符");
                    return;
                }
                updateSignature();
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void updatePhoneNum() {
        // The dialog's changeSuccess callback opens the phone number screen and then finishes this
        // one, so going back from there skips this screen.
        new ChangePhoneNumDialog(SetUserNickNameActivity.this){
            @Override
            public void changeSuccess() {
               skipActivity(SetUserPhoneNumActivity.class);
               finish();
            }
        }.show();
    }

    /**
     * 更新个性签名
     */
    private void updateSignature() {
        // The map holds only the changed key, so the request carries just the trimmed signature.
        Map<String,String> map = new HashMap<>();
        map.put("signature",setInfoSignature.getText().toString().trim());
        RxNetWorkUtil.updateUserInfo(this, map, new MyObserver<BaseEntity>(this,true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // Closing on success returns to the previous screen; the failure callback does
                // nothing, so the screen stays open with the text still in place for another
                // attempt.
                Toaster.show("保存成功");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 更新个人用户名
     */
    private void updateUserName() {
        // Same request shape as updateSignature, but with the single key userName holding the
        // trimmed input.
        Map<String,String> map = new HashMap<>();
        map.put("userName",setInfoUsername.getText().toString().trim());
        RxNetWorkUtil.updateUserInfo(this, map, new MyObserver<BaseEntity>(this,true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                Toaster.show("保存成功");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
