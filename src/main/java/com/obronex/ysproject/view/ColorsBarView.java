/*
 * Draws a horizontal gradient bar with a ringed marker, a value label above the marker and up to
 * three captions below the bar. Styling comes from XML attributes that are read once at
 * construction. The public setters hold marker position, label, captions, colors and mode in
 * fields, and onDraw reads them on every draw. The marker is placed by scaling mRealValue against
 * mCoefficient when a mode string is set, and otherwise at a fixed fraction of the width chosen by
 * mLeftOrRight.
 */
package com.obronex.ysproject.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obronex.ysproject.R;
import com.obronex.ysproject.utils.ScreenUtil;

public class ColorsBarView extends View {
    private Paint linePaint, bigCirclePaint, smallCirclePaint, mValuePaint, mTextPaint;
    private float mCircleWidth;
    private float mvaluetextSize;
    private String mvaluetext;
    private float mRealValue;
    private float mLineHight;
    /**
     * Default gradient colors, used when no color attribute is given. Field initializers run after
     * the View constructor, so getResources is usable here.
     */
    private int[] mColors = {getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorAccent)};
    /**
     * Both are set in onSizeChanged: lineY holds the view's width in pixels and is the basis for
     * every horizontal position, and lineWith holds the height.
     */
    private int lineWith, lineY;
    private Context mContext;
    /**
     * Divisor that maps mRealValue onto the bar in value mode.
     */
    private int mCoefficient;
    /**
     * Mode string: when it is non-empty the marker is placed by value, otherwise by mLeftOrRight.
     */
    private String mUsCoefficient;
    private String mLeftOrRight = "right";
    private String[] mUnderTexts;

    public ColorsBarView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initConfig(context, attrs);
        initPaint();
    }

    private void initConfig(Context context, AttributeSet attrs) {
        // Attributes are read by index within the ColorLine styleable: 0 color resource, 1 circle
        // radius, 2 line thickness, 3 label text, 4 value, 5 text size. With no attrs, each one
        // falls back to its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorLine);
        mCircleWidth = typedArray.getDimension(1, 10);
        mLineHight = typedArray.getDimension(2, 10);
        mvaluetextSize = typedArray.getDimension(5, 20);
        mvaluetext = typedArray.getString(3);
        mRealValue = typedArray.getFloat(4, 0);

        int colorRes = typedArray.getResourceId(0, 0);
        try {
            //get colors .xml resource
            if (colorRes != 0) {
                // A plain color resource yields an empty array, so it is handled as a single color
                // below. Any other resource type is read as an int array.
                int[] tmpColors = "color".equals(getResources().getResourceTypeName(colorRes)) ? new int[0] : getResources().getIntArray(colorRes);
                if (tmpColors.length == 0) {
                    int color = getResources().getColor(colorRes);//get single resource
                    // A LinearGradient needs at least two colors, so a single color is duplicated,
                    // which gives a solid bar.
                    mColors = new int[2];
                    mColors[0] = color;
                    mColors[1] = color;
                } else if (tmpColors.length == 1) {
                    mColors = new int[2];
                    mColors[0] = tmpColors[0];
                    mColors[1] = tmpColors[0];
                } else {
                    mColors = tmpColors;
                }
            }
        } catch (Resources.NotFoundException e) {
            // Rethrown with a generic message, so the original exception and its resource id are
            // not carried along.
            throw new Resources.NotFoundException("the give resource not found.");
        }

        // Returns the TypedArray to the pool, so no attribute can be read from it after this.
        typedArray.recycle();
    }

    private void initPaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setAntiAlias(true);

        bigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bigCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bigCirclePaint.setAntiAlias(true);

        smallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        smallCirclePaint.setAntiAlias(true);
        // White fill drawn over the colored circle, leaving a colored ring 5 px wide.
        smallCirclePaint.setColor(getResources().getColor(R.color.color_white));

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        // These text sizes are replaced by dp-based sizes in drawLine.
        mValuePaint.setTextSize(30f);
        mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mValuePaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(30f);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lineWith = h;
        lineY = w;
    }

    private void drawLine(Canvas canvas) {
        linePaint.setStrokeWidth(mLineHight);//线条粗细
        // The gradient spans from 34 dp to the full width and mirrors outside that span. The same
        // shader colors the bar, the outer circle and the value text, so the marker matches the
        // bar color at its x.
        LinearGradient mShader = new LinearGradient(ScreenUtil.dip2px(mContext, 34), 0, lineY, 0, mColors, null, Shader.TileMode.MIRROR);
        linePaint.setShader(mShader);
        linePaint.setStrokeCap(Paint.Cap.ROUND);//stroke两端是否设置为圆角
        linePaint.setTextAlign(Paint.Align.CENTER);
        // The bar is drawn at y = 34 dp, from x = 17 dp to 50 px short of the width. Markers use
        // the same y.
        canvas.drawLine(ScreenUtil.dip2px(mContext, 17), ScreenUtil.dip2px(mContext, 34), lineY - 50, ScreenUtil.dip2px(mContext, 34), linePaint);

        bigCirclePaint.setShader(mShader);
        mValuePaint.setTextSize(ScreenUtil.dip2px(mContext, 15));
        mValuePaint.setShader(mShader);
        smallCirclePaint.setColor(getResources().getColor(R.color.color_white));
        // A non-empty mode string selects value-based placement. Otherwise the marker goes to a
        // fixed slot.
        if (!TextUtils.isEmpty(mUsCoefficient)) {
            drawCoefficientText(canvas);
        } else {
            drawNoCoefficientText(canvas);
        }

        mTextPaint.setTextSize(ScreenUtil.dip2px(mContext, 12));
        mTextPaint.setColor(getResources().getColor(R.color.color_999999));

        String leftText = "";
        String midText = "";
        String rightText = "";
        // Missing entries stay empty strings, so drawText still runs but shows nothing. A null
        // array draws three empty captions.
        if (mUnderTexts != null && mUnderTexts.length > 0) {
            leftText = mUnderTexts[0];
        }

        if (mUnderTexts != null && mUnderTexts.length > 1) {
            midText = mUnderTexts[1];
        }

        if (mUnderTexts != null && mUnderTexts.length > 2) {
            rightText = mUnderTexts[2];
        }
        // Captions sit at y = 60 dp, centred at one quarter, one half and three quarters of the
        // width. For example, a width of 800 px gives x = 200, 400 and 600.
        canvas.drawText(leftText, lineY / 4, ScreenUtil.dip2px(mContext, 60), mTextPaint);
        canvas.drawText(midText, lineY / 2, ScreenUtil.dip2px(mContext, 60), mTextPaint);
        canvas.drawText(rightText, lineY * 3 / 4, ScreenUtil.dip2px(mContext, 60), mTextPaint);


        canvas.save();
        canvas.restore();
    }

    private void drawCoefficientText(Canvas canvas) {
        float position;
        // num is half the width, so in the first two modes a value equal to mCoefficient moves the
        // marker half the bar's width.
        int num = lineY / 2;
        // Example with a width of 1000 px, mCoefficient 10 and mRealValue 5: "section" gives
        // 5*500/10 + 250 = 500, "ahi" gives 250 plus 17 dp, and any other mode gives 5*1000/10 =
        // 500.
        if ("section".equals(mUsCoefficient)) {
            if (mRealValue != 0) {
                position = mRealValue * num / mCoefficient + lineY / 4;
            } else {
                position = ScreenUtil.dip2px(mContext, 17);
            }
        } else if ("ahi".equals(mUsCoefficient)) {
            if (mRealValue != 0) {
                position = mRealValue * num / mCoefficient + ScreenUtil.dip2px(mContext, 17);
            } else {
                position = ScreenUtil.dip2px(mContext, 17);
            }
        } else {
            if (mRealValue != 0) {
                position = mRealValue * lineY / mCoefficient;
            } else {
                position = ScreenUtil.dip2px(mContext, 17);
            }
        }

        // The outer circle uses the gradient, and the inner one is white with a radius 5 px
        // smaller. The label is centred above it at y = 17 dp.
        canvas.drawCircle(position, ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
        canvas.drawCircle(position, ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
        canvas.drawText(mvaluetext, position, ScreenUtil.dip2px(mContext, 17), mValuePaint);

    }

    //只有一个显示点
    private void drawNoCoefficientText(Canvas canvas) {
        // Slots are fixed fractions of the width: left is one eighth plus 10 dp, right is seven
        // eighths minus 10 dp, rightahi and leftahi are three quarters and one quarter, and middle
        // or any unknown value is one half. For example, a width of 800 px puts right at 700 px
        // minus 10 dp.
        if ("left".equals(mLeftOrRight)) {
            canvas.drawCircle(lineY / 8 + ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY / 8 + ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY / 8 + ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 17), mValuePaint);
        } else if ("right".equals(mLeftOrRight)) {
            canvas.drawCircle(lineY * 7 / 8 - ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY * 7 / 8 - ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY * 7 / 8 - ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 17), mValuePaint);
        } else if ("rightahi".equals(mLeftOrRight)) {
            canvas.drawCircle(lineY * 3 / 4, ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY * 3 / 4, ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY * 3 / 4, ScreenUtil.dip2px(mContext, 17), mValuePaint);
        } else if ("leftahi".equals(mLeftOrRight)) {
            canvas.drawCircle(lineY / 4, ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY / 4, ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY / 4, ScreenUtil.dip2px(mContext, 17), mValuePaint);
        } else if ("middle".equals(mLeftOrRight)) {
            canvas.drawCircle(lineY / 2, ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY / 2, ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY / 2, ScreenUtil.dip2px(mContext, 17), mValuePaint);
        } else {
            canvas.drawCircle(lineY / 2, ScreenUtil.dip2px(mContext, 34), mCircleWidth, bigCirclePaint);
            canvas.drawCircle(lineY / 2, ScreenUtil.dip2px(mContext, 34), (mCircleWidth - 5f), smallCirclePaint);
            canvas.drawText(mvaluetext, lineY / 2, ScreenUtil.dip2px(mContext, 17), mValuePaint);
        }
    }

    //设置line显示的点的位置
    public void setPosition(float position) {
        // Takes effect when the view next draws.
        mRealValue = position;
    }

    //设置点内填充的数字
    public void setValueText(String text) {
        mvaluetext = text;
    }

    /**
     * Passed to a new LinearGradient on each draw, so the array must hold at least two colors.
     */
    public void setProgressColors(int[] colors) {
        this.mColors = colors;
    }

    /**
     * Only the first three entries are drawn.
     */
    public void setUnderText(String[] underTexts) {
        this.mUnderTexts = underTexts;
    }


    //支持组合输出
    public void setCoefficient(int coefficient, float realValue, String usCoefficient) {
        // A non-empty usCoefficient makes drawLine place the marker by value.
        mCoefficient = coefficient;
        mRealValue = realValue;
        mUsCoefficient = usCoefficient;
    }

    //只支持有一个显示点的输出
    public void setCoefficient(int coefficient, String usCoefficient, String leftOrRight) {
        // Leaves mRealValue unchanged. With an empty or null usCoefficient, the marker goes to the
        // fixed slot named by leftOrRight.
        mCoefficient = coefficient;
        mUsCoefficient = usCoefficient;
        mLeftOrRight = leftOrRight;
    }
}
