/*
 * Binds one confirm-order group per row: a header image and title, the delivery address block, a
 * nested vertical list of products, a nested horizontal list of delivery methods, a service-shop
 * picker, and the promotion-code and note fields. Quantity changes, delivery-method picks and
 * service-shop picks are written straight into the bound OrdersBean and then reported through
 * RefreshListener.toPayListener, so the host registered with onClickRefresh can recompute the
 * order. Text typed into the two edit fields is copied into the bean on every change without a
 * callback. Taps on the address views are forwarded as child clicks for the host to handle.
 */
package com.obronex.ysproject.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ChangeShopCarNumDialog;
import com.obronex.ysproject.dialog.ChooseStoreDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单组
 **/
public class ConfirmOrderGroupsAdapter extends BasicQuickAdapter<BaseEntity.OrdersBean, BasicViewHolder> {

    /**
     * Reassigned on every convert call, so it only ever holds the product adapter of the row bound
     * most recently.
     */
    private ConfirmProductAdapter confirmProductAdapter;
    /**
     * Set through onClickRefresh; while it is null, edits still change the bean but nothing is
     * told to refresh.
     */
    private RefreshListener listener;
    /**
     * Like confirmProductAdapter, this is replaced on each bind and refers only to the latest
     * row's method list.
     */
    private SendMethodsAdapter sendMethodsAdapter;

    public ConfirmOrderGroupsAdapter(List data) {
        super(R.layout.item_confirm_order_groups_layout, data);
    }

    @Override
    protected void convert(final BasicViewHolder helper, final BaseEntity.OrdersBean item) {
        super.convert(helper, item);

        // The boolean given to setGone acts as a visibility flag (true shows the view), so the
        // header image is shown only when an image URL is present.
        if (!TextUtils.isEmpty(item.img)) {
            helper.setGone(R.id.img, true);
            GlideUtils.loadImage(mContext, item.img, helper.getView(R.id.img));
        } else {
            helper.setGone(R.id.img, false);
        }

        // The header title row and its divider appear only when both img and name are non-empty.
        // The service shop line falls back to a prompt until a shop has been chosen.
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.send_method_title, item.sendMethodTitle)
                .setText(R.id.confirm_subtotalAmount, "¥" + CommonUtils.formatPrice(item.subAmount))
                .setText(R.id.service_shop_title, item.serviceShopTitle)
                .setText(R.id.service_shop_name, item.serviceShop != null ? item.serviceShop.name : "请选择服务店铺")


                .setGone(R.id.promotion_code_lay, item.showPromotionCode)
                .setGone(R.id.ll_img_title, (!TextUtils.isEmpty(item.img) && !TextUtils.isEmpty(item.name)))
                .setGone(R.id.view, (!TextUtils.isEmpty(item.img) && !TextUtils.isEmpty(item.name)))
                .setGone(R.id.need_service_shop_lay, item.needServiceShop)
                .setGone(R.id.address_lay, item.needAddress)

                .addOnClickListener(R.id.confirm_choose_unadd_address)
                .addOnClickListener(R.id.confirm_choose_address);
        //这里需要处理地址 是否有默认地址且需要地址
        if (item.address != null) {
            // With an address, the filled-in block replaces the add-address entry, and the default
            // badge shows only when isDefault is set.
            helper.setGone(R.id.confirm_choose_isdefault, item.address.isDefault)
                    .setText(R.id.confirm_address_receiveUserName_receiveMobile, item.address.receiveUserName + " | " + item.address.receiveMobile)
                    .setText(R.id.confirm_address_area, item.address.fullAddress)
                    .setVisible(R.id.confirm_choose_unadd_address, false)
                    .setVisible(R.id.confirm_choose_address, true);
        } else {
            // Without an address, only the add-address entry is shown; both entries are
            // child-click targets, so the host can tell the two cases apart by view id.
            helper.setVisible(R.id.confirm_choose_unadd_address, true)
                    .setVisible(R.id.confirm_choose_address, false);
        }

        // A new layout manager and ConfirmProductAdapter are created on every bind, over
        // item.details itself, so quantity edits below change the same objects the product rows
        // display.
        RecyclerView recyclerView = helper.itemView.findViewById(R.id.goods_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        confirmProductAdapter = new ConfirmProductAdapter(item.details);
        recyclerView.setAdapter(confirmProductAdapter);

        confirmProductAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View childView, final int position) {
                // buyNum is stored as a string and parsed before the switch, so any child click on
                // a product needs a numeric buyNum.
                int nums = Integer.parseInt(item.details.get(position).buyNum);
                switch (childView.getId()) {
                    case R.id.confirm_add_nums:
                        // For example, with limitNum "3" and buyNum "3", 3 < 4 holds, so a toast
                        // appears and the count stays 3; with buyNum "2", 3 < 3 is false and
                        // buyNum becomes "3".
                        if (item.details.get(position).limitNum != null && Integer.parseInt(item.details.get(position).limitNum) < nums + 1) {
                            Toaster.show("商品限购" + item.details.get(position).limitNum + "件");
                        } else {
                            nums = nums + 1;
                            item.details.get(position).buyNum = nums + "";
                        }
                        // This runs even when the limit blocked the increment, so the host is
                        // asked to refresh with an unchanged count.
                        if (listener != null) {
                            listener.toPayListener();
                        }
                        break;
                    case R.id.confirm_delete_nums:
                        // Decreasing stops at 1; the early return also skips the refresh callback.
                        if (nums <= 1) {
                            Toaster.show("商品数量不能小于1件");
                            return;
                        }
                        nums = nums - 1;
                        item.details.get(position).buyNum = nums + "";
                        if (listener != null) {
                            listener.toPayListener();
                        }
                        break;
                    case R.id.confirm_nums: {
                        // The dialog is seeded with the current count, and its result replaces
                        // buyNum in full rather than adding to it.
                        ChangeShopCarNumDialog dialog = new ChangeShopCarNumDialog(mContext, "" + nums) {
                            @Override
                            public void onResult(String result) {
                                // A typed value above the limit is clamped to limitNum; for
                                // example, limit "5" and input "8" store "5". An empty result
                                // stores "1". Other values are stored as entered.
                                if (item.details.get(position).limitNum != null && !TextUtils.isEmpty(result) && Integer.parseInt(item.details.get(position).limitNum) < Integer.parseInt(result.trim())) {
                                    result = item.details.get(position).limitNum;
                                    Toaster.show("商品限购" + item.details.get(position).limitNum + "件");
                                } else if (TextUtils.isEmpty(result)) {
                                    Toaster.show("商品数量不能小于1件");
                                    result = "1";
                                }

                                // Every confirmed dialog result is stored and triggers a refresh;
                                // onCancel leaves the count alone.
                                item.details.get(position).buyNum = result;
                                if (listener != null) {
                                    listener.toPayListener();
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        dialog.show();
                        break;
                    }
                }
            }
        });

        //选择配送方式
        RecyclerView methodList = helper.itemView.findViewById(R.id.send_methods);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        methodList.setLayoutManager(layoutManager1);
        sendMethodsAdapter = new SendMethodsAdapter(item.sendMethods);
        methodList.setAdapter(sendMethodsAdapter);
        sendMethodsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View childView, int position) {
                switch (childView.getId()) {
                    case R.id.confirm_send_methods:
                        // Tapping an entry whose isClick flag is set does nothing and fires no
                        // refresh.
                        if (item.sendMethods.get(position).isClick) {
                            return;
                        }
                        // Only the group's sendMethod key changes here; the method list is redrawn
                        // when the host refreshes and this row is bound again.
                        item.sendMethod = item.sendMethods.get(position).sendMethod;
                        if (listener != null) {
                            listener.toPayListener();
                        }
                        break;
                }
            }
        });
        sendMethodsAdapter.notifyDataSetChanged();

        //设置配送文本
        if (item.sendMethods != null && item.sendMethods.size() > 0) {
            helper.setGone(R.id.ll_distribution, true);
            // When methods exist, sendMethod must be non-null: "self" shows the self-pickup shop's
            // name, and any other value shows freightMsg.
            helper.setText(R.id.confirm_freight, item.sendMethod.equals("self") ? item.selfShop.name : item.freightMsg);
        } else {
            helper.setGone(R.id.ll_distribution, false);
        }

        helper.getView(R.id.need_service_shop_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one string map per product, carrying the fields the store picker needs;
                // present is turned into text with String.valueOf.
                List<Map<String, String>> list = new ArrayList<>();
                for (GoodsDetilesBean goodDetile : item.details) {
                    Map<String, String> map = new HashMap<>();
                    map.put("saleShopId", goodDetile.saleShopId);
                    map.put("consultId", goodDetile.consultId);
                    map.put("skuId", goodDetile.skuId);
                    map.put("goodId", goodDetile.goodId);
                    map.put("goodType", goodDetile.goodType);
                    map.put("buyNum", goodDetile.buyNum);
                    map.put("cartId", goodDetile.cartId);
                    map.put("cardId", goodDetile.cardId);
                    map.put("busData", goodDetile.busData);
                    map.put("busType", goodDetile.busType);
                    map.put("subType", goodDetile.subType);
                    map.put("present", String.valueOf(goodDetile.present));
                    list.add(map);
                }

                // The current shop's id is passed so the picker can mark it, or "" when no shop
                // has been chosen yet.
                ChooseStoreDialog dialog = new ChooseStoreDialog(mContext, list, item.serviceShop == null ? "" : item.serviceShop.shopId) {
                    @Override
                    public void onResult(SearchBean searchBean) {
                        // The chosen shop replaces serviceShop, and the refresh callback then lets
                        // the host recompute the order with it.
                        item.serviceShop = searchBean;
                        if (listener != null) {
                            listener.toPayListener();
                        }
                    }
                };
                dialog.show();
            }
        });

        // The promotion code is bound through bindEditText so a recycled view does not keep
        // writing into the previous row's bean.
        bindEditText(helper.getView(R.id.promotion_code), item.promotionCode, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates on every keystroke without calling the listener, so the code is only
                // read whenever the host next uses the bean.
                item.promotionCode = s.toString();
            }
        });

        bindEditText(helper.getView(R.id.confirm_leave_message), item.remark, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.remark=s.toString();
            }
        });


    }

    /**
     * Remove the watcher saved on this view, then set the text, then add the new watcher. Setting
     * the text before attaching means binding does not echo the value back into the bean. Removing
     * first keeps the old row's watcher from receiving this row's text. The tag key is shared by
     * both fields, but tags are stored per view.
     */
    private static void bindEditText(AppCompatEditText editText, String text, TextWatcher watcher) {
        Object old = editText.getTag(R.id.promotion_code);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        editText.setText(text);
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.promotion_code, watcher);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void onClickRefresh(RefreshListener listener) {
        this.listener = listener;
    }

    public interface RefreshListener {
        void toPayListener();
    }

    /**
     * Item ids equal adapter positions, so an id follows the position and not the group shown
     * there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
