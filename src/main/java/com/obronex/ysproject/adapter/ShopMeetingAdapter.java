/*
 * Binds meeting rows from StoreAllDiscuessBean with image, name, times, address and a colored
 * verification status, and opens the meeting's detail page in WebViewActivity when the row is
 * tapped.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ShopMeetingAdapter extends BasicQuickAdapter<StoreAllDiscuessBean, BasicViewHolder> {
    public ShopMeetingAdapter(List<StoreAllDiscuessBean> data) {
        super(R.layout.item_shop_meeting_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreAllDiscuessBean item) {
        super.convert(helper, item);
        TextView tv_state = helper.getView(R.id.tv_state);
        // verifyStateColor must be a string Color.parseColor accepts, such as #RRGGBB; anything
        // else throws and stops binding this row.
        tv_state.setTextColor(Color.parseColor(item.verifyStateColor));
        ImageView iv_img = helper.getView(R.id.iv_img);
        GlideUtils.loadRoundImageNew(mContext, item.img, iv_img);
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_begin_time, "开始时间：" + item.beginTime)
                .setText(R.id.tv_end_time, "结束时间：" + item.endTime)
                .setText(R.id.tv_full_address, "地点：" + item.fullAddress)
                .setText(R.id.tv_state, item.verifyStateText);
        // A new listener captures this row's item on every bind, so a recycled view opens the
        // meeting it currently shows.
        helper.setOnClickListener(R.id.ll_meeting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The token is read at tap time, not bind time, so it reflects the login at that
                // moment; the page address carries it together with an android source marker and
                // item.id as meetingId.
                String token = UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN");
                String url = "https://h5.shop.example//appH5?token="+token+"&mxt_from=android&meetingId="+item.id+"#/meetingOffline/details";
                intent.putExtra("web_url", url);
                mContext.startActivity(intent);
            }
        });
    }
}
