/*
 * Builds the store main page from items whose itemType is 0 or 1: type 0 is the fuller layout with
 * banner, marquee announcements, logo, search, order and QR actions, and type 1 is a compact store
 * card. Both derive the same opening-hours and distance texts and only register child clicks, so
 * call, navigation and other actions belong to the screen's listener. Banner taps are the
 * exception and are handled here through JumpMethod.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.ShopMainBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.view.MarqueeTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ShopMainAdapter extends BasicMultiItemQuickAdapter<ShopMainBean.DataBean.ListBean, BasicViewHolder> {

    public ShopMainAdapter(List<ShopMainBean.DataBean.ListBean> data) {
        super(data);
        addItemType(0, R.layout.item_shopmain_one_layout);
        addItemType(1, R.layout.item_shopmain_two_layout);

    }

    @Override
    protected void convert(BasicViewHolder helper, ShopMainBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // Switching on item.itemType rather than the holder's view type relies on the two
        // agreeing; an itemType other than 0 or 1 binds nothing.
        switch (item.itemType) {
            case 0:
                String time = "";
                // onSale gives the business-hours text with begin and end joined by ——, e.g. 09:00
                // and 21:00 give "营业时间：09:00——21:00"; unBusiness gives 待营业, and any other or null
                // state leaves the text empty.
                if ("onSale".equals(item.state)) {
                    time = "营业时间：" + item.openBeginTime + "——" + item.openEndTime;
                } else if ("unBusiness".equals(item.state)) {
                    time = "待营业";
                }

                // The banner and the empty placeholder get opposite flags from emptyArray, so they
                // toggle together; distance becomes 距您： plus the value plus km, e.g. 2.5 gives
                // 距您：2.5km, and a null or empty distance shows nothing.
                helper.addOnClickListener(R.id.shopmain_title_banner, R.id.shopmain_tel_phone, R.id.ll_contact, R.id.shopmain_go_address, R.id.shopmain_title_myorder, R.id.shopmain_title_qrcode, R.id.shop_search)
                        .setGone(R.id.shopmain_title_banner, !item.emptyArray)
                        .setGone(R.id.empty, item.emptyArray)
                        .setGone(R.id.ll_contact, item.showContact)
                        .setText(R.id.shopmain_title_name, item.name)
                        .setText(R.id.shopmain_location1, item.location)
                        .setText(R.id.shopmain_opentime, time)
                        .setText(R.id.shopmain_title_distance, TextUtils.isEmpty(item.distance) ? "" : "距您：" + item.distance + "km");
                Banner view = helper.getView(R.id.shopmain_banner);
                // A new banner adapter and indicator are set on every bind, so a recycled view
                // always shows this item's bannerBean.
                view.setAdapter(new MainBannerAdapter(item.bannerBean));
                view.setIndicator(new CircleIndicator(mContext));
                // centered indicator
                view.setIndicatorGravity(1);
                view.setIndicatorNormalWidth(BannerUtils.dp2px(12));
                view.setIndicatorSpace(BannerUtils.dp2px(10));
                view.setIndicatorRadius(0);
                view.setIndicatorHeight(20);
                view.setCurrentItem(1, false);
                view.setIndicatorWidth(20, 20);

                view.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
                view.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));
                view.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // position indexes item.bannerBean, the same list given to the banner
                        // adapter; the cast needs the adapter's context to be an Activity,
                        // otherwise the click throws ClassCastException.
                        MainBannerBean mainBannerBean = item.bannerBean.get(position);

                        new JumpMethod((Activity) mContext, mainBannerBean).jump();
                    }
                });
                MarqueeTextView textview = helper.getView(R.id.item_shop_marquee);
                if (null != item.mMarqueeBean && item.mMarqueeBean.size() > 0) {
                    helper.setGone(R.id.item_shop_marquee_layout, true);
                    // Each entry's content is followed by a run of spaces, so entries A and B
                    // scroll as A, gap, B, gap in one line.
                    String str = "";
                    for (MainBannerBean mMarquee : item.mMarqueeBean) {
                        str += mMarquee.content + "                      ";
                    }
                    textview.setText(str);
                    textview.startScroll();
                    textview.setRndDuration(2000);
                } else {
                    // With no entries the marquee container gets the opposite flag from the
                    // non-empty case, so old announcements in a recycled view are not left
                    // showing.
                    helper.setGone(R.id.item_shop_marquee_layout, false);
                }
                GlideUtils.loadRoundImageWithCorner(mContext, item.logo, helper.getView(R.id.shopmain_title_logo), 4);
                break;
            case 1:
                String timeone = "";
                if ("onSale".equals(item.state)) {
                    timeone = "营业时间：" + item.openBeginTime + "——" + item.openEndTime;
                } else if ("unBusiness".equals(item.state)) {
                    timeone = "待营业";
                }
                // Type 1 registers fewer child clicks, uses shopmain_location instead of
                // shopmain_location1, and builds the same distance text with the condition written
                // the other way round.
                helper.addOnClickListener(R.id.shopmain_banner)
                        .addOnClickListener(R.id.shopmain_tel_phone, R.id.ll_contact)
                        .addOnClickListener(R.id.shopmain_go_address)
                        .setGone(R.id.ll_contact, item.showContact)
                        .setText(R.id.shopmain_location, item.location)
                        .setText(R.id.shopmain_title_name, item.name)
                        .setText(R.id.shopmain_opentime, timeone)
                        .setText(R.id.shopmain_title_distance, !TextUtils.isEmpty(item.distance) ? "距您：" + item.distance + "km" : "");
                GlideUtils.loadRoundImageWithCorner(mContext, item.logo, helper.getView(R.id.shopmain_title_logo), 4);
                break;
        }

    }
}
