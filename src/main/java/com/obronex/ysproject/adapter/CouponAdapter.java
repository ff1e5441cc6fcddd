/*
 * Binds a coupon card whose action label depends on couponType. In choose mode the card adds a
 * check image and drops its side margins. The action label and the choose area are child-click
 * targets for the host.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class CouponAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public CouponAdapter(List data) {
        super(R.layout.item_mine_coupon_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        String lable = "";
        // Labels map as follows: valid reads use now, freeReceive reads claim now, and
        // pointExchange reads exchange now and shows the points row. Any other type leaves the
        // label empty and does not touch the points row's visibility.
        if ("valid".equals(item.couponType)) {
            lable = "立即\n使用";
            helper.setGone(R.id.coupon_point, false);
        } else if ("freeReceive".equals(item.couponType)) {
            lable = "立即\n领取";
            helper.setGone(R.id.coupon_point, false);
        } else if ("pointExchange".equals(item.couponType)) {
            lable = "立即\n兑换";
            helper.setGone(R.id.coupon_point, true);
        }

        // In choose mode the side margins are 0 and the check image follows isCheck; otherwise
        // each side gets 30 px. A new LayoutParams copied from the edited one is set back on the
        // card.
        RelativeLayout item_coupon_lay = helper.itemView.findViewById(R.id.item_coupon_lay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item_coupon_lay.getLayoutParams();
        if (item.isChoose) {
            params.rightMargin = 0;
            params.leftMargin = 0;
            helper.setImageResource(R.id.item_choose_image, item.isCheck ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_coupon_unchoose);
        } else {
            params.rightMargin = 30;
            params.leftMargin = 30;
        }
        item_coupon_lay.setLayoutParams(new RelativeLayout.LayoutParams(params));


        // The choose area is visible only in choose mode, the expiry line only when validPeriod is
        // non-empty, and the coupon name falls back to "" when null.
        helper.addOnClickListener(R.id.coupon_type)
                .addOnClickListener(R.id.item_choose_lay)
                .setText(R.id.coupon_money, item.amount)
                .setGone(R.id.item_choose_lay, item.isChoose)
                .setText(R.id.coupon_name, item.suitName == null ? "" : item.suitName)
                .setText(R.id.coupon_type, lable)
                .setGone(R.id.coupon_expireDate, !TextUtils.isEmpty(item.validPeriod))
                .setText(R.id.coupon_expireDate, item.validPeriod)
                .setText(R.id.coupon_point_tv, item.point == null ? "" : "积分：" + item.point)
                .setText(R.id.coupon_minAmount, !TextUtils.isEmpty(item.minAmount) ? (Double.parseDouble(item.minAmount) > 0 ? ("满" + item.minAmount + "元可用") : "无门槛优惠券") : "");
    }
}
