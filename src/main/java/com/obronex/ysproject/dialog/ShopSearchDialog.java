/*
 * Bottom-sheet search form that lets a user pick cities and type a keyword, then hands both to the
 * abstract onResult that the caller implements. The city list and keyword given at construction
 * prefill the form. Later, ProvinceChooseDialog picks replace the city list, and reset and delete
 * taps empty it. Whatever list is held when search is tapped is what onResult receives.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.CityBean;

import java.util.List;

public abstract class ShopSearchDialog extends BasicDialog {
    private List<CityBean> cityBean;
    private String searchName;
    @BindView(R.id.add_address_choose_city)
    AppCompatTextView addressCityStr;
    @BindView(R.id.search_title)
    AppCompatEditText searchTitle;

    /**
     * Called once per search tap, just before the dialog dismisses.
     */
    public abstract void onResult(List<CityBean> cityBean,String searchName);

    /**
     * cityBean must be non-null because onCreate iterates it. The reference is kept, not copied,
     * so clearing it also empties the caller's list.
     */
    public ShopSearchDialog(Context context, List<CityBean> cityBean, String searchName) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.cityBean = cityBean;
        this.searchName = searchName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        String cityStr = "";
        // Each name is followed by three spaces, so a list of A and B shows as "A   B   " and an
        // empty list shows nothing.
        for (int i = 0; i < cityBean.size(); i++) {
            cityStr = cityStr+cityBean.get(i).name+"   ";
        }
        addressCityStr.setText(cityStr);
        searchTitle.setText(searchName);
    }
    @Override
    protected int onCreateLayout() {
        return R.layout.item_shop_search_layout;
    }

    @OnClick({R.id.item_delete_images, R.id.add_address_choose_city, R.id.dialog_dismiss, R.id.search, R.id.reset})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_dismiss:
                this.dismiss();
                break;
            case R.id.reset:
                // Reset empties both the cities and the keyword, while the delete icon clears only
                // the cities.
                cityBean.clear();
                addressCityStr.setText("");
                searchTitle.setText("");
                break;
            case R.id.item_delete_images:
                cityBean.clear();
                addressCityStr.setText("");
                break;
            case R.id.search:
                onResult(cityBean,searchTitle.getText().toString());
                dismiss();
                break;
            case R.id.add_address_choose_city:
                new ProvinceChooseDialog(mContext) {
                    @Override
                    public void getAddress(List<CityBean> cityBeanList) {
                        // The picked list replaces the field rather than being merged with it, so
                        // earlier picks are dropped and later clears no longer touch the caller's
                        // original list.
                        ShopSearchDialog.this.cityBean = cityBeanList;
                        String cityStr = "";
                        for (int i = 0; i < cityBeanList.size(); i++) {
                            cityStr = cityStr+cityBeanList.get(i).name+"   ";
                        }
                        ShopSearchDialog.this.addressCityStr.setText(cityStr);
                    }
                }.show();
                break;
            default:
                break;
        }
    }

}
