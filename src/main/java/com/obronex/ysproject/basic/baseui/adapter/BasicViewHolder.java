/*
 * View holder with chainable helpers: each one looks up a child view by id, applies one setting
 * and returns this, so calls can be strung together.
 */
package com.obronex.ysproject.basic.baseui.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public class BasicViewHolder extends BaseViewHolder {

    public BasicViewHolder(View view) {
        super(view);
    }

    public BasicViewHolder setHttpText(int viewId, String text) {
        TextView view = getView(viewId);
        if (view != null) {
            // The text is parsed as HTML, so markup becomes styled text; if no view has this id,
            // the call does nothing.
            view.setText(Html.fromHtml(text));
        }
        return this;
    }


    @Override
    public BasicViewHolder setEnabled(int viewId, boolean bool) {
        // There is no null check here, so viewId must name a view in the row layout; the
        // RecyclerView helpers below also require a RecyclerView, since they cast the view.
        getView(viewId).setEnabled(bool);
        return this;
    }

    public BasicViewHolder setRecyclerViewAdapter(int viewId, RecyclerView.Adapter adapter) {
        ((RecyclerView) getView(viewId)).setAdapter(adapter);
        return this;
    }

    public BasicViewHolder setRecyclerViewLayoutManager(int viewId, RecyclerView.LayoutManager manager) {
        ((RecyclerView) getView(viewId)).setLayoutManager(manager);
        return this;
    }


}
