/*
 * Shows an application form (contact name, mobile number, open city and a yes/no experience
 * choice) and posts it to the server. The two experience rows share the ishasExperience flag, and
 * the submit path reads that flag. The submit path checks the three text fields and then builds
 * the request in suFormSubmit. The view fields are filled by ButterKnife.bind in onCreate, and
 * both init and the click handler use them.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.obronex.ysproject.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplicationFormActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.an_form_username)
    AppCompatEditText anFormUsername;
    @BindView(R.id.an_form_phone_number)
    AppCompatEditText anFormPhoneNumber;
    @BindView(R.id.an_form_open_city)
    AppCompatEditText anFormOpenCity;
    @BindView(R.id.an_form_hasExperience)
    ImageView anFormHasExperience;
    @BindView(R.id.an_form_hasExperience_lay)
    LinearLayout anFormHasExperienceLay;
    @BindView(R.id.an_form_unExperience)
    ImageView anFormUnExperience;
    @BindView(R.id.an_form_unExperience_lay)
    LinearLayout anFormUnExperienceLay;
    @BindView(R.id.an_form_submit)
    FrameLayout anFormSubmit;
    /**
     * Selected experience option, starting as true. A form submitted without tapping either row
     * therefore sends isExperience as true.
     */
    private boolean ishasExperience = true;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_application_form;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitle.setText("提交申请");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * One handler for the back button, both experience rows and the submit button; any other view
     * id falls through to default and does nothing.
     */
    @OnClick({R.id.common_back,R.id.an_form_unExperience_lay,R.id.an_form_hasExperience_lay,R.id.an_form_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: {
                finish();
            }
            break;
            // Each row selects its own option, also when it is already selected. Both set the two
            // icons, so the checked icon always matches ishasExperience.
            case R.id.an_form_hasExperience_lay:
                if(ishasExperience){
                    ishasExperience = true;
                    anFormHasExperience.setImageResource(R.mipmap.ic_shopcar_choose);
                    anFormUnExperience.setImageResource(R.mipmap.ic_shopcar_unchoose);
                }else{
                    ishasExperience = true;
                    anFormHasExperience.setImageResource(R.mipmap.ic_shopcar_choose);
                    anFormUnExperience.setImageResource(R.mipmap.ic_shopcar_unchoose);
                }
                break;
            case R.id.an_form_unExperience_lay:
                if(ishasExperience){
                    ishasExperience = false;
                    anFormHasExperience.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    anFormUnExperience.setImageResource(R.mipmap.ic_shopcar_choose);
                }else{
                    ishasExperience = false;
                    anFormHasExperience.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    anFormUnExperience.setImageResource(R.mipmap.ic_shopcar_choose);
                }
                break;
            case R.id.an_form_submit:
                // Checks run in the order name, phone, city and stop at the first failure, so each
                // tap shows at most one toast. Name and city only need a non-blank trimmed value,
                // while the phone must pass FileUtil.isMobile.
                if(TextUtils.isEmpty(anFormUsername.getText().toString().trim())){
                    Toaster.show("信息输入不完整！");
                    return;
                }
                if(!FileUtil.isMobile(anFormPhoneNumber.getText().toString().trim())){
                    Toaster.show("请输入正确手机号码");
                    return;
                }
                if(TextUtils.isEmpty(anFormOpenCity.getText().toString().trim())){
                    Toaster.show("信息输入不完整！");
                    return;
                }
                suFormSubmit();
                break;
            default:
                break;
        }
    }



    //----------接口方法-------------

    /**
     * 提交申请接口
     */
    private void suFormSubmit() {
        // Builds the request body from the same trimmed text the checks used. isExperience goes in
        // as a Boolean object, not as text, which is why the map's value type is Object.
        Map<String,Object> maps = new HashMap<>();
        maps.put("contacts",anFormUsername.getText().toString().trim());
        maps.put("mobile",anFormPhoneNumber.getText().toString().trim());
        maps.put("openCity",anFormOpenCity.getText().toString().trim());
        maps.put("isExperience",ishasExperience);
        // On success it shows a toast and closes through finish(11002). The failure callback does
        // nothing, so the screen stays open with the entered values and the user can tap submit
        // again.
        RxNetWorkUtil.joinAdd(this, maps, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object entity) {
                Toaster.show("提交成功，请耐心等待！");
                finish(11002);
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

}
