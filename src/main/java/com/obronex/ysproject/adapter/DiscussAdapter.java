/*
 * Builds one review form per product. Each form has an image grid backed by a nested
 * RefundImageChooseAdapter, goods and courier star ratings with text labels, and a free-text
 * input. Nothing is written back into the GoodsDetilesBean here. Every user change goes out
 * through three callbacks, keyed by the holder's adapter position at event time, so changes
 * survive a rebind only if the callback owner stores them in the item. Grid delete and add taps
 * are forwarded with both the image index and the row index.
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
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.ratingbar.BaseRatingBar;

import java.util.List;

public class DiscussAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {

    /**
     * Holds the grid adapter of the most recently bound row; each convert replaces it.
     */
    private RefundImageChooseAdapter chooseAdapter;
    private EditTextListener editChangeListener;
    private StarChangeListener starChangeListener;
    /**
     * Must be set before any grid delete or add tap, because it is called without the null check
     * the other two listeners get.
     */
    private ImageSelectListener listener;

    public void setOnImageSelect(ImageSelectListener listener) {
        this.listener = listener;
    }

    public void setOnEditChangeListener(EditTextListener editChangeListener) {
        this.editChangeListener = editChangeListener;
    }

    public void setStarChangeListener(StarChangeListener listener) {
        this.starChangeListener = listener;
    }

    public DiscussAdapter(List data) {
        super(R.layout.item_discuss_products_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        RecyclerView imageList = helper.getView(R.id.discuss_image_list);
        // A new three-column grid and nested adapter are created on every bind, because the image
        // list belongs to this row's item.
        imageList.setLayoutManager(new GridLayoutManager(mContext, 3));
        chooseAdapter = new RefundImageChooseAdapter(item.imageChooseBean);
        imageList.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_delete_images://删除
                        // Both actions pass the tapped grid index and this row's current adapter
                        // position; the listener tells them apart by view id.
                        listener.selectImage(view, position, helper.getAdapterPosition());
                        break;
                    case R.id.item_image_choose://添加图片
                        listener.selectImage(view, position, helper.getAdapterPosition());
                        break;
                }
            }
        });
        BaseRatingBar treasureStar = helper.getView(R.id.discuss_treasure_star);
        BaseRatingBar logisticsStar = helper.getView(R.id.discuss_logistics_star);
        // An empty or null stored score shows as one star. Non-numeric text makes Float.parseFloat
        // throw NumberFormatException.
        float testCourierStar = Float.parseFloat(TextUtils.isEmpty(item.testCourierStar)?"1":item.testCourierStar);//物流评分
        float testGoodStar = Float.parseFloat(TextUtils.isEmpty(item.testGoodStar)?"1":item.testGoodStar);//宝贝评分
        logisticsStar.setRating(testCourierStar);
        treasureStar.setRating(testGoodStar);

        final AppCompatEditText inputEditText = helper.getView(R.id.discuss_input);
        inputEditText.setText(TextUtils.isEmpty(item.testInput)?"":item.testInput);
        // Views are recycled, so the watcher added by an earlier bind is kept in the view tag and
        // removed here. Without this, each rebind would add another watcher, and every keystroke
        // would fire the callback once per earlier bind.
        if (inputEditText.getTag() instanceof TextWatcher) {
            inputEditText.removeTextChangedListener((TextWatcher) inputEditText.getTag());
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text passes false to setGone for discuss_write and reports the trimmed
                // text. Clearing the field passes true and reports an empty string. The position
                // is read at event time, so it follows moves, and it is RecyclerView.NO_POSITION
                // (-1) if the holder is detached.
                if (editable.length() > 0) {
                    helper.setGone(R.id.discuss_write, false);
                    int pos = helper.getAdapterPosition();
                    if (null != editChangeListener) {
                        editChangeListener.editChange(pos, inputEditText.getText().toString().trim());
                    }
                } else {
                    helper.setGone(R.id.discuss_write, true);
                    if (null != editChangeListener) {
                        editChangeListener.editChange(helper.getAdapterPosition(), "");
                    }
                }
            }
        };
        inputEditText.addTextChangedListener(textWatcher);
        // Kept in the tag so the next bind of this view can find and remove it.
        inputEditText.setTag(textWatcher);
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Remove-then-add keeps at most one copy of this watcher attached however often
                // focus returns. Losing focus detaches it until the field is focused again or the
                // view is rebound.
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
                String starValue = "";
                // Only whole ratings 1 to 5 trigger the callback, with flag goods and the score as
                // a string. Any other value, such as 3.5 or 0, reports nothing and blanks the
                // label.
                if (rating == 1.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "1");
                    }
                    starValue = "非常差";
                } else if (rating == 2.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "2");
                    }
                    starValue = "差";
                } else if (rating == 3.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "3");
                    }
                    starValue = "一般";
                } else if (rating == 4.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "4");
                    }
                    starValue = "好";
                } else if (rating == 5.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "goods", "5");
                    }
                    starValue = "非常好";
                }
                helper.setText(R.id.discuss_treasure_tv, starValue);
            }
        });

        logisticsStar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                String starValue = "";
                // Same mapping as the goods bar, reported with flag courier and written to the
                // logistics label.
                if (rating == 1.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "1");
                    }
                    starValue = "非常差";
                } else if (rating == 2.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "2");
                    }
                    starValue = "差";
                } else if (rating == 3.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "3");
                    }
                    starValue = "一般";
                } else if (rating == 4.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "4");
                    }
                    starValue = "好";
                } else if (rating == 5.0) {
                    if (null != starChangeListener) {
                        starChangeListener.starChange(helper.getAdapterPosition(), "courier", "5");
                    }
                    starValue = "非常好";
                }
                helper.setText(R.id.discuss_logistics_tv, starValue);
            }
        });


        // Initial labels come from the stored strings, not the parsed floats, and only exactly "1"
        // to "5" get a label. A null courier score therefore shows one star with an empty label,
        // and "4.0" shows four stars unlabeled.
        String value = "";
        if ("1".equals(item.testCourierStar)) {
            value = "非常差";
        } else if ("2".equals(item.testCourierStar)) {
            value = "差";
        } else if ("3".equals(item.testCourierStar)) {
            value = "一般";
        } else if ("4".equals(item.testCourierStar)) {
            value = "好";
        } else if ("5".equals(item.testCourierStar)) {
            value = "非常好";
        }

        String value2 = "";
        if ("1".equals(item.testGoodStar)) {
            value2 = "非常差";
        } else if ("2".equals(item.testGoodStar)) {
            value2 = "差";
        } else if ("3".equals(item.testGoodStar)) {
            value2 = "一般";
        } else if ("4".equals(item.testGoodStar)) {
            value2 = "好";
        } else if ("5".equals(item.testGoodStar)) {
            value2 = "非常好";
        }

        // The SKU row is passed true only when skuName is neither null nor empty.
        helper.setGone(R.id.fl_product_skuname, null != item.skuName && !item.skuName.equals(""))
                .setText(R.id.discuss_treasure_tv, value2)
                .setText(R.id.discuss_logistics_tv, value)
                .setText(R.id.item_discuss_product_name, item.goodName)
                .setText(R.id.item_discuss_product_skuname, item.skuName);
        ImageView productIcon = helper.getView(R.id.item_discuss_product_icon);
        // The product image is loaded through GlideUtils with rounded corners, using a corner
        // value of 5.
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, productIcon, 5);
    }

    /**
     * pos is the image index in the nested grid; pPos is the product row's adapter position.
     */
    public interface ImageSelectListener {
        void selectImage(View view, int pos, int pPos);
    }

    public interface EditTextListener {
        /**
         * value is the trimmed input, or an empty string once the field is cleared.
         */
        void editChange(int pos, String value);
    }

    public interface StarChangeListener {
        /**
         * flag is "goods" or "courier"; starValue is one of "1" to "5".
         */
        void starChange(int pos, String flag, String starValue);
    }
}
