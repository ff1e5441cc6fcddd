/*
 * Shows a bottom sheet where the user picks one SKU of a product and a quantity, then hands the
 * choice to a subclass through three abstract callbacks: buy now, add to cart, or, on a tap
 * outside the sheet, report the current pick. onCreate runs initView before updateSkuData, so the
 * add-to-cart visibility chosen in updateSkuData is the one that stays. selectedSku and the
 * mSkuId, mCheckSkuPrice, mCheckSkuImage and mSkuName fields form the shared selection state. The
 * initial preselection and the SKU selector's listener write that state, and setSelectedSku and
 * the click handlers read it. The quantity lives as text in skuDialogNum, which a text watcher,
 * the Done key and the plus and minus buttons push back toward the range 1 to limitNum.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.OnSkuListener;
import com.obronex.ysproject.utils.sku.view.SkuNewSelectScrollView;

import java.math.BigInteger;
import java.util.List;

public abstract class SkuNewDialog extends BasicDialog {
    @BindView(R.id.dialog_product_image)
    ImageView dialogProductImage;
    @BindView(R.id.dialog_product_price)
    TextView productPrice;
    @BindView(R.id.dialog_product_priceDesc)
    TextView dialogProductPriceDesc;
    @BindView(R.id.dialog_product_discountPrice)
    TextView productDiscountPrice;
    @BindView(R.id.dialog_skutext_select)
    TextView dialogSkutextSelect;
    @BindView(R.id.dialog_sku_select)
    SkuNewSelectScrollView scrollSkuList;
    @BindView(R.id.dialog_gopay_text)
    TextView dialogGopayText;
    @BindView(R.id.dialog_add_shopcar)
    FrameLayout dialogAddShopcar;
    @BindView(R.id.dialog_gopay)
    FrameLayout dialogGopay;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;
    @BindView(R.id.dialog_title)
    LinearLayout dialogTitle;
    @BindView(R.id.sku_dialog_delete_nums)
    FrameLayout skuDialogDeleteNums;
    @BindView(R.id.sku_dialog_num)
    AppCompatEditText skuDialogNum;
    @BindView(R.id.sku_dialog_add_nums)
    FrameLayout skuDialogAddNums;
    @BindView(R.id.sku_dialog_addnums_new_gift_lay)
    LinearLayout skuDialogAddnumsNewGiftLay;
    @BindView(R.id.sku_dialog_addnums_nomal_lay)
    LinearLayout skuDialogAddnumsNomalLay;
    @BindView(R.id.price_lay)
    LinearLayout priceLay;
    @BindView(R.id.dialog_discount_price_lay)
    LinearLayout dialogDiscountPriceLay;
    @BindView(R.id.point_lay)
    LinearLayout pointLay;
    @BindView(R.id.dialog_pointUpLimit)
    TextView pointUpLimit;
    @BindView(R.id.button)
    LinearLayout button;
    @BindView(R.id.sku_dialog_limitNum)
    TextView skuDialogLimitNum;

    /**
     * The context is cast to Activity in both constructors, so it must be an Activity or
     * construction throws ClassCastException.
     */
    private final Context mContext;

    private final WindowManager windowManager;

    private final GoodsInfoBean.DataBean mSku;

    /**
     * The SKU currently chosen, or null while a spec is deselected; buy, add-to-cart and an
     * outside tap all refuse to go on while it is null.
     */
    private GoodsInfoBean.DataBean.SkuInfosBean selectedSku;
    private final List<GoodsInfoBean.DataBean.SkuInfosBean> mInfo;
    private boolean isPay;
    /**
     * Quantity text shown when the dialog opens; an empty or null value leaves the field
     * untouched.
     */
    private final String mSelectNum;
    /**
     * Name of the SKU to preselect; commas are stripped from it before it is compared with each
     * SKU's skuName.
     */
    private String mCheckSkuName;
    /**
     * Last quantity the plus and minus buttons parsed; it is kept when the field's text can't be
     * parsed as an int.
     */
    private int mNums = 1;

    /**
     * Values of the chosen SKU that are passed to the callbacks; they keep the last chosen SKU's
     * values after a spec is deselected, so the callbacks are gated on selectedSku instead.
     */
    private String mSkuId, mCheckSkuPrice, mCheckSkuImage, mSkuName;

    private boolean addShopCarShow;
    private boolean goPayShow;

    /**
     * Purchase limit as a decimal string, or null for no limit.
     */
    private String limitNum;

    /**
     * Leaves allowBuy null, which initView and the buy button treat the same as buying allowed.
     */
    public SkuNewDialog(Context context, GoodsInfoBean.DataBean sku, List<GoodsInfoBean.DataBean.SkuInfosBean> info, String selectNum, boolean isPay, String checkSkuName, boolean addShopCarShow, boolean goPayShow, String limitNum) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mSku = sku;
        this.mInfo = info;
        this.windowManager = ((Activity) context).getWindowManager();
        this.isPay = isPay;
        this.mSelectNum = selectNum;
        this.mCheckSkuName = checkSkuName;
        this.addShopCarShow = addShopCarShow;
        this.goPayShow = goPayShow;
        this.limitNum = limitNum;
    }

    /**
     * Null when not given; only an explicit false dims the buy text and makes the buy button do
     * nothing.
     */
    private Boolean allowBuy;

    public SkuNewDialog(Context context, GoodsInfoBean.DataBean sku, List<GoodsInfoBean.DataBean.SkuInfosBean> info, String selectNum, boolean isPay, String checkSkuName, boolean addShopCarShow, boolean goPayShow, boolean allowBuy, String limitNum) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mSku = sku;
        this.mInfo = info;
        this.windowManager = ((Activity) context).getWindowManager();
        this.isPay = isPay;
        this.mSelectNum = selectNum;
        this.mCheckSkuName = checkSkuName;
        this.addShopCarShow = addShopCarShow;
        this.goPayShow = goPayShow;
        this.allowBuy = allowBuy;
        this.limitNum = limitNum;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_sku_new_dialog_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initView();
        // Runs after initView on purpose: it sets the add-to-cart visibility again from
        // addShopCarShow and mSku.addCart, replacing what initView chose from isPay.
        updateSkuData();
    }

    /**
     * Fills the selector with the product's SKUs and specs, preselects one SKU, shows its price
     * and image, and attaches the quantity watcher; with no SKUs it only shows an error toast and
     * leaves the selection null.
     */
    private void updateSkuData() {
        if (!TextUtils.isEmpty(mSelectNum)) {
            skuDialogNum.setText(mSelectNum);
        }

        // Add-to-cart shows only when the caller allows it and the product itself has addCart set.
        if (addShopCarShow && mSku.addCart) {
            dialogAddShopcar.setVisibility(View.VISIBLE);
        } else {
            dialogAddShopcar.setVisibility(View.GONE);
        }
        if (mSku != null && mSku.skus.size() > 0) {
            scrollSkuList.setSkuList(mSku.skus, mSku.specs);
            dialogGopay.setVisibility(goPayShow ? View.VISIBLE : View.GONE);
            skuDialogLimitNum.setVisibility(limitNum != null ? View.VISIBLE : View.GONE);
            // The text is set even when there is no limit; the view is GONE in that case.
            skuDialogLimitNum.setText("限购:" + limitNum);
            // With both buttons visible the divider view shows and add-to-cart uses the addcar
            // background; otherwise it uses the gopay background and the divider is hidden.
            if (addShopCarShow && goPayShow) {
                view.setVisibility(View.VISIBLE);
                dialogAddShopcar.setBackgroundResource(R.drawable.bg_dialog_addcar);
            } else {
                dialogAddShopcar.setBackgroundResource(R.drawable.bg_dialog_gopay);
                view.setVisibility(View.GONE);
            }
            GoodsInfoBean.DataBean.SkuInfosBean checkSku = new GoodsInfoBean.DataBean.SkuInfosBean();
            // Example: mCheckSkuName "Red,XL" becomes "RedXL" and matches a SKU whose skuName is
            // "RedXL". If several SKUs match, the last one wins, and if none match the first SKU
            // is used, so setSelectedSku always gets a non-null SKU here.
            if (TextUtils.isEmpty(mCheckSkuName)) {
                checkSku = mSku.skus.get(0);
                selectedSku = checkSku;
            } else {
                for (int i = 0; i < mSku.skus.size(); i++) {
                    if (mCheckSkuName.replace(",", "").equals(mSku.skus.get(i).skuName)) {
                        checkSku = mSku.skus.get(i);
                        selectedSku = checkSku;
                    }
                }
                if (selectedSku == null) {
                    checkSku = mSku.skus.get(0);
                    selectedSku = checkSku;
                }
            }
            // Keeps the selector's highlighted options in step with the preselected SKU.
            scrollSkuList.setSelectedSku(selectedSku);
            //数据回显，选中则设置
            mSkuId = checkSku.skuId;
            mCheckSkuPrice = checkSku.platPrice;
            mCheckSkuImage = checkSku.skuImg;
            mSkuName = checkSku.skuName;

            setSelectedSku();

            skuDialogNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: with limitNum "5", typing "12" compares 5 with 12, so the text is
                    // reset to "5" and the limit toast shows. BigInteger lets a very long digit
                    // string compare without overflow. Setting the text re-runs this watcher, and
                    // "5" then passes both checks, so the loop ends.
                    if (limitNum != null && s.toString().trim().matches("\\d+") && new BigInteger(limitNum).compareTo(new BigInteger(s.toString().trim())) < 0) {
                        skuDialogNum.setText(limitNum);
                        Toaster.show("商品限购" + limitNum + "件");
                    } else if (TextUtils.isEmpty(s)) {
                        skuDialogNum.setText("1");
                        Toaster.show("商品数量不能小于1件");
                    }
                }
            });
        } else {
            Toaster.show("sku数据出错");
        }

    }

    /**
     * Sets the button labels, the quantity layout and the buy text colour from isPay, goodsType
     * and allowBuy, and wires the Done key and the SKU selector callbacks.
     */
    private void initView() {
        if (isPay) {
            dialogAddShopcar.setVisibility(View.VISIBLE);
            dialogGopayText.setText("立即购买");
            skuDialogAddnumsNewGiftLay.setVisibility(View.GONE);
            skuDialogAddnumsNomalLay.setVisibility(View.VISIBLE);
        } else {
            dialogAddShopcar.setVisibility(View.GONE);
            dialogGopayText.setText("确定");
            // When not buying, a "newZone" product shows the gift quantity layout instead of the
            // normal one.
            if ("newZone".equals(mSku.goodsType)) {
                skuDialogAddnumsNewGiftLay.setVisibility(View.VISIBLE);
                skuDialogAddnumsNomalLay.setVisibility(View.GONE);
            } else {
                skuDialogAddnumsNewGiftLay.setVisibility(View.GONE);
                skuDialogAddnumsNomalLay.setVisibility(View.VISIBLE);
            }
        }
        // The buy text is dimmed only for an explicit allowBuy of false; a null allowBuy keeps it
        // white.
        dialogGopayText.setTextColor(ContextCompat.getColor(mContext, (allowBuy != null && !allowBuy) ? R.color.color_66FFFFFF : R.color.color_white));

        skuDialogNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, an empty field, text that is not a number or any value of 1 or less
                // becomes "1". Otherwise the trimmed text is put back with the cursor at its end.
                // Returning false leaves the default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && selectedSku != null) {
                    String num = TextUtils.isEmpty(skuDialogNum.getText().toString()) ? "1" : skuDialogNum.getText().toString().trim();
                    if (!num.matches("\\d+") || new BigInteger(num).compareTo(BigInteger.ONE) <= 0) {
                        skuDialogNum.setText("1");
                        skuDialogNum.setSelection(1);
                    } else {
                        skuDialogNum.setText(skuDialogNum.getText().toString().trim());
                        skuDialogNum.setSelection(skuDialogNum.getText().toString().trim().length());
                    }
                }
                return false;
            }
        });
        // The selector reports three stages: a spec option was deselected, an option was picked
        // while others are still open, or every spec is chosen and one SKU is fixed.
        scrollSkuList.setListener(new OnSkuListener() {
            @Override
            public void onUnselected(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean attribute) {
                //取消选中
                selectedSku = null;
                dialogSkutextSelect.setText("请选择规格" + attribute.specName);
                productDiscountPrice.setText("");
                priceLay.setVisibility(View.INVISIBLE);
                dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
                pointLay.setVisibility(View.INVISIBLE);
                GlideUtils.loadImage(mContext, "", dialogProductImage);
            }

            @Override
            public void onSelect(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean attribute) {
                //选中
                String str = scrollSkuList.getFirstUnelectedAttributeName();
                dialogSkutextSelect.setText("请选择：" + str);
            }

            @Override
            public void onSkuSelected(GoodsInfoBean.DataBean.SkuInfosBean sku) {
                //已选完所有规格
                selectedSku = sku;
                List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> specOpts = selectedSku.specItemRelInfo;
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < specOpts.size(); i++) {
                    stringBuilder.append(specOpts.get(i).itemName + ",");
                }
                mSkuId = sku.skuId;
                mCheckSkuPrice = sku.platPrice;
                mCheckSkuImage = sku.skuImg;
                mSkuName = sku.skuName;
                setSelectedSku();

            }
        });
    }

    /**
     * Needs a non-null selectedSku; both callers set it first. Fills the price, the chosen-name
     * text, the description rows and the image from that SKU.
     */
    private void setSelectedSku() {
        priceLay.setVisibility(View.VISIBLE);

        productDiscountPrice.setText(CommonUtils.formatPrice(selectedSku.discountPrice));
        // A SKU in state "unMarket" shows the not-yet-on-sale text in place of its price.
        productPrice.setText("unMarket".equals(selectedSku.state) ? "待上市" : "¥" + CommonUtils.formatPrice(selectedSku.platPrice));
        dialogSkutextSelect.setText("已选：" + mSkuName);
        // The description and point rows are hidden when the SKU has neither description, or when
        // it is not yet on sale.
        if ((selectedSku.priceDesc == null && selectedSku.discountPriceDesc == null) || "unMarket".equals(selectedSku.state)) {
            dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
            pointLay.setVisibility(View.INVISIBLE);
        } else {
            dialogProductPriceDesc.setText(selectedSku.priceDesc + "¥");
            // The discount row shows only when priceDesc, platPrice and discountPrice are all
            // present and the two prices differ as strings; for example "99" and "99.00" differ
            // and would show it.
            if (selectedSku.priceDesc != null && selectedSku.platPrice != null && selectedSku.discountPrice != null) {
                if (!selectedSku.platPrice.equals(selectedSku.discountPrice)) {
                    dialogDiscountPriceLay.setVisibility(View.VISIBLE);
                } else {
                    dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
                }
            } else {
                dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
            }
            // The point row is GONE, not just INVISIBLE, when there is no discount description.
            if (selectedSku.discountPriceDesc != null) {
                pointUpLimit.setText(selectedSku.discountPriceDesc);
                pointLay.setVisibility(View.VISIBLE);
            } else {
                pointLay.setVisibility(View.GONE);
            }
        }

        GlideUtils.loadImage(mContext, selectedSku.skuImg, dialogProductImage);
    }


    /**
     * Called on a tap outside the sheet with the chosen SKU, whose num field has just been set to
     * the quantity text.
     */
    public abstract void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean dataBean);

    /**
     * Called by add-to-cart with the chosen SKU id and the quantity text, which is "1" when the
     * field is empty.
     */
    public abstract void onSkuSelectAddShop(String skuId, String quantity);

    /**
     * Called by the buy button with the chosen SKU's id, name, price and image and the quantity
     * text, which is "1" when the field is empty.
     */
    public abstract void onSkuSelect(String skuId, String quantity, String skuName, String skuPrice, String skuImage);


    /**
     * The minus and plus buttons reparse the field each time, so typed values are taken into
     * account; buy and add-to-cart dismiss the dialog only after their callback has run.
     */
    @OnClick({R.id.dialog_gopay, R.id.sku_dialog_add_nums, R.id.sku_dialog_delete_nums, R.id.dialog_add_shopcar, R.id.dialog_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sku_dialog_delete_nums:
                try {
                    mNums = Integer.parseInt(skuDialogNum.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                    // 输入无法解析时沿用上一次的数量
                }
                // Example: "3" becomes "2"; at "1" the toast shows and "1" is written back
                // unchanged.
                if (mNums > 1) {
                    mNums = mNums - 1;
                } else {
                    Toaster.show("商品数量不能小于1件");
                }
                skuDialogNum.setText(mNums + "");
                break;
            case R.id.sku_dialog_add_nums:
                try {
                    mNums = Integer.parseInt(skuDialogNum.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                    // 输入无法解析时沿用上一次的数量
                }
                // Example: with limitNum "5" and the field at "5", 5 < 6, so only the limit toast
                // shows and the field stays "5".
                if (limitNum != null && Integer.parseInt(limitNum) < mNums + 1) {
                    Toaster.show("商品限购" + limitNum + "件");
                } else {
                    mNums = mNums + 1;
                    skuDialogNum.setText(mNums + "");
                }
                break;
            case R.id.dialog_gopay:
                // With buying explicitly disallowed the tap does nothing and the dialog stays
                // open.
                if (allowBuy != null && !allowBuy) {
                    break;
                }
                if (selectedSku == null) {
                    Toaster.show("请选择商品规格");
                    break;
                }
                String nums = !TextUtils.isEmpty(skuDialogNum.getText().toString()) ? skuDialogNum.getText().toString().trim() : "1";
                onSkuSelect(mSkuId, nums, mSkuName, mCheckSkuPrice, mCheckSkuImage);
                dismiss();
                break;
            case R.id.dialog_add_shopcar:
                if (selectedSku == null) {
                    Toaster.show("请选择商品规格");
                    break;
                }
                String nums1 = !TextUtils.isEmpty(skuDialogNum.getText().toString()) ? skuDialogNum.getText().toString().trim() : "1";
                onSkuSelectAddShop(mSkuId, nums1);
                dismiss();
                break;

            case R.id.dialog_close:
                //关闭弹窗
                dismiss();
                break;
        }
    }


    /**
     * Handles touch-down events that reach the dialog itself, treating a point more than the
     * margin outside mView as a tap outside the sheet. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //点击dialog之外的区域即可执行到消失
            float x = event.getX(), y = event.getY();
            // The margins are 10 px on the left, top and right and 20 px at the bottom; with an
            // mView 1080 px wide, x = 1090 counts as outside and x = 1089 does not.
            if (x < -10 | y < -10 | x >= mView.getWidth() + 10 | y >= mView.getHeight() + 20) {
                // A tap outside with no complete SKU only shows a toast and keeps the dialog open.
                if (selectedSku == null) {
                    Toaster.show("请选择商品规格");
                    return true;
                } else {
                    // The current quantity text is written into the SKU before it is reported, so
                    // the subclass receives both in one object.
                    selectedSku.num = skuDialogNum.getText().toString().trim();
                    checkSkuName(selectedSku);
                }
                dismiss();
            }
        }
        return true;
    }
}
