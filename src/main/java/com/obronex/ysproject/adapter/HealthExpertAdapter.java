/*
 * Binds one health-section row from an AllPicBean.DataBean: two auto-looping banners, a three-tile
 * sleep block, two two-column goods grids and a "see more" button. convert drives the whole bind
 * and calls the private helpers in a fixed order. Each goods helper builds a fresh child adapter
 * over one of the item's lists and stores it in a field, so those fields only point at the
 * adapters of the latest bind. Every click ends in JumpMethod, a WeChat mini-program launch, or an
 * Intent to ProductDetileActivity or NewLooperListActivity. The JumpMethod paths cast mContext to
 * Activity, so the adapter needs an Activity context.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.JumpMethod;
import com.obronex.ysproject.utils.ScreenUtil;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class HealthExpertAdapter extends BasicQuickAdapter<AllPicBean.DataBean, BasicViewHolder> {

    /**
     * Child adapter for item.sleepExpertBlock, replaced by a new instance on each sleepExpertBlock
     * call.
     */
    private SleepExpertBlockAdapter sleepExpertBlockAdapter;
    /**
     * Ventilator goods adapter, rebuilt on every bind by ventilatorGoods.
     */
    private SleepGoodsAdapter ventilatorGoodsAdapter;
    /**
     * Skin goods adapter, rebuilt on every bind by skinGoods.
     */
    private SleepGoodsAdapter skinGoodsAdapter;

    public HealthExpertAdapter(List data) {
        super(R.layout.item_htalth_expert, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final AllPicBean.DataBean item) {
        super.convert(helper, item);
        // Both banners are looked up on every bind, so a recycled row gets its adapters, listeners
        // and sizes set again here.
        final Banner medicalBanner = helper.itemView.findViewById(R.id.medical_banner);
        final Banner patientsBanner = helper.itemView.findViewById(R.id.patients_banner);
        // One LayoutParams object, MATCH_PARENT wide and (screen width − 160dp) high, is shared by
        // both banners; a 1080px screen at density 3 gives 1080 − 480 = 600px of height.
        LinearLayout.LayoutParams animLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext) - BannerUtils.dp2px(160));
        medicalBanner.setAdapter(new MainBannerAdapter(item.sleepExpertBanner, true));
        medicalBanner.setLayoutParams(animLayoutParams);
        medicalBanner.setLoopTime(3000);
        medicalBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // position indexes item.sleepExpertBanner directly, the same list the banner
                // adapter shows, so taps and slides stay aligned.
                new JumpMethod((Activity) mContext, item.sleepExpertBanner.get(position)).jump();
            }
        });

        sleepExpertBlockNew(helper, item);
        // The patients banner shows item.sleepExpertPatients with a styled circle indicator and
        // loops every 5000 ms, slower than the 3000 ms medical banner.
        patientsBanner.setAdapter(new MainBannerAdapter(item.sleepExpertPatients, true));
        patientsBanner.setIndicator(new CircleIndicator(mContext));
        patientsBanner.setIndicatorGravity(0);
        // Margins are left, top, right, bottom in pixels, placing the indicator 42dp from the left
        // and 37dp from the bottom.
        patientsBanner.setIndicatorMargins(new IndicatorConfig.Margins(BannerUtils.dp2px(42), 0, 0, BannerUtils.dp2px(37)));
        patientsBanner.setIndicatorNormalWidth(BannerUtils.dp2px(12));
        patientsBanner.setIndicatorSpace(BannerUtils.dp2px(10));
        patientsBanner.setIndicatorRadius(0);
        patientsBanner.setIndicatorHeight(BannerUtils.dp2px(7));
        patientsBanner.setBannerRound(BannerUtils.dp2px(0));
        // This sets normal and selected widths to 7dp after the 12dp normal width above, so the
        // later value is the one left in place.
        patientsBanner.setIndicatorWidth(BannerUtils.dp2px(7), BannerUtils.dp2px(7));
        patientsBanner.setCurrentItem(1);
        patientsBanner.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.color_02C5BB));
        patientsBanner.setIndicatorNormalColor(mContext.getResources().getColor(R.color.color_999999));
        patientsBanner.setLayoutParams(animLayoutParams);
        patientsBanner.setLoopTime(5000);
        patientsBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Same index rule as the medical banner, applied to item.sleepExpertPatients.
                new JumpMethod((Activity) mContext, item.sleepExpertPatients.get(position)).jump();
            }
        });
        // Goods grids are bound last; each call swaps its field for a new adapter over the current
        // item's list.
        ventilatorGoods(helper, item);
        skinGoods(helper, item);
        ImageView see_more = helper.getView(R.id.see_more);
        see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewLooperListActivity with no extras, whatever item is bound.
                Intent intent = new Intent(mContext, NewLooperListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Grid binding for item.sleepExpertBlock: two columns on ventilator_goods_list with a
     * SleepExpertBlockAdapter. A tapped entry whose jumpType is "customPop" launches the WeChat
     * mini program with the row's qiwei in the path, and any other entry goes through JumpMethod.
     * jumpType is compared with equals, so every entry needs a non-null jumpType.
     */
    private void sleepExpertBlock(BasicViewHolder helper, final AllPicBean.DataBean item) {
        RecyclerView patientsList = helper.getView(R.id.ventilator_goods_list);
        GridLayoutManager patientsManager = new GridLayoutManager(mContext, 2);
        patientsManager.setOrientation(GridLayoutManager.VERTICAL);
        patientsList.setLayoutManager(patientsManager);
        sleepExpertBlockAdapter = new SleepExpertBlockAdapter(item.sleepExpertBlock);
        patientsList.setAdapter(sleepExpertBlockAdapter);
        patientsList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        sleepExpertBlockAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (item.sleepExpertBlock.get(position).jumpType.equals("customPop")) {
                    //创建微信api
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                    //拉起小程序的username，以及跳转路径
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    // qiwei is concatenated into the query string as-is, so an unset value appears
                    // in the path as "null".
                    req.path = "/subPackage/sleep/sleepMaster/sleepMaster?qiwei="+item.qiwei;
                    //对应test环境传WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                    //对应正曾经传WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版

                    api.sendReq(req);//拉起微信小程序
                } else {
                    new JumpMethod((Activity) mContext, item.sleepExpertBlock.get(position)).jump();
                }
            }
        });
        sleepExpertBlockAdapter.notifyDataSetChanged();
    }

    /**
     * Reads entries 0, 1 and 2 by index, so a list with fewer than three entries hides the block.
     * Entry 0 opens the mini program, and entries 1 and 2 go through JumpMethod.
     */
    private void sleepExpertBlockNew(BasicViewHolder helper, final AllPicBean.DataBean item) {
        // All four views are fetched before the size check so either branch can toggle llSleep on
        // a recycled row.
        LinearLayout llSleep = helper.getView(R.id.ll_sleep);
        ImageView sleepMaster = helper.getView(R.id.iv_sleep_master);
        ImageView selfTest = helper.getView(R.id.iv_self_test);
        ImageView detection = helper.getView(R.id.iv_detection);
        if (item.sleepExpertBlockNew != null && item.sleepExpertBlockNew.size() > 2) {
            llSleep.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, item.sleepExpertBlockNew.get(0).img, sleepMaster);
            GlideUtils.loadImage(mContext, item.sleepExpertBlockNew.get(1).img, selfTest);
            GlideUtils.loadImage(mContext, item.sleepExpertBlockNew.get(2).img, detection);

            sleepMaster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //创建微信api
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                    //拉起小程序的username，以及跳转路径
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    // Same request as in sleepExpertBlock, but tile 0 fires it without reading
                    // that entry's jumpType; only item.qiwei changes the path.
                    req.path = "/subPackage/sleep/sleepMaster/sleepMaster?qiwei="+item.qiwei;
                    //对应test环境传WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                    //对应正曾经传WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版

                    api.sendReq(req);//拉起微信小程序
                }
            });

            selfTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tiles 1 and 2 read the list at tap time, so they follow whatever
                    // item.sleepExpertBlockNew holds then.
                    new JumpMethod((Activity) mContext, item.sleepExpertBlockNew.get(1)).jump();
                }
            });

            detection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new JumpMethod((Activity) mContext, item.sleepExpertBlockNew.get(2)).jump();
                }
            });
        } else {
            // A null list or one with fewer than three entries hides the whole sleep block.
            llSleep.setVisibility(View.GONE);
        }
    }

    /**
     * Binds item.ventilatorGoods into a two-column vertical staggered grid. A child-view tap looks
     * up the entry by position and opens ProductDetileActivity with its goodId under the "foodsId"
     * extra.
     */
    private void ventilatorGoods(BasicViewHolder helper, final AllPicBean.DataBean item) {
        RecyclerView ventilatorGoodsList = helper.getView(R.id.ventilator_goods_list);
        // A staggered grid packs cells of different heights into the two columns instead of
        // aligning them by row.
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ventilatorGoodsList.setLayoutManager(manager1);
        ventilatorGoodsAdapter = new SleepGoodsAdapter(item.ventilatorGoods);
        ventilatorGoodsList.setAdapter(ventilatorGoodsAdapter);
        ventilatorGoodsList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        ventilatorGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ProductDetileActivity.class);
                // position comes from the adapter built on item.ventilatorGoods, so the index
                // matches the tapped cell.
                intent.putExtra("foodsId", item.ventilatorGoods.get(position).goodId);
                mContext.startActivity(intent);
            }
        });
        ventilatorGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors ventilatorGoods for item.skinGoods on skin_goods_list, passing the tapped entry's
     * goodId as "foodsId".
     */
    private void skinGoods(BasicViewHolder helper, final AllPicBean.DataBean item) {
        RecyclerView skinGoodsList = helper.getView(R.id.skin_goods_list);
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        skinGoodsList.setLayoutManager(manager1);
        skinGoodsAdapter = new SleepGoodsAdapter(item.skinGoods);
        skinGoodsList.setAdapter(skinGoodsAdapter);
        skinGoodsList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        skinGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ProductDetileActivity.class);
                intent.putExtra("foodsId", item.skinGoods.get(position).goodId);
                mContext.startActivity(intent);
            }
        });
        skinGoodsAdapter.notifyDataSetChanged();
    }
}
