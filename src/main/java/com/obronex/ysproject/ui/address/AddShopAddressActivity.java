/*
 * Add-or-edit form for a delivery address: with no "addressId" extra the screen starts blank and
 * saving creates an address, otherwise getAddressInfo fills the fields and region ids from the
 * server and saving updates that address. The region text and its three ids come from
 * ProvinceChooseDialog, and the default-address toggle flips isAddress. Save validates name,
 * mobile, region and location in that order, then submit or updateSubmit posts the form. On
 * success the response entity is stored in mBundle under "newAdd" and finish(1002) is called.
 */
package com.obronex.ysproject.ui.address;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ProvinceChooseDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.CityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddShopAddressActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.add_address_receiveUserName)
    AppCompatEditText addAddressReceiveUserName;
    @BindView(R.id.add_address_receiveMobile)
    AppCompatEditText addAddressReceiveMobile;
    @BindView(R.id.add_address_choose_city)
    AppCompatTextView addAddressChooseCity;
    @BindView(R.id.add_address_location)
    AppCompatEditText addAddressLocation;
    @BindView(R.id.add_address_type_icon)
    ImageView addAddressTypeIcon;
    @BindView(R.id.add_address_type_text)
    TextView addAddressTypeText;
    @BindView(R.id.add_address_text)
    TextView addAddressText;
    @BindView(R.id.add_address_save)
    FrameLayout addAddressSave;


    private ProvinceChooseDialog chooseDialog;
    /**
     * Whether this address is marked as the default; it is seeded from the fetched address,
     * flipped by the toggle row and sent as isDefault "1" or "0".
     */
    private boolean isAddress = false;
    /**
     * Region ids sent with both add and update requests; they are filled either by the dialog
     * callback or by the fetched address, and stay null if neither has run.
     */
    private String mCityId, mProvinceId, mCountryId;
    /**
     * mForm holds the "from" extra and only chooses the save button label; mAddressId is never
     * null after init, and empty means add mode while non-empty means edit mode.
     */
    private String mForm, mAddressId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_add_shop_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("添加收货地址");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // A missing or empty extra becomes "", so later checks only need TextUtils.isEmpty and the
        // update map never gets a null addressId.
        mAddressId=TextUtils.isEmpty(getIntent().getStringExtra("addressId"))?"":getIntent().getStringExtra("addressId");
        // The assignment inside the condition stores the "from" extra in mForm; when it is
        // "minefragment" the button reads "save", otherwise "save and use".
        if ("minefragment".equals(mForm=getIntent().getStringExtra("from"))){
            addAddressText.setText("保存");
        }else {
            addAddressText.setText("保存并使用");
        }

        //所在城市选择
        chooseDialog = new ProvinceChooseDialog(this) {
            @Override
            public void getAddress(List<CityBean> address) {
                // Names are joined with three trailing spaces each, so two entries "A" and "B"
                // give "A   B   "; this text is sent as-is as "area".
                String ad = "";
                for (int i = 0; i < address.size(); i++) {
                    //  以空格分隔
                    ad += address.get(i).name + "   ";
                    // Reads indexes 0, 1 and 2 on every pass, so the dialog must deliver at least
                    // three entries in province, city, county order.
                    mProvinceId = address.get(0).id;
                    mCityId = address.get(1).id;
                    mCountryId = address.get(2).id;
                }
                addAddressChooseCity.setText(ad);
            }
        };
        // Edit mode retitles the screen and loads the stored address; the form stays empty until
        // that request succeeds.
        if (!TextUtils.isEmpty(mAddressId)){
            commonTitle.setText("修改收货地址");
            //如果有地址id，就去请求地址信息
            getAddressInfo();
        }
    }

    /**
     * 根据addressId，请求地址信息
     */
    private void getAddressInfo() {
        Map<String,String> map=new HashMap<>();
        map.put("addressId",mAddressId);
        RxNetWorkUtil.getAddressGet(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                // The observer hands back an untyped object, cast here to BaseEntity whose data
                // carries the stored address fields.
                BaseEntity baseEntity= (BaseEntity) o;
                addAddressReceiveUserName.setText(baseEntity.data.receiveUserName);
                addAddressReceiveMobile.setText(baseEntity.data.receiveMobile);
                addAddressChooseCity.setText(baseEntity.data.area);
                addAddressLocation.setText(baseEntity.data.location);
                // The stored ids and default flag are copied so that saving unchanged fields
                // resends the same region.
                isAddress=baseEntity.data.isDefault;
                mCityId=baseEntity.data.cityId;
                mProvinceId=baseEntity.data.provinceId;
                mCountryId=baseEntity.data.countryId;
                //设置默认地址的选择情况
                if (baseEntity.data.isDefault){
                    addAddressTypeText.setTextColor(ContextCompat.getColor(AddShopAddressActivity.this,R.color.color_333333));
                    addAddressTypeIcon.setImageResource(R.mipmap.ic_address_choose);
                }else {
                    addAddressTypeIcon.setImageResource(R.mipmap.ic_address_unchoose);
                    addAddressTypeText.setTextColor(ContextCompat.getColor(AddShopAddressActivity.this,R.color.color_999999));
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Toaster.show(errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    @OnClick({R.id.common_back,R.id.add_address_setAddress_type, R.id.add_address_choose_city, R.id.add_address_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.add_address_setAddress_type:
                //修改默认地址的选中设置
                if (isAddress) {
                    addAddressTypeIcon.setImageResource(R.mipmap.ic_address_unchoose);
                    addAddressTypeText.setTextColor(ContextCompat.getColor(this,R.color.color_999999));
                    isAddress = false;
                } else {
                    addAddressTypeText.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
                    addAddressTypeIcon.setImageResource(R.mipmap.ic_address_choose);
                    isAddress = true;
                }
                break;
            case R.id.add_address_choose_city:
                chooseDialog.show();
                break;
            case R.id.add_address_save:
                // Each failed check shows a toast and returns, so no request is made until every
                // field is filled.
                if (TextUtils.isEmpty(addAddressReceiveUserName.getText().toString().trim())) {
                    Toaster.show("收件人姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(addAddressReceiveMobile.getText().toString().trim())) {
                    Toaster.show("收件人手机号不能为空");
                    return;
                }
                // Region text containing 选择 ("choose") is treated as the unfilled prompt, so both
                // that prompt and empty text fall through to "please choose a city".
                if (!addAddressChooseCity.getText().toString().trim().contains("选择")&&!TextUtils.isEmpty(addAddressChooseCity.getText().toString())) {
                    if (TextUtils.isEmpty(addAddressLocation.getText().toString().trim())) {
                        Toaster.show("详细地址不能为空");
                        return;
                    }
                    //如果地址id是否为空，为空就是添加地址，不为空就是保存地址
                    if (TextUtils.isEmpty(mAddressId)){
                        submit();
                    }else {
                        updateSubmit();
                    }
                } else {
                    Toaster.show("请选择所在城市");
                    return;
                }
                break;
        }
    }

    /**
     * 根据地址id，修改地址
     */
    private void updateSubmit() {

        // Same fields as submit plus addressId; "area" is sent untrimmed here, unlike submit.
        Map<String,String> map=new HashMap<>();
        map.put("receiveUserName",addAddressReceiveUserName.getText().toString().trim());
        map.put("receiveMobile",addAddressReceiveMobile.getText().toString().trim());
        map.put("area",addAddressChooseCity.getText().toString());
        map.put("location",addAddressLocation.getText().toString().trim());
        map.put("isDefault",isAddress?"1":"0");
        map.put("provinceId",mProvinceId);
        map.put("addressId",mAddressId);
        map.put("cityId",mCityId);
        map.put("countryId",mCountryId);

        RxNetWorkUtil.getUpdateAddress(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity= (BaseEntity) o;
                Toaster.show("编辑成功");
                // The response is put in mBundle under "newAdd", and result code 1002 is the value
                // AddressListActivity checks for.
                mBundle=new Bundle();
                mBundle.putSerializable("newAdd",baseEntity);
                finish(1002);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Toaster.show(errorMsg);
            }
        });
    }

    /**
     * 添加地址
     */
    private void submit() {

        Map<String, String> map = new HashMap<>();
        map.put("receiveUserName", addAddressReceiveUserName.getText().toString().trim());
        map.put("receiveMobile", addAddressReceiveMobile.getText().toString().trim());
        map.put("area", addAddressChooseCity.getText().toString().trim());
        map.put("location", addAddressLocation.getText().toString().trim());
        map.put("isDefault", isAddress ? "1" : "0");
        map.put("provinceId", mProvinceId);
        map.put("cityId", mCityId);
        map.put("countryId", mCountryId);

        RxNetWorkUtil.getAddAddress(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity=(BaseEntity) o;
               mBundle=new Bundle();
               mBundle.putSerializable("newAdd",baseEntity);
                finish(1002);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Toaster.show(errorMsg);
            }
        });
    }
}
