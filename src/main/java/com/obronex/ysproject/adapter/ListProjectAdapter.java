/*
 * Lists the user's service packages, each with its name, image, total and used counts, origin and
 * creation time. Whether the give and cancel buttons appear depends on the static
 * ListProjectActivity.usedState, which is read on each bind. The activity must therefore set that
 * value before the list is bound or refreshed. Row and button backgrounds are built in code as
 * rounded GradientDrawables.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.order.ListProjectActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ListProjectAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public ListProjectAdapter(List<SearchBean> data) {
        super(R.layout.item_list_project_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Keeps the holder out of the recycle pool, so each row keeps its own views and drawables
        // instead of being rebound to another item.
        helper.setIsRecyclable(false);
        LinearLayout ll_number = helper.getView(R.id.ll_number);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#FFE9DF"));
        gradientDrawable.setColor(Color.parseColor("#FFFAF7"));
        ll_number.setBackgroundDrawable(gradientDrawable);

        // When usedState is 0, the button row is shown and both buttons are registered as child
        // click targets. Any other value hides the row as gone.
        if (ListProjectActivity.usedState == 0) {
            helper.setGone(R.id.ll_btn, true)
                    .addOnClickListener(R.id.give_layout)
                    .addOnClickListener(R.id.cancel_layout);

            FrameLayout giveLay = helper.getView(R.id.give_layout);
            GradientDrawable giveLayDrawable = new GradientDrawable();
            // Corner radius and stroke width here are raw pixels, not dp.
            giveLayDrawable.setCornerRadius(42);
            giveLayDrawable.setStroke(1, Color.parseColor("#FF7539"));
            giveLayDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_FFF9F7));
            giveLay.setBackgroundDrawable(giveLayDrawable);
            FrameLayout cancelLay = helper.getView(R.id.cancel_layout);
            GradientDrawable deleteLayDrawable = new GradientDrawable();
            deleteLayDrawable.setCornerRadius(42);
            deleteLayDrawable.setStroke(1, ContextCompat.getColor(mContext, R.color.color_02C5BB));
            deleteLayDrawable.setColor(ContextCompat.getColor(mContext, R.color.white));
            cancelLay.setBackgroundDrawable(deleteLayDrawable);

        } else {
            helper.setGone(R.id.ll_btn, false);
        }
        // With num 5 and usedNum 2, the count line shows total 5 and used 2. A busType of "order"
        // or "give" maps to its own source label, and any other value gets the unknown label.
        helper.setText(R.id.ac_goodName, item.goodName)
                .setText(R.id.tv_number, "总次数:" + item.num + "  |  " + "使用次数:" + item.usedNum)
                .setText(R.id.ac_other, "来源:" + (
                        item.busType.equals("order") ?
                                "订单" :
                                item.busType.equals("give") ?
                                        "赠送" :
                                        "未知")
                        + "  |  " + "时间:" + item.createTime);
        GlideUtils.loadCarImage(mContext, item.goodImg, helper.getView(R.id.ac_goodImg), 15);
    }
}
