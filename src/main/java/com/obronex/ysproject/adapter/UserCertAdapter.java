/*
 * Binds a list of PatientsBean entries, each showing an image, a title, a subtitle and a grant
 * date, with three click targets handed to the adapter's item-child click listener.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class UserCertAdapter extends BasicQuickAdapter<PatientsBean.DataBean.ListBean, BasicViewHolder> {
    public UserCertAdapter(@Nullable List<PatientsBean.DataBean.ListBean> data) {
        super(R.layout.item_user_cert_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, PatientsBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // 关掉item复用
        helper.setIsRecyclable(false);
        ImageView imageView = helper.getView(R.id.cert_image);
        // A non-empty showParam means item.bitmap is shown as it is; otherwise bgImg is loaded
        // through Glide.
        if(item.showParam != null && !item.showParam.isEmpty()){
            imageView.setImageBitmap(item.bitmap);
        }else {
            GlideUtils.loadImage(mContext,item.bgImg,imageView);
        }
        // setGone shows each text view only when its text is non-empty, so absent fields take no
        // space.
        helper.addOnClickListener(R.id.rl_img)
                .addOnClickListener(R.id.ll_share)
                .addOnClickListener(R.id.ll_download)
                .setGone(R.id.tv_title,!TextUtils.isEmpty(item.title)).setText(R.id.tv_title,item.title)
                .setGone(R.id.tv_subTitle,!TextUtils.isEmpty(item.subTitle)).setText(R.id.tv_subTitle,item.subTitle)
                .setGone(R.id.tv_grantDate,!TextUtils.isEmpty(item.grantDate)).setText(R.id.tv_grantDate,item.grantDate);
    }
}
