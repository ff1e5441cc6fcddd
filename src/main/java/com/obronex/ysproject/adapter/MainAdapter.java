/*
 * Builds a multi-type home feed from MainBean.DataBean items, where the view type picks one of
 * four private binders. They fill a banner with a scrolling marquee, a five-column category grid,
 * a block of promotional images, or a two-column staggered product list with a header. The grid
 * and product rows host nested adapters created afresh on each bind. Taps in the banner, grid and
 * product list go to one listener held in a static field, which addOnMainClick sets for all
 * instances at once. Taps on the promotional images are only registered as child clicks of this
 * adapter.
 */
package com.obronex.ysproject.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ListCategoryBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.MainBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.MarqueeTextView;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MainAdapter extends BasicMultiItemQuickAdapter<MainBean.DataBean, BasicViewHolder> {

    /**
     * These hold the nested adapters from the latest bind only; each bind replaces the previous
     * reference.
     */
    private MainBannerAdapter bannerAadapter;
    private SortListAdapter sortAdapter;
    private SelectedGoodsAdapter likeAdapter;

    /**
     * Static, so one listener is shared by every MainAdapter; while it is null, forwarded clicks
     * do nothing.
     */
    private static MainItemClickListener mainItemClickListener;


    public MainAdapter(List data) {
        super(data);
        // Type keys 0 to 3 must match the type values the data items report, and the switch in
        // convert relies on the same numbers.
        addItemType(0, R.layout.item_banner_main);
        addItemType(1, R.layout.item_sort_main);
        addItemType(2, R.layout.item_activity_more_layout);
        addItemType(3, R.layout.item_simple_recycleview_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, MainBean.DataBean item) {
        super.convert(helper, item);

        switch (helper.getItemViewType()) {
            case 0: {
                methodOne(helper, item);
                break;
            }
            case 1: {
                methodTwo(helper, item);
                break;
            }
            case 2: {
                methodThree(helper, item);
                break;
            }
            case 3: {
                methodFour(helper, item);
                break;
            }
        }

    }

    /**
     * Binds the "guess you like" row as a vertical two-column staggered grid whose child clicks
     * forward the SearchBean taken from item.list at the reported position.
     */
    private void methodFour(BasicViewHolder helper, MainBean.DataBean item) {
        RecyclerView recyclerView = helper.getView(R.id.simaple_list);

        int spanCount=2;//列数
        int scrollDirection = LinearLayoutManager.VERTICAL;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount,scrollDirection);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // A new adapter is made on every bind, so the header added below sits on a fresh adapter
        // each time rather than piling up on a reused one.
        likeAdapter = new SelectedGoodsAdapter(item.list);
        recyclerView.setAdapter(likeAdapter);

        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcar_guess_youlike_title_layout, null);
        likeAdapter.addHeaderView(headView);

        likeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mainItemClickListener != null) {
                    mainItemClickListener.onMainYouLikeClick(item.list.get(position));
                }
            }
        });


        likeAdapter.notifyDataSetChanged();


    }

    /**
     * Matches each entry's backup key against five fixed keys and loads its image into the view
     * for that key; entries with any other key are ignored, and a later entry with the same key
     * overwrites the earlier image.
     */
    private void methodThree(BasicViewHolder helper, MainBean.DataBean item) {
        List<MainBannerBean> data = item.newUserPics;
        for (MainBannerBean bannerBean : data) {
            if ("newGift".equals(bannerBean.backup)) {
                GlideUtils.loadImage(mContext, bannerBean.img, helper.getView(R.id.item_simple_icon));
                continue;
            }
            if ("newUserZone".equals(bannerBean.backup)) {
                GlideUtils.loadImage(mContext, bannerBean.img, helper.getView(R.id.main_new_user_img));
                continue;
            }
            if ("newGoodPublish".equals(bannerBean.backup)) {
                GlideUtils.loadImage(mContext, bannerBean.img, helper.getView(R.id.main_new_product_img));
                continue;
            }
            if ("hotRank".equals(bannerBean.backup)) {
                GlideUtils.loadImage(mContext, bannerBean.img, helper.getView(R.id.main_new_hot_img));
                continue;
            }
            if ("worthGood".equals(bannerBean.backup)) {
                GlideUtils.loadImage(mContext, bannerBean.img, helper.getView(R.id.main_value_for_money_img));
                continue;
            }
        }
        // These views are only registered as child clicks, so their taps reach this adapter's own
        // child-click listener, not the static MainItemClickListener.
        helper.addOnClickListener(R.id.item_simple_icon)
                .addOnClickListener(R.id.main_new_user)
                .addOnClickListener(R.id.main_new_product)
                .addOnClickListener(R.id.main_new_hot)
                .addOnClickListener(R.id.main_value_for_money);


    }

    /**
     * Binds the category row as a vertical five-column grid, so ten categories fill two rows; a
     * child click forwards the ListCategoryBean.DataBean at that position.
     */
    private void methodTwo(BasicViewHolder helper, MainBean.DataBean item) {
        RecyclerView recyclerView = helper.getView(R.id.sort_main_list);
        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        sortAdapter = new SortListAdapter(item.categoryBean);
        recyclerView.setAdapter(sortAdapter);

        sortAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mainItemClickListener != null) {
                    mainItemClickListener.onMainSortClick(item.categoryBean.get(position));
                }
            }
        });

        sortAdapter.notifyDataSetChanged();

    }

    /**
     * Binds the top row: the banner over rotationAdvertisement with a centred circle indicator and
     * rounded corners, then the marquee built from mallMarquee.
     */
    private void methodOne(BasicViewHolder helper, MainBean.DataBean item) {
        MarqueeTextView marqueeView = helper.getView(R.id.item_main_marquee);
        LinearLayout marqueeLay = helper.getView(R.id.item_main_marquee_layout);
        Banner banner = helper.getView(R.id.item_main_banner);
        banner.setAdapter(bannerAadapter = new MainBannerAdapter(item.rotationAdvertisement))
                .setIndicator(new CircleIndicator(mContext))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorNormalWidth(BannerUtils.dp2px(12))
                .setIndicatorSpace(BannerUtils.dp2px(10))
                .setIndicatorRadius(0)
                .setIndicatorHeight(20)
                .setBannerRound(BannerUtils.dp2px(15))
                .setIndicatorWidth(20,20)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // Reports the advertisement taken from rotationAdvertisement by the
                        // clicked position, together with that position.
                        if (null != mainItemClickListener){
                            mainItemClickListener.onMainBannerClick(item.rotationAdvertisement.get(position), position);
                        }
                    }
                });
        banner.setCurrentItem(1);
        banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
        banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));

        List<MainBannerBean> dataMarquee = item.mallMarquee;
        // With no marquee entries the whole marquee layout is set GONE, so it takes no space
        // instead of leaving a blank strip.
        if (dataMarquee.size() > 0) {
            marqueeLay.setVisibility(View.VISIBLE);
            String str = "";
            // Appends each content followed by nine spaces as the gap between scrolling messages;
            // for contents "A" and "B" the text is "A", nine spaces, "B", nine spaces.
            for (MainBannerBean data : dataMarquee) {
                str = str + data.content+"         ";
            }
            marqueeView.setText(str);
            marqueeView.startScroll();
        } else {
            marqueeLay.setVisibility(View.GONE);
        }


    }

    /**
     * Replaces the shared listener for every instance; passing null turns off all forwarded
     * clicks.
     */
    public static void addOnMainClick(MainItemClickListener listener){
        mainItemClickListener = listener;
    }

    /**
     * Receives forwarded taps: a category, a banner advertisement with its position, or a
     * recommended product.
     */
    public interface MainItemClickListener{
        void onMainSortClick(ListCategoryBean.DataBean data);
        void onMainBannerClick(MainBannerBean bean,int position);
        void onMainYouLikeClick(SearchBean searchBean);

    }
}
