/*
 * Centered dialog for editing a cart quantity. It preloads the given number into a numeric
 * EditText, and a TextWatcher normalizes the text as the user types. OK passes the trimmed text to
 * onResult only if it parses to at least 1, and cancel calls onCancel before dismissing. The
 * watcher is set up with no limit on digits before a decimal point and zero digits allowed after
 * it.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;

public abstract class ChangeShopCarNumDialog extends BaseDialog {


    @BindView(R.id.common_dialog_title)
    TextView commonDialogTitle;
    @BindView(R.id.common_dialog_content)
    TextView commonDialogContent;
    @BindView(R.id.common_dialog_cancel)
    TextView commonDialogCancel;
    @BindView(R.id.common_dialog_line)
    View commonDialogLine;
    @BindView(R.id.common_dialog_ok)
    TextView commonDialogOk;
    @BindView(R.id.common_dialog_input_lay)
    FrameLayout commonDialogInputLay;
    @BindView(R.id.common_dialog_et)
    AppCompatEditText commonDialogEt;
    private final Context mContext;
    private final String mInputNum;

    public ChangeShopCarNumDialog(Context context, String inputNum) {
        super(context);
        this.mContext = context;
        this.mInputNum = inputNum;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_choose_shopcar_num_layout;
    }

    public abstract void onResult(String num);

    public abstract void onCancel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        commonDialogEt.setText(mInputNum);
        // The watcher is attached after setText, so the preloaded value is not normalized.
        // beforeDot -1 means no limit on the integer part; afterDot 0 means any digit typed after
        // a point is removed.
        commonDialogEt.addTextChangedListener(new ChangeShopCarNumDialog.MyWatcher(-1, 0));
        commonDialogEt.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @OnClick({R.id.common_dialog_cancel, R.id.common_dialog_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_dialog_cancel:
                onCancel();
                dismiss();
                break;
            case R.id.common_dialog_ok:
                // Empty input is rejected before parsing; otherwise the text is parsed as a
                // double, and values below 1 such as "0" or "0.5" are rejected.
                if (TextUtils.isEmpty(commonDialogEt.getText().toString().trim()) || Double.parseDouble(commonDialogEt.getText().toString().trim()) < 1) {
                    Toaster.show("商品数量不能为空");
                    return;
                }
                // The trimmed text is passed, not a number, so the caller does the parsing.
                onResult(commonDialogEt.getText().toString().trim());
                dismiss();
                break;
        }
    }


    /**
     * Each edit runs judge, which makes at most one change and returns. That change fires
     * afterTextChanged again, so several fixes happen through repeated calls until the text stops
     * changing.
     */
    public class MyWatcher implements TextWatcher {

        private int beforeDot;
        private int afterDot;

        public MyWatcher(int beforeDot, int afterDot) {
            super();
            this.beforeDot = beforeDot;
            this.afterDot = afterDot;
        }

        @Override
        public void afterTextChanged(Editable s) {
            judge(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        /**
         * 判断小数点后记得位数
         */
        private void judge(Editable text) {
            // 获取dotposition（“.”在字符串中的位置）
            String temp = text.toString();
            // A leading point gets "1" put in front, so ".5" becomes "1.5".
            int pos = temp.indexOf(".");
            if (pos == 0) {
                text.insert(0, "1");
                return;
            }
            // "00" is cut down to "0".
            if (temp.equals("00")) {
                text.delete(1, 2);
                return;
            }
            // A leading zero followed by more characters is removed unless the point is at index
            // 1, so "05" becomes "5" but "0.5" is kept.
            if (temp.startsWith("0")) {
                if (temp.length() > 1) {
                    if (pos == -1 || pos > 1) {
                        text.delete(0, 1);
                        return;
                    }
                }
            }

            // Text without a point is accepted when the integer part has no limit.
            if (pos < 0 && beforeDot == -1) {
                return;
            }
            if (pos < 0 && beforeDot != -1) {
                if (temp.length() > beforeDot) {
                    // With a limit, one character at index beforeDot is deleted per pass until the
                    // length fits.
                    text.delete(beforeDot, beforeDot + 1);
                    return;
                } else {
                    return;
                }
            }
            // Example with afterDot 0: "3.7" has pos 1 and dotdigits 1, which is more than 0, so
            // the range 2 to 3 (the "7") is deleted, leaving "3.".
            int dotdigits = temp.length() - pos - 1;
            if (dotdigits > afterDot && afterDot != -1) {

                int ii = pos + afterDot + 1;
                int ee = pos + afterDot + 2;
                text.delete(ii, ee);
                return;
            }
        }
    }
}
