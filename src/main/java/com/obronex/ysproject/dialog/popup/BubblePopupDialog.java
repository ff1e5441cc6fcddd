/*
 * Builds a full-width bubble popup with a title and a small arrow, placed just above a given touch
 * point, and shifts the title and arrow horizontally toward that point. A tap outside the title
 * closes the popup, while a tap on the title does nothing. Two static helpers work out a popup
 * position from a touch point and convert dp to pixels.
 */
package com.obronex.ysproject.dialog.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.utils.ScreenUtil;

/**
 * 气泡提示弹窗
 */
public class BubblePopupDialog {

    public LinearLayout linearLayout;
    public ImageView imageView;
    public TextView textView;

    /**
     * Content is measured with UNSPECIFIED specs before showing, so the bubble's own size is known
     * for positioning.
     */
    public PopupWindow createPopupWindow(Context context, View view, int arrowLocationX, int arrowLocationY,String textTitle) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.item_bubble_dailog, null, false);
        linearLayout = contentView.findViewById(R.id.ll_title);
        textView = contentView.findViewById(R.id.title);
        imageView = contentView.findViewById(R.id.iv_triangle);
        textView.setText(textTitle);

        final PopupWindow mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //popUpWindow 展示的高度
        int measureHeight = contentView.getMeasuredHeight();

        //popUpWindow 展示的宽度
        int measureWidth = contentView.getMeasuredWidth();

        //弹窗y轴向下偏移10dp
        int offsetY = BubblePopupDialog.dip2px(contentView.getContext(), 10);

        //PopupWindow出现位置的x、y坐标
        int[] location = new int[2];

        // The bottom of the bubble sits at the touch y, then moves down by 10 dp so the arrow
        // overlaps the touch point. Example: touch y 800, height 200 and a 30 px offset place the
        // top at 630.
        location[1] = arrowLocationY - measureHeight + offsetY;
        //x轴以触摸点为中心
        location[0] = arrowLocationX - measureWidth / 2;

        contentView.getLocationOnScreen(new int[2]);

        //当前屏幕的宽、高
        int screenHeight = ScreenUtil.getScreenHeight(contentView.getContext());
        int screenWidht = ScreenUtil.getScreenWidth(contentView.getContext());

        mPopWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0], location[1]);
        //重新设置标题距离左边的宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

        // The screen is split into sixths. Example: on a 1080 px wide screen, x below 180 pins the
        // title to the left edge, x from 181 to 899 uses location[0], and 180 itself or anything
        // from 900 up aligns it to the right. The exact boundary values fall into the last branch.
        if (arrowLocationX < screenWidht / 6) {
            layoutParams.setMargins(1, 0, 0, 0);
        } else if (arrowLocationX > screenWidht / 6 && arrowLocationX < screenWidht * 5 / 6) {
            layoutParams.setMargins(location[0], 0, 0, 0);
        } else {
            layoutParams.setMargins(screenWidht - linearLayout.getMeasuredWidth() - 1, 0, 1, 0);
        }
        //重新设置小箭头距离左边的宽度
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The arrow's left margin is the touch x minus 25 px, so x 100 puts it at 75.
        layoutParams1.setMargins(arrowLocationX - 25, -1, 0, 0);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // An empty listener makes the title consume its own taps, so they do not reach the content
        // view's listener, which dismisses the popup.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mPopWindow;
    }



    //根据触摸点计算最终的popupwindow位置
    //下方空间不够时显示在触摸点上方，否则显示在触摸点下方；水平方向显示在触摸点左侧，右半屏时再向左偏移
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView, int touchX, int touchY) {
        // Example: screen 1920 px high, touch y 1800 and window height 300 give 2100 > 1920, so
        // the window shows upward at y 1500. On a 1080 px wide screen, touch x 800 with width 200
        // gives 800 - 200 - 144 = 456.
        final int windowPos[] = new int[2];
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtil.getScreenHeight(contentView.getContext());
        final int screenWidth = ScreenUtil.getScreenWidth(contentView.getContext());

        // 测量contentView
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (touchY + windowHeight > screenHeight);
        final boolean isNeedShowLeft = touchX < screenWidth / 2;
        if (isNeedShowUp) {
            windowPos[1] = touchY - windowHeight;
        } else {
            windowPos[1] = touchY ;
        }

        if (isNeedShowLeft) {
            windowPos[0] = touchX - windowWidth ;
        } else {
            windowPos[0] = touchX - windowWidth - 144;
        }
        return windowPos;
    }


    /**
     * 将dp转换为像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. Example: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
