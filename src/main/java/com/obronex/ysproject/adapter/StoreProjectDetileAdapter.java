/*
 * Renders a product detail page as a multi-type list in which each entry's view type selects one
 * of six layouts: header with banner and prices, subtitle tabs with meal packages, detail images,
 * reviews, purchase notes, and recommendations. Most sections bind by creating a nested
 * RecyclerView or Banner adapter from the entry's own lists and wiring clicks on it. Image clicks
 * open a full-size image dialog, and recommendation clicks start the detail activity for another
 * project. Tab clicks update the shared selection state and then call the listener registered
 * through onSubClick.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.StoreProductDetileBean;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreProjectDetileAdapter extends BasicMultiItemQuickAdapter<StoreProductDetileBean.DataBean, BasicViewHolder> {

    /**
     * Each nested adapter field is replaced by a new instance whenever its section is bound, so it
     * only refers to the most recently bound section.
     */
    private StoreBannerAdapter bannerAadapter;//轮播图
    private StoreRecommendAdapter recommendAdapter;
    private StoreBuyIntroductAdapter buyAdapter;//购买须知
    private StoreDiscussAdapter discussAdapter;//评论
    private StoreExtMealListMoreAdapter extMealListMoreAdapter;//外带多余一个的时候
    private StoreExtMealListAdapter extMealListAdapter;//外带仅有一个的时候
    private StoreDetileTitleAdapter titleAdapter; // 标题
    private LoadDetileImagesAdapter detileImageAdapter;//详情图片
    /**
     * Created once per adapter instance, so the tabs' isCheck flags keep the selected tab across
     * rebinds of the tab row.
     */
    private List<SortBean> mSubTitle = SortBean.getProjectSubTitleData();

    /**
     * Layouts are registered by view type number and convert dispatches on the same numbers, so
     * adding a section needs both an addItemType call here and a matching case below.
     */
    public StoreProjectDetileAdapter(List<StoreProductDetileBean.DataBean> data) {
        super(data);
        addItemType(0, R.layout.item_store_project_detile_head_layout);
        addItemType(1, R.layout.item_store_product_detile_typeone_layout);
        addItemType(2, R.layout.item_store_product_detile_typetwo_layout);
        addItemType(3, R.layout.item_store_product_detile_typethree_layout);
        addItemType(4, R.layout.item_store_product_detile_typefour_layout);
        addItemType(5, R.layout.item_store_product_detile_typefive_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        super.convert(helper, item);
        // A view type without a case gets nothing beyond the base convert.
        switch (helper.getItemViewType()) {
            case 0:
                typeMethod(helper, item);
                break;
            case 1:
                typeMethodOne(helper, item);
                break;
            case 2:
                // The click listener captures this list, so the dialog receives the same URLs the
                // image adapter shows and the clicked position indexes into it directly.
                List<String> mImages = new ArrayList<>();
                RecyclerView view = helper.getView(R.id.store_project_detile_iamge);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                view.setLayoutManager(manager);
                // With an empty detail string no image adapter is created, so this section gets no
                // new content.
                if (!TextUtils.isEmpty(item.detail)) {
                    String[] detailImage = CommonUtils.getImages(item.detail);
                    int length = detailImage.length;
                    for (int i = 0; i < length; i++) {
                        mImages.add(detailImage[i]);
                    }
                    detileImageAdapter = new LoadDetileImagesAdapter(mImages);
                    view.setAdapter(detileImageAdapter);
                    detileImageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (view.getId() == R.id.item_detile_image) {
                                new ShowBigImageDialog(mContext, position, mImages).show();
                            }
                        }
                    });
                    detileImageAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                // Only the click target is registered here; the reaction comes from whatever
                // child-click listener the owner sets on this adapter. A rowCount of 12 gives
                // "查看全部评价(12)".
                helper.setText(R.id.store_detile_project_nums, "查看全部评价(" + item.rowCount + ")")
                        .addOnClickListener(R.id.store_detile_project_allevalute);
                typeMethodTwo(helper, item);
                break;
            case 4:
                typeMethodFour(helper, item);
                break;
            case 5:
                // A null or empty recommend list hides the whole recommendation block instead of
                // binding an empty grid.
                if (item.recommend != null && item.recommend.size() > 0) {
                    typeMethodFive(helper, item);
                } else {
                    LinearLayout layout = helper.getView(R.id.recommend_lay);
                    layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void typeMethod(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        // Filled in the same order as item.banner, so a banner click position picks the matching
        // image in the dialog.
        List<String> mImage = new ArrayList<>();
        if (item.banner != null && item.banner.size() > 0) {
            for (int i = 0; i < item.banner.size(); i++) {
                mImage.add(item.banner.get(i).img);
            }
        }

        Banner banner = helper.getView(R.id.store_product_detile_banner);
        banner.setAdapter(bannerAadapter = new StoreBannerAdapter(item.banner));
        banner.setIndicator(new CircleIndicator(mContext));
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Normal width and spacing are converted from dp, while radius, height and width are
        // passed as plain numbers.
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(12));
        banner.setIndicatorSpace(BannerUtils.dp2px(10));
        banner.setIndicatorRadius(0);
        banner.setIndicatorHeight(20);
        banner.setIndicatorWidth(20, 20);
        banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
        banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                new ShowBigImageDialog(mContext, position, mImage).show();
            }
        });
        TextView nametext = helper.getView(R.id.store_product_detile_name);
        nametext.getPaint().setFakeBoldText(true);
        nametext.setText(item.name);
        LinearLayout store_detile_price_lay = helper.getView(R.id.store_detile_price_lay);
        // The discount background is used only when the description and both prices are present
        // and the two prices differ. Any missing value, or equal prices, falls back to the plain
        // background.
        if (item.discountPriceDesc != null && item.platPrice != null && item.discountPrice != null && !item.discountPrice.equals(item.platPrice)) {
            store_detile_price_lay.setBackgroundResource(R.mipmap.store_detile_price_bg);
        } else {
            store_detile_price_lay.setBackgroundResource(R.mipmap.store_detile_price_bg1);
        }
        // The market price view's flag requires a non-null platPrice that differs from
        // marketPrice. The label text puts "原价：" before the formatted price, and priceDesc is
        // followed by "¥".
        helper.setGone(R.id.product_detile_marketPrice, item.platPrice != null && !item.platPrice.equals(item.marketPrice))
                .setText(R.id.product_detile_marketPrice, "原价：" + CommonUtils.formatPrice(item.marketPrice))
                .setGone(R.id.product_detile_pointUpLimit_lay, item.discountPriceDesc != null)
                .setText(R.id.product_detile_pointUpLimit, item.discountPriceDesc)
                .setText(R.id.price_desc, item.priceDesc + "¥")
                .setText(R.id.product_detile_platPrice, CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.platPrice != null && item.discountPrice != null && !item.discountPrice.equals(item.platPrice))
                .setText(R.id.product_detile_discountPrice, CommonUtils.formatPrice(item.discountPrice));
    }

    /**
     * 转换积分
     */
    private void changePoint(String point) {
        // An empty point string counts as zero, and the same test is evaluated twice: once for
        // visibility and once to choose the text.
        experienceLay.setVisibility((TextUtils.isEmpty(point) ? Double.parseDouble("0") : Double.parseDouble(point)) > 0 ? View.VISIBLE : View.GONE);
        if ((TextUtils.isEmpty(point) ? Double.parseDouble("0") : Double.parseDouble(point)) > 0) {
            SpannableString spanString = new SpannableString("下单可返" + point + "积分");
            // "下单可返" is four characters, so the highlight runs from index 4 to 4 plus the point
            // string's length. For "15", the text is "下单可返15积分" and indices 4 to 6 cover "15".
            int point1 = point.length() + 4;
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
            spanString.setSpan(span, 4, point1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            experienceRateTv.setText(spanString, TextView.BufferType.SPANNABLE);
        } else {
            // Zero or negative points still produce text, with the literal "0" highlighted over
            // indices 4 to 5.
            SpannableString spanString = new SpannableString("下单可返" + "0" + "积分");
            // 高亮显示的是 "0"
            int point1 = "0".length() + 4;
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
            spanString.setSpan(span, 4, point1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            experienceRateTv.setText(spanString, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Read when a tab is clicked, so registering it after the tab row is bound still takes effect.
     */
    private SubTitleClickListener subTitleClickListener;
    private TextView experienceRateTv;
    private RelativeLayout experienceLay;

    private void typeMethodFive(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        RecyclerView view = helper.getView(R.id.store_project_detile_recommend_list);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        view.setLayoutManager(manager);
        // Two-column vertical grid over the entry's recommendations.
        view.setAdapter(recommendAdapter = new StoreRecommendAdapter(item.recommend));
        recommendAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.store_detitle_product_lay) {
                    Intent intent = new Intent(mContext, StoreProductDetileActivity.class);
                    // shopId comes from the bound entry and projectId from the clicked
                    // recommendation, so the new page opens that project in the same shop.
                    intent.putExtra("shopId", item.shopId);
                    intent.putExtra("projectId", item.recommend.get(position).projectId);
                    mContext.startActivity(intent);
                }
            }
        });
        recommendAdapter.notifyDataSetChanged();
    }

    private void typeMethodTwo(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        RecyclerView view = helper.getView(R.id.store_project_detile_discuss_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        view.setLayoutManager(manager);
        // The review list comes straight from the entry's discuessList.
        view.setAdapter(discussAdapter = new StoreDiscussAdapter(item.discuessList));
        discussAdapter.notifyDataSetChanged();
    }

    private void typeMethodOne(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        RecyclerView view = helper.getView(R.id.store_project_subtitle_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view.setLayoutManager(manager);
        // Every bind of the tab row shares mSubTitle, so the selection shown is whatever was last
        // set on those beans.
        view.setAdapter(titleAdapter = new StoreDetileTitleAdapter(mSubTitle));
        titleAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_store_title_layout) {
                    // Clearing every flag before setting the clicked one leaves exactly one tab
                    // selected. The list is refreshed before the listener is told the position.
                    for (SortBean sortBean : mSubTitle) {
                        sortBean.isCheck = false;
                    }
                    mSubTitle.get(position).isCheck = true;
                    titleAdapter.notifyDataSetChanged();
                    if (subTitleClickListener != null) {
                        subTitleClickListener.subTitleClcik(position);
                    }
                }
            }
        });


        RecyclerView view1 = helper.getView(R.id.store_detile_project_extMealList);
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        view1.setLayoutManager(manager1);
        SnapHelper helper1 = new PagerSnapHelper();
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, which a helper attached on an earlier bind would leave behind. Clearing
        // it first lets a new helper attach on every bind.
        view1.setOnFlingListener(null);
        helper1.attachToRecyclerView(view1);
        //如果有套餐就显示
        if (item.extMealList != null) {
            // More than one package uses the multi-package adapter, which also gets projectType
            // (an empty string when missing). Zero or one package uses the single-package adapter.
            if (item.extMealList.size() > 1) {//如果大于1
                view1.setAdapter(extMealListMoreAdapter = new StoreExtMealListMoreAdapter(item.extMealList));
                extMealListMoreAdapter.setProjectType(TextUtils.isEmpty(item.projectType) ? "" : item.projectType);
                extMealListMoreAdapter.notifyDataSetChanged();
            } else {
                view1.setAdapter(extMealListAdapter = new StoreExtMealListAdapter(item.extMealList));
                extMealListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void typeMethodFour(BasicViewHolder helper, StoreProductDetileBean.DataBean item) {
        RecyclerView view = helper.getView(R.id.store_detile_buy_introduct_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        view.setLayoutManager(manager);
        view.setAdapter(buyAdapter = new StoreBuyIntroductAdapter(item.extInfos));
        // The last note is flagged isShowLine only when there are at least two notes; a single
        // note is left unchanged. The flag is set before notifyDataSetChanged so the refresh draws
        // it.
        if (item.extInfos.size() > 1) {
            item.extInfos.get(item.extInfos.size() - 1).isShowLine = true;
        }
        buyAdapter.notifyDataSetChanged();
    }

    /**
     * 设置分类点击事件
     */
    public void onSubClick(SubTitleClickListener subTitleClickListener) {
        // Replaces any earlier listener; passing null stops tab clicks from being forwarded.
        this.subTitleClickListener = subTitleClickListener;
    }

    /**
     * Receives the index of the clicked tab in the tab list built from
     * SortBean.getProjectSubTitleData.
     */
    public interface SubTitleClickListener {
        void subTitleClcik(int position);
    }
}
