/*
 * Binds one device row of the user's equipment list: type, online state, bind time, device ID,
 * repair state and a rounded thumbnail. The online-state badge is styled from onlineState, and
 * left swipe is enabled or locked from deviceType. Four child views are registered for clicks, so
 * the host screen receives content, delete, change and repair taps through the adapter's
 * child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.EasySwipeMenuLayout;

import java.util.List;

public class MyEquipmentAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {
    public MyEquipmentAdapter(@Nullable List<BaseListEntity.DataBean> data) {
        super(R.layout.item_store_myqquipment_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        String onlineStateDesc = item.onlineStateDesc;
        // The defaults equal the OFFLINE style, so any state other than ONLINE, including null or
        // an unknown value, gets the e0e0 outline and 999999 text colour.
        Integer background = R.drawable.bg_round_line_14_f4_1_e0e0;
        Integer color = R.color.color_999999;
        if ("OFFLINE".equals(item.onlineState)) {
            background = R.drawable.bg_round_line_14_f4_1_e0e0;
            color = R.color.color_999999;
        } else if ("ONLINE".equals(item.onlineState)) {
            // Only ONLINE switches both the badge drawable and the text colour to the 02c5bb
            // variants.
            background = R.drawable.bg_round_line_14_02c5bb;
            color = R.color.color_02C5BB;
        }

        EasySwipeMenuLayout easySwipeMenuLayout = helper.itemView.findViewById(R.id.easy_swipe_menu_layout);
        String deviceType1 = item.deviceType;
        // deviceType must not be null, because equals is called on it. This only ever disables
        // left swipe for monitor devices; other device types get left swipe enabled.
        if (deviceType1.equals("MONITOR_EQUIP")) {
            easySwipeMenuLayout.setCanLeftSwipe(false);
        } else {
            easySwipeMenuLayout.setCanLeftSwipe(true);
        }

        // Rows are recycled, so every view is set on each bind; the state badge, device ID and
        // repair layout toggle visibility on whether their text is empty, and the device ID is
        // shown after a fixed label prefix.
        helper.addOnClickListener(R.id.medical_content)
                .addOnClickListener(R.id.item_sweep_del)
                .addOnClickListener(R.id.my_mechine_repairState_lay)
                .addOnClickListener(R.id.item_sweep_change)
                .setText(R.id.my_mechine_deviceTypeDesc, item.deviceTypeDesc)
                .setText(R.id.my_mechine_onlineState, onlineStateDesc)
                .setBackgroundRes(R.id.my_mechine_onlineState_lay, background)
                .setTextColor(R.id.my_mechine_onlineState, ContextCompat.getColor(mContext, color))
                .setText(R.id.my_mechine_bindTime, item.bindTime)
                .setText(R.id.my_mechine_snr, "设备ID: " + item.snr)
                .setVisible(R.id.my_mechine_onlineState_lay, !TextUtils.isEmpty(item.onlineStateDesc))
                .setVisible(R.id.my_mechine_snr, !TextUtils.isEmpty(item.snr))
                .setVisible(R.id.my_mechine_repairState_lay, !TextUtils.isEmpty(item.repairStateText))
                .setText(R.id.my_mechine_repairState, item.repairStateText);
        ImageView viewById = helper.getView(R.id.my_mechine_icon);
        // Loads item.img into the icon through GlideUtils with rounded corners; the last argument
        // is the corner value, 2 here and 4 in the evaluation list.
        GlideUtils.loadRoundImageWithCorner(mContext, item.img, viewById, 2);
    }
}
