/*
 * Abstract bottom dialog with two linked wheels for choosing a province and a city; subclasses
 * receive the choice through onResult. getDate fetches the province list, where each province
 * carries its cities in regionList, fills the province wheel and preselects the entry matching
 * mProvinceId. The province listener refills the city wheel from mLists at the same index and
 * preselects mCityId. The city listener records the chosen city, and OK copies the four recorded
 * fields into a new GoodsInfoBean.DataBean before dismissing.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProjectDetileAddressChooseDialog extends BasicDialog {
    @BindView(R.id.dialog_cancel)
    FrameLayout dialogCancel;
    @BindView(R.id.dialog_ok)
    FrameLayout dialogOk;
    @BindView(R.id.item_province)
    WheelView itemProvince;
    @BindView(R.id.item_city)
    WheelView itemCity;

    /**
     * Both ids must be non-null, because equals is called on them while matching list entries.
     */
    private final String mProvinceId;
    private final String mCityId;

    /**
     * These four fields hold whatever the wheel listeners last set, and stay null until a listener
     * fires.
     */
    private String provinceName;
    private String provinceId;
    private String cityName;
    private String cityId;

    /**
     * Built in the same order as mLists, so a province wheel index also indexes mLists.
     */
    private List<LableBean> provinceData = new ArrayList<>();
    private List<LableBean> cityData = new ArrayList<>();
    private List<BaseListEntity.DataBean> mLists;

    public ProjectDetileAddressChooseDialog(Context context, String mProvinceId, String mCityId) {
        super(context, R.style.UniversalDialogStyle);
        this.mProvinceId = mProvinceId;
        this.mCityId = mCityId;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_project_address_choose_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        getDate();

        itemProvince.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> data, int selectedPos) {
                provinceName = data.get(selectedPos).name;
                provinceId = data.get(selectedPos).id;
                cityData.clear();
                // Cities come from mLists at the selected index, which holds only because
                // provinceData was built from mLists in the same order.
                cityData.addAll(mLists.get(selectedPos).regionList);

                // Stays 0 when mCityId matches no city, so the first city is selected. If several
                // match, the last one wins.
                int cityIndex = 0;
                for (int i = 0; i < cityData.size(); i++) {
                    if (mCityId.equals(cityData.get(i).id)) {
                        cityIndex = i;
                    }
                }
                itemCity.setDataWithSelectedItemIndex(cityData, cityIndex);
            }
        });

        itemCity.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> data, int selectedPos) {
                cityName = data.get(selectedPos).name;
                cityId = data.get(selectedPos).id;
            }
        });
    }


    private void getDate() {
        Map<String, String> map = new HashMap<>();
        map.put("pid", "0");
        // The result fills only the province wheel; the city wheel is filled later by the province
        // listener.
        RxNetWorkUtil.addressDefult((RxAppCompatActivity) mContext, map, new MyObserver(mContext, false) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }

            @Override
            public void onSuccess(Object entity) {
                // Defaults to the first province when mProvinceId matches no entry, and the last
                // match wins if there are several.
                int selectIndex = 0;
                BaseListEntity entitys = (BaseListEntity) entity;
                mLists = entitys.data;
                for (int i = 0; i < mLists.size(); i++) {
                    LableBean lableBean = new LableBean();
                    lableBean.id = mLists.get(i).id;
                    lableBean.name = mLists.get(i).name;
                    provinceData.add(lableBean);

                    if (mLists.size() > 0 && mProvinceId.equals(mLists.get(i).id)) {
                        selectIndex = i;
                    }
                }
                itemProvince.setDataWithSelectedItemIndex(provinceData, selectIndex);
            }
        });
    }


    /**
     * Subclasses get a bean carrying only provinceId, provinceName, cityId and cityName.
     */
    public abstract void onResult(GoodsInfoBean.DataBean dataBean);



    @OnClick({R.id.dialog_cancel, R.id.dialog_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                // A fresh bean is built on each OK, and the dialog dismisses right after onResult
                // returns.
                GoodsInfoBean.DataBean dataBean = new GoodsInfoBean.DataBean();
                dataBean.cityId = cityId;
                dataBean.provinceId = provinceId;
                dataBean.cityName = cityName;
                dataBean.provinceName = provinceName;
                onResult(dataBean);
                dismiss();
                break;
        }
    }
}
