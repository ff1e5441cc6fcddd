// Stand-in for xuexiang XUI's VerifyCodeEditText (not served here): a row of digit boxes fed by one hidden input, reporting change, clear and completion.
package com.xuexiang.xui.widget.edittext.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Six boxes (the pay-password length); each typed digit is shown masked in its box. The input
 * itself is one transparent EditText over the boxes.
 */
public class VerifyCodeEditText extends RelativeLayout {

    private static final int NUMBER = 6;
    private static final String MASK = "●";

    private final TextView[] mBoxes = new TextView[NUMBER];
    private final EditText mEditText;
    private OnInputListener mOnInputListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet and style go only to RelativeLayout, so the XUI layout attributes that set
     * the box count, box look and password mode do nothing here. There are always six boxes, and
     * each box shows the mask character rather than the digit typed.
     */
    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int boxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < NUMBER; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(boxMargin / 4 + 1, Color.GRAY);
            border.setColor(Color.WHITE);
            box.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            params.setMargins(boxMargin, 0, boxMargin, 0);
            boxes.addView(box, params);
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
            }
        });
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize);
        editParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mEditText, editParams);
    }

    private void onInputChanged(String input) {
        for (int i = 0; i < NUMBER; i++) {
            mBoxes[i].setText(i < input.length() ? MASK : "");
        }
        if (mOnInputListener == null) {
            return;
        }
        if (input.isEmpty()) {
            mOnInputListener.onClear();
        } else {
            mOnInputListener.onChange(input);
            if (input.length() == NUMBER) {
                mOnInputListener.onComplete(input);
            }
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    public interface OnInputListener {

        /** Every box is filled. */
        void onComplete(String input);

        /** A digit was typed or deleted; input is what has been typed so far. */
        void onChange(String input);

        /** Everything typed was deleted. */
        void onClear();
    }
}
