/*
 * Second-level rows of the information menu: each shows a label and content, and content flagged
 * jump becomes a colored link. The content view's original ColorStateList is stored in its own tag
 * on first bind. A recycled view that switches from link to plain text can then get its default
 * color back and lose its click listener.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.UserInfomationActivity;
import com.obronex.ysproject.ui.user.address.ShippingActivity;
import com.obronex.ysproject.utils.ColorUtil;

import java.util.List;

/**
 * 信息二级菜单
 */
public class InformationAdapter extends BasicQuickAdapter<BaseListEntity.Items, BasicViewHolder> {
    public InformationAdapter(List data) {
        super(R.layout.item_information_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final BaseListEntity.Items item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_label, item.labelText)
                .setText(R.id.tv_content, item.contentText);
        TextView content = helper.getView(R.id.tv_content);
        // The tag is set once per view, before any recoloring, so it always holds the layout's
        // default colors and never the link color.
        if (content.getTag(R.id.tv_content) == null) {
            content.setTag(R.id.tv_content, content.getTextColors());
        }
        if(item.jump) {
            // Link rows use #02C6BC; the listener reads jumpUrl at tap time.
            helper.setTextColor(R.id.tv_content, ColorUtil.parserColor("#02C6BC"))
                    .setOnClickListener(R.id.tv_content, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // jumpUrl must be non-null; "userMoreInfo" and "myAddressList" open
                            // fixed screens, and any other value goes to AllAgreementActivity as
                            // "web_url".
                            if (item.jumpUrl.equals("userMoreInfo")) {
                                Intent intent = new Intent(mContext, UserInfomationActivity.class);
                                mContext.startActivity(intent);
                            } else if (item.jumpUrl.equals("myAddressList")) {
                                Intent intent = new Intent(mContext, ShippingActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, AllAgreementActivity.class);
                                intent.putExtra("web_url", item.jumpUrl);
                                mContext.startActivity(intent);
                            }
                        }
                    });
        } else {
            // Plain rows restore the stored colors and drop the listener, undoing what an earlier
            // jump binding on the same view set.
            content.setTextColor((ColorStateList) content.getTag(R.id.tv_content));
            content.setOnClickListener(null);
        }
    }
}
