/*
 * Bottom-sheet picker that walks an address hierarchy one level at a time: each pick asks the
 * server for the children of the picked id, and the tabs above the list show the path so far.
 * mChooseData holds the picked path, mDate holds the list being shown, and getCity refills mDate
 * from the network. When a request returns no children, or a later pick is made in that state, the
 * path goes to the subclass through getAddress and the dialog closes. isLoading and a request
 * counter keep picks and responses from overlapping.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AddressChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.CityBean;
import com.obronex.ysproject.entity.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply getAddress, which receives the finished path.
 */
public abstract class ProvinceChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.address_dialog_dismiss)
    FrameLayout addressDialogDismiss;
    @BindView(R.id.address_province_text)
    TextView addressProvinceText;
    @BindView(R.id.address_province_line)
    View addressProvinceLine;
    @BindView(R.id.address_city_text)
    TextView addressCityText;
    @BindView(R.id.address_line)
    View addressLine;
    @BindView(R.id.address_city_list)
    RecyclerView addressCityList;
    @BindView(R.id.address_city)
    LinearLayout addressCity;
    @BindView(R.id.address_area_text)
    TextView addressAreaText;
    @BindView(R.id.address_area_line)
    View addressAreaLine;
    @BindView(R.id.address_area)
    LinearLayout addressArea;
    @BindView(R.id.dialog_address_choose_item)
    HorizontalScrollView dialogAddressChooseItem;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Picked path, one entry per level: index 0 is the province and later entries are the deeper
     * levels. getAddress receives this list itself, not a copy.
     */
    private List<CityBean> mChooseData = new ArrayList<>();
    /**
     * Entries shown in the list. getCity clears and refills this list in place; the adapter was
     * built on this same list.
     */
    private List<CityBean> mDate = new ArrayList<>();
    private AddressChooseAdapter adapter;
    /**
     * Set when a level request comes back empty. While it is true, a pick with two or three levels
     * already picked replaces the last path entry and finishes instead of loading deeper.
     */
    private boolean isEnd;

    public ProvinceChooseDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) mContext).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_choose_detileaddress_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);

        initViews();
        // An empty id asks for the top level.
        getCity("");
    }

    /**
     * True while a level request is pending; onItemChildClick ignores picks until the success or
     * failure handler clears it.
     */
    private boolean isLoading;

    /** Counts level requests so that only the latest response is applied. */
    private int mRequestSeq;

    private void getCity(String parent) {
        isLoading = true;
        // seq and depth are captured before the caller appends its pick, so depth is the path
        // length without that pick. Example: with one province picked, a city pick calls this with
        // depth 1, then the path grows to 2; a failure trims it back to 1.
        final int seq = ++mRequestSeq;
        final int depth = mChooseData.size();
        Map<String, String> params = new HashMap<>();
        params.put("id", parent);
        RxNetWorkUtil.getProvinceDate((RxAppCompatActivity) mContext, params, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                // A newer request has started since this one, for example after the province tab
                // was tapped mid-load. Applying this result would overwrite the newer level, so it
                // is dropped and isLoading is left for the newer response to clear.
                if (seq != mRequestSeq) {
                    return;
                }
                ProvinceBean provinceBean = (ProvinceBean) entity;
                List<ProvinceBean.DataBean> datas = provinceBean.data;
                if (datas.size() == 0) {
                    // no deeper level: the current selection is complete
                    getAddress(mChooseData);
                    // Puts the dialog in replace mode for later picks. mDate is not cleared on
                    // this branch, so the list keeps showing the previous level.
                    isEnd = true;
                    ProvinceChooseDialog.this.dismiss();
                } else {
                    // Cleared only when a new level exists.
                    mDate.clear();
                    if (datas.size() > 0) {
                        for (ProvinceBean.DataBean bean : datas) {
                            CityBean cityBean = new CityBean();
                            cityBean.id = bean.id;
                            cityBean.name = bean.name;
                            mDate.add(cityBean);
                        }
                    }
                }
                // Runs on both branches, so the check mark set by the pick is redrawn even when
                // the dialog is closing.
                adapter.notifyDataSetChanged();
                isLoading = false;
            }

            @Override
            public void onFailure(Throwable e, String errorCode) {
                if (seq != mRequestSeq) {
                    return;
                }
                // The pick that started this request is dropped, so the same level is picked again.
                while (mChooseData.size() > depth) {
                    mChooseData.remove(mChooseData.size() - 1);
                }
                isLoading = false;
            }
        });
    }

    private void initViews() {
        // Vertical list bound to mDate; item clicks come back through onItemChildClick.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        addressCityList.setLayoutManager(layoutManager);
        adapter = new AddressChooseAdapter(mDate);
        addressCityList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick({R.id.address_dialog_dismiss, R.id.address_province, R.id.address_city, R.id.address_area})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_dialog_dismiss:
                dismiss();
                break;
            case R.id.address_province:
                // The province tab restarts from the top: the path is emptied and the city and
                // area tabs return to placeholders before the top level reloads.
                mChooseData.clear();
                addressProvinceText.setText("请选择");
                addressCity.setVisibility(View.INVISIBLE);
                addressCityText.setText("请选择");
                addressLine.setVisibility(View.INVISIBLE);
                addressArea.setVisibility(View.INVISIBLE);
                addressAreaText.setText("请选择");
                addressAreaLine.setVisibility(View.INVISIBLE);
                getCity("");
                break;
            case R.id.address_city:

                // The city tab still shows the placeholder text, so no city has been picked and
                // there is nothing to go back to.
                if (addressCityText.getText().toString().trim().contains("请选择")) {
                    return;
                }

                // keep only the chosen province
                for (int i = mChooseData.size() - 1; i > 0; i--) {
                    // Counting down from the end keeps each remaining index valid during removal;
                    // index 0 is never removed.
                    mChooseData.remove(i);
                }

                addressCity.setVisibility(View.VISIBLE);
                addressCityText.setText("请选择");
                addressLine.setVisibility(View.INVISIBLE);
                addressArea.setVisibility(View.INVISIBLE);
                addressAreaText.setText("请选择");
                addressAreaLine.setVisibility(View.INVISIBLE);
                // Reloads the cities of the kept province; this relies on the path holding that
                // province at index 0.
                getCity(mChooseData.get(0).id);
                break;
        }

    }

    /**
     * Called with the picked path when the walk ends, just before the dialog closes.
     */
    public abstract void getAddress(List<CityBean> list);

    /**
     * Set only when three levels are picked in replace mode; it makes the replacement also write
     * the picked name into the area tab.
     */
    private boolean isSecond;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A pick made during a pending request would be appended to a path whose list is about to
        // change, so it is ignored.
        if (isLoading) {
            return;
        }
        // position indexes mDate, the list currently shown.
        CityBean item1 = mDate.get(position);
        dialogAddressChooseItem.setVisibility(View.VISIBLE);
        if (view.getId() == R.id.dialog_address_item) {
            // Single selection: every other entry is unchecked before this one is marked.
            for (CityBean item : mDate) {
                if (item.isCheck) {
                    item.isCheck = false;
                }
            }
            item1.isCheck = true;

            // The branch depends on how many levels were picked before this one: 0 means a
            // province, 1 a city, 2 or 3 a deeper level. At 0 and 1 isEnd is cleared, so those
            // picks always load the next level.
            if (mChooseData.size() < 1) {
                addressProvinceText.setText(item1.name);
                addressCity.setVisibility(View.VISIBLE);
                addressCityText.setText("请选择");
                addressProvinceLine.setVisibility(View.VISIBLE);
                addressArea.setVisibility(View.INVISIBLE);
                addressAreaText.setText("请选择");
                addressAreaLine.setVisibility(View.INVISIBLE);
                isEnd = false;
            } else if (mChooseData.size() == 1) {
                addressCityText.setText(item1.name);
                addressArea.setVisibility(View.VISIBLE);
                addressAreaText.setText("请选择");
                addressLine.setVisibility(View.VISIBLE);
                addressAreaLine.setVisibility(View.INVISIBLE);
                isEnd = false;
            } else if (mChooseData.size() == 2) {
                // In replace mode with two levels picked, this pick takes the city's place, so the
                // city tab is updated. Example: path [province, city] plus pick X gives [province,
                // X], then the walk finishes.
                if (isEnd) {
                    isSecond = false;
                    addressCityText.setText(item1.name);
                } else {
                    addressAreaText.setText(item1.name);
                    addressAreaLine.setVisibility(View.VISIBLE);
                    isEnd = false;
                }
            } else if (mChooseData.size() == 3) {
                // With three levels picked, replace mode keeps the area tab shown and sets
                // isSecond, so the area text is rewritten below.
                if (isEnd) {
                    isSecond = true;
                    addressArea.setVisibility(View.VISIBLE);
                    addressAreaLine.setVisibility(View.VISIBLE);
                } else {
                    isSecond = false;
                    addressArea.setVisibility(View.INVISIBLE);
                    addressAreaLine.setVisibility(View.INVISIBLE);
                }
            }

            if (!isEnd) {
                // getCity runs before the add so that its failure handler trims the path back to
                // the length without this pick.
                getCity(item1.id);
                mChooseData.add(item1);
            } else {
                // last level reached: replace the previous pick with this one
                if (isSecond) {
                    mChooseData.remove(mChooseData.size() - 1);
                    mChooseData.add(item1);
                    addressAreaText.setText(item1.name);
                } else {
                    mChooseData.remove(mChooseData.size() - 1);
                    mChooseData.add(item1);
                }
                // The path goes out after its last entry is replaced; the dialog then closes.
                getAddress(mChooseData);
                dismiss();
            }

            // Redraws the check marks. When getCity was called, its response redraws the list
            // again with the new level.
            adapter.notifyDataSetChanged();
        }
    }
}
