/*
 * Vertical picker that draws the names of a LableBean list around a centered selection band. It is
 * driven by one integer, mScrollY, where each item is mItemHeight tall. Drags move mScrollY; a
 * fast release hands it to a Scroller fling. computeScroll copies the Scroller back into mScrollY
 * and calls snapToItem when it ends. snapToItem either starts a short scroll to the nearest row
 * or, once aligned, commits mSelectedIndex and notifies the listener. In loop mode, mScrollY may
 * run past the list and indexes wrap with floorMod.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.entity.LableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列LableBean的name，中间一行为选中项。
 * 上下拖动或快速滑动后停在最近的一项，选中项变化时回调IWheelViewSelectedListener。
 */
public class WheelView extends View {

    // 可见的行数（奇数，中间一行为选中行）
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mItemHeight;
    private final float mTextSize;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private List<LableBean> mData = new ArrayList<>();
    private int mSelectedIndex;
    // 滚动距离，mScrollY / mItemHeight 即中间行对应的位置
    private int mScrollY;
    private float mLastY;
    private boolean mScrollLoop;
    private IWheelViewSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.color_D5D5D5));
        mLinePaint.setStrokeWidth(density);
    }

    /**
     * 设置数据并选中第index项（会回调一次选中监听）。列表按引用保存，数据改变后调用refreshView。
     */
    public void setDataWithSelectedItemIndex(List<LableBean> data, int index) {
        // A null list becomes an empty one. Otherwise the caller's list is kept, so later edits to
        // it show after refreshView.
        mData = data == null ? new ArrayList<LableBean>() : data;
        // Stops any running fling or snap so computeScroll cannot overwrite the new position.
        mScroller.forceFinished(true);
        // Out-of-range indexes are clamped: 7 on a 5-item list selects 4, and an empty list gives
        // 0.
        mSelectedIndex = clampIndex(index);
        mScrollY = mSelectedIndex * mItemHeight;
        invalidate();
        // Notifies even when the index is unchanged; notifySelected itself skips empty data.
        notifySelected();
    }

    /**
     * 数据列表内容变化后刷新；原选中项超出新数据范围时改选最后一项并回调。
     */
    public void refreshView() {
        mScroller.forceFinished(true);
        // Notifies only when the clamp changes the index. For example, index 6 after the list
        // shrinks to 4 items becomes 3 and notifies.
        int index = clampIndex(mSelectedIndex);
        boolean changed = index != mSelectedIndex;
        mSelectedIndex = index;
        mScrollY = mSelectedIndex * mItemHeight;
        invalidate();
        if (changed) {
            notifySelected();
        }
    }

    public void setWheelViewSelectedListener(IWheelViewSelectedListener listener) {
        mListener = listener;
    }

    /**
     * 是否循环滚动（最后一项之后接第一项）
     */
    public void setScrollLoop(boolean scrollLoop) {
        mScrollLoop = scrollLoop;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    private int clampIndex(int index) {
        if (mData.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(mData.size() - 1, index));
    }

    private void notifySelected() {
        // With empty data no callback is made, so listeners never receive an index into an empty
        // list.
        if (mListener != null && !mData.isEmpty()) {
            mListener.wheelViewSelectedChanged(this, mData, mSelectedIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows plus padding, e.g. 200dp for 40dp rows. Width takes whatever
        // the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 选中行的上下分隔线
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int size = mData.size();
        if (size == 0) {
            return;
        }
        // position is the fractional item index at the center line, e.g. mScrollY 100 with 40px
        // rows gives 2.5. first is one row above the top visible row, and the loop walks
        // VISIBLE_ITEMS + 3 rows, so partly visible rows at both edges are drawn.
        float position = mScrollY / (float) mItemHeight;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int k = first; k <= first + VISIBLE_ITEMS + 2; k++) {
            // In loop mode k wraps around the list, e.g. k of -1 in a 10-item list draws item 9.
            // Without looping, rows outside the list are skipped.
            int index = mScrollLoop ? Math.floorMod(k, size) : k;
            if (index < 0 || index >= size) {
                continue;
            }
            float distance = Math.abs(k - position);
            // Drops rows more than three rows from the center; these lie beyond the five-row
            // height.
            if (distance > VISIBLE_ITEMS / 2f + 0.5f) {
                continue;
            }
            // 离中间越远字越小、越淡
            mTextPaint.setTextSize(mTextSize * (1 - 0.1f * distance));
            // Only a row within half a row of the center gets the dark color. With the 10% size
            // step above, a row two away is drawn at 80% of 16sp in the light color.
            mTextPaint.setColor(ContextCompat.getColor(getContext(), distance < 0.5f ? R.color.color_333333 : R.color.color_999999));
            float y = centerY + (k - position) * mItemHeight;
            // Offsets the baseline by half of descent plus ascent so the glyphs center on the
            // row's middle y.
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            String name = mData.get(index).name;
            canvas.drawText(name == null ? "" : name, centerX, baseline, mTextPaint);
        }
    }

    private int minScrollY() {
        // Loop mode uses half the int range as its bounds, so dragging is practically unbounded
        // while leaving room before int overflow.
        return mScrollLoop ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScrollY() {
        // Without looping, the limit is the last item centered: 10 items of 40px give 360, and
        // empty data gives 0.
        return mScrollLoop ? Integer.MAX_VALUE / 2 : Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises mScrollY, which moves later items toward the center. The
                // result is clamped to the scroll bounds.
                mScrollY = Math.max(minScrollY(), Math.min(maxScrollY(), (int) (mScrollY + mLastY - event.getY())));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Above the system minimum, the release becomes a fling. The velocity is negated
                // because a finger moving up has negative y velocity but should raise mScrollY.
                // Slower releases snap at once.
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, mScrollY, 0, (int) -velocity, 0, 0, minScrollY(), maxScrollY());
                    invalidate();
                } else {
                    snapToItem();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 滚回最近的一项；已经对齐时确定选中项
     */
    private void snapToItem() {
        // Rounds to the nearest row: mScrollY 95 with 40px rows gives round(2.375) = 2, a target
        // of 80, which is then clamped into the scroll bounds.
        int target = Math.round(mScrollY / (float) mItemHeight) * mItemHeight;
        target = Math.max(minScrollY(), Math.min(maxScrollY(), target));
        // If not yet aligned, a 200 ms scroll starts. computeScroll calls back here when it
        // finishes, and by then the target equals mScrollY.
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            invalidate();
            return;
        }
        int size = mData.size();
        // floorMod maps looped rows back into the list, e.g. row -3 in a 10-item list is item 7.
        // Without looping, the clamp already keeps the row in range.
        int index = Math.floorMod(target / mItemHeight, size);
        if (mScrollLoop) {
            // 回到第一圈，避免滚动距离越积越大
            mScrollY = index * mItemHeight;
        }
        // The listener fires only when the settled item differs from the current selection.
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            notifySelected();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's y into mScrollY. The final frame runs snapToItem, which
        // after a fling starts the last alignment and after that alignment commits the selection.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            invalidate();
            if (mScroller.isFinished()) {
                snapToItem();
            }
        }
    }

    public interface IWheelViewSelectedListener {
        void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index);
    }
}
