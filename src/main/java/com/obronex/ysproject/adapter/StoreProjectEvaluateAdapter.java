/*
 * Binds each row of a product evaluation form from a BaseListEntity.DataBean. Each row has a text
 * box with a remaining-character counter, a three-column grid of chosen images, two star bars with
 * word labels, and the product name, spec and picture. User actions leave the adapter through
 * three listener fields set by the setters at the bottom, and each callback carries the row's
 * current adapter position. A row's TextWatcher is kept in the EditText's tag, so when a recycled
 * view is bound again the previous bind's watcher is removed before a new one is added.
 */
package com.obronex.ysproject.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.ratingbar.BaseRatingBar;

import java.util.List;

public class StoreProjectEvaluateAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {
    /**
     * These listener fields are read when an event fires, not at bind time. Assigning one later
     * still affects rows already on screen, and each is null-checked before use.
     */
    private StoreImageSelectListener listener;
    /**
     * Replaced on every bind, so it refers only to the grid adapter of the row bound most
     * recently.
     */
    private RefundImageChooseAdapter imageChooseAdapter;//添加的图片适配器
    private DiscussAdapter.EditTextListener editChangeListener;
    private DiscussAdapter.StarChangeListener starChangeListener;

    public StoreProjectEvaluateAdapter(List data) {
        super(R.layout.item_storeproject_evaluate_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // This is the same view as inputEditText below. The text set in this block is replaced
        // further down by testInput, so only the hint and the discuss_write visibility chosen here
        // remain.
        AppCompatEditText etInput = helper.getView(R.id.discuss_input);
        // With BaseViewHolder's setGone, true shows discuss_write and false removes it from
        // layout, so it appears only while content is empty.
        if (TextUtils.isEmpty(item.content)) {
            etInput.setHint("您的评价会被更多人看到");
            helper.setGone(R.id.discuss_write, true);
        } else {
            etInput.setText(item.content);
            helper.setGone(R.id.discuss_write, false);
        }
        // With testInputSize empty the counter reads 100. Otherwise testInputSize itself is shown
        // as the count, while the watcher below recomputes it from the typed length.
        helper.setText(R.id.discuss_input_nums, TextUtils.isEmpty(item.testInputSize) ? "可输入100字" : "可输入" + item.testInputSize + "字");
        //评价选择图片
        RecyclerView imageList = helper.getView(R.id.discuss_image_list);
        imageList.setLayoutManager(new GridLayoutManager(this.mContext, 3));
        // Each bind makes a fresh grid adapter over this row's imageChooseBean list, so a recycled
        // grid never shows the previous row's images.
        imageList.setAdapter(imageChooseAdapter = new RefundImageChooseAdapter(item.imageChooseBean));
        imageChooseAdapter.notifyDataSetChanged();
        imageChooseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reports the row's current adapter position together with the index of the tapped
                // image inside the grid.
                if (listener != null) {
                    listener.onItemImageSelect(view, helper.getAdapterPosition(), position);
                }

            }
        });
        BaseRatingBar treasureStar = helper.getView(R.id.discuss_treasure_star);//宝贝评价
        BaseRatingBar logisticsStar = helper.getView(R.id.discuss_logistics_star);//物流评价
        // An empty or null star string counts as 5, and any other value must parse as a float or
        // NumberFormatException ends the bind. Example: "3" sets 3.0 stars, null sets 5.0.
        float courierStar = Float.parseFloat(TextUtils.isEmpty(item.testCourierStar) ? "5" : item.testCourierStar);
        float testGoodStar = Float.parseFloat(TextUtils.isEmpty(item.testGoodStar) ? "5" : item.testGoodStar);
        logisticsStar.setRating(courierStar);

        treasureStar.setRating(testGoodStar);
        AppCompatEditText inputEditText = helper.getView(R.id.discuss_input);
        inputEditText.setText(TextUtils.isEmpty(item.testInput) ? "" : item.testInput);
        // Recycled EditTexts keep their listeners, so the watcher left in the tag by the previous
        // bind is taken off first. Without this, each rebind would stack another watcher and one
        // keystroke would fire editChange once per earlier bind.
        if (inputEditText.getTag() instanceof TextWatcher) {
            inputEditText.removeTextChangedListener((TextWatcher) inputEditText.getTag());
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is reported trimmed. Clearing the box reports an empty string.
                if (s.length() > 0) {
                    helper.setGone(R.id.discuss_write, false);
                    // The position is read when the text changes, so it follows the row if items
                    // above it are inserted or removed.
                    int pos = helper.getAdapterPosition();
                    // Only when testInputSize is non-empty, the remaining count is 100 minus the
                    // trimmed length. Example: "  good  " gives 100 - 4 = 96.
                    helper.setText(R.id.discuss_input_nums, TextUtils.isEmpty(item.testInputSize) ? "可输入100字" : "可输入" + (100 - inputEditText.getText().toString().trim().length()) + "字");
                    if (editChangeListener != null) {
                        editChangeListener.editChange(pos, inputEditText.getText().toString().trim());
                    }
                } else {
                    // An empty box shows discuss_write again, matching the empty-content case at
                    // bind time.
                    helper.setGone(R.id.discuss_write, true);
                    if (editChangeListener != null) {
                        editChangeListener.editChange(helper.getAdapterPosition(), "");
                    }
                }
            }
        };
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setTag(textWatcher);
        // The watcher is removed when focus leaves, so text set after that is not reported.
        // Gaining focus attaches it again, once.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputEditText.removeTextChangedListener(textWatcher);
                    inputEditText.addTextChangedListener(textWatcher);
                } else {
                    inputEditText.removeTextChangedListener(textWatcher);
                }
            }
        });
        treasureStar.setClearRatingEnabled(false);
        treasureStar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Only whole ratings 1 to 5 produce a label and a starChange call with type
                // "goods" and the value as a string. Any other rating, such as 3.5 or 0, blanks
                // the label and reports nothing.
                String tag;
                if (rating == 1f) {
                    tag = "非常差";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "1");
                    }
                } else if (rating == 2f) {
                    tag = "差";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "2");
                    }
                } else if (rating == 3f) {
                    tag = "一般";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "3");
                    }
                } else if (rating == 4f) {
                    tag = "好";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "4");
                    }
                } else if (rating == 5f) {
                    tag = "非常好";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "5");
                    }
                } else {
                    tag = "";
                }
                helper.setText(R.id.discuss_treasure_tv, tag);
            }
        });
        logisticsStar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Same mapping as the goods bar, reported with type "courier" and written to
                // discuss_logistics_tv.
                String tag;
                if (rating == 1f) {
                    tag = "非常差";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "1");
                    }
                } else if (rating == 2f) {
                    tag = "差";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "2");
                    }
                } else if (rating == 3f) {
                    tag = "一般";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "3");
                    }
                } else if (rating == 4f) {
                    tag = "好";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "4");
                    }
                } else if (rating == 5f) {
                    tag = "非常好";
                    if (starChangeListener != null) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "5");
                    }
                } else {
                    tag = "";
                }
                helper.setText(R.id.discuss_logistics_tv, tag);
            }
        });

        // Bind-time labels come from the raw star strings, so only the exact strings "1" to "5"
        // match. Null, empty or "4.0" leaves the tag empty, and the chain below then shows the
        // five-star label. Example: testGoodStar "4.5" sets 4.5 stars yet shows the five-star
        // label.
        String logisticsTag = "";
        String treasureTag = "";
        if ("1".equals(item.testCourierStar)) {
            logisticsTag = "非常差";
        } else if ("2".equals(item.testCourierStar)) {
            logisticsTag = "差";
        } else if ("3".equals(item.testCourierStar)) {
            logisticsTag = "一般";
        } else if ("4".equals(item.testCourierStar)) {
            logisticsTag = "好";
        } else if ("5".equals(item.testCourierStar)) {
            logisticsTag = "非常好";
        } else {
            logisticsTag = "";
        }
        if ("1".equals(item.testGoodStar)) {
            treasureTag = "非常差";
        } else if ("2".equals(item.testGoodStar)) {
            treasureTag = "差";
        } else if ("3".equals(item.testGoodStar)) {
            treasureTag = "一般";
        } else if ("4".equals(item.testGoodStar)) {
            treasureTag = "好";
        } else if ("5".equals(item.testGoodStar)) {
            treasureTag = "非常好";
        } else {
            treasureTag = "";
        }
        // A null skuName makes the spec row invisible. evalType "consult" and "good" each pick
        // their own score caption, and anything else, null included, gets the project caption. The
        // logistics and goods rating blocks appear only when mFromType is non-empty.
        helper
                .setVisible(R.id.product_skuname_lay, item.skuName!=null)
                .setText(R.id.storeevaluate_product_skuname, item.skuName != null ? "规格：" + item.skuName : "")
                .setText(R.id.evaluate_type, item.evalType != null ? (item.evalType != null && item.evalType.equals("consult") ? "医生评分：" : (item.evalType != null && item.evalType.equals("good") ? "商品评分：" : "项目评分：")) : "项目评分：")
                .setText(R.id.discuss_treasure_tv, TextUtils.isEmpty(treasureTag) ? "非常好" : treasureTag)
                .setText(R.id.discuss_logistics_tv, TextUtils.isEmpty(logisticsTag) ? "非常好" : logisticsTag)
                .setGone(R.id.storeevaluate_product_logistics, TextUtils.isEmpty(item.mFromType))
                .setGone(R.id.storeevaluate_product_treasure, TextUtils.isEmpty(item.mFromType))
                .setText(R.id.storeevaluate_product_name, item.goodName);
        ImageView productIcon = helper.getView(R.id.storeevaluate_product_icon);//商品图
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, productIcon, 4);
    }


    /**
     * Grid taps are forwarded to this listener; like the other two setters it may be called before
     * or after rows are bound.
     */
    public void onImageSelect(StoreImageSelectListener listener) {
        this.listener = listener;
    }

    public void setOnEditChangeListener(DiscussAdapter.EditTextListener editChangeListener) {
        this.editChangeListener = editChangeListener;
    }

    public void setStarChangeListener(DiscussAdapter.StarChangeListener starChangeListener) {
        this.starChangeListener = starChangeListener;
    }

    /**
     * position is the evaluation row's adapter position, and imagePostion is the tapped cell's
     * index in that row's image grid.
     */
    public interface StoreImageSelectListener {
        void onItemImageSelect(View childView, int position, int imagePostion);
    }

    public interface EditTextListener {
        void editChange(int position, String text);
    }

    public interface StarChangeListener {
        void starChange(int position, String type, String value);
    }
}
