/*
 * Binds the sections of a drug detail screen, each a DataBean whose itemType picks one of four
 * layouts: 1 the main product block, 2 the review summary, 3 the usable-corporation card and 4 the
 * detail image list. convert switches on itemType. For types 1, 2 and 4 it builds a banner or
 * nested list from the bean's images or tips. It also keeps a parallel list of image URL strings,
 * so a tapped position opens ShowBigImageDialog at the same index. The inner adapters made for
 * types 1 and 2 are kept in fields that each bind overwrites.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class DrugsDetailAdapter extends BasicMultiItemQuickAdapter<GoodsInfoBean.DataBean, BasicViewHolder> {

    /**
     * The data list is raw, so each element must be a GoodsInfoBean.DataBean with itemType 1 to 4,
     * the only types given a layout here.
     */
    public DrugsDetailAdapter(Activity activity, List data) {
        super(data);
        this.mActivity = activity;
        addItemType(1, R.layout.item_drugs_detail_layout);
        addItemType(2, R.layout.item_product_detile_discuss_layout);
        addItemType(3, R.layout.item_canuse_corp_layout);
        addItemType(4, R.layout.item_drugs_detail_img);

    }

    private Activity mActivity;

    @Override
    protected void convert(final BasicViewHolder helper, final GoodsInfoBean.DataBean item) {
        super.convert(helper, item);
        switch (item.itemType) {
            case 1://药品详情
                //banner图
                List mImage = new ArrayList();
                // mImage holds the raw URL strings for the full-screen dialog, and list wraps each
                // one in a DataBean for ImageAdapter. Both are filled in the same order, so a
                // banner position indexes the same picture in mImage. With null or empty imgs both
                // stay empty.
                List<GoodsInfoBean.DataBean> list = new ArrayList<>();
                if (item.imgs != null && item.imgs.size() > 0) {
                    for (String pic : item.imgs) {
                        mImage.add(pic);
                        list.add(new GoodsInfoBean.DataBean(pic));
                    }
                }

                Banner banner = helper.getView(R.id.product_detile_image_banner);
                banner.setAdapter(new ImageAdapter(list));
                banner.setIndicator(new CircleIndicator(mContext));
                banner.setIndicatorGravity(1);
                banner.setIndicatorNormalWidth(BannerUtils.dp2px(12));
                banner.setIndicatorSpace(BannerUtils.dp2px(10));
                banner.setIndicatorRadius(0);
                banner.setIndicatorHeight(20);
                banner.setCurrentItem(1,false);
                // 设置指示器的宽高，单位为像素。
                banner.setIndicatorWidth(20, 20);
                // 设置选中的指示器颜色
                banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
                // 设置未选中的指示器颜色。
                banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));
                banner.setOnBannerListener(new OnBannerListener<GoodsInfoBean.DataBean>() {
                    @Override
                    public void OnBannerClick(GoodsInfoBean.DataBean data, int position) {
                        new ShowBigImageDialog(mContext, position, mImage).show();
                    }
                });

                //下单可返积分
                TextView tv = helper.getView(R.id.product_detile_point);
                // returnPoint must be empty or a numeric string, and empty counts as 0. The parsed
                // value only chooses which text to build and sets the point row's flag below. The
                // text itself uses the original string, so "15" and "15.0" show as typed.
                double pointDouble = TextUtils.isEmpty(item.returnPoint) ? Double.parseDouble("0") : Double.parseDouble(item.returnPoint);
                // Here returnPoint is non-empty, so the span starts at index 4, just after the
                // four-character prefix, and covers the points string: "15" gives "下单可返15积分" with
                // the span [4,6).
                if (pointDouble > 0) {
                    SpannableString sp = new SpannableString("下单可返" + item.returnPoint + "积分");
                    int length = TextUtils.isEmpty(item.returnPoint) ? "0".length()+4 : item.returnPoint.length()+4;
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sp, TextView.BufferType.SPANNABLE);
                } else {
                    //下单可返0积分
                    if (TextUtils.isEmpty(item.returnPoint)) {
                        SpannableString sp = new SpannableString("下单可返" + "0" + "积分");
                        int length = TextUtils.isEmpty(item.returnPoint) ? "0".length()+4 : item.returnPoint.length()+4;
                        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(sp, TextView.BufferType.SPANNABLE);
                    } else {
                        // The text is fixed to "0积分", and the span end follows that fixed
                        // text. The span is [4,5), just the digit.
                        SpannableString sp = new SpannableString("下单可返" + "0积分");
                        int length = "0".length()+ 4;
                        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(sp, TextView.BufferType.SPANNABLE);
                    }

                }

                // Each setGone flag below is true when its condition holds: points above zero, a
                // non-empty name or indication, a non-null discountPriceDesc, priceDesc or
                // limitNum, and isChufang. A state of "unMarket" replaces the price with "待上市". It
                // also forces the flags of the two layouts pointUpLimit_lay and discount_price_lay
                // to false, whatever the descriptions hold.
                helper.setGone(R.id.product_detile_point_lay, pointDouble > 0 ? true : false)
                        .setGone(R.id.product_detile_name, TextUtils.isEmpty(item.goodName) ? false : true)
                        .setText(R.id.product_detile_name, item.goodName)
                        .setGone(R.id.product_detile_subTitle, TextUtils.isEmpty(item.indication) ? false : true)//副标题
                        .setText(R.id.product_detile_subTitle, item.indication)
                        .setGone(R.id.product_detile_pointUpLimit, item.discountPriceDesc != null ? true : false)//积分可抵扣百分比优惠
                        .setText(R.id.product_detile_pointUpLimit, item.discountPriceDesc)
                        .setText(R.id.product_detile_platPrice, "unMarket".equals(item.state) ? "待上市" : "¥" + CommonUtils.formatPrice(item.platPrice))//平台售价
                        .setGone(R.id.product_detile_pointUpLimit_lay, item.discountPriceDesc != null && "unMarket".equals(item.state) == false)
                        .setGone(R.id.discount_price_lay, item.priceDesc != null && "unMarket".equals(item.state) == false)
                        .setText(R.id.product_detile_priceDesc, item.priceDesc + "¥")
                        .setText(R.id.product_detile_discountPrice, CommonUtils.formatPrice(item.discountPrice))
                        .setGone(R.id.product_detile_limitNum, item.limitNum != null ? true : false)
                        .setText(R.id.product_detile_limitNum, "限购:" + item.limitNum)
                        .setGone(R.id.ll_chufang, item.isChufang).setText(R.id.tv_chufang_text, item.chufangText);

                //用药提示
                RecyclerView rvDirectionsList = helper.getView(R.id.medication_tips_list);
                // A fresh vertical tips list is built on every bind, and item.tips goes straight
                // to DrugsDirectionsAdapter. The field keeps only the latest adapter.
                LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
                manager1.setOrientation(RecyclerView.VERTICAL);
                rvDirectionsList.setLayoutManager(manager1);
                drugsDirectionsAdapter = new DrugsDirectionsAdapter(item.tips);
                rvDirectionsList.setAdapter(drugsDirectionsAdapter);
                drugsDirectionsAdapter.notifyDataSetChanged();

                break;
            case 2://评价

                // A null evaluateTime is taken as no review to show. The rate is fixed at 100, and
                // the span [3,7) covers "100%", the characters after the three-character "好评率".
                if (item.evaluateTime == null) {
                    SpannableString discountRate = new SpannableString("好评率" + "100" + "%");
                    discountRate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) helper.getView(R.id.discuss_rate)).setText(discountRate, TextView.BufferType.SPANNABLE);
                    helper.setGone(R.id.discuss_none, true)
                            .setGone(R.id.discuss_item, false);
                } else {
                    // A rate of "98" gives "好评率98%", and the span runs from 3 to its length 6,
                    // colouring "98%".
                    String content = "好评率" + item.rate + "%";
                    SpannableString discountRate = new SpannableString(content);
                    discountRate.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 3, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) helper.getView(R.id.discuss_rate)).setText(discountRate, TextView.BufferType.SPANNABLE);
                    helper.setGone(R.id.discuss_skuname, TextUtils.isEmpty(item.skuName) ? false : true)
                            .setText(R.id.discuss_skuname, "规格：" + item.skuName)
                            .setGone(R.id.discuss_none, false)
                            .setGone(R.id.discuss_item, true)
                            .setText(R.id.discuss_username, item.userName == null ? "" : item.userName)
                            .setText(R.id.discuss_evaluateTime, item.evaluateTime)
                            .setText(R.id.product_detile_showall_discuss, "查看剩余" + item.rowCount + "条评价>")
                            .setText(R.id.discuss_content, item.content);
                    RelativeLayout lay = helper.itemView.findViewById(R.id.report_lay);
                    lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When CommonUtils.isOnDoubleClick returns true the tap is ignored and
                            // no report dialog opens.
                            if (CommonUtils.isOnDoubleClick()) {
                                return;
                            }
                            new ReportDialog(mContext, item.demonId) {

                            }.show();
                        }
                    });

                    //评论图片
                    GlideUtils.loadRoundImage(mContext, item.avatar, helper.getView(R.id.discuss_avatar));//用户头像
                    // As with the banner, imageList holds URLs for the dialog, and list11 wraps
                    // them in the same order for ProductDiscussImageAdapter. A child-click
                    // position on an image therefore maps to its URL.
                    final List imageList = new ArrayList();
                    List<GoodsInfoBean.DataBean> list11 = new ArrayList<>();
                    if (item.userImg != null && item.userImg.size() > 0) {
                        for (String pic : item.userImg) {
                            imageList.add(pic);
                            list11.add(new GoodsInfoBean.DataBean(pic));
                        }
                    }
                    RecyclerView rvImageList = helper.getView(R.id.product_item_images_list);
                    LinearLayoutManager manager = new LinearLayoutManager(mContext);
                    manager.setOrientation(RecyclerView.HORIZONTAL);
                    rvImageList.setLayoutManager(manager);
                    discussAdapter = new ProductDiscussImageAdapter(list11);
                    rvImageList.setAdapter(discussAdapter);
                    discussAdapter.notifyDataSetChanged();
                    // Only taps on the image view id open the viewer; other child ids fall through
                    // the switch.
                    discussAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.peoduct_detile_discuss_image:
                                    new ShowBigImageDialog(mContext, position, imageList).show();
                                    break;
                            }
                        }
                    });
                    // Registers the show-all text as a child-click view, so the tap reaches the
                    // OnItemChildClickListener set on this outer adapter instead of being handled
                    // here.
                    helper.addOnClickListener(R.id.product_detile_showall_discuss);
                }
                break;
            case 3://可用于的企业
                // The card flag follows corp being non-null, and the name and logo are set only
                // when it is, so a null corp skips both.
                helper.setGone(R.id.cause_corp_item, item.corp != null ? true : false);
                if (item.corp != null) {
                    helper.setText(R.id.cause_corp_name, item.corp.name);
                    GlideUtils.loadRoundImageWithCorner(mContext, item.corp.logo, helper.getView(R.id.cause_corp_image),6);
                }
                break;
            case 4:
                final List imgList = new ArrayList();
                // detail images take precedence. The article HTML is parsed only when detail is
                // null, and an empty detail list is used as it is.
                if (item.detail != null) {
                    imgList.addAll(item.detail);
                } else {
                    // 没有详情图时从文章HTML中收集图片地址
                    Html.fromHtml(item.article, new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {

                            Log.e("image", source);
                            imgList.add(source);
                            return null;
                        }
                    }, null);
                }

                RecyclerView rvDirections = helper.getView(R.id.drugs_detail_images_list);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(RecyclerView.VERTICAL);
                rvDirections.setLayoutManager(manager);
                LoadDetileImagesAdapter adapter = new LoadDetileImagesAdapter(imgList);
                rvDirections.setAdapter(adapter);
                // Nested scrolling is turned off so this inner vertical list does not scroll on
                // its own inside the outer list.
                rvDirections.setNestedScrollingEnabled(false);
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            case R.id.item_detile_image:
                                // position indexes imgList, the same list the adapter displays.
                                new ShowBigImageDialog(mContext, position, imgList).show();
                                break;
                        }
                    }
                });
                adapter.notifyDataSetChanged();

                break;
        }

    }

    /**
     * Each field holds the inner adapter made by the latest bind of a review row or a product row.
     * Every bind replaces it, so it refers to one row at most.
     */
    private ProductDiscussImageAdapter discussAdapter;
    private DrugsDirectionsAdapter drugsDirectionsAdapter;
}
