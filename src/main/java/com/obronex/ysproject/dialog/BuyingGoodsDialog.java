/*
 * Bottom dialog that lists the items being bought, lets the user change each item's quantity, and
 * shows a payable amount in an editable field that MyWatcher keeps to a decimal format with at
 * most two fractional digits. Every accepted quantity change updates the SearchBean in data,
 * refreshes the list, broadcasts a "numChange" intent and asks the server for a new total through
 * getWaitPay. The isJump flag starts true and is cleared when a total request fails. In that case
 * the confirm button retries the request; otherwise it passes the amount, the item list and isShop
 * to OrderCodeActivity and dismisses.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ReservationOrderListAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.WaitPayBean;
import com.obronex.ysproject.ui.store.orderlist.OrderCodeActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BuyingGoodsDialog extends BasicDialog {


    @BindView(R.id.address_dialog_dismiss)
    FrameLayout address_dialog_dismiss;
    @BindView(R.id.goods_list)
    RecyclerView goods_list;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.button)
    FrameLayout button;

    private final Context mContext;
    public String goodId;
    public String buyNum;
    public List<SearchBean> data;

    private ReservationOrderListAdapter reservationOrderListAdapter;
    /**
     * Must not be null, because getWaitPay unboxes it with !isShop; it also selects which
     * SearchBean fields make up each request item.
     */
    private Boolean isShop;
    //点击按钮是否可以跳转
    private Boolean isJump = true;
    public String payAmount;

    public BuyingGoodsDialog(Context context,
                             String payAmount,
                             List<SearchBean> data,
                             Boolean isShop) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.payAmount = payAmount;
        this.data = data;
        this.isShop = isShop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        setDate();
        // The watcher is attached before the initial amount is set, so payAmount is normalised by
        // MyWatcher too; -1 leaves the integer part unlimited and 2 caps the fraction at two
        // digits.
        editContent.addTextChangedListener(new MyWatcher(-1, 2));
        editContent.setText(payAmount);
    }

    private void setDate() {
        //布局管理器的参数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goods_list.setLayoutManager(gridLayoutManager);
        reservationOrderListAdapter = new ReservationOrderListAdapter(data, isShop);
        goods_list.setAdapter(reservationOrderListAdapter);
        reservationOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes data, the same list that was handed to the adapter.
                SearchBean searchBean = data.get(position);
                switch (view.getId()) {
                    case R.id.store_cancel_code_changeNums:
                        //修改数量
                        new ChangeShopCarNumDialog(mContext, TextUtils.isEmpty(String.valueOf(searchBean.orderNum)) ? "1" : String.valueOf(searchBean.orderNum)) {
                            @Override
                            public void onResult(String num) {
                                // Integer.parseInt throws NumberFormatException if num is not an
                                // integer string.
                                searchBean.orderNum = Integer.parseInt(num);
                                reservationOrderListAdapter.notifyDataSetChanged();
                                getWaitPay();
                                // The same "numChange" broadcast follows every accepted quantity
                                // change; FLAG_INCLUDE_STOPPED_PACKAGES makes receivers in stopped
                                // packages eligible to get it.
                                Intent noticeIntent = new Intent("numChange");
                                noticeIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                mContext.sendBroadcast(noticeIntent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }.show();
                        break;
                    case R.id.store_cancel_code_add_nums:
                        //增加
                        searchBean.orderNum++;
                        reservationOrderListAdapter.notifyDataSetChanged();
                        //刷新合计
                        getWaitPay();
                        Intent noticeIntent1 = new Intent("numChange");
                        noticeIntent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mContext.sendBroadcast(noticeIntent1);
                        break;
                    case R.id.store_cancel_code_delete_nums:
                        // Quantity never drops below 1 here: at exactly 1 the minus tap only shows
                        // a toast and sends nothing, while at 3 it becomes 2 and the total is
                        // requested again.
                        if (searchBean.orderNum == 1) {
                            toast("项目数量不能小于1件");
                        } else {
                            //减少
                            searchBean.orderNum--;
                            reservationOrderListAdapter.notifyDataSetChanged();
                            //刷新合计
                            getWaitPay();
                            Intent noticeIntent2 = new Intent("numChange");
                            noticeIntent2.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            mContext.sendBroadcast(noticeIntent2);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the request from every item in data, not just the changed one. With isShop false,
     * each item is goodType, goodId taken from projectId, and buyNum; with isShop true, it is
     * goodType taken from type, goodId taken from id, skuId, and buyNum. shopId comes from the
     * first item only, so data must be non-empty or get(0) throws.
     */
    private void getWaitPay() {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        if (!isShop) {
            for (SearchBean bean : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodType", bean.goodType);
                jsonObject.put("goodId", bean.projectId);
                jsonObject.put("buyNum", bean.orderNum);
                jsonArray.add(jsonObject);
            }
        } else {
            for (SearchBean bean : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodType", bean.type);
                jsonObject.put("goodId", bean.id);
                jsonObject.put("skuId", bean.skuId);
                jsonObject.put("buyNum", bean.orderNum);
                jsonArray.add(jsonObject);
            }
        }
        map.put("goods", jsonArray);
        map.put("shopId", data.get(0).shopId);
        // Gson writes the fastjson array as a plain JSON array, since JSONArray is a List and its
        // JSONObjects are Maps.
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // mContext must be an RxAppCompatActivity, or this cast throws ClassCastException.
        RxNetWorkUtil.getWaitPay((RxAppCompatActivity) mContext, requestBody, new MyObserver<WaitPayBean>(mContext, false) {
            @Override
            public void onSuccess(WaitPayBean waitPayBean) {
                // A success without data leaves both isJump and the shown amount as they were.
                if (waitPayBean.data != null) {
                    isJump = true;
                    //总计
                    editContent.setText(waitPayBean.data.payAmount);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // After a failure, the next confirm tap does not leave; it retries this request
                // instead.
                isJump = false;
            }
        });
    }

    @OnClick({R.id.address_dialog_dismiss, R.id.button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_dialog_dismiss:
                dismiss();
                break;
            case R.id.button:
                // An empty amount stops here with a toast, before isJump is checked.
                if (editContent.getText().toString().equals("")) {
                    toast("请输入购买金额");
                } else {
                    if (!isJump) {
                        //金额未刷新成功，重新获取
                        getWaitPay();
                    } else {
                        mBundle = new Bundle();
                        mBundle.putString("payAmount", editContent.getText().toString());
                        // The list is cast to Serializable, so data must be a List class that
                        // implements it, such as ArrayList, or this throws ClassCastException.
                        mBundle.putSerializable("searchBean", (Serializable) data);
                        mBundle.putBoolean("isShop", isShop);
                        skipActivity(OrderCodeActivity.class);
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_buy_goods_layout;
    }

    /**
     * Normalises decimal input after each edit, making at most one correction per call. Each
     * correction edits s, which fires afterTextChanged again, so fixes apply one step at a time
     * until the text is stable. A limit of -1 for either side means no limit.
     */
    public class MyWatcher implements TextWatcher {
        private int beforeDot;
        private int afterDot;

        /**
         * EditText的输入监听
         *
         * @param beforeDot 小数点前的位数
         * @param afterDot  小数点后的位数
         */
        public MyWatcher(int beforeDot, int afterDot) {
            this.beforeDot = beforeDot;
            this.afterDot = afterDot;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            judge(s);
        }

        private void judge(Editable s) {
            String editable = s.toString();
            int pos = editable.indexOf(".");
            // A leading dot gets a zero in front: ".5" becomes "0.5".
            if (pos == 0) {
                s.insert(0, "0");
                return;
            }
            if (pos >= 0) {
                // A second dot removes the first one: in "1.2.3" the dot at index 1 is deleted,
                // giving "12.3".
                if (editable.indexOf(".", editable.indexOf(".") + 1) > 0) {
                    s.delete(pos, pos + 1);
                    return;
                }
            }
            //如果输入的是00，删除第2位，保留为0
            if (editable.equals("00")) {
                s.delete(1, 2);
                return;
            }
            // Drops a leading zero unless the dot follows it directly: "05" becomes "5" and
            // "012.3" becomes "12.3", while "0.5" (pos 1) is kept.
            if (editable.startsWith("0") && editable.length() > 1 && (pos == -1 || pos > 1)) {
                s.delete(0, 1);
                return;
            }
            if (pos < 0 && beforeDot == -1) {//整数
                return;
            } else if (pos < 0 && beforeDot != -1) {//整数
                // With a limit, only the character at index beforeDot is removed per pass; for a
                // limit of 3, "1234" becomes "123".
                if (s.length() > beforeDot) {
                    s.delete(beforeDot, beforeDot + 1);
                }
                return;
            } else {
                // dLength counts the digits after the dot; with afterDot 2, "1.234" has pos 1 and
                // dLength 3, so the character at index 4 is removed, giving "1.23".
                int dLength = editable.length() - pos - 1;
                if (dLength > afterDot && afterDot != -1) {
                    s.delete(pos + afterDot + 1, pos + afterDot + 2);
                    return;
                }
            }
        }
    }
}
