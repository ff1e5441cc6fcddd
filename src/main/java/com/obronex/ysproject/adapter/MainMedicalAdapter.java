/*
 * Builds a two-type page from PicBean items: type 1 is the top section with a banner, three nested
 * image blocks and a tab strip, and type 2 is an article row with title, introduction and image.
 * Taps on banner pages and block cells forward the MainBannerBean and its position to the
 * SeleepListener set by addOnMainClick. Tab selections forward the chosen ExtBean. The tab strip
 * keeps its last tab list as the view tag, so a rebind with the same desc values skips rebuilding
 * it. refreshType2Items re-binds only the article rows.
 */
package com.obronex.ysproject.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity.ExtBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.entity.PicBean;
import com.obronex.ysproject.entity.TabEntity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.ScreenUtil;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class MainMedicalAdapter extends BasicMultiItemQuickAdapter<PicBean, BasicViewHolder> {

    /**
     * Each field holds the adapter made by the most recent bind of the top section.
     */
    private MainBannerAdapter bannerAadapter;
    private HomePageBlock1Adapter homePageBlock1Adapter;
    private HomePageBlock2Adapter homePageBlock2Adapter;
    private HomePageBlock3Adapter homePageBlock3Adapter;

    public MainMedicalAdapter(List data) {
        super(data);
        // These keys must match the type values the PicBean items report: type 1 gets the top
        // layout and type 2 the article layout.
        addItemType(1, R.layout.item_main_medical_top_layout);
        addItemType(2, R.layout.item_main_medical_seleep_article_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, PicBean item) {
        super.convert(helper, item);

        switch (helper.getItemViewType()) {
            case 1: {
                // The QR code view is a child click of this adapter, so its tap goes to the
                // child-click listener rather than to SeleepListener.
                helper.addOnClickListener(R.id.sleep_qrcode);
                // The banner's height is the screen width minus 150dp; on a 1080-pixel-wide screen
                // with density 3 that is 1080 - 450 = 630 pixels.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext)- BannerUtils.dp2px(150));
                Banner banner = helper.getView(R.id.medical_banner);
                banner.setLayoutParams(linearParams);
                banner.setAdapter(bannerAadapter = new MainBannerAdapter(item.sleepHomePage))
                        .setIndicator(new CircleIndicator(mContext))
                        .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                        .setIndicatorNormalWidth(BannerUtils.dp2px(12))
                        .setIndicatorSpace(BannerUtils.dp2px(10))
                        .setIndicatorRadius(0)
                        .setIndicatorHeight(20)
                        .setBannerRound(BannerUtils.dp2px(0))
                        .setIndicatorWidth(20, 20)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                                // Passes the sleepHomePage entry at the clicked position together
                                // with that position.
                                if (null != mListener) {
                                    mListener.onBannerClick(item.sleepHomePage.get(position),position);
                                }
                            }
                        });
                banner.setCurrentItem(1);
                banner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
                banner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_white));

                // Each block gets its own list from the item and a new adapter, so all three
                // blocks are rebuilt on every bind of the top section.
                homePageBlock1(helper, item.HomePageBlock1);
                homePageBlock2(helper, item.HomePageBlock2);
                homePageBlock3(helper, item.HomePageBlock3);

                setTab(helper,item.tabExt);
                break;
            }
            case 2: {
                // The article row's visibility follows isbtn1Check, and its container is a child
                // click handled by this adapter's child-click listener.
                helper.addOnClickListener(R.id.item_medical_article)
                        .setGone(R.id.item_medical_article,item.isbtn1Check)
                        .setText(R.id.main_medical_article_title, item.title)
                        .setText(R.id.main_medical_article_introd, item.introd);
                GlideUtils.loadCarImage(mContext, item.img, helper.getView(R.id.main_medical_article_image), 10);
                break;
            }
        }
    }

    /**
     * Lays block 1 out in three columns and forwards a tapped cell, as the MainBannerBean at that
     * position, through mListener.
     */
    private void homePageBlock1(BasicViewHolder helper, List<MainBannerBean> item) {
        RecyclerView recyclerView = helper.getView(R.id.rv_home_page_block1);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        homePageBlock1Adapter = new HomePageBlock1Adapter(item);
        recyclerView.setAdapter(homePageBlock1Adapter);
        homePageBlock1Adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mListener.onBannerClick(item.get(position),position);
            }
        });
        homePageBlock1Adapter.notifyDataSetChanged();
    }


    /**
     * Works like block 1 but with two columns.
     */
    private void homePageBlock2(BasicViewHolder helper, List<MainBannerBean> item) {
        RecyclerView recyclerView = helper.getView(R.id.rv_home_page_block2);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        homePageBlock2Adapter = new HomePageBlock2Adapter(item);
        recyclerView.setAdapter(homePageBlock2Adapter);
        homePageBlock2Adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mListener.onBannerClick(item.get(position),position);
            }
        });
        homePageBlock2Adapter.notifyDataSetChanged();
    }


    /**
     * The block 3 title row is shown only when the list is non-null and non-empty; the grid below
     * uses two columns.
     */
    private void homePageBlock3(BasicViewHolder helper, List<MainBannerBean> item) {
        LinearLayout linearLayout = helper.getView(R.id.ll_block3_title);
        if (item != null && item.size() != 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = helper.getView(R.id.rv_home_page_block3);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        homePageBlock3Adapter = new HomePageBlock3Adapter(item);
        recyclerView.setAdapter(homePageBlock3Adapter);

        homePageBlock3Adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mListener.onBannerClick(item.get(position),position);
            }
        });
        homePageBlock3Adapter.notifyDataSetChanged();
    }

    /**
     * 判断两个列表内容是否完全一致（通过desc字段）
     *
     * @param oldList 旧列表（从Tag取出的）
     * @param newList 新列表
     * @return true=完全一致，false=不一致
     */
    private boolean isTabDataSame(List<ExtBean> oldList, List<ExtBean> newList) {
        // 空值判断
        if (oldList == null || newList == null) return false;
        // 数量不同直接返回false
        if (oldList.size() != newList.size()) return false;

        // 逐个比对desc字段
        for (int i = 0; i < oldList.size(); i++) {
            // Lists match only when every desc agrees at the same index, so the same titles in a
            // different order count as different.
            ExtBean oldItem = oldList.get(i);
            ExtBean newItem = newList.get(i);
            if (!oldItem.desc.equals(newItem.desc)) {
                return false;
            }
        }
        return true;
    }
    /**
     * 刷新所有 type 为 2 的 item（先判空再刷新）
     */
    public void refreshType2Items() {
        // The data index is used directly as the notify position, and each pass logs every item's
        // title whatever its type.
        List<PicBean> data = getData();
        if (data == null) return;

        // 遍历所有列表
        for (int i = 0; i < data.size(); i++) {
            PicBean bean = data.get(i);

            // Only items whose itemType1 is 2 are notified, which re-runs convert for the article
            // rows and leaves the top section untouched.
            Log.d("item"+i, bean.title+"00");
            // 只刷新 type=2 的
            if (bean.itemType1 == 2) {
                // 局部刷新
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Rebuilds the tab strip only when its desc list differs from the one stored in the view tag;
     * otherwise it returns early and keeps the current tabs and their listener.
     */
    private void setTab(BasicViewHolder helper, List<ExtBean> item) {
        CommonTabLayout commonTabLayout = helper.getView(R.id.type_tab);
        Object tag = commonTabLayout.getTag();
        // A tag that is not a List, such as null on the first bind, leaves nothing to compare, so
        // the tabs are built.
        boolean isGet = tag instanceof List;

        if (item != null && !item.isEmpty()) {
            commonTabLayout.setVisibility(View.VISIBLE);
            // Zero duration makes the indicator jump to the selected tab without animating.
            commonTabLayout.setIndicatorAnimDuration(0);

            // The tag is set to a copy of item after each rebuild, so adding to or removing from
            // the item's list later does not change the stored list.
            if (isGet) {
                List<ExtBean> listBean = (List<ExtBean>) tag;
                boolean isTabSame = isTabDataSame(listBean, item);
                if (isTabSame){
                    return;
                }
            }

            ArrayList<CustomTabEntity> mTabEntities2 = new ArrayList<>();
            for (ExtBean bean : item) {
                mTabEntities2.add(new TabEntity(bean.desc));
            }
            commonTabLayout.setTabData(mTabEntities2);

            commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    Log.d("TabClick", "选中了第 " + position + " 个 Tab");
                    if (mListener != null) {
                        // The selected index maps straight into item, because the tab entities
                        // were created in the same order.
                        mListener.switchTab(item.get(position));
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            // 记录当前 Tab 数据，用于下次绑定时比对
            commonTabLayout.setTag(new ArrayList<>(item));
        } else {
            // With no tabs the strip is hidden and its stored tag is left unchanged.
            commonTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set through addOnMainClick; the banner and tab paths check it for null before use.
     */
    private SeleepListener mListener;

    public void addOnMainClick(SeleepListener listener) {
        mListener = listener;
    }

    /**
     * Receives a tapped banner page or block cell with its position, and the ExtBean of a newly
     * selected tab.
     */
    public interface SeleepListener {
        void onBannerClick(MainBannerBean bean, int position);
        void switchTab(ExtBean extBean);
    }
}
