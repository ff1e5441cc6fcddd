/*
 * Shows the cart's drug items in a bottom dialog, lets the user change each quantity, and shows a
 * total computed by the server. The on-screen list is the caller's data, while the persisted cart
 * lives in UserUtils under "DRUGS_SHOP_CAR". Each quantity change is written to both, matched by
 * goodId, before getWaitPay asks the server for the new total. The price reply also sets the
 * action button: if a product needs a prescription it opens WritePrescriptionActivity, and
 * otherwise topay builds an order from the persisted cart and opens ConfirmOrderActivity.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DrugsShopCarListAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.ui.drugs.WritePrescriptionActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DrugsShopCarDialog extends BasicDialog {
    private final Context mContext;
    @BindView(R.id.goods_list)
    RecyclerView goods_list;
    /**
     * The displayed items, shared with the caller. Quantities are changed in place here, and these
     * are the items sent in the price request body.
     */
    public List<DrugsBean.DataBean.ListBean> data;
    private DrugsShopCarListAdapter drugsShopCarListAdapter;

    @BindView(R.id.address_dialog_dismiss)
    FrameLayout address_dialog_dismiss;

    public String goodId;
    public String buyNum;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.button)
    FrameLayout button;
    @BindView(R.id.btn_text)
    TextView btnText;
    /**
     * Set from the price reply and not cleared by the code shown; onClick uses it to choose
     * between the prescription path and checkout.
     */
    public boolean isChufang;

    public DrugsShopCarDialog(Context context, List<DrugsBean.DataBean.ListBean> data) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.data = data;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        // The price request runs asynchronously, so its reply fills tvContent and btnText after
        // setDate has built the list.
        getWaitPay();
        setDate();

    }

    private void setDate() {
        // A grid with one span lays the items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        goods_list.setLayoutManager(layoutManager);
        drugsShopCarListAdapter = new DrugsShopCarListAdapter(data);
        goods_list.setAdapter(drugsShopCarListAdapter);
        drugsShopCarListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final DrugsBean.DataBean.ListBean itemData = data.get(position);
                switch (view.getId()) {
                    case R.id.store_cancel_code_add_nums:
                        // Stock caps the quantity. With num 5 and buyNum 5 the increment would
                        // give 6, so a toast shows and buyNum stays 5; with buyNum 3 it becomes 4.
                        if ((itemData.buyNum + 1) > itemData.num) {
                            toast("该药品库存不足");
                            itemData.buyNum = itemData.num;
                        } else {
                            itemData.buyNum = itemData.buyNum + 1;
                        }
                        List<DrugsBean.DataBean.ListBean> datalist;
                        // The persisted cart is read as a separate list, so the new buyNum is
                        // copied into its entry with the same goodId and saved. If no entry
                        // matches, nothing is saved and only the screen and the price change.
                        if (UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR") == null) {
                            datalist = new ArrayList<>();
                        } else {
                            datalist = UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR");
                        }
                        for (int i = 0; i < datalist.size(); i++) {
                            if (datalist.get(i).goodId.equals(itemData.goodId)) {
                                datalist.get(i).buyNum = itemData.buyNum;
                                UserUtils.saveDrugsListBeanVaule(getContext(), "DRUGS_SHOP_CAR", datalist);
                            }
                        }
                        drugsShopCarListAdapter.notifyDataSetChanged();
                        getWaitPay();
                        break;
                    case R.id.store_cancel_code_delete_nums:
                        // The floor is 1: at buyNum 1 only a toast shows, and neither the stored
                        // cart nor the price is touched.
                        if (itemData.buyNum == 1) {
                            toast("购买数量不能小于1件");
                        } else {
                            itemData.buyNum = itemData.buyNum - 1;
                            List<DrugsBean.DataBean.ListBean> datalist1;
                            if (UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR") == null) {
                                datalist1 = new ArrayList<>();
                            } else {
                                datalist1 = UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR");
                            }
                            for (int i = 0; i < datalist1.size(); i++) {
                                if (datalist1.get(i).goodId.equals(itemData.goodId)) {
                                    datalist1.get(i).buyNum = itemData.buyNum;
                                    UserUtils.saveDrugsListBeanVaule(getContext(), "DRUGS_SHOP_CAR", datalist1);
                                }
                            }
                            drugsShopCarListAdapter.notifyDataSetChanged();
                            getWaitPay();
                        }
                        break;
                    case R.id.store_cancel_code_changeNums:
                        // The number dialog starts from the current quantity. Its result goes
                        // through the same stock cap, storage sync and price refresh as the plus
                        // button.
                        new ChangeShopCarNumDialog(mContext, TextUtils.isEmpty(String.valueOf(itemData.buyNum)) ? "1" : String.valueOf(itemData.buyNum)) {
                            @Override
                            public void onResult(String shuliang) {
                                // Integer.parseInt throws NumberFormatException if the entered
                                // text is not a decimal integer. A value above stock is clamped to
                                // num, so 12 with num 8 gives 8.
                                if (Integer.parseInt(shuliang) > itemData.num) {
                                    toast("该药品库存不足");
                                    itemData.buyNum = itemData.num;
                                } else {
                                    itemData.buyNum = Integer.parseInt(shuliang);
                                }
                                List<DrugsBean.DataBean.ListBean> datalist1;
                                if (UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR") == null) {
                                    datalist1 = new ArrayList<>();
                                } else {
                                    datalist1 = UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR");
                                }
                                for (int i = 0; i < datalist1.size(); i++) {
                                    if (datalist1.get(i).goodId.equals(itemData.goodId)) {
                                        datalist1.get(i).buyNum = itemData.buyNum;
                                        UserUtils.saveDrugsListBeanVaule(getContext(), "DRUGS_SHOP_CAR", datalist1);
                                    }
                                }
                                drugsShopCarListAdapter.notifyDataSetChanged();
                                getWaitPay();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }.show();
                        break;

                }
            }
        });

    }

    /**
     * 获取总金额
     */
    private void getWaitPay() {
        // Posts the displayed quantities to the price endpoint and shows the returned amount. The
        // stored cart is read only to stop early when it is empty.
        Gson gson = new Gson();
        List<DrugsBean.DataBean.ListBean> datalist2;
        if (UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR") == null) {
            datalist2 = new ArrayList<>();
        } else {
            datalist2 = UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR");
        }
        // If the stored cart is empty or absent, a toast asks the user to add drugs and no request
        // is sent, so tvContent and btnText keep their current text.
        if (datalist2.size() == 0) {
            toast("请先添加药品");
            return;
        }
        // Each displayed item becomes an object with "id", "buyNum" and "subType". The key is "id"
        // here but "goodId" in the checkout payload built by topay.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            DrugsBean.DataBean.ListBean itemData = data.get(i);
            JSONObject js = new JSONObject();
            js.put("id", itemData.goodId);
            js.put("buyNum", itemData.buyNum);
            js.put("subType", itemData.subType);
            jsonArray.add(js);
        }
        String str = gson.toJson(jsonArray);
        Log.e("str", str);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), str);
        RxNetWorkUtil.drugsPrice((RxAppCompatActivity) mContext, body, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object demo) {
                DrugsBean bean = (DrugsBean) demo;
                tvContent.setText(bean.data.amount);
                // The first product flagged is_chufang sets isChufang, switches the button text
                // and returns early. The checkout label below is set only when no product needs a
                // prescription.
                if (bean.data.products != null && bean.data.products.size() > 0) {
                    for (int i = 0; i < bean.data.products.size(); i++) {
                        if (bean.data.products.get(i).is_chufang) {
                            isChufang = true;
                            btnText.setText("开立处方");
                            return;
                        }
                    }
                }
                btnText.setText("去结算");
            }

            // This handler leaves the total and the button text as they were.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @OnClick({R.id.address_dialog_dismiss, R.id.button})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.address_dialog_dismiss) {
            dismiss();
        } else if (id == R.id.button) {
            // On either path the dialog is dismissed right after the jump. The prescription path
            // passes a fresh, empty Bundle.
            if (isChufang) {
                mBundle = new Bundle();
                skipActivity(WritePrescriptionActivity.class, 111);
            } else {
                topay();
            }
            dismiss();
        }

    }

    private void topay() {
        // Builds the checkout payload from the stored cart, not from the displayed list, as one
        // order holding every cart line; two cart items give
        // {"orders":[{"details":[{...},{...}]}]}.
        List<DrugsBean.DataBean.ListBean> datalist3;
        if (UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR") == null) {
            datalist3 = new ArrayList<>();
        } else {
            datalist3 = UserUtils.getDrugsListBeanVaule(mContext, "DRUGS_SHOP_CAR");
        }
        List<Object> details = new ArrayList<>();
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < datalist3.size(); i++) {
            DrugsBean.DataBean.ListBean itemData = datalist3.get(i);
            Map<String, Object> value = new HashMap<>();
            value.put("goodId", itemData.goodId);
            // buyNum is sent as a string here, unlike the number used in the price request.
            value.put("buyNum", String.valueOf(itemData.buyNum));
            value.put("goodType", itemData.goodType);
            value.put("subType", itemData.subType);
            details.add(value);
        }
        map.put("details", details);
        list.add(map);
        Map<String, Object> value = new HashMap<>();
        value.put("orders", list);
        String js = new Gson().toJson(value);
        // The JSON is passed as the "map" extra, with "from" set to "detile" and request code
        // 1100.
        mBundle = new Bundle();
        mBundle.putString("from", "detile");
        mBundle.putString("map", js);
        skipActivity(ConfirmOrderActivity.class, 1100);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_drugs_shop_car_layout;
    }
}
