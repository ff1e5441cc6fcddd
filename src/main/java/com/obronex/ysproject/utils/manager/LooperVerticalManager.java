/*
 * Lays out RecyclerView items in one vertical column and scrolls them, optionally wrapping so the
 * first item follows the last and the last precedes the first. onLayoutChildren places views
 * downward from an anchor until the visible height is filled. scrollVerticallyBy has fill add
 * views on the side the content opens and limit the distance when wrapping is off; it then shifts
 * all children and recycles those that moved fully out of view. A pending scroll position or
 * restored SavedState supplies the anchor for the next layout and onLayoutCompleted clears it,
 * while onSaveInstanceState records the first child's position and top.
 */
package com.obronex.ysproject.utils.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LooperVerticalManager extends LinearLayoutManager {
    private static final String TAG = "LooperLayoutManager";
    /**
     * When true, fill continues past the last item with item 0, and before item 0 with the last
     * item, instead of stopping at the ends.
     */
    private boolean looperEnable = false;

    public void setLooperEnable(boolean looperEnable) {
        this.looperEnable = looperEnable;
    }

    public LooperVerticalManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children take their measured size; onLayoutChildren and fill place each one at left 0
        // with its decorated width.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0) { // 没有Item 界面空着吧
            return;
        }
        if (state.isPreLayout()) { // 跳过preLayout，preLayout主要用于支持动画
            return;
        }
        // A restored state, if any, overrides the anchor fields here; it is dropped in
        // onLayoutCompleted.
        if (mPendingSavedState != null) {
            mShouldReverseLayout = mPendingSavedState.isReverseLayout;
            mPendingScrollPosition = mPendingSavedState.position;
            mOffset = mPendingSavedState.offset;
        }
        View firstChild = getChildAt(0); // read before the views are detached below
        // The pending position is used only while it is still inside the current item count.
        boolean pending = mPendingScrollPosition != RecyclerView.NO_POSITION && mPendingScrollPosition < getItemCount();
        int start = pending ? mPendingScrollPosition
                : firstChild != null ? Math.min(getPosition(firstChild), getItemCount() - 1) : 0;
        detachAndScrapAttachedViews(recycler);
        // mOffset is a float, so a pending offset is truncated to whole pixels.
        int offsetY = pending ? (int) mOffset : firstChild != null ? firstChild.getTop() : 0;
        // Layout starts from the pending position at its offset, else from the first child's position
        // and top, else from 0. It stops after the first view whose bottom passes the visible
        // height, so at most one partly hidden view sits below.
        for (int i = start; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            layoutDecorated(view, 0, offsetY, width, offsetY + height);

            offsetY += height;
            if (offsetY > getHeight()) { //超出屏幕
                break;
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int realOffset = dy;
        // fill adds views until the gap dy opens is filled. With looping off it clamps the offset at
        // the list ends, and when that is 0 nothing moves.
        realOffset = fill(realOffset, recycler, state);

        if (realOffset == 0) return 0;
        // Children move against dy: a positive dy shifts them up by realOffset pixels.
        offsetChildrenVertical(realOffset * -1);
        // Recycling uses the requested dy only for its sign, so it removes views on the side that
        // scrolled away.
        recyclerHideView(dy, recycler, state);
        // Returning less than dy tells RecyclerView the list reached an end.
        return realOffset;
    }


    private int fill(int realOffset, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Views are added while the last child, moved by realOffset, ends above the bottom edge.
        // Each is placed directly below that child.
        if (realOffset > 0) { // 手指向上滑动，remove 顶部不可见Item,填充底部Item View
            View lastView = getChildAt(getChildCount() - 1);
            if (lastView == null) return 0;
            int pos = getPosition(lastView);
            while (lastView.getBottom() - realOffset < getHeight()) { // 底部有空白
                View scrap;
                if (pos == getItemCount() - 1) { // 已经是列表中最后一个Item
                    if (looperEnable)
                        scrap = recycler.getViewForPosition(0);
                    else {
                        scrap = null;
                        // With wrapping off, the scroll is cut to what is left below the edge:
                        // bottom 1050, height 1000 and dy 100 give 50; a bottom already at or
                        // above the edge gives 0.
                        realOffset = Math.max(0, lastView.getBottom() - getHeight());
                    }
                } else {
                    scrap = recycler.getViewForPosition(pos + 1);
                }
                // realOffset is clamped here, so the last item's bottom stops at the bottom edge.
                if (scrap == null) return realOffset;

                addView(scrap);
                measureChildWithMargins(scrap, 0, 0);
                int width = getDecoratedMeasuredWidth(scrap);
                int height = getDecoratedMeasuredHeight(scrap);
                // The new view is laid out at the unshifted bottom of the previous one;
                // offsetChildrenVertical later moves it with the rest.
                layoutDecorated(scrap, 0, lastView.getBottom(), width, lastView.getBottom() + height);
                lastView = scrap;
                // pos comes from the view itself, so after wrapping to item 0 the next pass asks
                // for item 1 when there is more than one item.
                pos = getPosition(scrap);
            }
        } else { // 手指向下滑动<0，remove底部不可见Item,填充顶部Item View
            View firstView = getChildAt(0);
            if (firstView == null) return 0;
            int pos = getPosition(firstView);
            // Views are added while the first child's top, moved by realOffset, lies below the top edge.
            while (firstView.getTop() - realOffset > 0) { // 顶部有空白
                View scrap;
                if (pos == 0) { // 已经是列表中的第一个
                    if (looperEnable)
                        scrap = recycler.getViewForPosition(getItemCount() - 1);
                    else {
                        scrap = null;
                        // Mirror of the bottom case: a first view with top -20 and dy -50 lets the
                        // scroll move only 20; a top at or below 0 gives 0.
                        realOffset = Math.min(0, firstView.getTop());
                    }
                } else {
                    scrap = recycler.getViewForPosition(pos - 1);
                }
                if (null == scrap) return realOffset;

                // Index 0 keeps child order matching screen order, which every getChildAt(0) call
                // here relies on to find the first view.
                addView(scrap, 0);
                measureChildWithMargins(scrap, 0, 0);
                int width = getDecoratedMeasuredWidth(scrap);
                int height = getDecoratedMeasuredHeight(scrap);
                layoutDecorated(scrap, 0, firstView.getTop() - height, width, firstView.getTop());
                firstView = scrap;
                pos = getPosition(scrap);
            }
        }
        return realOffset;
    }

    /**
     * Removes and recycles children that lie entirely past the edge the content moved away from:
     * above the top when dy is positive, below the bottom otherwise. Views that are only partly
     * hidden stay.
     */
    private void recyclerHideView(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Counting down, a removal does not shift the children still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (null == view) continue;
            if (dy > 0) {
                if (view.getBottom() < 0) {
                    removeAndRecycleView(view, recycler);
                    Log.d(TAG, "循环: 移除 一个view  childCount=" + getChildCount());
                }
            } else {
                if (view.getTop() > getHeight()) {
                    removeAndRecycleView(view, recycler);
                    Log.d(TAG, "循环: 移除 一个view  childCount=" + getChildCount());
                }
            }
        }
    }

    /**
     * Restored state waiting for the next onLayoutChildren; set to null once a layout completes.
     */
    private LooperVerticalManager.SavedState mPendingSavedState;
    /**
     * Position the next layout should start from, or NO_POSITION to start from the current first
     * child.
     */
    int mPendingScrollPosition = RecyclerView.NO_POSITION;
    int mPendingScrollPositionOffset = INVALID_OFFSET;
    private static final int INVALID_OFFSET = Integer.MIN_VALUE;
    /**
     * Top offset in pixels of the anchor view, taken from a restored state.
     */
    protected float mOffset;
    private boolean mShouldReverseLayout = false;

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Recorded for onLayoutChildren, which runs on the layout requested below.
        mPendingScrollPosition = position;
        mPendingScrollPositionOffset = INVALID_OFFSET;
        if (mPendingSavedState != null) {
            mPendingSavedState.invalidateAnchor();
        }
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // A restore that has not been laid out yet is returned as a copy, so saving again before
        // the next layout keeps it.
        if (mPendingSavedState != null) {
            return new LooperVerticalManager.SavedState(mPendingSavedState);
        }
        LooperVerticalManager.SavedState state = new LooperVerticalManager.SavedState();
        View first = getChildAt(0);
        // With no children, the pending position and offset are saved instead.
        state.position = first != null ? getPosition(first) : mPendingScrollPosition;
        state.offset = first != null ? first.getTop() : mOffset;
        state.isReverseLayout = mShouldReverseLayout;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof LooperVerticalManager.SavedState) {
            // Kept as a copy and applied by the layout this call requests.
            mPendingSavedState = new LooperVerticalManager.SavedState((LooperVerticalManager.SavedState) state);
            requestLayout();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Cleared so later layouts anchor on the current first child instead of reapplying a
        // restore or a scroll target.
        mPendingSavedState = null;
        mPendingScrollPosition = RecyclerView.NO_POSITION;
    }

    public static class SavedState implements Parcelable {
        int position;
        float offset;
        boolean isReverseLayout;

        SavedState() {
        }

        /**
         * Reads in the order writeToParcel writes: int position, float offset, then the flag as an
         * int 1 or 0.
         */
        SavedState(Parcel in) {
            position = in.readInt();
            offset = in.readFloat();
            isReverseLayout = in.readInt() == 1;
        }

        public SavedState(LooperVerticalManager.SavedState other) {
            this.position = other.position;
            this.offset = other.offset;
            this.isReverseLayout = other.isReverseLayout;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.position);
            dest.writeFloat(this.offset);
            dest.writeInt(this.isReverseLayout ? 1 : 0);
        }

        public void invalidateAnchor() {
            // Only the position is cleared; offset and isReverseLayout are kept.
            position = RecyclerView.NO_POSITION;
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<LooperVerticalManager.SavedState> CREATOR
                = new Creator<LooperVerticalManager.SavedState>() {
            @Override
            public LooperVerticalManager.SavedState createFromParcel(Parcel in) {
                return new LooperVerticalManager.SavedState(in);
            }

            @Override
            public LooperVerticalManager.SavedState[] newArray(int size) {
                return new LooperVerticalManager.SavedState[size];
            }
        };
    }
}
