/*
 * Binds one row per package content entry, showing its subtitle and a count pair. Whether
 * usableNum is null chooses between a remaining-of-total format and a used-of-total format, and
 * empty subtitles or counts show as blank text.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;

import java.util.List;

public class StoreDetileMenuAdapter extends BasicQuickAdapter<GoodsDetilesBean.ContentsBean, BasicViewHolder> {
    public StoreDetileMenuAdapter(List<GoodsDetilesBean.ContentsBean> data) {
        super(R.layout.item_store_confirm_menu_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean.ContentsBean item) {
        super.convert(helper, item);
        // A non-null usableNum selects the remaining format: usableNum "3" and num "5" give "余3/"
        // and "共5", and an empty usableNum leaves the remaining part blank.
        if(item.usableNum != null){
            String subTitle = "";
            if(!TextUtils.isEmpty(item.subTitle)){
                subTitle = item.subTitle;
            }
            helper.setText(R.id.store_detile_project_extMealList_text, subTitle)
                    .setText(R.id.store_detile_project_usableNum,TextUtils.isEmpty(item.usableNum) ? "" :"余"+item.usableNum+"/")
                    .setText(R.id.store_detile_project_num, !TextUtils.isEmpty(item.num)?"共"+item.num:"");
        }else{
            String subTitle = "";
            if(!TextUtils.isEmpty(item.subTitle)){
                subTitle = item.subTitle;
            }
            // With usableNum null, the used count comes first and the slash moves to the total:
            // usedNum "2" and num "5" give "2" and "/共5".
            helper.setText(R.id.store_detile_project_extMealList_text, subTitle)
                    .setText(R.id.store_detile_project_usableNum, TextUtils.isEmpty(item.usedNum) ? "" : item.usedNum)
                    .setText(R.id.store_detile_project_num, !TextUtils.isEmpty(item.num)?"/共"+item.num:"");
        }
    }
}
