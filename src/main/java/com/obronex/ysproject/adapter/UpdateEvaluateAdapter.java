/*
 * Binds each row of an evaluation edit list: product name, chosen spec text and a rounded image, a
 * nested three-column grid of image entries driven by RefundImageChooseAdapter, and an editable
 * text field. Clicks on an image's delete or choose view go to ImageSelectListener with both the
 * image index and this row's adapter position. Text edits reach EditTextListener with the row
 * position. Each row keeps its TextWatcher in the EditText's tag, so rebinding a reused view
 * removes the old watcher before it attaches a new one.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.imageSelect.utils.DisplayUtils;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateEvaluateAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    /**
     * Reassigned on every convert call, so it only refers to the nested adapter of the most
     * recently bound row.
     */
    private RefundImageChooseAdapter chooseAdapter;

    public UpdateEvaluateAdapter(@Nullable List<BaseListEntity.DataBean> data) {
        super(R.layout.item_update_evaluate_layout, data);
    }

    /**
     * Rebuilds the nested image list from item.imgs on every bind and rewires both listeners. Row
     * data is read from item, while the listener callbacks look up the row index through helper
     * when they fire.
     */
    @Override
    protected void convert(final BasicViewHolder helper, final BaseListEntity.DataBean item) {
        super.convert(helper, item);
        helper.setText(R.id.myevaluate_goodName, item.goodName)
                .setText(R.id.myevaluate_skuName, "已选择规格："+item.skuName);
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.myevaluate_goodImg), 4);

        RecyclerView recyclerView = helper.getView(R.id.updateevaluate_images_list);
        List<ImageChooseBean> list = new ArrayList<>();
        List<ImageChooseBean> needLoadedImage = new ArrayList<>();
        // With no images in item, the grid shows just this one entry.
        list.add(new ImageChooseBean("2"));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A reused row keeps its RecyclerView and its decorations, and each added decoration
        // applies its offsets again, so the spacing is attached only the first time.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int Space = DisplayUtils.dip2px(mContext, 6);
            // Each cell gets half the gap on every side, so two neighbouring cells together leave
            // the full 6dp between them.
            int mSpace = Space >> 1;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mSpace;
                outRect.right = mSpace;
                outRect.top = mSpace;
                outRect.bottom = mSpace;
            }
        });
        // Below nine images, the list holds the images followed by an ImageChooseBean("2") entry.
        // With nine or more, it holds only the images.
        if (item.imgs!= null && item.imgs.size() >0){
            // Drops the default entry so it does not end up ahead of the images.
            list.clear();
            for (String img : item.imgs){
                ImageChooseBean bean = new ImageChooseBean(img);
                needLoadedImage.add(bean);
            }
            if (needLoadedImage.size() <9){
                list.addAll(needLoadedImage);
                list.add(new ImageChooseBean("2"));
            }else {
                list.addAll(needLoadedImage);
            }

        }
        chooseAdapter = new RefundImageChooseAdapter(list);
        recyclerView.setAdapter(chooseAdapter);
        // Delete and choose clicks go to the same callback, and the receiver tells them apart by
        // the clicked view's id.
        chooseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_delete_images:
                        if (listener != null)
                            listener.selectImage(view, position, helper.getAdapterPosition());
                        break;
                    case R.id.item_image_choose:
                        if (listener != null)
                            listener.selectImage(view, position, helper.getAdapterPosition());
                        break;
                }
            }
        });

        final AppCompatEditText inputEditText = helper.getView(R.id.updateevaluate_content);
        inputEditText.setText(item.content == null ? "" : item.content);
        // Without this removal, every rebind would add one more watcher, and a single edit would
        // fire editChange once for each earlier binding.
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
                // Clearing the field to empty makes no editChange call.
                if (s.length() > 0) {
                    // Read when the edit happens rather than at bind time, so it follows the row
                    // if it has moved since binding.
                    int position = helper.getAdapterPosition();
                    if (editChangeListener != null) editChangeListener.editChange(position, inputEditText.getText().toString().trim());
                }
            }
        };
        inputEditText.addTextChangedListener(textWatcher);
        // Stored so the next convert on this reused view can find and remove it.
        inputEditText.setTag(textWatcher);
        // The watcher stays attached only while the field has focus. Removing it before adding it
        // back keeps it from being registered twice when focus returns.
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

    }

    private ImageSelectListener listener;

    public interface ImageSelectListener {
        /**
         * position indexes the nested image list, including the trailing entry when present;
         * adapterPosition is this row's place in the outer list.
         */
        void selectImage(View v, int position, int adapterPosition);
    }

    public void setOnImageSelect(ImageSelectListener listener) {
        this.listener = listener;
    }

    private EditTextListener editChangeListener;

    public interface EditTextListener {
        void editChange(int position, String content);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnEditChangeListener(EditTextListener editChangeListener) {
        this.editChangeListener = editChangeListener;
    }
}
