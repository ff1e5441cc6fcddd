/*
 * Builds a guide screen from an array of layouts. setUpViews creates one PageFragment per layout,
 * passing its index, layout and the page count as arguments, and one indicator dot per page in
 * page_frame_dots. A FragmentPagerAdapter over the host activity's fragment manager shows the
 * fragments in page_frame_pager. This view listens for page changes and lights the dot of the
 * selected page. Nothing shows until setUpViews runs.
 */
package com.obronex.ysproject.ui.start.welcomepage;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obronex.ysproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：每个布局一页 PageFragment，左右滑动切换，底部圆点指示当前页
 */
public class PageFrameLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Dots are kept in page order, so index i of mDots matches page i of the pager; onPageSelected
     * relies on that.
     */
    private List<ImageView> mDots = new ArrayList<>();
    private int mOnDotRes;
    private int mOffDotRes;

    public PageFrameLayout(Context context) {
        this(context, null);
    }

    public PageFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated pager and dots layout as children, so the
        // findViewById calls in setUpViews find them.
        LayoutInflater.from(context).inflate(R.layout.layout_page_frame, this, true);
    }

    /**
     * @param layouts   每页的布局，按数组顺序显示
     * @param onDotRes  当前页圆点
     * @param offDotRes 其他页圆点
     */
    public void setUpViews(int[] layouts, int onDotRes, int offDotRes) {
        mOnDotRes = onDotRes;
        mOffDotRes = offDotRes;
        final List<Fragment> fragments = new ArrayList<>();
        LinearLayout dotsLayout = findViewById(R.id.page_frame_dots);
        // 4 dp in pixels: at density 3.0 this gives 12 px on each side of a dot, so 24 px between
        // two dots.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < layouts.length; i++) {
            // PageFragment reads these three arguments; the last page (index count - 1) has the enter button.
            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putInt("layoutId", layouts[i]);
            args.putInt("count", layouts.length);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            fragments.add(fragment);

            ImageView dot = new ImageView(getContext());
            // ViewPager does not call onPageSelected for the first page shown, so dot 0 starts lit
            // here.
            dot.setImageResource(i == 0 ? onDotRes : offDotRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dotsLayout.addView(dot, params);
            mDots.add(dot);
        }
        ViewPager viewPager = findViewById(R.id.page_frame_pager);
        // The cast throws ClassCastException unless the view's context is a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) getContext();
        // With this behaviour only the visible page's fragment is resumed; neighbouring pages the
        // pager keeps stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, with three pages and position 2, dots 0 and 1 get the off drawable and dot
        // 2 the on one.
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? mOnDotRes : mOffDotRes);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
