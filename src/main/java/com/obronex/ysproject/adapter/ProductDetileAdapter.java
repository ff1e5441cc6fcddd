/*
 * Binds the product detail screen's list rows, drawing each row from one GoodsInfoBean.DataBean
 * according to its itemType (1 to 6). Type 1 is the product header: image banner, points hint,
 * title with a tag badge, price, freight, addresses and up to three guarantee labels. Types 2 to 6
 * are the latest review, the store card, the detail images with shop info, the specification table
 * and a three-column recommendation grid. Each row builds a fresh child adapter on every bind and
 * wires its clicks to image dialogs, the clipboard or new activities. convert stores the guarantee
 * name lengths in size1 to size3 just before method2 or method3 reads them to choose how many
 * guarantee layouts to show.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.utils.ClipboardUtil;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.RoundedBackgroundSpan;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情适配器
 */
public class ProductDetileAdapter extends BasicMultiItemQuickAdapter<GoodsInfoBean.DataBean, BasicViewHolder> {
    /**
     * Recreated on each header bind and filled only when there is exactly one guarantee.
     */
    private List<GoodsInfoBean.DataBean.EnSureInfosBean> enSureInfosBeans;

    /**
     * Each field holds the child adapter made by the most recent bind of its row type; every bind
     * replaces it.
     */
    private ProductDetileImageAdapter adapter;
    private OrderDetileLabsAdapter labAdapter;
    private ProductItemDetileImageAdapter detileAdapter;
    private ProductDiscussImageAdapter discussAdapter;
    private ImageAdapter bannerAadapter;

    /**
     * Trimmed lengths of the first three guarantee names, written by convert right before method2
     * or method3 reads them.
     */
    private int size1 = 0;
    private int size2 = 0;
    private int size3 = 0;

    /**
     * Maps every itemType value to its row layout; convert switches on the same numbers, so a new
     * row type needs an entry in both places.
     */
    public ProductDetileAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_product_detile_product_layout);
        addItemType(2, R.layout.item_product_detile_discuss_layout);
        addItemType(3, R.layout.item_canuse_corp_layout);
        addItemType(4, R.layout.item_product_detile_details_layout);
        addItemType(5, R.layout.item_product_detile_details_labs_layout);
        addItemType(6, R.layout.item_recommendtoyou_layout);
    }

    /**
     * Runs on every bind, so every listener and child adapter below is created again on each
     * rebind; an itemType outside 1 to 6 matches no case and leaves the row unbound.
     */
    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean item) {
        super.convert(helper, item);
        int itemViewType = item.itemType;
        switch (itemViewType) {
            case 1:
                // mImage keeps the raw image URLs for the full-screen dialog, while list wraps the
                // same URLs in DataBean objects for the banner adapter; both share the same index
                // order.
                List<String> mImage = new ArrayList<>();
                List<GoodsInfoBean.DataBean> list = new ArrayList<>();
                if (item.imgs != null && item.imgs.size() > 0) {
                    for (String img_name : item.imgs) {
                        mImage.add(img_name);
                        list.add(new GoodsInfoBean.DataBean(img_name));
                    }
                }

                if ("ordinary".equals(item.type)) {
                    helper.setGone(R.id.product_detile_choose_specification, true);
                }
                // The banner is given a new adapter on each bind, and the indicator sizes, spacing
                // and colours below are set again each time.
                Banner product_detile_image_banner = helper.getView(R.id.product_detile_image_banner);
                bannerAadapter = new ImageAdapter(list);
                product_detile_image_banner.setAdapter(bannerAadapter);
                //设置圆角指示器
                product_detile_image_banner.setIndicator(new CircleIndicator(mContext));
                //设置圆角指示器位置 默认居中
                product_detile_image_banner.setIndicatorGravity(1);
                //设置圆角指示器大小
                product_detile_image_banner.setIndicatorNormalWidth(BannerUtils.dp2px(12));
                //设置圆角指示器间距
                product_detile_image_banner.setIndicatorSpace(BannerUtils.dp2px(10));
                //设置圆角指示器模式
                product_detile_image_banner.setIndicatorRadius(0);

                product_detile_image_banner.setIndicatorHeight(20);
                product_detile_image_banner.setCurrentItem(1, false);
                product_detile_image_banner.setIndicatorWidth(20, 20);
                //设置圆角指示器颜色
                product_detile_image_banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
                product_detile_image_banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));
                // The banner position indexes mImage directly, so the dialog opens at the tapped
                // image.
                product_detile_image_banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        new ShowBigImageDialog(mContext, position, mImage).show();
                    }
                });
                TextView product_detile_point = helper.getView(R.id.product_detile_point);

                // An empty returnPoint counts as 0; any other text must parse as a number, or
                // Double.parseDouble throws NumberFormatException.
                double v = TextUtils.isEmpty(item.returnPoint) ? Double.parseDouble("0") : Double.parseDouble(item.returnPoint);
                if (v > 0) {
                    // The prefix "下单可返" is four characters long, so the span starts at index 4 and
                    // covers the number. With returnPoint "20" the text is "下单可返20积分" and indexes
                    // 4 to 6 hold "20".
                    SpannableString spannableString = new SpannableString("下单可返" + item.returnPoint + "积分");
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
                    spannableString.setSpan(span, 4, (TextUtils.isEmpty(item.returnPoint) ? "0" : item.returnPoint).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    product_detile_point.setText(spannableString, TextView.BufferType.SPANNABLE);
                } else {
                    // Zero or negative points always show "下单可返0积分", and the span from 4 to 5
                    // covers only that "0".
                    SpannableString spannableString = new SpannableString("下单可返0积分");
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
                    // 高亮文本中的 "0"
                    spannableString.setSpan(span, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    product_detile_point.setText(spannableString, TextView.BufferType.SPANNABLE);
                }

                // One guarantee needs no layout decision; two go to method2 and three or more go
                // to method3, and only the first three names are ever measured. With no
                // guarantees, the setGone flag for the whole guarantee row is false.
                enSureInfosBeans = new ArrayList<>();
                if (item.ensures != null && item.ensures.size() != 0) {
                    if (item.ensures.size() == 1) {
                        size1 = item.ensures.get(0).name.trim().length();
                        enSureInfosBeans.addAll(item.ensures);
                    } else if (item.ensures.size() == 2) {
                        size1 = item.ensures.get(0).name.trim().length();
                        size2 = item.ensures.get(1).name.trim().length();
                        method2(helper, item);
                    } else if (item.ensures.size() >= 3) {

                        size1 = item.ensures.get(0).name.trim().length();
                        size2 = item.ensures.get(1).name.trim().length();
                        size3 = item.ensures.get(2).name.trim().length();
                        method3(helper, item);
                    }
                } else {
                    helper.setGone(R.id.product_detile_enSureInfos, false);
                }

                // selfTag must be non-null here, since isEmpty is called on it directly.
                if (!item.selfTag.isEmpty()) {
                    // 假设你有一个 TextView 用于显示字符串
                    TextView textView = helper.getView(R.id.product_detile_name);
                    // 创建一个字符串，包含你需要设置背景的部分
                    String selfTag = item.selfTag;
                    // Two spaces separate the badge from the name, so the rounded background,
                    // which covers only indexes 0 to selfTag.length(), does not reach the product
                    // name.
                    String mSpannableString = selfTag + "  " + item.goodName;
                    SpannableString spannableString = new SpannableString(mSpannableString);
                    //设置圆角矩形drawable背景
                    Drawable balanceDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_round_24_ff7d00);
                    if (null != balanceDrawable) {
                        balanceDrawable.mutate();// only set his instance solidcolor
                        spannableString.setSpan(
                                new RoundedBackgroundSpan(mContext, balanceDrawable, 10, Color.WHITE,
                                        5, 5, 1, 1
                                ),
                                0, selfTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    // 设置 SpannableString 到 TextView
                    textView.setText(spannableString);
                } else {
                    // Without a tag the name is plain text, and its visibility flag is false when
                    // goodName is empty.
                    helper.setGone(R.id.product_detile_name, !TextUtils.isEmpty(item.goodName)).setText(R.id.product_detile_name, item.goodName);
                }
                // The skus check here runs after the ordinary-type call above, so its flag is the
                // one that stands. Freight reads "包邮" when empty or not above zero: "0" gives 包邮
                // and "8" gives "快递费：8", while non-numeric text throws on parse. An "unMarket"
                // state shows "待上市" in place of the price and sets the discount layout flags
                // false. Each guarantee text and icon reads by index and falls back to "" or false
                // when the list is shorter.
                helper.setGone(R.id.product_detile_choose_specification, item.skus != null && item.skus.size() >= 1)
                        .setGone(R.id.product_detile_point_lay, (TextUtils.isEmpty(item.returnPoint) ? 0 : Double.parseDouble(item.returnPoint)) > 0)
                        .setText(R.id.product_detile_check_skuname, TextUtils.isEmpty(item.checkSkuName) ? "选择规格" : item.checkSkuName)
                        .setText(R.id.product_detile_sendAddress, item.srcAddress == null ? "" : item.srcAddress)
                        .setText(R.id.product_detile_srcAddress, item.acceptAddress == null ? "" : item.acceptAddress)
                        .setText(R.id.product_detile_freight, TextUtils.isEmpty(item.freight) ? "包邮" : Double.parseDouble(item.freight) > 0 ? "快递费：" + item.freight : "包邮")
                        .setGone(R.id.product_detile_subTitle, !TextUtils.isEmpty(item.remark)).setText(R.id.product_detile_subTitle, item.remark)//副标题
                        .setGone(R.id.product_detile_pointUpLimit, item.discountPriceDesc != null)
                        .setText(R.id.product_detile_pointUpLimit, item.discountPriceDesc)

                        .setText(R.id.product_detile_platPrice, "unMarket".equals(item.state) ? "待上市" : "¥" + CommonUtils.formatPrice(item.platPrice))
                        .setGone(R.id.product_detile_pointUpLimit_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                        .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                        .setText(R.id.product_detile_priceDesc, item.priceDesc + "¥")
                        .setText(R.id.product_detile_discountPrice, CommonUtils.formatPrice(item.discountPrice))//折扣金额
                        .setGone(R.id.product_detile_limitNum, item.limitNum != null).setText(R.id.product_detile_limitNum, "限购:" + item.limitNum)//限购
                        .setText(R.id.product_detile_sureinfo_tv1, item.ensures != null && item.ensures.size() >= 1 ? item.ensures.get(0).name.trim() : "")
                        .setText(R.id.product_detile_sureinfo_tv2, item.ensures != null && item.ensures.size() >= 2 ? item.ensures.get(1).name.trim() : "")
                        .setText(R.id.product_detile_sureinfo_tv3, item.ensures != null && item.ensures.size() >= 3 ? item.ensures.get(2).name.trim() : "")
                        .setGone(R.id.product_detile_sureinfo_tv1_icon, item.ensures != null && item.ensures.size() >= 1 && !TextUtils.isEmpty(item.ensures.get(0).name.trim()))
                        .setGone(R.id.product_detile_sureinfo_tv2_icon, item.ensures != null && item.ensures.size() >= 2 && !TextUtils.isEmpty(item.ensures.get(1).name.trim()))
                        .setGone(R.id.product_detile_sureinfo_tv3_icon, item.ensures != null && item.ensures.size() >= 3 && !TextUtils.isEmpty(item.ensures.get(2).name.trim()))
                        .addOnClickListener(R.id.product_detile_chooseAddress)//选择地址
                        .addOnClickListener(R.id.product_detile_enSureInfos)
                        .addOnClickListener(R.id.product_detile_showall_discuss)//全部评论
                        .addOnClickListener(R.id.product_detile_choose_specification);//选择规格
                break;
            // Review row: a null evaluateTime is taken to mean there is no review, which flips the
            // discuss_none and discuss_item flags.
            case 2:
                if (item.evaluateTime == null) {
                    // "好评率" is three characters and "100%" four, so the span from 3 to 7 colours
                    // the whole percentage.
                    SpannableString spannableString = new SpannableString("好评率100%");
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
                    spannableString.setSpan(span, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView discuss_rate = helper.getView(R.id.discuss_rate);
                    discuss_rate.setText(spannableString, TextView.BufferType.SPANNABLE);
                    helper.setGone(R.id.discuss_none, true).setGone(R.id.discuss_item, false);
                } else {
                    // The span runs from index 3 to the end; with rate 98 the text is "好评率98%" and
                    // indexes 3 to 6 hold "98%".
                    String haopinglv = "好评率" + item.rate + "%";
                    SpannableString spannableString = new SpannableString(haopinglv);
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
                    spannableString.setSpan(span, 3, haopinglv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView discuss_rate = helper.getView(R.id.discuss_rate);
                    discuss_rate.setText(spannableString, TextView.BufferType.SPANNABLE);
                    helper.setGone(R.id.discuss_skuname, !TextUtils.isEmpty(item.skuName)).setText(R.id.discuss_skuname, "规格：" + item.skuName)
                            .setGone(R.id.discuss_none, false).setGone(R.id.discuss_item, true)

                            .setText(R.id.discuss_username, item.userName != null ? item.userName : "")
                            .setText(R.id.discuss_evaluateTime, item.evaluateTime)
                            .setText(R.id.product_detile_showall_discuss, "查看剩余" + item.rowCount + "条评价>")
                            .setText(R.id.discuss_content, item.content);

                    // The listener is replaced on each bind and captures this item, so the dialog
                    // gets the item's demonId.
                    RelativeLayout reportLay = helper.itemView.findViewById(R.id.report_lay);
                    reportLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns without opening a dialog when isOnDoubleClick reports true
                            // for this tap.
                            if (CommonUtils.isOnDoubleClick()) {
                                return;
                            }
                            ReportDialog mReportDialog = new ReportDialog(mContext, item.demonId) {
                            };
                            mReportDialog.show();
                        }
                    });
                    GlideUtils.loadRoundImage(mContext, item.avatar, helper.getView(R.id.discuss_avatar));
                    // As in the banner, imageList keeps the URLs for the dialog and discussList
                    // wraps them for the horizontal thumbnail adapter, so the positions line up.
                    List<String> imageList = new ArrayList<>();
                    List<GoodsInfoBean.DataBean> discussList = new ArrayList<>();
                    if (item.userImg != null && item.userImg.size() > 0) {
                        for (String img_name : item.userImg) {
                            imageList.add(img_name);
                            discussList.add(new GoodsInfoBean.DataBean(img_name));
                        }
                    }
                    RecyclerView product_item_images_list = helper.getView(R.id.product_item_images_list);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    product_item_images_list.setLayoutManager(linearLayoutManager);
                    discussAdapter = new ProductDiscussImageAdapter(discussList);
                    product_item_images_list.setAdapter(discussAdapter);
                    discussAdapter.notifyDataSetChanged();

                    // Only taps on the thumbnail image itself open the full-screen dialog, at the
                    // tapped position.
                    discussAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            int id = view.getId();
                            if (id == R.id.peoduct_detile_discuss_image) {
                                new ShowBigImageDialog(mContext, position, imageList).show();
                            }
                        }
                    });


                    // The "view all reviews" button is registered here as well as in the header
                    // row, so the activity's child-click handler receives it from either row.
                    helper.addOnClickListener(R.id.product_detile_showall_discuss);
                }

                break;
            case 3:
                // The store card's flag is false when corp is null, and the name and logo load
                // only when corp is present.
                helper.setGone(R.id.cause_corp_item, item.corp != null);
                if (item.corp != null) {
                    helper.setText(R.id.cause_corp_name, item.corp.name);
                    GlideUtils.loadRoundImageWithCorner(mContext, item.corp.logo, helper.getView(R.id.cause_corp_image), 6);
                }
                ConstraintLayout overall_cl_shop = helper.getView(R.id.cl_shop);
                // The listener reads item.corp.corpId when tapped and passes it as "shopId" to the
                // store page.
                overall_cl_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StoreDetileActivity.class);
                        intent.putExtra("shopId", item.corp.corpId);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 4:
                // The shop count text is always cleared to an empty string.
                helper.setText(R.id.cause_shop_name, item.shopName).setText(R.id.cause_shop_numbers, "")
                        .addOnClickListener(R.id.cause_jointo_shop);

                GlideUtils.loadRoundImageWithCorner(mContext, item.logo, helper.getView(R.id.cause_shop_image), 6);

                RecyclerView product_detile_images_list = helper.getView(R.id.product_detile_images_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                product_detile_images_list.setLayoutManager(linearLayoutManager);
                LoadDetileImagesAdapter imagesAadapter = new LoadDetileImagesAdapter(item.detail);
                product_detile_images_list.setAdapter(imagesAadapter);

                // The inner list does not scroll by itself, so dragging over the detail images
                // scrolls the outer detail list.
                product_detile_images_list.setNestedScrollingEnabled(false);

                // The dialog receives item.detail, the same list the image adapter shows, so the
                // tapped position maps to the same image.
                imagesAadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        int id = view.getId();
                        if (id == R.id.item_detile_image) {
                            new ShowBigImageDialog(mContext, position, item.detail).show();
                        }
                    }
                });

                imagesAadapter.notifyDataSetChanged();
                break;
            case 5:
                // The title and the list both get a flag that is false when deviceSpecification is
                // null or empty, while the tab title is always "规格参数".
                helper.setGone(R.id.title, item.deviceSpecification != null && item.deviceSpecification.size() >= 1)
                        .setGone(R.id.product_detile_images_list, item.deviceSpecification != null && item.deviceSpecification.size() >= 1).setText(R.id.title_tab, "规格参数");
                RecyclerView product_detile_images_list1 = helper.getView(R.id.product_detile_images_list);
                LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
                linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                product_detile_images_list1.setLayoutManager(linearLayoutManager1);
                labAdapter = new OrderDetileLabsAdapter(item.deviceSpecification);
                product_detile_images_list1.setAdapter(labAdapter);
                // A long press on a row's name or value copies that text for the same position;
                // returning false reports the long click as not consumed.
                labAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                    @Override
                    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                        int id = view.getId();
                        if (id == R.id.order_detile_labname) {
                            ClipboardUtil.clipboardCopyText(mContext, item.deviceSpecification.get(position).name);
                        } else if (id == R.id.order_detile_labvalue) {
                            ClipboardUtil.clipboardCopyText(mContext, item.deviceSpecification.get(position).val);
                        }
                        return false;
                    }
                });
                labAdapter.notifyDataSetChanged();
                break;
            case 6:
                // The grid's item clicks come from recommend_item, which ProductDetileImageAdapter
                // registers, and its round layout flag is false when recommend is null or empty.
                helper.setGone(R.id.recommend_round_lay, item.recommend != null && item.recommend.size() >= 1);
                RecyclerView product_detile_recommend_list = helper.getView(R.id.product_detile_recommend_list);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                product_detile_recommend_list.setLayoutManager(gridLayoutManager);
                adapter = new ProductDetileImageAdapter(item.recommend);
                product_detile_recommend_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Any registered child view opens the product page, and the tapped product's id is
                // passed under the key "foodsId".
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, ProductDetileActivity.class);
                        intent.putExtra("foodsId", item.recommend.get(position).id);
                        mContext.startActivity(intent);
                    }
                });

                break;
        }

    }

    /**
     * 售后保障处理方法一
     *
     * @param helper
     * @param item
     */
    private void method2(BasicViewHolder helper, GoodsInfoBean.DataBean item) {
        // Picks guarantee layouts for two labels from size1 and size2: lay1 is always true and
        // lay3 always false. lay2 is false when the first name is longer than 4 and the second
        // longer than 8, or when the first is at most 4 and the two together exceed 12. For
        // example, lengths 6 and 9 give false, 3 and 10 (sum 13) give false, and 3 and 5 (sum 8)
        // give true.
        if (size1 > 4) {
            if (size2 > 8) {//2行
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, false)
                        .setGone(R.id.product_detile_sureinfo_lay3, false)
                ;
            } else {//2行
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, true)
                        .setGone(R.id.product_detile_sureinfo_lay3, false)
                ;
            }
        } else {
            if ((size1 + size2) > 12) {//1行
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, false)
                        .setGone(R.id.product_detile_sureinfo_lay3, false)
                ;
            } else {//1行
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, true)
                        .setGone(R.id.product_detile_sureinfo_lay3, false)
                ;
            }
        }
    }

    /**
     * 售后保障处理方法二
     *
     * @param helper
     * @param item
     */
    private void method3(BasicViewHolder helper, GoodsInfoBean.DataBean item) {

        // Three-label version, using size1 to size3 set by convert. lay1 is always true, and lay3
        // is true only when all three names are at most 4 long.
        if (size1 > 4) {
            if (size2 > 4) {
                // With both of the first two longer than 4, their sum decides lay2: lengths 5 and
                // 6 (sum 11) give true, while 7 and 7 (sum 14) give false.
                if ((size1 + size2) <= 12) { //第一行两个
                    helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                            .setGone(R.id.product_detile_sureinfo_lay2, true)
                            .setGone(R.id.product_detile_sureinfo_lay3, false)
                    ;
                } else {//第一行一个
                    helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                            .setGone(R.id.product_detile_sureinfo_lay2, false)
                            .setGone(R.id.product_detile_sureinfo_lay3, false);
                }
            } else {
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, true)
                        .setGone(R.id.product_detile_sureinfo_lay3, false)
                ;
            }


        } else {
            // With a short first name, any longer second or third name keeps two layouts; only
            // three names of length 4 or less set all three flags true.
            if (size2 > 4) {
                helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                        .setGone(R.id.product_detile_sureinfo_lay2, true)
                        .setGone(R.id.product_detile_sureinfo_lay3, false);
            } else {
                if (size3 > 4) {
                    helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                            .setGone(R.id.product_detile_sureinfo_lay2, true)
                            .setGone(R.id.product_detile_sureinfo_lay3, false);
                } else {
                    helper.setGone(R.id.product_detile_sureinfo_lay1, true)
                            .setGone(R.id.product_detile_sureinfo_lay2, true)
                            .setGone(R.id.product_detile_sureinfo_lay3, true);
                }
            }
        }
    }
}
