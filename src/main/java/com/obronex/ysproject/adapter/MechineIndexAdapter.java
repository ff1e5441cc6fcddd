/*
 * Binds each index item to a ColorsBarView. It writes the value text and the marker position, then
 * picks the labels under the bar, a colour strip and a setCoefficient mode. The choice depends on
 * which of min and max are non-null and where the value falls relative to them. An empty value
 * counts as 0 throughout. When both min and max are null, no branch runs, and null label and
 * colour arrays are passed to the view.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.view.ColorsBarView;

import java.util.List;

/**
 * Describe：
 * 指标
 */
public class MechineIndexAdapter extends BasicQuickAdapter<MechineBean.DataBean.IndexListBean, BasicViewHolder> {
    /**
     * Every row inflates item_mechine_index_layout.
     */
    public MechineIndexAdapter(List<MechineBean.DataBean.IndexListBean> data) {
        super(R.layout.item_mechine_index_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MechineBean.DataBean.IndexListBean item) {
        super.convert(helper, item);
        ColorsBarView colorsBarView = helper.getView(R.id.barview_one);
        colorsBarView.setValueText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        // An empty value places the marker at 0 and shows no text. The range branches below use
        // the same default of 0.
        colorsBarView.setPosition(Float.parseFloat(TextUtils.isEmpty(item.getValue()) ? "0" : item.getValue()));
        // The value is parsed again as a double for the range comparisons, using the same default
        // of 0.
        double value = Double.parseDouble(TextUtils.isEmpty(item.getValue()) ? "0" : item.getValue());
        // These stay null if min and max are both null, and are then passed as null after the
        // branches.
        String[] underTexts = null;
        int[] progressColors = null;
        //只有最小值--大于等于最小值为正常，小于最小值为异常
        if (item.getMin() != null && item.getMax() == null) {
            underTexts = new String[]{"异常", item.getMin(), "正常"};
            progressColors = new int[]{mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFD75D),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD)};
            // The mode is "rightahi" above the bound, "middle" when equal and "leftahi" below it,
            // always with coefficient 10. Equality compares parsed doubles, so "5" and "5.0" count
            // as equal.
            if (value > Double.parseDouble(item.getMin())) {
                colorsBarView.setCoefficient(10, "", "rightahi");
            } else if (value == Double.parseDouble(item.getMin())) {
                colorsBarView.setCoefficient(10, "", "middle");
            } else {
                colorsBarView.setCoefficient(10, "", "leftahi");
            }
            //只有最大值--小于等于最大值为正常，大于最大值为异常
        } else if (item.getMax() != null && item.getMin() == null) {
            underTexts = new String[]{"正常", item.getMax(), "异常"};
            progressColors = new int[]{mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_FFD75D),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E)};
            if (value > Double.parseDouble(item.getMax())) {
                colorsBarView.setCoefficient(10, "", "rightahi");
            } else if (value == Double.parseDouble(item.getMax())) {
                colorsBarView.setCoefficient(10, "", "middle");
            } else {
                colorsBarView.setCoefficient(10, "", "leftahi");
            }
            //有最大值且有最小值--最小值最大值之间为正常，大于最大值为异常，小于最小值为异常
        } else if (item.getMax() != null && item.getMin() != null) {
            // f1 is the value's offset above min, and f2 is the span from min to max cut to an
            // int. For example, min 3.5, max 6.1 and value 5 give f1 1.5 and f2 2.
            float f1 = Float.parseFloat(TextUtils.isEmpty(item.getValue()) ? "0" : item.getValue()) - Float.parseFloat(TextUtils.isEmpty(item.getMin()) ? "0" : item.getMin());
            int f2 = (int) (Float.parseFloat(TextUtils.isEmpty(item.getMax()) ? "0" : item.getMax()) - Float.parseFloat(TextUtils.isEmpty(item.getMin()) ? "0" : item.getMin()));
            // With both bounds, min and max sit at the ends of the labels. The ten colours put two
            // FFB32E entries left, five 40D0CD in the middle and three FFB32E right.
            underTexts = new String[]{item.getMin(), "正常", item.getMax()};
            progressColors = new int[]{mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_40D0CD),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E),
                    mContext.getResources().getColor(R.color.color_FFB32E)};
            colorsBarView.setUnderText(underTexts);
            colorsBarView.setProgressColors(progressColors);
            // The order matters: below min wins first, then equal to max, then equal to min. So
            // when min equals max and the value equals both, "rightahi" is chosen.
            if (value < Double.parseDouble(item.getMin())) {
                colorsBarView.setCoefficient(f2, "", "left");
            } else if (value == Double.parseDouble(item.getMax())) {
                // At an exact bound, the coefficient is that bound cut to an int, e.g. a max of
                // 6.8 passes 6.
                colorsBarView.setCoefficient((int) Double.parseDouble(item.getMax()), "", "rightahi");
            } else if (value == Double.parseDouble(item.getMin())) {
                colorsBarView.setCoefficient((int) Double.parseDouble(item.getMin()), "", "leftahi");
            } else if (value > Double.parseDouble(item.getMax())) {
                colorsBarView.setCoefficient(f2, "", "right");
            } else {
                // Only a value strictly between min and max reaches "section", which passes the
                // offset f1 together with the span f2.
                colorsBarView.setCoefficient(f2, f1, "section");
            }
        }
        colorsBarView.setUnderText(underTexts);
        colorsBarView.setProgressColors(progressColors);

        // The unit is wrapped in parentheses, and a null unit shows as "(null)" through string
        // concatenation.
        helper.setText(R.id.mechine_index_name, item.name)
                .setText(R.id.mechine_index_unit, "(" + item.unit + ")");
    }
}
