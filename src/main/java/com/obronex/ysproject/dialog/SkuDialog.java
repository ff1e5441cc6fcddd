/*
 * Shows a bottom dialog where the user picks one SKU of a product and a quantity, then hands the
 * choice to a subclass through three abstract callbacks. The constructor only stores the product
 * data, flags and optional purchase limit. onCreate runs initView, which sets up the buttons and
 * registers the quantity and spec listeners, and then updateSkuData, which picks the starting SKU
 * and fills the price area. The selection state is shared across these methods: selectedSku,
 * mSkuId, mCheckSkuPrice, mCheckSkuImage, mSkuName and mPvAmount. A null selectedSku means the
 * spec choice is incomplete, and it blocks buying, adding to the cart and closing by an outside
 * touch.
 */
package com.obronex.ysproject.dialog;

import android.annotation.SuppressLint;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.OnSkuListener;
import com.obronex.ysproject.utils.sku.view.SkuSelectScrollView;

import java.math.BigInteger;
import java.util.List;

public abstract class SkuDialog extends BasicDialog {

    /**
     * Shown only when both the add-to-cart and the go-pay buttons are enabled.
     */
    @BindView(R.id.view)
    View view;
    @BindView(R.id.dialog_product_image)
    ImageView dialogProductImage;
    @BindView(R.id.dialog_product_price)
    TextView productPrice;

    @BindView(R.id.dialog_product_discountPrice)
    TextView productDiscountPrice;

    @BindView(R.id.dialog_product_priceDesc)
    TextView dialogProductPriceDesc;

    @BindView(R.id.dialog_skutext_select)
    TextView dialogSkutextSelect;

    @BindView(R.id.dialog_pointUpLimit)
    TextView pointUpLimit;
    // 价格载体
    @BindView(R.id.price_lay)
    LinearLayout priceLay;
    // 折扣价格布局载体
    @BindView(R.id.dialog_discount_price_lay)
    LinearLayout dialogDiscountPriceLay;
    @BindView(R.id.point_lay)
    LinearLayout pointLay;

    @BindView(R.id.button)
    LinearLayout button;

    @BindView(R.id.dialog_sku_select)
    SkuSelectScrollView scrollSkuList;

    @BindView(R.id.dialog_title)
    LinearLayout dialogTitle;

    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;

    @BindView(R.id.dialog_add_shopcar)
    FrameLayout dialogAddShopcar;

    @BindView(R.id.dialog_gopay)
    FrameLayout dialogGopay;

    @BindView(R.id.dialog_gopay_text)
    TextView dialogGopayText;
    @BindView(R.id.sku_dialog_delete_nums)
    FrameLayout skuDialogDeleteNums;
    @BindView(R.id.sku_dialog_num)
    AppCompatEditText skuDialogNum;
    @BindView(R.id.sku_dialog_add_nums)
    FrameLayout skuDialogAddNums;
    @BindView(R.id.sku_dialog_limitNum)
    TextView skuDialogLimitNum;
    @BindView(R.id.sku_dialog_addnums_new_gift_lay)
    LinearLayout skuDialogAddnumsNewGiftLay;
    @BindView(R.id.sku_dialog_addnums_nomal_lay)
    LinearLayout skuDialogAddnumsNomalLay;
    /**
     * Null while the spec combination is incomplete. Each action that reports a SKU checks this
     * first.
     */
    private GoodsInfoBean.DataBean.SkuInfosBean selectedSku;
    private boolean isPay;
    private final Context mContext;
    private final List<GoodsInfoBean.DataBean.SkuInfosBean> mInfo;
    private final GoodsInfoBean.DataBean mSku;
    /**
     * Starting quantity text. It is written into the field only when it is non-empty.
     */
    private final String mSelectNum;
    /**
     * Last quantity set by the plus or minus buttons. It starts at 1 and is used as a fallback
     * when the field holds no parsable number.
     */
    private int mNums = 1;

    private boolean addShopCarShow, goPayShow;

    private final WindowManager windowManager;
    private String mCheckSkuPrice;
    private String mCheckSkuImage;
    private String mSkuId;
    private String mSkuName;
    /**
     * Name of the SKU to preselect. Its commas are removed before it is compared with each
     * skuName.
     */
    private String mCheckSkuName;
    private String mPvAmount;
    /**
     * Purchase limit as a decimal string. Null means there is no limit.
     */
    private String limitNum;

    /**
     * The context must be an Activity, because it is cast to Activity to get the window manager.
     */
    public SkuDialog(Context context, GoodsInfoBean.DataBean skus, List<GoodsInfoBean.DataBean.SkuInfosBean> skuInfo, String selectNum, boolean isPay, String checkSkuName, boolean addShopCarShow, boolean goPayShow, String limitNum) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        mSku = skus;
        mInfo = skuInfo;
        windowManager = ((Activity) context).getWindowManager();
        this.isPay = isPay;
        this.mSelectNum = selectNum;
        this.mCheckSkuName = checkSkuName;
        this.addShopCarShow = addShopCarShow;
        this.goPayShow = goPayShow;
        this.limitNum = limitNum;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_sku_dialog_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        // initView sets the add-to-cart visibility from isPay, and updateSkuData then sets it
        // again from addShopCarShow and the product type. The second setting is the one that
        // stays.
        initView();
        updateSkuData();
    }

    /**
     * 更新界面数据
     */
    @SuppressLint("SetTextI18n")
    private void updateSkuData() {
        if (!TextUtils.isEmpty(mSelectNum)) {
            skuDialogNum.setText(mSelectNum);
        }
        if (addShopCarShow) {
            // Add-to-cart is shown only when it is enabled and the product type is not "newZone".
            if (!mSku.type.equals("newZone")) {
                dialogAddShopcar.setVisibility(View.VISIBLE);
            } else {
                dialogAddShopcar.setVisibility(View.GONE);
            }
        } else {
            dialogAddShopcar.setVisibility(View.GONE);
        }
        if (goPayShow) {
            dialogGopay.setVisibility(View.VISIBLE);
        } else {
            dialogGopay.setVisibility(View.GONE);
        }
        if (limitNum != null) {
            skuDialogLimitNum.setVisibility(View.VISIBLE);
        } else {
            skuDialogLimitNum.setVisibility(View.GONE);
        }
        skuDialogLimitNum.setText("限购:" + limitNum);
        // With both buttons shown, add-to-cart gets its own background. Otherwise it takes the
        // go-pay background.
        if (addShopCarShow && goPayShow) {
            view.setVisibility(View.VISIBLE);
            dialogAddShopcar.setBackgroundResource(R.drawable.bg_dialog_addcar);
        } else {
            dialogAddShopcar.setBackgroundResource(R.drawable.bg_dialog_gopay);
            view.setVisibility(View.GONE);
        }
        // Without any SKUs, only a toast is shown. No SKU is selected and no quantity watcher is
        // added.
        if (mSku != null && mSku.skuInfos.size() > 0) {
            scrollSkuList.setSkuList(mSku.skuInfos);
            //默认选中第一个sku
            GoodsInfoBean.DataBean.SkuInfosBean bean = new GoodsInfoBean.DataBean.SkuInfosBean();
            // If several SKUs match the requested name, the last one wins. For example, "Red,L" is
            // compared as "RedL". When nothing matches, selectedSku stays null and the check below
            // falls back to the first SKU.
            if (TextUtils.isEmpty(mCheckSkuName)) {
                bean = mSku.skuInfos.get(0);
                selectedSku = bean;
            } else {
                for (int i = 0; i < mSku.skuInfos.size(); i++) {
                    if (mCheckSkuName.replace(",", "").equals(mSku.skuInfos.get(i).skuName)) {
                        bean = mSku.skuInfos.get(i);
                        selectedSku = bean;
                    }
                }
            }
            if (selectedSku == null) {
                bean = mSku.skuInfos.get(0);
                selectedSku = bean;
            }
            scrollSkuList.setSelectedSku(selectedSku);
            // 拼接规格名称
            List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> specItemRelInfoList = selectedSku.specItemRelInfo;
            StringBuilder skuNameBuilder = new StringBuilder();
            // Item names are joined with no separator, so "Red" and "L" become "RedL".
            for (int j = 0; j < specItemRelInfoList.size(); j++) {
                skuNameBuilder.append(specItemRelInfoList.get(j).itemName);
            }
            mSkuId = bean.id;
            mCheckSkuPrice = bean.platPrice;
            mCheckSkuImage = bean.img;
            mPvAmount = bean.pvAmount;

            // The substring covers the builder's full length, so it equals the joined name.
            String selectedSkuName = skuNameBuilder.substring(0, skuNameBuilder.toString().length());
            mSkuName = selectedSkuName;
            // setSelectedSku reads both selectedSku and mSkuName, so both must be assigned before
            // this call.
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
                    // When the limit is exceeded, the field is replaced with the limit. The
                    // replacement fires this watcher again, and it then finds the value within
                    // range and stops. For example, limit "5" and input "12" give "5" with a
                    // toast. BigInteger lets digit strings of any length be compared without
                    // overflow.
                    if (limitNum != null) {
                        if (s.toString().trim().matches("\\d+")) {
                            if (new BigInteger(limitNum).compareTo(new BigInteger(s.toString().trim())) < 0) {
                                skuDialogNum.setText(limitNum);
                                Toaster.show("商品限购" + limitNum + "件");
                            }
                        }
                    }
                    // An emptied field is reset to "1". That reset re-enters the watcher with
                    // non-empty text.
                    if (TextUtils.isEmpty(s)) {
                        skuDialogNum.setText("1");
                        Toaster.show("商品数量不能小于1件");
                    }
                }
            });
        } else {
            Toaster.show("sku数据出错");
        }
    }

    private void initView() {
        if (isPay) {
            dialogAddShopcar.setVisibility(View.VISIBLE);
            dialogGopayText.setText("立即购买");
            skuDialogAddnumsNewGiftLay.setVisibility(View.GONE);
            skuDialogAddnumsNomalLay.setVisibility(View.VISIBLE);
        } else {
            dialogAddShopcar.setVisibility(View.GONE);
            dialogGopayText.setText("确定");
            if ("newZone".equals(mSku.goodsType)) {
                skuDialogAddnumsNewGiftLay.setVisibility(View.VISIBLE);
                skuDialogAddnumsNomalLay.setVisibility(View.GONE);

            } else {
                skuDialogAddnumsNewGiftLay.setVisibility(View.GONE);
                skuDialogAddnumsNomalLay.setVisibility(View.VISIBLE);
            }
        }

        skuDialogNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE && selectedSku != null) {
                    // An empty field counts as 1, and text that is not a number or any value up
                    // to 1 is rewritten as "1". Returning false leaves the event unconsumed, so
                    // the keyboard's default Done handling still runs.
                    String nums = TextUtils.isEmpty(skuDialogNum.getText().toString()) ? "1" : skuDialogNum.getText().toString().trim();
                    if (!nums.matches("\\d+") || new BigInteger(nums).compareTo(BigInteger.ONE) <= 0) {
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
        //监听规格改变
        scrollSkuList.setListener(new OnSkuListener() {
            @Override
            public void onSelect(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean specItemRelInfoBean) {
                // A spec item was picked, but the combination is not yet a full SKU, so the prompt
                // names the first attribute the scroll view reports as still open.
                String firstUnelectedAttributeName = scrollSkuList.getFirstUnelectedAttributeName();
                dialogSkutextSelect.setText("请选择：" + firstUnelectedAttributeName);

            }

            @Override
            public void onUnselected(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean specItemRelInfoBean) {
                // Clearing the selection makes the buy, add-to-cart and outside-touch actions
                // refuse with a toast. The price and point areas are hidden, and an empty path is
                // passed to the image loader.
                selectedSku = null;
                dialogSkutextSelect.setText("请选择规格" + specItemRelInfoBean.specName);
                productDiscountPrice.setText("");
                priceLay.setVisibility(View.INVISIBLE);
                dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
                pointLay.setVisibility(View.INVISIBLE);
                GlideUtils.loadImage(mContext, "", dialogProductImage);
            }

            @Override
            public void onSkuSelected(GoodsInfoBean.DataBean.SkuInfosBean skuInfo) {
                // Repeats the field updates done for the starting SKU in updateSkuData, with the
                // names joined the same way.
                selectedSku = skuInfo;
                // 拼接规格名称
                List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> specItemRelInfoList = selectedSku.specItemRelInfo;
                StringBuilder skuNameBuilder = new StringBuilder();
                for (int j = 0; j < specItemRelInfoList.size(); j++) {
                    skuNameBuilder.append(specItemRelInfoList.get(j).itemName);
                }
                mSkuId = skuInfo.id;
                mCheckSkuPrice = skuInfo.platPrice;
                mCheckSkuImage = skuInfo.img;
                mPvAmount = skuInfo.pvAmount;

                String selectedSkuName = skuNameBuilder.toString();
                mSkuName = selectedSkuName;
                setSelectedSku();
            }
        });
    }

    @OnClick({R.id.dialog_close, R.id.dialog_add_shopcar, R.id.dialog_gopay, R.id.sku_dialog_delete_nums, R.id.sku_dialog_add_nums})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_add_shopcar:
                if (selectedSku != null) {
                    // An empty field is sent as "1", and otherwise the trimmed text is sent. The
                    // dialog closes only after the callback returns.
                    onSkuSelectAddShop(mSkuId, TextUtils.isEmpty(skuDialogNum.getText().toString()) ? "1" : skuDialogNum.getText().toString().trim());
                    dismiss();
                } else {
                    Toaster.show("请选择商品规格");
                }
                break;
            case R.id.dialog_gopay:
                if (selectedSku != null) {
                    onSkuSelect(mSkuId, TextUtils.isEmpty(skuDialogNum.getText().toString()) ? "1" : skuDialogNum.getText().toString().trim(), mSkuName, mCheckSkuPrice, mCheckSkuImage);
                    dismiss();
                } else {
                    Toaster.show("请选择商品规格");
                }

                break;
            case R.id.sku_dialog_add_nums:
                try {
                    // A failed parse leaves mNums as it was, so the increment continues from the
                    // last button value.
                    mNums = Integer.parseInt(skuDialogNum.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                    // 输入无法解析时沿用上一次的数量
                }
                if (limitNum != null) {
                    // The increment is refused when it would pass the limit. For example, with
                    // limit "3" a field of "3" gives 3 < 4 and a toast, while a field of "2"
                    // becomes "3".
                    if (Integer.parseInt(limitNum) < (mNums + 1)) {
                        Toaster.show("商品限购" + limitNum + "件");
                    } else {
                        mNums = mNums + 1;
                        skuDialogNum.setText(mNums + "");
                    }
                } else {
                    mNums = mNums + 1;
                    skuDialogNum.setText(mNums + "");
                }
                break;
            case R.id.sku_dialog_delete_nums: {
                // 以输入框当前数量为准
                String currentText = skuDialogNum.getText().toString().trim();
                // mNums only follows button presses and starts at 1, so the typed text is
                // preferred. mNums is used only when the field holds no number. For example, a
                // field of "3" becomes "2", and a field of "1" stays "1" with a toast.
                int currentNums = currentText.matches("\\d{1,9}") ? Integer.parseInt(currentText) : mNums;
                if (currentNums > 1) {
                    mNums = currentNums - 1;
                } else {
                    mNums = 1;
                    Toaster.show("商品数量不能小于1件");
                }
                skuDialogNum.setText(mNums + "");
                break;
            }
        }
    }

    /**
     * Fills the price area from selectedSku and mSkuName. The discount row is visible only when
     * priceDesc, platPrice and discountPrice are all non-null and the two prices differ. The point
     * row is visible only when discountPriceDesc is non-null. An "unMarket" SKU shows "待上市" in
     * place of a price and hides both rows.
     */
    private void setSelectedSku() {
        priceLay.setVisibility(View.VISIBLE);
        productDiscountPrice.setText(CommonUtils.formatPrice(selectedSku.discountPrice));
        productPrice.setText(("unMarket".equals(selectedSku.state) ? "待上市" : "¥" + CommonUtils.formatPrice(selectedSku.platPrice)));
        dialogSkutextSelect.setText("已选：" + mSkuName);
        if ((selectedSku.priceDesc == null && selectedSku.discountPriceDesc == null) || "unMarket".equals(selectedSku.state)) {
            dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
            pointLay.setVisibility(View.GONE);
        } else {
            dialogProductPriceDesc.setText(selectedSku.priceDesc + "¥");
            if (selectedSku.priceDesc != null && selectedSku.platPrice != null && selectedSku.discountPrice != null && !selectedSku.platPrice.equals(selectedSku.discountPrice)) {
                dialogDiscountPriceLay.setVisibility(View.VISIBLE);
            } else {
                dialogDiscountPriceLay.setVisibility(View.INVISIBLE);
            }
            if (selectedSku.discountPriceDesc != null) {
                pointUpLimit.setText(selectedSku.discountPriceDesc);
                pointLay.setVisibility(View.VISIBLE);
            } else {
                pointLay.setVisibility(View.INVISIBLE);
            }
        }
        GlideUtils.loadImage(mContext, selectedSku.img, dialogProductImage);
    }

    /**
     * Called by the go-pay button with the SKU id, quantity text, joined spec name, platform price
     * and image.
     */
    public abstract void onSkuSelect(String skuId, String mSkuNum, String skuName, String platPrice, String skuImage);

    /**
     * Called by the add-to-cart button with the SKU id and quantity text.
     */
    public abstract void onSkuSelectAddShop(String skuId, String mSkuNum);

    /**
     * Called when the user touches outside the dialog, with the typed quantity already stored in
     * the SKU's num.
     */
    public abstract void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean mSelectSkuBean);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press counts as outside when it lies more than 10 pixels beyond mView's left, top
            // or right edge, or 20 pixels below its bottom edge.
            if ((event.getX() < -10 || event.getY() < -10) || (event.getX() >= (mView.getWidth() + 10) || event.getY() >= mView.getHeight() + 20)) {
                if (selectedSku != null) {
                    selectedSku.num = skuDialogNum.getText().toString().trim();
                    checkSkuName(selectedSku);
                    dismiss();
                } else {
                    Toaster.show("请选择商品规格");
                }
            }
        }
        // Every touch is reported as consumed, whether or not it led to a dismissal.
        return true;
    }

}
