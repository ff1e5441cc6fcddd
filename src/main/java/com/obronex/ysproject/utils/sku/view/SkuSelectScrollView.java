/*
 * Shows one titled, horizontally scrolling row of value buttons per spec and tracks one selected
 * value per row. Rows come from setSkuList or from a subclass through showSkuList, which rebuilds
 * the views and clears the selection. mSpecValues, mSelectedValues and mValueViews stay
 * index-aligned, one entry per row. Each click updates mSelectedValues, refreshValueViews
 * recomputes which values can still form a sku through findSku, and the listener is told about the
 * sku, the selection or the deselection.
 */
package com.obronex.ysproject.utils.sku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.OnSkuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * sku选择：每个规格一行可选值，每个规格各选一个值后找到对应的sku。
 * 规格和可选值取自各 sku 的 specItemRelInfo。
 */
public class SkuSelectScrollView extends ScrollView {
    private LinearLayout mSkuContainer;
    /**
     * The candidate skus that findSku searches; showSkuList replaces the whole list.
     */
    private List<GoodsInfoBean.DataBean.SkuInfosBean> mSkuList = new ArrayList<>();
    /**
     * 每个规格一行可选值
     */
    private List<List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean>> mSpecValues = new ArrayList<>();
    /**
     * 每个规格当前选中的值，未选为 null
     */
    private List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> mSelectedValues = new ArrayList<>();
    /**
     * Value buttons, indexed exactly like mSpecValues.
     */
    private List<List<TextView>> mValueViews = new ArrayList<>();
    private OnSkuListener mListener;

    public SkuSelectScrollView(Context context) {
        this(context, null);
    }

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSkuContainer = new LinearLayout(context);
        mSkuContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mSkuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSkuListener listener) {
        mListener = listener;
    }

    /**
     * 规格按在 sku 中首次出现的顺序排列
     */
    public void setSkuList(List<GoodsInfoBean.DataBean.SkuInfosBean> skuList) {
        // Example: sku A with color red and size M, plus sku B with color blue and size M, gives a
        // color row [red, blue] and a size row [M]. Rows are matched on their first value with
        // isSameSpec, and values are deduplicated with isSameItem.
        List<List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean>> specValues = new ArrayList<>();
        for (GoodsInfoBean.DataBean.SkuInfosBean sku : skuList) {
            if (sku.specItemRelInfo == null) {
                continue;
            }
            for (GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean relInfo : sku.specItemRelInfo) {
                List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> row = null;
                for (List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> specRow : specValues) {
                    if (isSameSpec(specRow.get(0), relInfo)) {
                        row = specRow;
                        break;
                    }
                }
                // A new row always receives the current value just below, so no row is ever empty
                // and get(0) is valid.
                if (row == null) {
                    row = new ArrayList<>();
                    specValues.add(row);
                }
                boolean contains = false;
                for (GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value : row) {
                    if (isSameItem(value, relInfo)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    row.add(relInfo);
                }
            }
        }
        showSkuList(skuList, specValues);
    }

    /**
     * 选中 sku 的各个规格值；为 null 时全部取消选中
     */
    public void setSelectedSku(GoodsInfoBean.DataBean.SkuInfosBean sku) {
        // Requires showSkuList to have run, so that mSelectedValues has one slot per row. Each row
        // takes the first of its values that the sku carries, rows the sku lacks stay unselected,
        // and the listener is not notified.
        for (int i = 0; i < mSpecValues.size(); i++) {
            mSelectedValues.set(i, null);
            if (sku == null) {
                continue;
            }
            for (GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value : mSpecValues.get(i)) {
                if (skuHasValue(sku, value)) {
                    mSelectedValues.set(i, value);
                    break;
                }
            }
        }
        refreshValueViews();
    }

    /**
     * 第一个还没选值的规格名，都选了返回空串
     */
    public String getFirstUnelectedAttributeName() {
        for (int i = 0; i < mSpecValues.size(); i++) {
            if (mSelectedValues.get(i) == null) {
                // Rows are never empty, so their first value supplies the spec name.
                return mSpecValues.get(i).get(0).specName;
            }
        }
        return "";
    }

    /**
     * 显示规格行，清空已选
     */
    protected void showSkuList(List<GoodsInfoBean.DataBean.SkuInfosBean> skuList,
                               List<List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean>> specValues) {
        // Every row must be non-empty, because each title is read from row.get(0).
        mSkuList = skuList;
        mSpecValues = specValues;
        mSelectedValues.clear();
        mValueViews.clear();
        mSkuContainer.removeAllViews();
        for (int i = 0; i < specValues.size(); i++) {
            mSelectedValues.add(null);
            List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> row = specValues.get(i);

            TextView titleView = new TextView(getContext());
            titleView.setText(row.get(0).specName);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setPadding(0, dp(12), 0, dp(8));
            mSkuContainer.addView(titleView);

            HorizontalScrollView rowScroll = new HorizontalScrollView(getContext());
            rowScroll.setHorizontalScrollBarEnabled(false);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowScroll.addView(rowLayout);
            mSkuContainer.addView(rowScroll);

            List<TextView> views = new ArrayList<>();
            for (int j = 0; j < row.size(); j++) {
                TextView valueView = new TextView(getContext());
                valueView.setText(row.get(j).itemName);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                valueView.setGravity(Gravity.CENTER);
                valueView.setPadding(dp(14), dp(6), dp(14), dp(6));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = dp(10);
                // Copied for the click listener; they stay valid because the views and lists are
                // rebuilt together on every call.
                final int rowIndex = i;
                final int valueIndex = j;
                valueView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onValueClick(rowIndex, valueIndex);
                    }
                });
                rowLayout.addView(valueView, params);
                views.add(valueView);
            }
            mValueViews.add(views);
        }
        // Sets the initial highlight and enabled states before anything is selected.
        refreshValueViews();
    }

    /**
     * 点已选的值取消选中；点其它值选中，所有规格都选了时回调对应的sku
     */
    private void onValueClick(int row, int index) {
        GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value = mSpecValues.get(row).get(index);
        // Comparing by identity works because mSelectedValues holds the very objects stored in
        // mSpecValues.
        if (mSelectedValues.get(row) == value) {
            mSelectedValues.set(row, null);
            refreshValueViews();
            if (mListener != null) {
                mListener.onUnselected(value);
            }
            return;
        }
        // Selecting a value replaces any earlier value in the same row.
        mSelectedValues.set(row, value);
        refreshValueViews();
        GoodsInfoBean.DataBean.SkuInfosBean sku = getSelectedSku();
        if (mListener != null) {
            // onSkuSelected fires only when every row has a value and some sku contains all of
            // them; a complete but unmatched choice reports onSelect instead.
            if (sku != null) {
                mListener.onSkuSelected(sku);
            } else {
                mListener.onSelect(value);
            }
        }
    }

    private GoodsInfoBean.DataBean.SkuInfosBean getSelectedSku() {
        if (mSelectedValues.contains(null)) {
            return null;
        }
        return findSku(mSelectedValues);
    }

    /**
     * 包含所有已选值的第一个sku
     */
    private GoodsInfoBean.DataBean.SkuInfosBean findSku(List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> values) {
        for (GoodsInfoBean.DataBean.SkuInfosBean sku : mSkuList) {
            boolean match = true;
            for (GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value : values) {
                // Null entries are skipped, so a partial selection matches any sku that has the
                // chosen values, and the first such sku in mSkuList wins.
                if (value != null && !skuHasValue(sku, value)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return sku;
            }
        }
        return null;
    }

    /**
     * 选中的值高亮；和其它规格的已选值组不成sku的值不能点
     */
    private void refreshValueViews() {
        // Cost grows as rows times values times skus, since findSku runs once for each value.
        for (int i = 0; i < mValueViews.size(); i++) {
            List<TextView> views = mValueViews.get(i);
            for (int j = 0; j < views.size(); j++) {
                GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value = mSpecValues.get(i).get(j);
                boolean selected = mSelectedValues.get(i) == value;
                // Each value is tested by putting it into a copy of the current selection. With
                // red chosen for color, size L is enabled only if some sku has both red and L,
                // while blue in the color row is checked only against the other rows' choices.
                List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> values = new ArrayList<>(mSelectedValues);
                values.set(i, value);
                // A selected value is always enabled so it can be clicked again to deselect;
                // disabled views receive no clicks.
                boolean enabled = selected || findSku(values) != null;
                TextView view = views.get(j);
                view.setSelected(selected);
                view.setEnabled(enabled);
                int textColor = selected ? R.color.color_02C5BB : (enabled ? R.color.color_333333 : R.color.color_D2D2D2);
                view.setTextColor(ContextCompat.getColor(getContext(), textColor));
                // Builds a fresh rounded drawable for each view on every refresh; a selected value
                // gets a colored stroke, and the others get a stroke matching their fill.
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(dp(15));
                background.setColor(ContextCompat.getColor(getContext(), selected ? R.color.color_E8FFFB : R.color.color_F5F5F5));
                background.setStroke(dp(1), ContextCompat.getColor(getContext(), selected ? R.color.color_02C5BB : R.color.color_F5F5F5));
                view.setBackground(background);
            }
        }
    }

    private boolean skuHasValue(GoodsInfoBean.DataBean.SkuInfosBean sku, GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean value) {
        // Tries a specItemRelInfo entry with the same spec and item first, then falls back to
        // specItemIds containing the value's itemId, which covers values built from specs.
        if (sku.specItemRelInfo != null) {
            for (GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean relInfo : sku.specItemRelInfo) {
                if (isSameSpec(relInfo, value) && isSameItem(relInfo, value)) {
                    return true;
                }
            }
        }
        return sku.specItemIds != null && value.itemId != null && sku.specItemIds.contains(value.itemId);
    }

    private boolean isSameSpec(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean a, GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean b) {
        // Ids decide when both are present; otherwise names are compared, and two null names count
        // as equal.
        if (a.specId != null && b.specId != null) {
            return a.specId.equals(b.specId);
        }
        return TextUtils.equals(a.specName, b.specName);
    }

    private boolean isSameItem(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean a, GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean b) {
        if (a.itemId != null && b.itemId != null) {
            return a.itemId.equals(b.itemId);
        }
        return TextUtils.equals(a.itemName, b.itemName);
    }

    private int dp(float value) {
        // The result is truncated: 14 dp at density 2.75 is 38.5 and becomes 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
