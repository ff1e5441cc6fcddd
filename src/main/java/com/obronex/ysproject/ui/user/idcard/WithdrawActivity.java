/*
 * Lets the user request a withdrawal to their bound bank card, with or without invoice
 * attachments. Every server read goes through getDate, which fetches the balance, tax, tips and
 * invoice availability for the current amount and invoice mode. The isSubmit and isAllSubmit
 * flags, set by the click handlers, decide what that reply does: refresh the labels, skip the
 * labels, or open a WithdrawDialog whose confirmation calls withdraw to post a multipart request.
 * mImages holds the chosen invoice image and file paths followed by an add-button placeholder
 * item, and onItemChildClick and onActivityResult keep them in step. MyWatcher limits the typed
 * amount to two decimal places.
 */
package com.obronex.ysproject.ui.user.idcard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicFileDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.WithdrawDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.utils.ColorUtil;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WithdrawActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.withdraw_bank_icon)
    ImageView withdrawBankIcon;
    @BindView(R.id.withdraw_bank_name)
    TextView withdrawBankName;
    @BindView(R.id.withdraw_bank_usableBalance)
    TextView withdrawBankUsableBalance;
    @BindView(R.id.withdraw_bank_tax)
    TextView withdrawBankTax;
    @BindView(R.id.withdraw_money)
    AppCompatEditText withdrawMoney;

    private RefundImageChooseAdapter imageChooseAdapter;//上传图片
    private List<ImageChooseBean> mImages = new ArrayList<>();//图片集合
    final int maxImages = 10;//选择图片最大数量

    @BindView(R.id.consults_image_list)
    RecyclerView consultsImageList;
    @BindView(R.id.tv_need_invoice)
    AppCompatTextView tvNeedInvoice;
    @BindView(R.id.view_need_invoice)
    View viewNeedInvoice;
    @BindView(R.id.tv_no_need_invoice)
    AppCompatTextView tvNoNeedInvoice;
    @BindView(R.id.view_no_need_invoice)
    View viewNoNeedInvoice;
    @BindView(R.id.withdraw_all)
    FrameLayout withdrawAll;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.withdraw_submit)
    FrameLayout withdrawSubmit;
    @BindView(R.id.ll_invoice)
    LinearLayout llInvoice;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    private WithdrawDialog dialog;
    /**
     * Set by the submit button so the next getDate reply opens the confirmation dialog instead of
     * refreshing labels; both getDate callbacks clear it.
     */
    private boolean isSubmit;
    /**
     * Latest getDate reply; it stays null until the first reply arrives, which the withdraw-all
     * button checks before reading balances.
     */
    private BaseEntity baseEntity;
    /**
     * Current invoice mode, sent with every getDate and withdraw call and choosing which usable
     * balance is shown or filled in.
     */
    private boolean needInvoice;
    /**
     * Set by the withdraw-all button so the next getDate reply clears it and skips the label
     * refresh.
     */
    private boolean isAllSubmit;
    /**
     * Last amount sent by the keyboard-closed check, so repeated layout passes don't resend the
     * request for an unchanged amount.
     */
    private String oldTax = "";

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("提现");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        // An empty amount fetches the starting balances, tax and tips before anything is typed.
        getDate("");
        // -1 leaves the integer part unlimited and 2 caps the decimals at two.
        withdrawMoney.addTextChangedListener(new MyWatcher(-1, 2));

        // "4" 为添加图片按钮的占位项
        mImages.add(new ImageChooseBean("4"));
        consultsImageList.setLayoutManager(new GridLayoutManager(this, 3));
        consultsImageList.setAdapter(imageChooseAdapter = new RefundImageChooseAdapter(mImages));
        imageChooseAdapter.notifyDataSetChanged();
        imageChooseAdapter.setOnItemChildClickListener(this);
        consultsImageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        withdrawMoney.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        WithdrawActivity.this.withdrawMoney.getWindowVisibleDisplayFrame(r);
                        //获取根布局的高度
                        int screenHeight = withdrawMoney.getRootView().getHeight();
                        //根布局高度与可视高度之差，键盘弹出时此差值较大
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // Heights are in pixels. On a 2000px root with a 1300px visible frame the
                        // difference is 700, which reads as keyboard shown. At 250 or less the
                        // keyboard counts as closed, and the typed amount is quoted once it
                        // differs from oldTax.
                        if (heightDifference <= 250) {//键盘已收起
                            if (!TextUtils.isEmpty(withdrawMoney.getText().toString().trim()) && !oldTax.equals(withdrawMoney.getText().toString().trim())) {
                                oldTax = withdrawMoney.getText().toString().trim();
                                getDate(WithdrawActivity.this.withdrawMoney.getText().toString().trim());
                            }
                        }
                    }
                });

        withdrawMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done only hides the keyboard; the amount is then quoted by the layout listener
                // above once the keyboard is down.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // Returning true consumes the Done action so the default editor handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the quote for amount in the current invoice mode and stores the reply in baseEntity
     * before the flags pick a branch. isSubmit shows the confirmation dialog, isAllSubmit just
     * clears itself, and otherwise the bank, balance, tax and icon labels are redrawn. The invoice
     * section and tips are updated in every branch.
     */
    private void getDate(String amount) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("needInvoice", String.valueOf(needInvoice));
        RxNetWorkUtil.getToWithDraw(this, map, new MyObserver<BaseEntity>(this, false) {
            @Override
            public void onSuccess(BaseEntity consultInfoEntity) {
                baseEntity = consultInfoEntity;
                if (isSubmit) {
                    isSubmit = false;
                    // The dialog receives the fresh reply, so its figures match the amount being
                    // submitted; the string it passes to onResult becomes the amount posted by
                    // withdraw.
                    dialog = new WithdrawDialog(WithdrawActivity.this, baseEntity) {
                        @Override
                        public void onResult(String str) {
                            withdraw(str);
                        }
                    };
                    dialog.show();
                } else if (isAllSubmit) {
                    isAllSubmit = false;
                } else {
                    withdrawBankName.setText(baseEntity.data.bank + "(" + baseEntity.data.bankcard + ")");
                    withdrawBankUsableBalance.setText("¥" + CommonUtils.formatPrice(needInvoice ? baseEntity.data.invoiceUsableBalance : baseEntity.data.noInvoiceUsableBalance));
                    withdrawBankTax.setText("税费:" + baseEntity.data.tax + "元");
                    if (baseEntity.data.icon != null)
                        GlideUtils.loadRoundImage(WithdrawActivity.this, baseEntity.data.icon, withdrawBankIcon);
                }

                // The reply decides whether invoices apply at all; when they don't, the ll_invoice
                // section is hidden.
                if (baseEntity.data.needInvoice) {
                    llInvoice.setVisibility(View.VISIBLE);
                } else {
                    llInvoice.setVisibility(View.GONE);
                }
                tvTips.setText("温馨提示:\n" + baseEntity.data.tips);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Clearing both flags on failure keeps a later successful reply from being handled
                // as a submit or a withdraw-all.
                isSubmit = false;
                isAllSubmit = false;
            }
        });
    }

    /**
     * Builds a multipart body and posts the withdrawal. Attachments are added only in invoice
     * mode, one part per non-placeholder entry in mImages, followed by the amount and needInvoice
     * parts. On success it dismisses the dialog and closes the screen.
     */
    private void withdraw(String amount) {
        // IdentityHashMap compares keys by reference, so each newly built key string gets its own
        // entry even when two attached files share a name.
        Map map = new IdentityHashMap();
        if (needInvoice) {
            for (int i = 0; i < mImages.size(); i++) {
                if (!"4".equals(mImages.get(i).imagePath)) {
                    File file = new File(mImages.get(i).imagePath);
                    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The key puts the file name after the files part name using form-data header
                    // quoting, so a part map that writes keys into the part's name yields parts
                    // named files with a filename.
                    map.put("files\"; filename=\"" + file.getName(), body);
                }
            }
        }

        map.put("amount", RequestBody.create(MediaType.parse("multipart/form-data"), amount));
        map.put("needInvoice", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(needInvoice)));

        RxNetWorkUtil.getWithDraw(this, map, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity consultInfoEntity) {
                Toaster.show("提现申请已提交");
                // dialog is the WithdrawDialog created in getDate, whose onResult is what called
                // withdraw.
                dialog.dismiss();
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and wires the @OnClick handler; the views
        // are null until it runs.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back, R.id.common_right, R.id.withdraw_submit, R.id.withdraw_all,
            R.id.ll_no_need_invoice, R.id.ll_need_invoice})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                mBundle = new Bundle();
                // The page address and title are stored in the inherited mBundle field just before
                // skipActivity opens AllAgreementActivity.
                mBundle.putString("web_url", "https://www.company.example//h5/#/WithdrawalNotes");
                mBundle.putString("title", "提现说明");
                skipActivity(AllAgreementActivity.class);
                break;
            case R.id.ll_need_invoice:
                // Switching invoice mode highlights the chosen tab, clears the amount and
                // refetches with an empty amount, since balance and tax depend on the mode.
                needInvoice = true;
                tvNoNeedInvoice.setTextColor(ColorUtil.parserColor("#333333"));
                viewNoNeedInvoice.setVisibility(View.INVISIBLE);
                tvNeedInvoice.setTextColor(ColorUtil.parserColor("#02C6BC"));
                viewNeedInvoice.setVisibility(View.VISIBLE);
                withdrawMoney.setText("");
                getDate("");
                break;
            case R.id.ll_no_need_invoice:
                needInvoice = false;
                tvNoNeedInvoice.setTextColor(ColorUtil.parserColor("#02C6BC"));
                viewNoNeedInvoice.setVisibility(View.VISIBLE);
                tvNeedInvoice.setTextColor(ColorUtil.parserColor("#333333"));
                viewNeedInvoice.setVisibility(View.INVISIBLE);
                withdrawMoney.setText("");
                getDate("");
                break;
            case R.id.withdraw_all:
                // A rapid second tap is ignored, and without a first reply there is no balance to
                // fill in.
                if (CommonUtils.isOnDoubleClick())
                    return;
                if (baseEntity == null)
                    return;
                // Setting the text also runs MyWatcher. Because isAllSubmit is set, the reply to
                // this request leaves the labels as they are.
                isAllSubmit = true;
                withdrawMoney.setText(needInvoice ? baseEntity.data.invoiceUsableBalance : baseEntity.data.noInvoiceUsableBalance);
                getDate(needInvoice ? baseEntity.data.invoiceUsableBalance : baseEntity.data.noInvoiceUsableBalance);
                break;
            case R.id.withdraw_submit:
                // A blank amount stops here with a prompt. Otherwise the amount is quoted again,
                // and the reply opens the confirmation dialog.
                if (TextUtils.isEmpty(withdrawMoney.getText().toString().trim())) {
                    Toaster.show("请输入提现金额");
                    return;
                }
                isSubmit = true;
                getDate(withdrawMoney.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_delete_images:
                ImageChooseBean bean = mImages.get(position);
                // After a removal, every placeholder is dropped and one is appended, so exactly
                // one placeholder ends the list. For example, a full list of 10 images loses one,
                // leaving 9, and the placeholder makes it 10 entries again.
                mImages.remove(bean);
                if (mImages.size() < maxImages) {
                    for (Iterator<ImageChooseBean> iterator = mImages.iterator(); iterator.hasNext(); ) {
                        if ("4".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                    mImages.add(new ImageChooseBean("4"));
                }
                imageChooseAdapter.notifyDataSetChanged();
                break;
            case R.id.item_image_choose:
                new ChoosePicFileDialog(WithdrawActivity.this) {

                    @Override
                    public void picChoose() {
                        if (!ISNav.ownPermissionCamera(WithdrawActivity.this)) {
                            return;
                        }
                        // The placeholder is counted in mImages, hence the +1. With two images
                        // plus the placeholder there are 3 entries, so 10 - 3 + 1 = 8 more may be
                        // picked, reaching 10 images.
                        int selectCount = maxImages - mImages.size() + 1;

                        // Only the placeholder cell opens the picker; tapping an existing image
                        // does nothing here.
                        if ("4".equals(mImages.get(position).imagePath)) {
                            ISListConfig config = new ISListConfig.Builder()
                                    // 多选
                                    .multiSelect(true)
                                    // 不记住上次选中记录
                                    .rememberSelected(false)
                                    // 最大选择图片数量
                                    .maxNum(selectCount)
                                    .statusBarColor(Color.parseColor("#3F51B5"))
                                    .build();

                            // Request code 0 sends the selected paths to the first branch of
                            // onActivityResult.
                            ISNav.getInstance().toListActivity(WithdrawActivity.this, config, 0);
                        }

                    }

                    @Override
                    public void fileChoose() {
                        // As with pictures, only the placeholder cell starts a file pick.
                        if (!"4".equals(mImages.get(position).imagePath)) {
                            return;
                        }
                        // Below Android 13 the storage permission is needed first. If the user has
                        // permanently denied it, nothing happens. Otherwise an explanation dialog
                        // asks before requesting it, and this tap ends without opening the picker.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.checkSelfPermission(WithdrawActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (PermissionUtils.isPermanentlyDenied(WithdrawActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    return;
                                }
                                CommonDailog dialog = new CommonDailog(WithdrawActivity.this, "开启存储权限", "取消", "确定", "将用于：上传照片/图片/视频、反馈、身份证图片、发票提供证明等功能", false) {
                                    @Override
                                    public void onResult(String i) {
                                        PermissionUtils.requestPermissionsSafely(WithdrawActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };
                                dialog.show();
                                return;
                            }
                        }

                        // Any openable file may be picked, and request code 4 sends the result to
                        // the second branch of onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");//选择任意类型文件
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 4);
                    }
                }.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The image selector returns its chosen paths as a string list under the result extra.
            List<String> stringArrayListExtra = data.getStringArrayListExtra("result");
            for (Iterator<ImageChooseBean> iterator = mImages.iterator(); iterator.hasNext(); ) {
                if ("4".equals(iterator.next().imagePath)) {
                    iterator.remove();
                }
            }
            for (String s : stringArrayListExtra) {
                Log.e("获得地址", s);
                mImages.add(new ImageChooseBean(s));
            }

            if (mImages.size() < maxImages) {
                mImages.add(new ImageChooseBean("4"));
            }
            imageChooseAdapter.notifyDataSetChanged();
        } else if (requestCode == 4 && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            String path;

            // file URIs carry the path directly; any other scheme, such as content, is resolved to
            // a path through UriUtils.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
                System.out.println("获得地址1" + path);
            } else {
                path = UriUtils.getFileAbsolutePath(this, uri);
                System.out.println("获得地址2" + path);
            }
            // Size is compared in mebibytes. A 5,000,000-byte file gives about 4.77 and is
            // rejected, while one of exactly 4,194,304 bytes gives 4.0 and passes.
            if (new File(path).length() / 1048576.0 > 4) {
                Toaster.show("文件应小于4MB");
                return;
            }
            for (Iterator<ImageChooseBean> iterator = mImages.iterator(); iterator.hasNext(); ) {
                if ("4".equals(iterator.next().imagePath)) {
                    iterator.remove();
                }
            }

            mImages.add(new ImageChooseBean(path));
            if (mImages.size() < maxImages) {
                mImages.add(new ImageChooseBean("4"));
            }
            imageChooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the amount field a valid decimal with bounded digits by correcting the Editable in
     * afterTextChanged. Each correction edits the text, which fires afterTextChanged again, so
     * corrections repeat until the text passes every check.
     */
    public class MyWatcher implements TextWatcher {

        private int beforeDot;
        private int afterDot;

        /**
         * @param beforeDot 小数点前最多允许录入长度
         * @param afterDot  小数点后最多允许录入长度
         */
        public MyWatcher(int beforeDot, int afterDot) {
            this.beforeDot = beforeDot;
            this.afterDot = afterDot;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i,
                                  int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            judge(editable);
        }

        private void judge(Editable editable) {
            String str = editable.toString();
            int posDot = str.indexOf(".");


            // A leading dot gets a zero in front, so .5 becomes 0.5.
            if (posDot == 0) {
                editable.insert(0, "0");

                return;
            }

            // A double zero collapses to a single 0.
            if (str.equals("00")) {

                editable.delete(1, 2);
                return;
            }

            // A leading zero before another digit is dropped, so 05 becomes 5. 0.5 is kept because
            // its dot sits at index 1.
            if (str.startsWith("0") && str.length() > 1) {
                if (posDot == -1 || posDot > 1) {
                    editable.delete(0, 1);
                    return;
                }
            }

            // With no dot and beforeDot at -1, the integer part has no length limit.
            if (posDot < 0 && beforeDot == -1) {
                return;
            }

            if (posDot < 0 && beforeDot != -1) {

                // With beforeDot of 3, typing 1234 removes the character at index 3, giving 123.
                if (str.length() > beforeDot) {
                    editable.delete(beforeDot, beforeDot + 1);
                }
                return;
            }

            // Extra decimals are cut one at a time just past the allowed end. In 12.345 the dot is
            // at 2 and there are 3 decimals against a limit of 2, so index 5 is deleted, giving
            // 12.34.
            if (str.length() - posDot - 1 > afterDot && afterDot != -1) {
                editable.delete(posDot + afterDot + 1, posDot + afterDot + 2);
            }
        }
    }
}
