/*
 * Drives a two-type list. Type 0 is a header card with avatar, name, member level, experience
 * progress and an upgrade button, and type 1 is an image row. The base multi-item adapter picks
 * the layout from each item's type, and convert switches on the same numbers. The level text is
 * read from UserUtils storage under MEMBER_LEVEL_TEXT on each header bind.
 */
package com.obronex.ysproject.adapter;

import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class MemberUpgradeAdapter extends BasicMultiItemQuickAdapter<BaseEntity.DataBean, BasicViewHolder> {
   public MemberUpgradeAdapter(List<BaseEntity.DataBean> data) {
       super(data);
       // These type numbers must match the cases in convert, and an item of any other type gets no
       // binding.
       addItemType(0, R.layout.item_memberupgrade_toptitle_layout);
       addItemType(1, R.layout.item_memberupgrade_image_layout);
   }

   @Override
   protected void convert(BasicViewHolder helper, BaseEntity.DataBean item) {
       super.convert(helper, item);
       int itemViewType = helper.getItemViewType();
       switch (itemViewType) {
           case 0:
                   // Progress is team experience as a percent of minExperience, e.g. 450 / 1000 →
                   // 45. The formatted string is parsed as a decimal and truncated to a whole percent.
                   String keepTwoDecimalPlaces = CommonUtils.keepTwoDecimalPlaces((Double.parseDouble(item.teamExperience)/Double.parseDouble(item.minExperience))*100);
                   ProgressBar progressBar = helper.getView(R.id.update_experience_progressbar);
                   // The two-argument setProgress animates the change to the new value.
                   progressBar.setProgress((int) Double.parseDouble(keepTwoDecimalPlaces),true);
                   String member_level_text = UserUtils.getInstance(mContext).getValue("MEMBER_LEVEL_TEXT");
               // The upgrade button is shown only once experience reaches minExperience, e.g. 1000
               // of 1000 shows it and 999 hides it.
               if (Double.parseDouble(item.teamExperience)<Double.parseDouble(item.minExperience)){
                    helper.setVisible(R.id.update_button,false);
               }else {
                    helper.setVisible(R.id.update_button,true);
               }
               // Only these two level texts change the text colour and background. Any other text
               // leaves the colours from the layout or from an earlier bind.
               if ("会员".equals(member_level_text)){
                   helper.setTextColor(R.id.update_memberText,ContextCompat.getColor(mContext, R.color.color_white))
                           .setBackgroundRes(R.id.update_member_lay, R.drawable.bg_round_b7tof4_12);
               }else if ("优秀会员".equals(member_level_text)){
                   helper.setTextColor(R.id.update_memberText,ContextCompat.getColor(mContext, R.color.color_FEE385))
                           .setBackgroundRes(R.id.update_member_lay,R.drawable.bg_round_12_18082);
               }
               // The experience line shows the raw strings, e.g. "经验值：450/1000".
               helper.addOnClickListener(R.id.update_button)
                       .setText(R.id.update_userName,item.userName)
                       .setText(R.id.update_memberText,member_level_text)
                       .setText(R.id.update_experience_minAnddMax,"经验值："+item.teamExperience+"/"+item.minExperience);
               GlideUtils.loadRoundImage(mContext,item.avatar,helper.getView(R.id.update_avatar));
               break;
           case 1:
               // The image is a click target, and its taps come back through the base adapter's
               // child click callback.
               helper.addOnClickListener(R.id.member_ship_imgUrl);
               GlideUtils.loadLargeImage(mContext, item.projectImg, helper.getView(R.id.member_ship_imgUrl));
               break;

       }
   }
}
