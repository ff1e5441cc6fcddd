/*
 * Binds a store detail page from a list of section items, each drawn with one of eight layouts
 * keyed 0 to 7 by its item type. In convert, each section with data builds a nested RecyclerView
 * with its own child adapter; a section without data is hidden instead. Banner pages, products,
 * goods and the licenses row open detail screens directly. Refill card taps go to the
 * SubTitleClickListener set through onSubClick, while the header, goods and evaluation buttons are
 * registered as child clicks for the owner's listener. The project section shows products from the
 * shared mNew list, which category taps clear and refill in place.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.entity.StoreDetileItemBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.ShopLicensesActivity;
import com.obronex.ysproject.ui.store.StoreAllProductActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.ratingbar.BaseRatingBar;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreDetileAdapter extends BasicMultiItemQuickAdapter<StoreDetileBean.DataBean, BasicViewHolder> {
    /**
     * Category tab adapter, kept as a field because the tab click handler in initTypeOne notifies
     * it after changing which category is checked.
     */
    private StoreDetileSubTitleAdapter subTitleAdapter;
    /**
     * Product grid adapter built over mNew; the tab click handler calls notifyDataSetChanged on
     * whichever instance the latest initTypeOne created.
     */
    private StoreRecommendAdapter recomendAdapter;
    /**
     * Products of the currently selected category. initTypeOne, the tab handler, the product click
     * and the all-products button all read or refill it, and the recommend adapter holds this same
     * list instance, so it is cleared and refilled rather than replaced.
     */
    private List<StoreDetileItemBean> mNew = new ArrayList<>();
    private StoreDiscussAdapter discussAdapter;
    private SelectedGoodsAdapter likeAdapter;
    private StorePersonAdapter personAdapter;
    private StoreStarAdapter starAdapter;
    private GuessYourLikeAdapter goodsAdapter;
    private StoreReFillCardAdapter reFillAdapter;
    private BenefitsAdapter benefitsAdapter,serversListAdapter;
    private ShopMeetingAdapter shopMeetingAdapter;
    private StoreDetileBannerAdapter bannerAadapter;
    /**
     * Set by onSubClick and null until then; the refill card click handler checks for null, so
     * taps made before it is set are ignored.
     */
    private SubTitleClickListener listener;

    /**
     * Registers one layout per item type 0 to 7; the item type of each DataBean picks both the
     * layout and the case in convert that binds it.
     */
    public StoreDetileAdapter(List<StoreDetileBean.DataBean> data) {
        super(data);
        addItemType(0, R.layout.item_store_detitle_toptitle_layout);
        addItemType(1, R.layout.item_storemain_typelist_layout);
        addItemType(2, R.layout.item_storemain_goodlist_layout);
        addItemType(3, R.layout.item_storemain_person_refillcard_layout);
        addItemType(4, R.layout.item_storemain_machine_layout);
        addItemType(5, R.layout.item_storemain_person_layout);
        addItemType(6, R.layout.item_storemain_userevaluation_layout);
        addItemType(7, R.layout.item_storemain_storeinfo_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        super.convert(helper, item);
        // The view type matches the DataBean's item type, so each case binds exactly one section
        // layout.
        switch (helper.getItemViewType()) {
            case 0:
                {
                    // Benefits show in a four-column grid; a new BenefitsAdapter is created on
                    // every bind, so the field always refers to the list last bound.
                    if(item.boons!=null && !item.boons.isEmpty()){
                        RecyclerView benefitsList = helper.getView(R.id.store_detile_benefits_list);
                        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 4);
                        gridLayoutManager1.setOrientation(RecyclerView.VERTICAL);
                        benefitsList.setLayoutManager(gridLayoutManager1);
                        benefitsList.setAdapter(benefitsAdapter = new BenefitsAdapter(item.boons));
                        benefitsAdapter.notifyDataSetChanged();
                    }else{
                        // The second argument of setGone is the visibility, so false hides the
                        // whole benefits block.
                        helper.setGone(R.id.store_detile_benefits_lay,false);
                    }

                    if(item.qualitys!=null && !item.qualitys.isEmpty()){
                        RecyclerView serversList = helper.getView(R.id.store_detile_servers_list);
                        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 3);
                        gridLayoutManager2.setOrientation(RecyclerView.VERTICAL);
                        serversList.setLayoutManager(gridLayoutManager2);
                        serversList.setAdapter(serversListAdapter = new BenefitsAdapter(item.qualitys));
                        serversListAdapter.notifyDataSetChanged();
                    }else{
                        helper.setGone(R.id.store_detile_servers_lay,false);
                    }

                    if(item.meetings!=null && !item.meetings.isEmpty()){
                        RecyclerView store_detile_meetings_list = helper.getView(R.id.store_detile_meetings_list);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        store_detile_meetings_list.setLayoutManager(linearLayoutManager);
                        store_detile_meetings_list.setAdapter(shopMeetingAdapter = new ShopMeetingAdapter(item.meetings));
                        shopMeetingAdapter.notifyDataSetChanged();
                    }else{
                        helper.setGone(R.id.store_detile_meetings_lay,false);
                    }

                    // "onSale" becomes "begin～end", e.g. 09:00 and 21:00 give "09:00～21:00";
                    // "unBusiness" gives a fixed label, and any other state stays empty so the
                    // time line shows only its label.
                    String state = "";
                    if ("onSale".equals(item.state)) {
                        state = item.openBeginTime + "～" + item.openEndTime;
                    } else if ("unBusiness".equals(item.state)) {
                        state = "待营业";
                    }
                    ((BaseRatingBar) helper.getView(R.id.store_detile_discuss_star)).setRating(Float.parseFloat(TextUtils.isEmpty(item.score) ? "0" :item.score));
                    Banner banner = helper.getView(R.id.store_detile_banner);

                    // An empty banner list gets one blank entry so the banner has a page to show;
                    // it is added to the item's own list, so later binds see size 1 and add
                    // nothing more.
                    if(item.storeBanner.size() < 1){
                        item.storeBanner.add(new BaseListEntity.DataBean());
                    }
                    banner.setAdapter(bannerAadapter = new StoreDetileBannerAdapter(item.storeBanner));
                    banner.setIndicator(new CircleIndicator(mContext));
                    banner.setIndicatorGravity(1);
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
                            // The tapped page is looked up in item.storeBanner by position; only
                            // entries with isJump open the product screen, passing backup as the
                            // shop id and url as the project id.
                            BaseListEntity.DataBean dataBean = item.storeBanner.get(position);
                            if(dataBean.isJump){
                                Intent intent = new Intent(mContext, StoreProductDetileActivity.class);
                                intent.putExtra("shopId", dataBean.backup);
                                intent.putExtra("projectId", dataBean.url);
                                mContext.startActivity(intent);
                            }
                        }
                    });


                    // The label prefix is five characters long, so a span from 5 to the trimmed
                    // length colors just the number: score "4.8" gives a length of 8 and a colored
                    // range of 5 to 8. A null or empty score shows "0".
                    String score = "综合评分：" + (!TextUtils.isEmpty(item.score) ? item.score : "0");
                    TextView storeScore = helper.getView(R.id.store_detile_score);
                    SpannableString spannableString = new SpannableString(score);
                    ForegroundColorSpan m = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_02C5BB));
                    spannableString.setSpan(m, 5, score.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    storeScore.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // The go-to-store and share views are registered as child clicks, so the
                    // item-child listener that the owner sets on this adapter handles them.
                    helper.addOnClickListener(R.id.store_detile_go_store)
                            .addOnClickListener(R.id.iv_share)
                            .setText(R.id.store_detile_name, item.name)
                            .setText(R.id.store_detile_discuss_num, item.rowCount)
                            .setText(R.id.store_detile_time, "营业时间：" +
                                    state)
                            .setText(R.id.store_detile_address, item.location)
                            .setText(R.id.store_detile_introd, "简介：" + item.introd);

                    GlideUtils.loadRoundImageWithCorner(mContext, item.logo, helper.getView(R.id.store_detile_logo),4);

                }
                break;
            case 1:
                {
                    // Only the first category is checked. The section shows when it has items, and
                    // initTypeOne fills mNew from the selected category, at first the first one.
                    if (item.projectInfos.size() <= 0 || item.projectInfos.get(0).datas.size() <= 0) {
                        helper.setGone(R.id.project_lay,false);
                    } else {
                        TextView goAllProduct = helper.getView(R.id.store_detile_all_product);
                        goAllProduct.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, StoreAllProductActivity.class);
                                intent.putExtra("shopId", item.shopId);
                                // At click time mNew holds the selected category's products, so
                                // its first entry gives that category's id; when mNew is empty, no
                                // categoryId extra is sent.
                                if (!mNew.isEmpty()) {
                                    intent.putExtra("categoryId", mNew.get(0).categoryId);
                                }
                                mContext.startActivity(intent);
                            }
                        });
                        initTypeOne(helper, item);
                    }

                }
                break;
            case 2:{
                // A null or empty goods list hides the section; otherwise the all-goods button is
                // passed to the owner's child click listener.
                if (item.goods == null || item.goods.size() < 1) {
                    helper.setGone(R.id.good_lay,false);
                } else {
                    helper.addOnClickListener(R.id.store_detile_all_good);
                    initGood(helper, item);
                }
            }

                break;
            case 3:{
                // A null or empty card list hides the refill card section; otherwise
                // inityReFillCard builds the card grid.
                if (item.cards == null || item.cards.size() < 1) {
                    helper.setGone(R.id.refillcard_lay,false);
                } else {
                    inityReFillCard(helper,item);
                }
            }
                break;
            case 4:{
                // Cases 4 and 5 hide their sections on every bind, whatever the item holds.
                helper.setGone(R.id.machine_lay,false);
            }
                break;
            case 5:{
                helper.setGone(R.id.prson_lay,false);
            }
                break;
            case 6:
                //这里是评价列表
                {
                    // Evaluations are hidden when rowCount is null, "0" or empty; otherwise the
                    // link text embeds the count, e.g. "12" ends in "(12)".
                    if (item.rowCount == null || item.rowCount.equals("0") || item.rowCount.equals("")) {
                        helper.setGone(R.id.evaluate_lay,false);
                    } else {
                        helper.addOnClickListener(R.id.store_all_evaluate);
                        helper.setText(R.id.discuss_all_rowCount, "查看全部评价(" + item.rowCount + ")")
                                .setText(R.id.discuss_all_score, item.score)
                        ;
                        ((BaseRatingBar) helper.getView(R.id.discuss_treasure_star)).setRating(Float.parseFloat(TextUtils.isEmpty(item.score) ? "5":item.score));

                        initTypeThree(helper,item);
                    }
                }
                break;
            case 7:
                // Store info is bound on every bind, with no empty check at the section level.
                initTypeFour(helper, item);
                break;

        }
    }

    private void initGoodsInfoType(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        RecyclerView goodsList = helper.getView(R.id.store_main_machine_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        goodsList.setLayoutManager(gridLayoutManager);
        goodsList.setAdapter(goodsAdapter = new GuessYourLikeAdapter(item.goodInfos));
        goodsAdapter.weatherShowPrice(true);
        goodsAdapter.notifyDataSetChanged();
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.goodsClick(item.goodInfos.get(position));
                }
            }
        });
    }

    /**
     * Cards show in a two-column grid, and a child click forwards item.cards at that position, the
     * same list the card adapter was built from, to the listener.
     */
    private void inityReFillCard(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        RecyclerView cardList = helper.getView(R.id.item_refillcard_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cardList.setLayoutManager(gridLayoutManager);
        cardList.setAdapter(reFillAdapter = new StoreReFillCardAdapter(item.cards));
        reFillAdapter.notifyDataSetChanged();
        reFillAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.reFillCardClick(item.cards.get(position));
                }
            }
        });
    }

    /**
     * Repeats the header's business-state mapping for the info row. The self-text and license
     * rows, each with its divider, show only when selfText is non-empty or the license list has
     * entries; licenses must be non-null because isEmpty is called on it directly.
     */
    private void initTypeFour(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        String state = "";
        if ("onSale".equals(item.state)) {
            state = item.openBeginTime + "～" + item.openEndTime;
        } else if ("unBusiness".equals(item.state)) {
            state = "待营业";
        } else {
            state = "";
        }
        helper.setText(R.id.store_detile_store_time, state)
                .setText(R.id.store_detile_featureItem,item.featureItem)
                .setText(R.id.store_detile_foundTime,item.foundTime)
                .setText(R.id.store_detile_nature,item.nature)
                .setText(R.id.store_detile_acreage,item.acreage)
                .setGone(R.id.ll_self,!TextUtils.isEmpty(item.selfText))
                .setGone(R.id.view_self,!TextUtils.isEmpty(item.selfText))
                .setText(R.id.tv_self,item.selfText)
                .setGone(R.id.ll_licenses,!item.licenses.isEmpty())
                .setGone(R.id.view_licenses,!item.licenses.isEmpty())
                .setText(R.id.store_detile_roomNum,item.roomNum +" 个")
                .setText(R.id.store_detile_introduce,item.introduce);
        // The license list goes into the intent as a Serializable extra; the cast succeeds only
        // when the list's runtime class implements Serializable.
        helper.getView(R.id.ll_licenses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopLicensesActivity.class);
                intent.putExtra("licenses", (Serializable) item.licenses);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Star tags fill a three-column grid above a vertical list of user reviews, each given a fresh
     * adapter over the item's own lists.
     */
    private void initTypeThree(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        RecyclerView storeStarList = helper.getView(R.id.store_star_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        storeStarList.setLayoutManager(gridLayoutManager);
        storeStarList.setAdapter(starAdapter = new StoreStarAdapter(item.starList));
        starAdapter.notifyDataSetChanged();
        RecyclerView discussList = helper.getView(R.id.store_detile_user_discuss_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        discussList.setLayoutManager(linearLayoutManager);
        discussList.setAdapter(discussAdapter = new StoreDiscussAdapter(item.list));
        discussAdapter.notifyDataSetChanged();
    }

    private void initTypeTwo(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        RecyclerView personList = helper.getView(R.id.store_main_person_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        personList.setLayoutManager(linearLayoutManager);
        personList.setAdapter(personAdapter = new StorePersonAdapter(item.staffInfos));
        if (item.staffInfos.size() > 0) {
            item.staffInfos.get(item.staffInfos.size() - 1).isShowLine = true;
        }
        personAdapter.notifyDataSetChanged();
    }


    /**
     * Goods fill a two-column staggered grid; a child click opens the product screen with the shop
     * id and the goodId of item.goods at the tapped position.
     */
    private void initGood(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        RecyclerView projectRv = helper.getView(R.id.store_good_list);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        projectRv.setLayoutManager(staggeredGridLayoutManager);
        projectRv.setAdapter(likeAdapter = new SelectedGoodsAdapter(item.goods));
        likeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ProductDetileActivity.class);
                intent.putExtra("shopId", item.shopId);
                intent.putExtra("foodsId", item.goods.get(position).goodId);
                mContext.startActivity(intent);
            }
        });
        likeAdapter.notifyDataSetChanged();
    }


    /**
     * Needs a non-empty projectInfos, which convert checks before calling. It shows the first
     * category with isCheck set and falls back to the first category; if B of categories A and B
     * is checked, mNew gets B's items.
     */
    private void initTypeOne(BasicViewHolder helper, StoreDetileBean.DataBean item) {
        mNew.clear();
        StoreDetileBean.DataBean.ProjectInfosBean shown = item.projectInfos.get(0);
        for (StoreDetileBean.DataBean.ProjectInfosBean info : item.projectInfos) {
            if (info.isCheck) {
                shown = info;
                break;
            }
        }
        mNew.addAll(shown.datas);
        RecyclerView titleRv = helper.getView(R.id.store_title_type_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        titleRv.setLayoutManager(linearLayoutManager);
        titleRv.setAdapter(subTitleAdapter = new StoreDetileSubTitleAdapter(item.projectInfos));
        subTitleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every category's isCheck, marks the tapped one, refills mNew with its
                // products and refreshes both lists. The flag lives on the data item, so a later
                // rebind keeps the same selection.
                if (view.getId() == R.id.store_detitle_submit_item) {
                    for(StoreDetileBean.DataBean.ProjectInfosBean info : item.projectInfos){
                        info.isCheck = false;
                    }

                    mNew.clear();
                    item.projectInfos.get(position).isCheck = true;
                    mNew.addAll(item.projectInfos.get(position).datas);
                    subTitleAdapter.notifyDataSetChanged();
                    recomendAdapter.notifyDataSetChanged();
                }
            }
        });

        RecyclerView projectRv = helper.getView(R.id.store_product_list);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        projectRv.setLayoutManager(staggeredGridLayoutManager);
        // The adapter wraps mNew itself, so clear and addAll on mNew change what it shows once it
        // is notified.
        projectRv.setAdapter(recomendAdapter = new StoreRecommendAdapter(mNew));
        recomendAdapter.notifyDataSetChanged();
        subTitleAdapter.notifyDataSetChanged();
        recomendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mNew, which is the list the product grid is showing.
                if (view.getId() == R.id.store_detitle_product_lay) {
                    Intent intent = new Intent(mContext, StoreProductDetileActivity.class);
                    intent.putExtra("shopId", item.shopId);
                    intent.putExtra("projectId", mNew.get(position).projectId);
                    mContext.startActivity(intent);

                }
            }
        });
    }


    /**
     * Stores the callback used for refill card taps; it replaces any earlier one.
     */
    public void onSubClick(SubTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owning screen: reFillCardClick gets the tapped card entry and goodsClick a
     * goods entry.
     */
    public interface SubTitleClickListener {
        void subTitleClick(int position);

        void reFillCardClick(SearchBean item);

        void goodsClick(NewUserBean.DataBean item);
    }
}
