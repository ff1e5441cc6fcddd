/*
 * Binds each SearchBean to a reservation order row with a name, quantity, image, optional spec
 * block and price views. It registers the minus, change, plus and spec views as child click
 * targets. Which price views appear depends on isShop, whether skuName is set, whether
 * discountPrice equals platPrice and whether state is "unMarket". The inner MyWatcher is a
 * TextWatcher that trims a numeric Editable to digit limits before and after the decimal point,
 * one character per pass.
 */
package com.obronex.ysproject.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ReservationOrderListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    /**
     * Boxed flag that convert auto-unboxes, so it must not be null or binding throws a
     * NullPointerException.
     */
    private Boolean isShop;

    public ReservationOrderListAdapter(List data, Boolean isShop) {
        super(R.layout.item_reservation_order_list, data);
        this.isShop = isShop;
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The zero-quantity branch below shrinks and hides the row and never restores it. Keeping
        // this holder out of the recycle pool stops a collapsed view from being reused for a row
        // with a real quantity.
        helper.setIsRecyclable(false);

        // A row with orderNum 0 is collapsed by setting its existing layout params to 0 by 0 and
        // hiding the view; the rest of the binding still runs on the hidden row.
        if (item.orderNum == 0) {
            RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            params1.height = 0;
            params1.width = 0;
            helper.itemView.setVisibility(View.GONE);
        }

        LinearLayout acSku = helper.itemView.findViewById(R.id.ac_sku);
        // The spec block and the sku price need both isShop and a non-null skuName. The
        // order_price1 text set in either branch is replaced by the last setText in the chain
        // below.
        if (isShop && item.skuName != null) {
            acSku.setVisibility(View.VISIBLE);
            helper.setText(R.id.order_price1, item.skuPrice);
        } else {
            acSku.setVisibility(View.GONE);
            helper.setText(R.id.order_price1, item.platPrice);
        }
        // When platPrice is non-null, discountPrice.equals is called, so discountPrice must then
        // be non-null. Example: platPrice "99" and discountPrice "89" with state not unMarket
        // shows the unit, the original price and the discount layout, and hides price_lay1. With
        // equal prices only price_lay1 shows. For unMarket, price_lay1 shows the literal 待上市 and
        // price1_unit is hidden.
        helper.addOnClickListener(R.id.store_cancel_code_delete_nums)
                .addOnClickListener(R.id.store_cancel_code_changeNums)
                .addOnClickListener(R.id.store_cancel_code_add_nums)
                .addOnClickListener(R.id.ac_sku)//规格选择
                .setText(R.id.reservation_order_name, item.name)//商品名称
                .setText(R.id.ac_skuName, item.skuName)//规格
                .setText(R.id.store_cancel_code_num, item.orderNum + "")//数量
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.order_point, item.discountPriceDesc)//折扣比
                .setGone(R.id.price_unit, (item.platPrice != null && !item.discountPrice.equals(item.platPrice)))
                .setGone(R.id.order_price, (item.platPrice != null && !item.discountPrice.equals(item.platPrice)))
                .setText(R.id.order_price, CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.platPrice != null && !item.discountPrice.equals(item.platPrice) && !"unMarket".equals(item.state))
                .setText(R.id.order_discount_price, CommonUtils.formatPrice(item.discountPrice))//折扣价格
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1, (item.platPrice != null && item.discountPrice.equals(item.platPrice)) || "unMarket".equals(item.state))
                .setText(R.id.order_price1, "unMarket".equals(item.state) ? "待上市" : (isShop && item.skuName != null ? item.skuPrice : item.platPrice));

        GlideUtils.loadCarImage(mContext, item.mainImg, helper.getView(R.id.reservation_order_image), 10);

    }

    /**
     * beforeDot and afterDot cap the digits before and after the point, and -1 turns either cap
     * off. Each correction edits the Editable, which fires afterTextChanged again, so fixes repeat
     * until the text passes every rule.
     */
    public class MyWatcher implements TextWatcher {
        private int beforeDot;
        private int afterDot;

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
            judge(s);//调用判断输入小数点前后位数是否超出的相应的方法
        }

        /**
         * Examples: ".5" becomes "0.5", "1..2" becomes "1.2", "00" becomes "0", and "05" becomes
         * "5", while "0.5" stays. With beforeDot 3, "1234" loses index 3 and becomes "123". With
         * afterDot 2, "1.234" has 3 decimals, so index 4 is deleted to give "1.23".
         */
        private void judge(Editable editable) {
            String temp = editable.toString();

            int posDot = temp.indexOf(".");

            if (posDot == 0) {
                //如果第一位是小数点，自动转化为0.
                editable.insert(0, "0");
                return;
            }

            //连续输入两个小数点的情况，删除多余的小数点
            if (temp.indexOf("..") > 0) {
                editable.delete(posDot, posDot + 1);
                return;
            }

            if (temp.equals("00")) {
                editable.delete(1, 2);
                return;
            }

            if (temp.startsWith("0") && temp.length() > 1 && (posDot == -1 || posDot > 1)) {
                //如果第一位是0，第二位不是小数点的情况，自动去掉第一个0
                editable.delete(0, 1);
                return;
            }

            if (posDot < 0 && beforeDot == -1) {
                return;
            }

            if (posDot < 0 && beforeDot != -1) {
                //如果输入的字符中没有小数点，当输入的数字位数大于限制的整数位数的时候，自动去掉多余的部分。
                if (temp.length() > beforeDot) {
                    editable.delete(beforeDot, beforeDot + 1);
                    return;
                }
            }

            if (posDot > 0) {
                //如果有小数点。
                if (temp.length() - posDot - 1 > afterDot && afterDot != -1) {
                    //小数位数大于限制的小数位数的情况。删掉对应的字符。
                    editable.delete(posDot + afterDot + 1, posDot + afterDot + 2);
                    return;
                }
            }


        }
    }

}
