/*
 * Binds each consult option to a selectable card. The background follows isCheck, the icon follows
 * consultType, and the card shows the description and price unit, with the price colour following
 * isOpen. Taps on the card go to the adapter's child-click listener. The first bind of each icon
 * view stores the layout's original drawable in a view tag so later binds can restore it.
 */
package com.obronex.ysproject.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DoctorBean;

import java.util.List;

public class DoctorConsultsAdapter extends BasicQuickAdapter<DoctorBean.DataBean.ConsultsBean, BasicViewHolder> {


    public DoctorConsultsAdapter(List data) {
        super(R.layout.item_doctor_consults_layout, data);
    }


    @Override
    protected void convert(final BasicViewHolder helper, DoctorBean.DataBean.ConsultsBean item) {
        super.convert(helper, item);


        LinearLayout   mLLCouponsItem=helper.itemView.findViewById(R.id.ll_coupons_item);
        ImageView imgConsultItem=helper.itemView.findViewById(R.id.coupon_img);
        // The original icon is cached once per view in a one-element Drawable array under the
        // R.id.coupon_img tag key. Without it, a reused view that last showed the text or phone
        // icon would keep that icon for an item of another type.
        Object defaultIcon = imgConsultItem.getTag(R.id.coupon_img);
        if (defaultIcon == null) {
            defaultIcon = new Drawable[]{imgConsultItem.getDrawable()};
            imgConsultItem.setTag(R.id.coupon_img, defaultIcon);
        }
        if (item.isCheck) {
            mLLCouponsItem.setBackgroundResource(R.mipmap.ic_selected_bg);

        } else {
            mLLCouponsItem.setBackgroundResource(R.mipmap.ic_unselected_bg);

        }
        // consultType must be non-null because equals is called on it. "text" and "phone" pick
        // fixed icons, and any other value gets the cached original.
        if(item.consultType.equals("text")){
            imgConsultItem.setImageResource(R.mipmap.ic_consult_picture);
        }else if(item.consultType.equals("phone")){
            imgConsultItem.setImageResource(R.mipmap.ic_consult_phone);
        }else{
            imgConsultItem.setImageDrawable(((Drawable[]) defaultIcon)[0]);
        }

        // The price uses the color_F56D31 resource when isOpen is set and color_666666 otherwise.
        helper.setText(R.id.tv_coupons_type,item.consultTypeDes)
                .setText(R.id.tv_price,item.unit)
                .setTextColor(R.id.tv_price, ContextCompat.getColor(mContext,item.isOpen? R.color.color_F56D31 : R.color.color_666666))
                .addOnClickListener(R.id.ll_coupons_item);
    }
}
