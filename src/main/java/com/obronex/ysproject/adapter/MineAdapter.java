/*
 * Binds the mine page's single row: it registers the child click targets and fills the name and
 * avatar from UserUtils. Counts come from the item, with "0" shown for any empty value, and the
 * refill card entry is toggled by isShowCard. The message dot is shown when the p2p, group private
 * and consult private unread counts add up to more than zero; for example 0+2+0 shows it. The menu
 * groups go to a nested vertical list whose MineModuleAdapter receives btnGroups.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mine page's one row: profile, wallet counts, order states and the menu button groups.
 * Taps on the profile, message, setting and wallet entries go to the item child click listener.
 */
public class MineAdapter extends BasicQuickAdapter<BaseEntity.DataBean, BasicViewHolder> {

    /**
     * Binds rows with the item_mine_layout layout; the data list may be null.
     */
    public MineAdapter(@Nullable List<BaseEntity.DataBean> data) {
        super(R.layout.item_mine_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.DataBean item) {
        super.convert(helper, item);
        // Only these ids reach the item child click listener, so a new tappable view needs its id
        // added here.
        helper.addOnClickListener(R.id.user_info)
                .addOnClickListener(R.id.mine_message)
                .addOnClickListener(R.id.mine_setting)
                .addOnClickListener(R.id.mine_member_level)
                .addOnClickListener(R.id.mine_balance_layout)
                .addOnClickListener(R.id.mine_integral)
                .addOnClickListener(R.id.mine_coupon)
                .addOnClickListener(R.id.mine_usableProject)
                .addOnClickListener(R.id.mine_elec)
                .addOnClickListener(R.id.mine_elec_refill_card)
                .addOnClickListener(R.id.mine_open_allorder);

        // Name and avatar are the ones getUserInfo saved.
        helper.setText(R.id.mine_name, UserUtils.getInstance(mContext).getValue("USER_NAME"))
                .setText(R.id.mine_balance, TextUtils.isEmpty(item.balance1) ? "0" : item.balance1)
                .setText(R.id.mine_point, TextUtils.isEmpty(item.point1) ? "0" : item.point1)
                .setText(R.id.mine_coupon_num, TextUtils.isEmpty(item.couponNum) ? "0" : item.couponNum)
                .setText(R.id.mine_usable_project_num, TextUtils.isEmpty(item.usableProjectNum) ? "0" : item.usableProjectNum)
                .setText(R.id.mine_elec_num, TextUtils.isEmpty(item.cashCouponNum) ? "0" : item.cashCouponNum)
                .setText(R.id.mine_refill_card_num, TextUtils.isEmpty(item.cardNum) ? "0" : item.cardNum)
                .setGone(R.id.mine_elec_refill_card, item.isShowCard)
                .setGone(R.id.mine_message_dot, MyApp.timUnRead != null
                        && MyApp.timUnRead.p2pNum + MyApp.timUnRead.groupPrivateNum + MyApp.timUnRead.consultPrivateNum > 0);
        // The avatar is cropped to a circle and shows ic_empty_icon both while loading and on
        // error.
        Glide.with(mContext)
                .load(UserUtils.getInstance(mContext).getValue("USER_AVATAR"))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.ic_empty_icon)
                .error(R.mipmap.ic_empty_icon)
                .into((ImageView) helper.getView(R.id.mine_avatar));
        // No placeholder or error image is set for the member level image.
        Glide.with(mContext)
                .load(item.memberImg)
                .into((ImageView) helper.getView(R.id.mine_member_level));

        // A new layout manager and MineModuleAdapter are created on every bind, so each refresh
        // rebuilds the nested list.
        RecyclerView moduleList = helper.getView(R.id.mine_module_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moduleList.setLayoutManager(linearLayoutManager);
        // A null btnGroups becomes an empty list, so the nested adapter never receives null.
        moduleList.setAdapter(new MineModuleAdapter(item.btnGroups == null ? new ArrayList<BaseEntity.BtnGroups>() : item.btnGroups));
    }
}
