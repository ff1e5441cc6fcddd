/*
 * Shows one project's detail page as a vertical list of six typed rows (banner and prices, plan
 * info, introduction, evaluations, parameters, recommendations) and a horizontal tab strip that
 * follows and jumps to the middle three sections. Loading is a chain: the evaluation request runs
 * first, its success starts the detail request that builds every row from both responses, and that
 * success starts the recommendation request that fills the last row. Tab highlight state lives in
 * mTitleData and is shared by the tab-strip click handler, the in-list subtitle callback and the
 * scroll listener. The bottom bar buys directly or through a plan-choice dialog, and both paths
 * end by serializing one order into JSON for the confirm-order screen.
 */
package com.obronex.ysproject.ui.store.project;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.StoreDetileTitleAdapter;
import com.obronex.ysproject.adapter.StoreProjectDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.dialog.StoreProjectPlanChooseDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.RecommendBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.entity.StoreDetileItemBean;
import com.obronex.ysproject.entity.StoreProductDetileBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.store.StoreAllEvaluateActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.manager.CenterLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance receives child clicks from both the tab-strip adapter and the list adapter, and
 * subtitle taps from inside the list, so every handler below works on the same row and tab state.
 */
public class StoreProductDetileActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, StoreProjectDetileAdapter.SubTitleClickListener {


    @BindView(R.id.common_product_back)
    FrameLayout commonProductBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.store_detile_real_title_list)
    RecyclerView storeDetileRealTitleList;
    @BindView(R.id.store_detile_real_title_lay)
    LinearLayout storeDetileRealTitleLay;
    @BindView(R.id.store_product_detile_list)
    RecyclerView storeProductDetileList;
    @BindView(R.id.store_project_share)
    RelativeLayout storeProjectShare;
    @BindView(R.id.store_project_simapletobuy_type)
    TextView storeProjectSimapletobuyType;
    @BindView(R.id.store_project_simapletobuy_lay)
    LinearLayout storeProjectSimapletobuyLay;
    @BindView(R.id.store_project_state_lay_text)
    TextView storeProjectStateLayText;
    @BindView(R.id.store_project_state_lay)
    FrameLayout storeProjectStateLay;
    @BindView(R.id.store_project_state)
    View storeProjectState;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * Created anew on each buy tap when more than one plan exists; its overridden callbacks write
     * back into this activity's fields.
     */
    private StoreProjectPlanChooseDialog dialog;
    private StoreDetileTitleAdapter titleAdapter;
    private CenterLayoutManager titleManager;
    private LinearLayoutManager mProductManager;
    private StoreProjectDetileAdapter mAdapter;
    /**
     * Plans returned with the detail response. The list is cleared and refilled on each detail
     * load so a reload does not duplicate entries, and its first entry is marked as the
     * preselected plan.
     */
    private List<StoreAllDiscuessBean> mGroupList = new ArrayList<>();
    /**
     * Rows backing mAdapter. Because getData appends rows in itemType order 0 to 5, a row's
     * position equals its itemType after a load, which the tab-to-row mapping (tabs 0, 1, 2 to
     * rows 2, 3, 4) and the scroll thresholds rely on.
     */
    private List<StoreProductDetileBean.DataBean> mData = new ArrayList<>();
    /**
     * Running sum of every vertical scroll delta since the list was set up, compared against the
     * first attached child's height to decide when the sticky tab strip appears.
     */
    private int mHight;
    /**
     * Buy quantity sent with the order. It stays "1" unless the single-plan buy path copies the
     * first plan's num into it.
     */
    private String mNum = "1";
    /**
     * Null until a plan is picked in the dialog; toPayMethod sends "1" in its place while it is
     * null.
     */
    private String mSkuId;
    private String mChannelId;
    private String mProjectId;
    private String mShopId;
    /**
     * Tab entries shared with titleAdapter. isCheck marks the highlighted tab, and each handler
     * clears every flag before setting exactly one.
     */
    private List<SortBean> mTitleData = SortBean.getProjectTitleData();
    /**
     * Null until the detail request succeeds. The share and buy handlers check it first, and
     * toPayMethod reads it without a check, so it is reached only after those checks.
     */
    private StoreProductDetileBean dataBean;
    /**
     * Evaluation response saved before getData runs. getData reads it directly, which is why the
     * detail request is started only from the evaluation request's success.
     */
    private StoreDetileBean allEvaluateBean;
    /**
     * -1 means no pending subtitle choice. Values 0 to 2 are a tab index set by subTitleClcik and
     * consumed by the next idle scroll state.
     */
    private int mSubTitlePosition = -1;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_store_product_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("项目详情");
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("预约咨询");
        mProjectId = getIntent().getStringExtra("projectId");
        mShopId = getIntent().getStringExtra("shopId");
        // A missing or empty channel id becomes "", so the detail request always carries a
        // channelId entry.
        mChannelId = TextUtils.isEmpty(getIntent().getStringExtra("channelId")) ? "" : getIntent().getStringExtra("channelId");

        initViews();
        // Starts the load chain; getData and recommendMethod follow only from success callbacks.
        getDemon();


    }


    /**
     * Runs after the detail rows exist. Each recommended project is copied field by field into a
     * StoreDetileItemBean and appended to the recommend list of every itemType 5 row, of which one
     * load builds exactly one. For example, three recommendations add three items to row 5. A full
     * reload rebuilds row 5 as a new object, so later results go into a new list.
     */
    private void recommendMethod() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", TextUtils.isEmpty(mShopId) ? "" : mShopId);
        RxNetWorkUtil.projectRecommend(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                RecommendBean bean = (RecommendBean) entity;
                for (StoreProductDetileBean.DataBean dataBean : mData) {
                    if (dataBean.itemType == 5) {
                        for (RecommendBean.DataBean dataBean1 : bean.data) {
                            StoreDetileItemBean recommendBean = new StoreDetileItemBean();
                            recommendBean.mainImg = dataBean1.mainImg;
                            recommendBean.saleCount = dataBean1.saleCount;
                            recommendBean.priceDesc = dataBean1.priceDesc;
                            recommendBean.platPrice = dataBean1.platPrice;
                            recommendBean.marketPrice = dataBean1.marketPrice;
                            recommendBean.discountPrice = dataBean1.discountPrice;
                            recommendBean.name = dataBean1.name;
                            recommendBean.state = dataBean1.state;
                            recommendBean.projectId = dataBean1.projectId;
                            recommendBean.discountPriceDesc = dataBean1.discountPriceDesc;
                            dataBean.recommend.add(recommendBean);
                        }
                    }
                }
                // A single full refresh after all recommendations are appended, instead of one per
                // item.
                mAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Fetches only the first two evaluations (pageSize 2) for the preview row; an unset shop id is
     * sent as "". Success stores the response and starts the detail request, so nothing is built
     * if this request does not succeed.
     */
    private void getDemon() {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", mProjectId);
        map.put("shopId", TextUtils.isEmpty(mShopId) ? "" : mShopId);
        map.put("type", "project");
        map.put("pageSize", "2");
        RxNetWorkUtil.storeStoreEvaluate(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                allEvaluateBean = (StoreDetileBean) entity;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        titleManager = new CenterLayoutManager(this);
        titleManager.setOrientation(RecyclerView.HORIZONTAL);
        storeDetileRealTitleList.setLayoutManager(titleManager);
        // The tab adapter shows mTitleData directly, so changing isCheck and notifying is enough
        // to move the highlight.
        storeDetileRealTitleList.setAdapter(titleAdapter = new StoreDetileTitleAdapter(mTitleData));
        titleAdapter.notifyDataSetChanged();
        titleAdapter.setOnItemChildClickListener(this);

        mProductManager = new LinearLayoutManager(this);
        mProductManager.setOrientation(RecyclerView.VERTICAL);
        storeProductDetileList.setLayoutManager(mProductManager);
        storeProductDetileList.setAdapter(mAdapter = new StoreProjectDetileAdapter(mData));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.onSubClick(this);
        mAdapter.notifyDataSetChanged();
        // The listener does two jobs: on idle it derives which tab to highlight from the first
        // visible row, and on each scroll step it shows or hides the sticky tab strip.
        storeProductDetileList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputing only when scrolling stops keeps the highlight from flickering
                // through every row during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (storeProductDetileList == null) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) storeProductDetileList.getLayoutManager();
                    int position = layoutManager.findLastVisibleItemPosition();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();

                    Log.e("aa", "-----firstPosition----->>>>" + firstPosition + "--------position----->>>>>" + position + "--------position----->>>>>" + position);

                    for (SortBean sortBean : mTitleData) {
                        sortBean.isCheck = false;
                    }
                    // A subtitle tap wins over position-based mapping, because
                    // smoothScrollToPosition may stop with a different row first and would
                    // otherwise highlight the wrong tab. The pending value is used once and reset.
                    if (mSubTitlePosition >= 0) {
                        mTitleData.get(mSubTitlePosition).isCheck = true;
                        mSubTitlePosition = -1;

                    } else if (firstPosition - 1 >= 0) {
                        // Rows 1 and 2 map to tab 0, row 3 to tab 1, rows 4 and above to tab 2.
                        // Example: first visible position 3, the evaluation row, highlights tab 1.
                        if (firstPosition < 3) {
                            mTitleData.get(0).isCheck = true;
                            // Each region triggers one extra full list refresh the first time it
                            // is reached; the flags keep it to once per activity.
                            if (!isRefrshImages2) {
                                isRefrshImages2 = true;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (firstPosition == 3) {
                            if (!isRefrshImages3) {
                                isRefrshImages3 = true;
                                mAdapter.notifyDataSetChanged();
                            }
                            mTitleData.get(1).isCheck = true;
                        } else if (firstPosition > 3) {
                            if (!isRefrshImages4) {
                                isRefrshImages4 = true;
                                mAdapter.notifyDataSetChanged();
                            }
                            mTitleData.get(2).isCheck = true;
                        }
                    }
                    titleAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with a first attached child 600 px tall, the strip shows once the
                // accumulated scroll reaches 700 px and hides again when it falls below that.
                mHight = mHight + dy;
                if (Math.abs(mHight) >= recyclerView.getChildAt(0).getHeight() + 100) {
                    storeDetileRealTitleLay.setVisibility(View.VISIBLE);
                    // The first time the strip appears the list is refreshed once; later crossings
                    // only toggle visibility.
                    if (!isRefrshImages) {
                        isRefrshImages = true;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    storeDetileRealTitleLay.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the project detail and turns it, together with the saved evaluations, into the six
     * list rows, then asks for recommendations. Rows are appended to mData, so callers that reload
     * must clear mData first.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("projectId", mProjectId);
        map.put("channelId", mChannelId);
        map.put("shopId", TextUtils.isEmpty(mShopId) ? "" : mShopId);
        RxNetWorkUtil.storeProductDetile(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                dataBean = (StoreProductDetileBean) entity;

                storeProjectSimapletobuyLay.setVisibility(View.VISIBLE);
                // More than one plan gets the buy label (the dialog path); a null or single-plan
                // list gets the pay label (the direct path), matching the branch in the buy click
                // handler.
                if (dataBean.data.groupList == null) {
                    storeProjectSimapletobuyType.setText("立即支付");
                } else if (dataBean.data.groupList.size() > 1) {
                    storeProjectSimapletobuyType.setText("立即购买");
                } else {
                    storeProjectSimapletobuyType.setText("立即支付");
                }
                // Only dims the label; the buy click handler separately ignores taps while
                // allowBuy is false.
                if (!dataBean.data.allowBuy) {
                    storeProjectSimapletobuyType.setTextColor(ContextCompat.getColor(StoreProductDetileActivity.this, R.color.color_66FFFFFF));
                }
                // 拿到sku列表开始赋值
                List<StoreAllDiscuessBean> skuList = dataBean.data.groupList;
                // The first plan is marked checked and receives the detail's isfirst flag, so the
                // plan dialog opens with it preselected.
                if (skuList != null && skuList.size() > 0) {
                    skuList.get(0).isfirst = dataBean.data.isfirst;
                    skuList.get(0).isCheck = true;
                    if (mGroupList.size() > 0) {
                        mGroupList.clear();
                    }
                    mGroupList.addAll(skuList);
                }

                headViews(dataBean);

                // Row 0 wraps each image string into a banner entry, one per image, alongside the
                // price fields.
                StoreProductDetileBean.DataBean projectTitle = new StoreProductDetileBean.DataBean();
                List<BaseListEntity.DataBean> bannerList = new ArrayList<>();
                for (String item : dataBean.data.imgs) {
                    BaseListEntity.DataBean banner = new BaseListEntity.DataBean();
                    banner.img = item;
                    bannerList.add(banner);

                }
                projectTitle.itemType = 0;
                projectTitle.banner = bannerList;
                projectTitle.name = dataBean.data.name;
                projectTitle.priceDesc = dataBean.data.priceDesc;
                projectTitle.platPrice = dataBean.data.platPrice;
                projectTitle.marketPrice = dataBean.data.marketPrice;
                projectTitle.discountPrice = dataBean.data.discountPrice;
                projectTitle.discountPriceDesc = dataBean.data.discountPriceDesc;
                projectTitle.pvAmount = dataBean.data.pvAmount;
                projectTitle.point = dataBean.data.point;
                projectTitle.buyPrice = dataBean.data.buyPrice;
                projectTitle.forwardNum = dataBean.data.forwardNum;
                mData.add(projectTitle);

                // Row 1 carries the plan and price fields the plan section needs, including the
                // extra meal list.
                StoreProductDetileBean.DataBean projectDetile = new StoreProductDetileBean.DataBean();
                projectDetile.itemType = 1;
                projectDetile.shopId = dataBean.data.shopId;
                projectDetile.isfirst = dataBean.data.isfirst;
                projectDetile.marketPrice = dataBean.data.marketPrice;
                projectDetile.priceDesc = dataBean.data.priceDesc;
                projectDetile.platPrice = dataBean.data.platPrice;
                projectDetile.projectType = dataBean.data.projectType;
                projectDetile.extMealList = dataBean.data.extMealList;
                mData.add(projectDetile);

                // 项目介绍
                StoreProductDetileBean.DataBean projectIntroudcion = new StoreProductDetileBean.DataBean();
                projectIntroudcion.itemType = 2;
                projectIntroudcion.detail = dataBean.data.detail;

                mData.add(projectIntroudcion);
                // 项目评价
                StoreProductDetileBean.DataBean projectEvaluate = new StoreProductDetileBean.DataBean();
                // The evaluation row gets the list and total count only when the response carried
                // them; each evaluation is tagged with fromType "product".
                projectEvaluate.itemType = 3;
                if (allEvaluateBean.data != null && allEvaluateBean.data.list != null) {
                    if (allEvaluateBean.data.list.size() > 0) {
                        for (StoreAllDiscuessBean item : allEvaluateBean.data.list) {
                            item.fromType = "product";
                        }
                    }
                    projectEvaluate.discuessList = allEvaluateBean.data.list;
                }
                projectEvaluate.projectId = dataBean.data.projectId;
                projectEvaluate.shopId = dataBean.data.shopId;
                if (allEvaluateBean.data != null) {
                    projectEvaluate.rowCount = allEvaluateBean.data.rowCount;
                }

                mData.add(projectEvaluate);
                // 参数
                StoreProductDetileBean.DataBean projectArguement = new StoreProductDetileBean.DataBean();
                projectArguement.itemType = 4;
                projectArguement.extInfos = dataBean.data.extInfos;

                mData.add(projectArguement);

                // 推荐项目
                StoreProductDetileBean.DataBean projectRecommend = new StoreProductDetileBean.DataBean();
                projectRecommend.itemType = 5;
                projectRecommend.shopId = mShopId;
                mData.add(projectRecommend);

                mAdapter.notifyDataSetChanged();
                // Started only after the rows are added, because recommendMethod looks for the
                // itemType 5 row in mData.
                recommendMethod();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * An on-sale project hides the state overlay. Any other state shows the state layout with the
     * server's state text and makes the overlay visible and non-clickable.
     */
    private void headViews(StoreProductDetileBean dataBean) {
        if ("onSale".equals(dataBean.data.state)) {
            storeProjectState.setVisibility(View.GONE);
            storeProjectState.setClickable(true);
        } else {
            storeProjectStateLay.setVisibility(View.VISIBLE);
            storeProjectSimapletobuyLay.setClickable(true);
            storeProjectState.setVisibility(View.VISIBLE);
            storeProjectStateLayText.setText(dataBean.data.stateText);
            storeProjectState.setClickable(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.store_project_simapletobuy_lay, R.id.store_project_share, R.id.common_right, R.id.common_product_back})
    public void onClick1(View view) {
        // Both back buttons close the screen; the right title button opens customer chat.
        switch (view.getId()) {

            case R.id.common_product_back:
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:// 在线客服
                getKefuAccId();
                break;
            case R.id.store_project_share:
                // Sharing works only once details are loaded and the project is on sale. A
                // double-tap guard and disabling the button stop repeat requests; both share
                // callbacks enable it again.
                if (dataBean != null && "onSale".equals(dataBean.data.state)) {
                    if (CommonUtils.isOnDoubleClick()) {
                        return;
                    }
                    getShareImg();
                    storeProjectShare.setEnabled(false);

                }
                break;
            case R.id.store_project_simapletobuy_lay:
                // Buying needs loaded details and allowBuy; otherwise the tap is ignored.
                if (dataBean == null || !dataBean.data.allowBuy) {
                    return;
                }

                // With several plans the user picks one in the dialog; with one or none the order
                // is placed right away.
                if (mGroupList.size() > 1) {
                    dialog = new StoreProjectPlanChooseDialog(this, mGroupList) {
                        @Override
                        public void toPay(String skuId) {
                            // The chosen plan id is stored before toPayMethod reads it into the
                            // order.
                            mSkuId = skuId;

                            toPayMethod();
                        }

                        @Override
                        public void touchChoose(StoreAllDiscuessBean item) {
                            // Choosing an isfirst plan reloads the whole page. mData is cleared
                            // first because getData only appends, which would otherwise leave two
                            // copies of every row. Other plans just copy their prices into rows 0
                            // and 1 and refresh.
                            if (item.isfirst) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                getDemon();
                            } else {
                                for (StoreProductDetileBean.DataBean dataBean : mData) {
                                    if (dataBean.itemType == 0) {
                                        dataBean.marketPrice = item.marketPrice;
                                        dataBean.priceDesc = item.priceDesc;
                                        dataBean.platPrice = item.platPrice;
                                        dataBean.discountPrice = item.discountPrice;
                                        dataBean.pvAmount = item.pvAmount;
                                        dataBean.discountPriceDesc = item.discountPriceDesc;
                                        dataBean.buyPrice = item.buyPrice;
                                        dataBean.point = item.point;
                                    }
                                    if (dataBean.itemType == 1) {
                                        dataBean.marketPrice = item.marketPrice;
                                        dataBean.priceDesc = item.priceDesc;
                                        dataBean.platPrice = item.platPrice;
                                        dataBean.discountPrice = item.discountPrice;
                                        dataBean.discountPriceDesc = item.discountPriceDesc;

                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    };

                    dialog.show();
                } else {
                    // The quantity comes from the first plan if one exists. mSkuId is not set on
                    // this path, so the order carries whatever a previous dialog choice left, or
                    // "1".
                    if (!mGroupList.isEmpty()) {
                        mNum = mGroupList.get(0).num;
                    }
                    toPayMethod();

                }


                break;
        }
    }

    /**
     * Asks the server for a share image tied to this project and shop. The response data is Base64
     * text, decoded to bytes and then to a Bitmap shown in the share dialog, and the share button
     * is enabled again.
     */
    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "projectShare");
        map.put("busId", mProjectId);
        map.put("shopId", TextUtils.isEmpty(mShopId) ? "" : mShopId);
        RxNetWorkUtil.getShareImg(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean bean = (FilerBean) entity;
                byte[] decode = Base64.decode(bean.data, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                new ShareDialog(StoreProductDetileActivity.this, bitmap, "", null).show();
                storeProjectShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                storeProjectShare.setEnabled(true);
            }
        });

    }

    /**
     * Builds the order as {"orders":[{"details":[{goodId, buyNum, skuId, channelId, goodType,
     * saleShopId}]}]} with one order holding one detail, serializes it with Gson, and passes the
     * string to the confirm-order screen under "map", with "from" set to "shop".
     */
    private void toPayMethod() {
        List<Map> goods = new ArrayList();
        List<Map> ordersList = new ArrayList();
        Map orders = new HashMap();
        Map order = new HashMap();

        orders.put("goodId", mProjectId);
        // Null quantity or plan id fall back to "1".
        orders.put("buyNum", mNum == null ? "1" : mNum);
        orders.put("skuId", mSkuId == null ? "1" : mSkuId);
        // An empty channel id is sent as null instead of "".
        orders.put("channelId", TextUtils.isEmpty(mChannelId) ? null : mChannelId);
        orders.put("goodType", dataBean.data.goodType);
        orders.put("saleShopId", mShopId);
        goods.add(orders);
        order.put("details", goods);
        ordersList.add(order);
        Map map = new HashMap();
        map.put("orders", ordersList);

        String params = new Gson().toJson(map);
        mBundle = new Bundle();
        mBundle.putString("from", "shop");
        mBundle.putSerializable("map", params);
        skipActivity(ConfirmOrderActivity.class);

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof StoreDetileTitleAdapter) {
            SortBean sortBean = mTitleData.get(position);
            switch (view.getId()) {
                case R.id.item_store_title_layout:
                    for (SortBean bean : mTitleData) {
                        bean.isCheck = false;
                    }
                    sortBean.isCheck = true;
                    // Tab 0 jumps to row 2 (introduction), tab 1 to row 3 (evaluations), tab 2 to
                    // row 4 (parameters). mSubTitlePosition is not set here, so the idle handler
                    // recomputes the tab from where the scroll stops.
                    if (position == 0) {
                        smoothScrollToPosition2(2);
                    } else if (position == 1) {

                        smoothScrollToPosition2(3);
                    } else if (position == 2) {
                        smoothScrollToPosition2(4);
                    }
                    titleAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (adapter instanceof StoreProjectDetileAdapter) {
            switch (view.getId()) {
                case R.id.store_detile_project_allevalute:// 点击全部评价
                    // Opens the full evaluation list for this project and shop, tagged as coming
                    // from a product.
                    mBundle = new Bundle();
                    mBundle.putString("projectId", mProjectId);
                    mBundle.putString("shopId", mShopId);
                    mBundle.putString("fromType", "product");
                    mBundle.putString("type", "project");
                    skipActivity(StoreAllEvaluateActivity.class);
                    break;
                case R.id.store_project_detile_iamge:// 点击大图
                    List<String> list = new ArrayList<>();
                    // The tapped row's detail string is the only image handed to the viewer, which
                    // opens at index 0.
                    list.add(mData.get(position).detail);
                    new ShowBigImageDialog(this, 0, list).show();
                    break;
            }
        }
    }

    @Override
    public void subTitleClcik(int position) {

        SortBean sortBean = mTitleData.get(position);
        for (SortBean bean : mTitleData) {
            bean.isCheck = false;
        }
        sortBean.isCheck = true;
        if (position == 0) {
            mSubTitlePosition = 0;
            storeProductDetileList.smoothScrollToPosition(2);
        } else if (position == 1) {
            mSubTitlePosition = 1;
            storeProductDetileList.smoothScrollToPosition(3);
        } else if (position == 2) {
            mSubTitlePosition = 2;
            storeProductDetileList.smoothScrollToPosition(4);

        }
        titleAdapter.notifyDataSetChanged();
    }


    /**
     * Requests the customer-service account with no parameters and, on success, opens the chat
     * screen with that account's id and name, expecting a result back through the request code.
     */
    private void getKefuAccId() {
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity bean = (BaseEntity) entity;
                // Opens chat only when the service returns a non-empty account id. The product card
                // is offered only once the details have loaded, and its JSON includes shopId only
                // when one is set.
                if (!TextUtils.isEmpty(bean.data.id)) {
                    mBundle = new Bundle();
                    mBundle.putString("friendId", bean.data.id);
                    mBundle.putString("friendName", bean.data.userName);
                    if (dataBean != null) {
                        Map map = new HashMap();
                        if (mShopId != null && !mShopId.isEmpty()) {
                            map.put("shopId", mShopId);
                        }
                        map.put("subType", "normal");
                        map.put("busType", "good");
                        map.put("goodId", dataBean.data.projectId);
                        map.put("goodType", "project");
                        map.put("goodName", dataBean.data.name);
                        map.put("goodImg", dataBean.data.mainImg);
                        map.put("platPrice", dataBean.data.platPrice);

                        map.put("title", "商品信息");
                        map.put("body", dataBean.data.name);
                        mBundle.putString("customString", new Gson().toJson(map));
                        mBundle.putString("customText", "发送项目链接");
                    }
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Scrolls so the target row ends near the top. A row at or above the first visible one, or
     * below the last visible one, is scrolled to with smoothScrollToPosition. A row already on
     * screen is reached by scrolling by its top offset; its child index is its position minus the
     * first visible position. Example: first visible 1, target 3, child index 2 with top 850 px
     * gives a scroll of 850 px.
     */
    private void smoothScrollToPosition2(int currentPosition) {
        int firstPosition = mProductManager.findFirstVisibleItemPosition();
        int lastPosition = mProductManager.findLastVisibleItemPosition();
        if (currentPosition <= firstPosition) {
            storeProductDetileList.smoothScrollToPosition(currentPosition);
        } else if (currentPosition <= lastPosition) {
            int top = storeProductDetileList.getChildAt(currentPosition - firstPosition).getTop();
            storeProductDetileList.smoothScrollBy(0, top);
        } else {
            storeProductDetileList.smoothScrollToPosition(currentPosition);
        }
    }

    /**
     * One-time flags, one per scroll region, that let the scroll listener force at most one extra
     * full list refresh each.
     */
    private boolean isRefrshImages, isRefrshImages2, isRefrshImages3, isRefrshImages4;
}
