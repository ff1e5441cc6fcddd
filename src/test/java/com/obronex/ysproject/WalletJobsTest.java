/*
 * Robolectric tests that drive the account and wallet screens by tapping their views, then check
 * what they show, the toasts and dialogs they raise, and the HTTP requests they sent. Before each
 * test, setUp starts the app through AppTestSupport.freshStart and stores a login token. The test
 * then opens a screen, taps a view and calls AppTestSupport.settle so the resulting requests and
 * main-thread work finish before the assertions. Screens started by a tap are reached through
 * followStart, or read as intents from the activity shadow. All tests share the mServer field:
 * answer() supplies a JSON body for one path, and getRequests() is a log that the tests search by
 * substring.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.address.AddShopAddressActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.AllIntegralActivity;
import com.obronex.ysproject.ui.user.ApplicationFormActivity;
import com.obronex.ysproject.ui.user.BalanceActivity;
import com.obronex.ysproject.ui.user.BalanceDetileActivity;
import com.obronex.ysproject.ui.user.BalanceDetileInfoActivity;
import com.obronex.ysproject.ui.user.CouponActivity;
import com.obronex.ysproject.ui.user.HistoryCouponActivity;
import com.obronex.ysproject.ui.user.IntegralActivity;
import com.obronex.ysproject.ui.user.IntegralDetileActivity;
import com.obronex.ysproject.ui.user.JoinUsActivity;
import com.obronex.ysproject.ui.user.ShopGroupQrCodeActivity;
import com.obronex.ysproject.ui.user.UserCertActivity;
import com.obronex.ysproject.ui.user.address.ShippingActivity;
import com.obronex.ysproject.ui.user.collect.CollectListActivity;
import com.obronex.ysproject.ui.user.evaluate.MyEvaluateActivity;
import com.obronex.ysproject.ui.user.evaluate.UpdateEvaluateActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenDetileActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenticationActivity;
import com.obronex.ysproject.ui.user.idcard.BankDetailActivity;
import com.obronex.ysproject.ui.user.idcard.WithdrawActivity;
import com.obronex.ysproject.ui.user.invite.InviteFriendsActivity;
import com.obronex.ysproject.ui.user.partner.PartnerActivity;
import com.obronex.ysproject.ui.user.refillcard.RefillCardActivity;
import com.obronex.ysproject.ui.user.setting.FeedbackActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and mine-page jobs (balance, withdrawing, bank card and real name, addresses, coupons,
 * points, member cards, favourites, reviews, feedback, invitations, franchise, friends, certificates,
 * welfare QR), driven through the real screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Handle returned by freshStart in setUp. Paths never given an answer() in a test get the
     * default data the assertions below rely on. Request checks search the log's toString, so they
     * prove that a request was sent, not in what order or how many times.
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        // Runs before every test. Each test gets its server handle from this call, so answer()
        // overrides made in one test are set up again in the next test where they are needed.
        mServer = AppTestSupport.freshStart(true);
        // Stored before any activity is built, so every screen opened by the test finds a
        // LOGIN_TOKEN already present in UserUtils.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    /**
     * setup() takes the activity through create, start and resume, which fires its opening
     * requests; settle then lets those answers reach the views before the caller asserts. Tests
     * that need intent extras build their activity themselves and call settle afterwards.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        // get() returns the resumed activity instance, so the returned screen is the one whose
        // views the caller reads.
        T activity = Robolectric.buildActivity(cls).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    /**
     * Reads the text of one view on the screen; it fails with a ClassCastException if the id
     * belongs to a view that is not a TextView, and with a NullPointerException if the id is
     * absent from the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Goes through row() so the view holder exists and is bound before its text is read.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** One row of a list, scrolled into view first as a user would. */
    private static View row(RecyclerView list, int position) {
        // Without the scroll, positions beyond the first screenful have no view holder yet.
        list.scrollToPosition(position);
        // Idling the main looper for 100 ms runs the layout pass that the scroll posted, which
        // binds the holder for this position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewHolderForAdapterPosition returns null when the position is still not laid out,
        // so a wrong position ends in a NullPointerException here, not a wrong assertion.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the trimmed text of every shown TextView under view, depth first, into the caller's
     * list and returns that same list. EditText and Button extend TextView, so their text is
     * collected as well. The balance record test uses it to find a value anywhere on a screen
     * without naming its id.
     */
    private static List<String> texts(View view, List<String> into) {
        // isShown is false when this view or any ancestor is not visible, so text on hidden views
        // is skipped even though their children are still walked.
        if (view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    // ---- J6 balance ----

    @Test
    public void balanceShowsTotalsThenHistoryThenOneRecord() {
        // Overrides the profile answer: a total of 120.5, a usable amount of 80 and a bound card.
        // The next two assertions read these two amounts back.
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":"
                + "{\"balance1\":\"120.5\",\"usableBalance1\":\"80\",\"bandCard\":true}}");
        BalanceActivity balance = open(BalanceActivity.class);
        // startsWith checks only the currency prefix and the amount, so any text the screen adds
        // after the number does not matter.
        assertTrue(text(balance, R.id.balance_number_tv).startsWith("¥ 120.5"));
        assertTrue(text(balance, R.id.balance_usnumber_tv).startsWith("¥ 80"));

        // The title bar's right button leads to the balance history screen.
        balance.findViewById(R.id.common_right).performClick();
        Activity history = AppTestSupport.followStart();
        assertTrue(history instanceof BalanceDetileActivity);
        RecyclerView rows = history.findViewById(R.id.balance_list);
        // Both history rows come from the server's default answer, because this test overrides
        // only the profile path.
        assertEquals("+20.00", text(rows, 0, R.id.balance_amount));
        assertEquals("提现", text(rows, 1, R.id.balance_busType));
        // The history screen sends its list request with an inOut parameter.
        assertTrue(mServer.getRequests().toString().contains("inOut="));

        // The holder already exists because row 0 is on screen, so this skips row()'s scroll.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.balance_item).performClick();
        Activity info = AppTestSupport.followStart();
        assertTrue(info instanceof BalanceDetileInfoActivity);
        assertEquals("推广奖励", text(info, R.id.balance_amount_type));
        // The record number is checked anywhere in the window, through texts(), and not under one
        // id.
        assertTrue(texts(info.getWindow().getDecorView(), new ArrayList<>()).contains("A20240301001"));
        // The detail screen asks for the tapped record by its account id, which comes from row 0
        // of the default history answer.
        assertTrue(mServer.getRequests().toString().contains("accountId=701"));
    }

    // ---- J7 withdrawing ----

    @Test
    public void withdrawShowsCardThenConfirmsAndSends() {
        // With bandCard true, the withdraw button opens WithdrawActivity directly.
        // bankCardIsBoundAfterTheIdCardIsVerified sets it false and gets a dialog first.
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"bandCard\":true}}");
        BalanceActivity balance = open(BalanceActivity.class);
        balance.findViewById(R.id.balance_withdraw).performClick();
        Activity withdraw = AppTestSupport.followStart();
        assertTrue(withdraw instanceof WithdrawActivity);
        // The card label and the usable 80.00 come from the default answers of the withdraw
        // screen's own requests.
        assertEquals("招商银行(6225****8888)", text(withdraw, R.id.withdraw_bank_name));
        assertEquals("¥80.00", text(withdraw, R.id.withdraw_bank_usableBalance));

        ((EditText) withdraw.findViewById(R.id.withdraw_money)).setText("50");
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        AppTestSupport.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Worked example: 50 is entered and the confirm dialog shows 3.00 tax and 47.00 to arrive,
        // so 50 − 3 = 47.
        assertEquals("扣除税费:¥ 3.00", ((TextView) confirm.findViewById(R.id.dialog_serviceAmount)).getText().toString());
        assertEquals("实际到账:¥ 47.00", ((TextView) confirm.findViewById(R.id.dialog_arriveAmount)).getText().toString());
        // Only the dialog's submit sends the withdrawal; the first tap on withdraw_submit only
        // opened this dialog.
        confirm.findViewById(R.id.dialog_submit).performClick();
        AppTestSupport.settle();
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequests().toString().contains("POST /web/account/withdraw"));
        // After the success toast the screen finishes itself.
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawWithInvoiceTakesAFileAndNeedsAnAmount() throws Exception {
        // Opened directly, without the balance screen in front, so the screen loads its data on
        // its own.
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        // Choosing an invoice sends the withdraw request again with needInvoice=true, and the
        // usable amount shown changes from 80.00 to 120.00.
        withdraw.findViewById(R.id.ll_need_invoice).performClick();
        AppTestSupport.settle();
        assertEquals("¥120.00", text(withdraw, R.id.withdraw_bank_usableBalance));
        assertTrue(mServer.getRequests().toString().contains("needInvoice=true"));

        RecyclerView files = withdraw.findViewById(R.id.consults_image_list);
        // Position 0 of the file list is the slot whose picker button starts the choice.
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.file_choose).performClick();
        // The file option starts ACTION_GET_CONTENT for a result. The intent is read back here and
        // answered below, since no real picker runs.
        Intent pick = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File invoice = File.createTempFile("invoice", ".pdf");
        // A real temporary file is returned as a file Uri, so the screen can handle the result as
        // if it came from a picker.
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
        // Returning one file grows the list from one item to two.
        assertEquals(2, files.getAdapter().getItemCount());

        // Lets pending main-thread work run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        // Submit with no amount stops at a toast before any withdrawal is sent.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        withdraw.findViewById(R.id.ll_no_need_invoice).performClick();
        AppTestSupport.settle();
        // Switching back to no invoice brings the usable amount back to 80.00.
        assertEquals("¥80.00", text(withdraw, R.id.withdraw_bank_usableBalance));
    }

    @Test
    public void withdrawAmountKeepsTwoDecimalsAndAllTakesTheBalance() {
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        EditText amount = withdraw.findViewById(R.id.withdraw_money);
        // The amount field corrects its text as the text is set, so it can be read back at once.
        // For example, 1.234 keeps two decimals and becomes 1.23.
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        // A leading decimal point gets a zero in front of it: .5 becomes 0.5.
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());

        // The all button asks the server with amount=80, and the field then holds 80, the usable
        // amount.
        withdraw.findViewById(R.id.withdraw_all).performClick();
        AppTestSupport.settle();
        assertEquals("80", amount.getText().toString());
        assertTrue(mServer.getRequests().toString().contains("amount=80"));
        assertEquals("¥80.00", text(withdraw, R.id.withdraw_bank_usableBalance));
    }

    @Test
    public void withdrawNotesOpenFromTheTitleBar() {
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        withdraw.findViewById(R.id.common_right).performClick();
        // getNextStartedActivity only reads the intent; the notes screen itself is never created.
        Intent notes = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(AllAgreementActivity.class.getName(), notes.getComponent().getClassName());
        // The notes screen is AllAgreementActivity, and the page is chosen by its title extra.
        assertEquals("提现说明", notes.getStringExtra("title"));
    }

    // ---- J8 bank card, ID and real name ----

    @Test
    public void bankCardIsBoundAfterTheIdCardIsVerified() {
        // A false bandCard makes the withdraw button ask first, in a dialog, whose OK leads to
        // verification.
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"bandCard\":false}}");
        // A bank answer with no data leaves verification at its first step, the ID-card step
        // (type_one).
        mServer.answer("/web/bank/getInfo", "{\"code\":0,\"success\":true,\"msg\":\"ok\"}");
        // Granted before the screen opens, so tapping an ID-card picture goes on to the chooser
        // dialog that pickImage expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImageCapturePermissions());
        BalanceActivity balance = open(BalanceActivity.class);
        balance.findViewById(R.id.balance_withdraw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        Activity auth = AppTestSupport.followStart();
        assertTrue(auth instanceof AuthenticationActivity);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.type_one).getVisibility());

        pickImage(auth, R.id.authen_idcard_front);
        // The holder name is present once the front picture has been returned and handled.
        assertEquals("李四", text(auth, R.id.authen_detile_username));
        pickImage(auth, R.id.authen_idcard_reveres);
        auth.findViewById(R.id.authen_submit_one).performClick();
        AppTestSupport.settle();
        // Step one sends the ID number and moves the screen to step two (type_two), where the
        // verified name is shown.
        assertTrue(mServer.getRequests().toString().contains("idCardNo=310101199202021234"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.type_two).getVisibility());
        assertEquals("李四", text(auth, R.id.authen_user_name));

        ((EditText) auth.findViewById(R.id.authen_input_user_cardnum)).setText("6225880123456783");
        ((EditText) auth.findViewById(R.id.authen_input_card_address)).setText("招商银行");
        ((EditText) auth.findViewById(R.id.authen_input_card_branch)).setText("陆家嘴支行");
        ((EditText) auth.findViewById(R.id.authen_input_idcard_phonenum)).setText("13800000000");
        shadowOf(Looper.getMainLooper()).idle();
        // Requesting the SMS code sends busType=bind_card; the card fields above are filled before
        // this tap.
        auth.findViewById(R.id.authen_getVerification).performClick();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("busType=bind_card"));
        ((EditText) auth.findViewById(R.id.authen_input_verification)).setText("123456");
        auth.findViewById(R.id.authen_submit_two).performClick();
        AppTestSupport.settle();
        // Step two sends the entered code and moves to step three, which shows the bound card.
        assertTrue(mServer.getRequests().toString().contains("verifyCode=123456"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.type_three).getVisibility());
        // The card number is masked to its first four and last four digits: 6225880123456783
        // becomes 6225****6783.
        assertEquals("6225****6783", text(auth, R.id.authen_bank_bankcard));
    }

    @Test
    public void boundCardShowsAndItsEditChecksTheCardNumber() {
        // All values on this screen come from the default bank answer.
        BankDetailActivity detail = open(BankDetailActivity.class);
        assertEquals("个人", text(detail, R.id.tv_card_type));
        assertEquals("6225880123456783", text(detail, R.id.tv_bank_code));
        assertEquals("陆家嘴支行", text(detail, R.id.tv_card_branch));

        // Editing reopens AuthenticationActivity at step two, with the saved bank name filled in.
        detail.findViewById(R.id.authen_detile_updateinfo).performClick();
        Activity edit = AppTestSupport.followStart();
        assertTrue(edit instanceof AuthenticationActivity);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.type_two).getVisibility());
        assertEquals("招商银行", text(edit, R.id.authen_input_card_address));
        ((EditText) edit.findViewById(R.id.authen_input_user_cardnum)).setText("6225880123456784");
        edit.findViewById(R.id.authen_getVerification).performClick();
        // The same message appears as a toast and in the inline authen_error text, and no code is
        // requested.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入正确的银行卡号", text(edit, R.id.authen_error));
    }

    @Test
    public void companyCardNeedsABusinessLicence() {
        // Opened directly, the screen starts at step two, with the name from the default answer.
        AuthenticationActivity auth = open(AuthenticationActivity.class);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.type_two).getVisibility());
        assertEquals("张三", text(auth, R.id.authen_user_name));
        // The company option hides the phone row.
        auth.findViewById(R.id.ll_company).performClick();
        assertEquals(View.GONE, auth.findViewById(R.id.ll_phone).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(R.id.authen_submit_two).performClick();
        AppTestSupport.settle();
        // Submitting as a company without a licence picture stops at a toast, so no verifyBank
        // request goes out.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.getRequests().toString().contains("verifyBank"));
    }

    @Test
    public void realNameIsShownLockedThenConfirmedAgain() {
        // The saved name is shown in a field that starts disabled.
        AuthenDetileActivity realName = open(AuthenDetileActivity.class);
        assertEquals("张三", text(realName, R.id.authen_detile_username));
        assertFalse(realName.findViewById(R.id.authen_detile_username).isEnabled());

        // The first tap only turns the button into its confirm state; the second tap, after the
        // name is edited, sends it.
        realName.findViewById(R.id.authen_detile_updateinfo).performClick();
        assertEquals("确认修改", text(realName, R.id.tv_update_btn));
        ((EditText) realName.findViewById(R.id.authen_detile_username)).setText("张三丰");
        shadowOf(Looper.getMainLooper()).idle();
        realName.findViewById(R.id.authen_detile_updateinfo).performClick();
        AppTestSupport.settle();
        // The new name travels as a name parameter, and the completed mark becomes visible
        // afterwards.
        assertTrue(mServer.getRequests().toString().contains("name=张三丰"));
        assertEquals(View.VISIBLE, realName.findViewById(R.id.certification_completed).getVisibility());
    }

    @Test
    public void codeFourAnswerOpensTheBankCardCheck() {
        // An answer with code 4 and success false makes the withdraw screen start the verification
        // screen for a result and show the server message as a toast.
        mServer.answer("/web/account/toWithdraw", "{\"code\":4,\"success\":false,\"msg\":\"请先实名认证\"}");
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        Intent next = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        withdraw.findViewById(R.id.withdraw_all).performClick();
        // The field stays empty because the code 4 answer carried no balance.
        assertEquals("", ((EditText) withdraw.findViewById(R.id.withdraw_money)).getText().toString());
    }

    /** Taps an ID-card picture, chooses the gallery and hands back one picked file. */
    private static void pickImage(Activity activity, int id) {
        // Idling before the tap lets earlier work finish, and idling after it lets the chooser
        // dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery option starts a picker for a result; its intent is taken from the shadow and
        // answered by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_choose_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        try {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(File.createTempFile("idcard", ".jpg").getPath());
            // The picked paths go back in a string list extra named result, which the screen
            // reads.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        } catch (IOException e) {
            // Wrapped in an unchecked exception so tests that call this need no throws clause.
            throw new IllegalStateException(e);
        }
        // settle lets the screen finish what it does with the returned picture before the caller
        // reads the fields.
        AppTestSupport.settle();
    }

    // ---- J9 addresses ----

    @Test
    public void addressListSetsDefaultDeletesAndEdits() {
        // The two addresses come from the default answer; the second row's full address is checked
        // as the row's area text.
        ShippingActivity shipping = open(ShippingActivity.class);
        RecyclerView rows = shipping.findViewById(R.id.shiping_list);
        assertEquals("张三", text(rows, 0, R.id.shipping_receiveUserName));
        assertEquals("上海市浦东新区世纪大道2号", text(rows, 1, R.id.shipping_area));

        // Making row 1 the default sends updateDef with id=302, and both rows' labels swap.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.shipping_isDefault).performClick();
        AppTestSupport.settle();
        assertEquals("已设为默认", text(rows, 1, R.id.shipping_choose_tv));
        assertEquals("设为默认", text(rows, 0, R.id.shipping_choose_tv));
        assertTrue(mServer.getRequests().toString().contains("/web/address/updateDef {id=302}"));

        // Deleting asks first; only the dialog's OK sends del with addressId=301 and shrinks the
        // list to one row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shipping_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(mServer.getRequests().toString().contains("/web/address/del {addressId=301}"));

        // After the delete, position 0 is the former second address, whose receiver fills the edit
        // screen.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shipping_update).performClick();
        Activity edit = AppTestSupport.followStart();
        assertTrue(edit instanceof AddShopAddressActivity);
        assertEquals("修改收货地址", text(edit, R.id.common_title));
        assertEquals("李四", text(edit, R.id.add_address_receiveUserName));
        ((EditText) edit.findViewById(R.id.add_address_location)).setText("世纪大道8号");
        edit.findViewById(R.id.add_address_save).performClick();
        AppTestSupport.settle();
        String update = mServer.getRequests().toString();
        assertTrue(update.contains("/web/address/update"));
        assertTrue(update.contains("location=世纪大道8号"));
        // cityId=3101 is not typed in; it is kept from the loaded address and sent together with
        // the edited location.
        assertTrue(update.contains("cityId=3101"));
        // The edit screen sets 1002 as its result code when the save succeeds.
        assertEquals(1002, shadowOf(edit).getResultCode());
    }

    @Test
    public void newAddressNeedsReceiverName() {
        // The from extra set to minefragment opens the screen as a new address, with a plain save
        // label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddShopAddressActivity.class).putExtra("from", "minefragment");
        AddShopAddressActivity add = Robolectric.buildActivity(AddShopAddressActivity.class, intent).setup().get();
        assertEquals("保存", text(add, R.id.add_address_text));
        add.findViewById(R.id.add_address_save).performClick();
        // Saving with no receiver name stops at a toast.
        assertEquals("收件人姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    // ---- J10, J11 coupons ----

    @Test
    public void couponTabsListAndFreeCouponIsReceived() {
        CouponActivity coupon = open(CouponActivity.class);
        // visibleList is needed because the pager keeps neighbouring pages alive, so a plain
        // findViewById could return a hidden page's list.
        RecyclerView mine = visibleList(coupon, R.id.coupon_list);
        assertEquals("全场通用券", text(mine, 0, R.id.coupon_name));
        assertEquals("满100元可用", text(mine, 0, R.id.coupon_minAmount));

        ((ViewPager) coupon.findViewById(R.id.coupon_vp)).setCurrentItem(1);
        AppTestSupport.settle();
        // After the page change, the list is taken from page 1's fragment view through pageView.
        RecyclerView free = pageView(coupon, R.id.coupon_vp, 1, R.id.coupon_list);
        // The label contains a line break between its two words, and the expected text keeps it.
        assertEquals("立即\n领取", text(free, 0, R.id.coupon_type));
        free.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.coupon_type).performClick();
        AppTestSupport.settle();
        assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
        // Receiving a free coupon sends exchange with couponActivityId=62.
        assertTrue(mServer.getRequests().toString().contains("/web/coupon/exchange {couponActivityId=62}"));
    }

    @Test
    public void couponCodeIsLookedUpThenReceived() {
        CouponActivity coupon = open(CouponActivity.class);
        // The exchange row is searched for among shown views, for the same pager reason as
        // visibleList.
        visibleView(coupon.getWindow().getDecorView(), R.id.coupon_exchange_rl).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.common_dialog_et)).setText("ABC123");
        shadowOf(Looper.getMainLooper()).idle();
        // OK first looks the code up. A found coupon opens a second dialog, and the exchange
        // itself is sent only when that coupon is tapped.
        ask.findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        Dialog found = ShadowDialog.getLatestDialog();
        assertEquals("门店通用券", ((TextView) found.findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("无门槛优惠券", ((TextView) found.findViewById(R.id.coupon_minAmount)).getText().toString());
        found.findViewById(R.id.coupon_type).performClick();
        AppTestSupport.settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Exchanging by code sends the code and not a couponActivityId.
        assertTrue(mServer.getRequests().toString().contains("/web/coupon/exchange {code=ABC123}"));
    }

    @Test
    public void unknownCouponCodeKeepsTheDialogWithTheServerMessage() {
        // A success answer with no data stands for an unknown code: the screen keeps the input
        // dialog and shows the server msg in its error text.
        mServer.answer("/web/coupon/getByCode", "{\"code\":0,\"success\":true,\"msg\":\"兑换码无效\"}");
        CouponActivity coupon = open(CouponActivity.class);
        visibleView(coupon.getWindow().getDecorView(), R.id.coupon_exchange_rl).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.common_dialog_et)).setText("XYZ");
        shadowOf(Looper.getMainLooper()).idle();
        ask.findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertTrue(ask.isShowing());
        assertEquals("兑换码无效", ((TextView) ask.findViewById(R.id.common_dialog_errormsg)).getText().toString());
    }

    @Test
    public void chosenCouponsAreGivenToAPhoneNumber() {
        CouponActivity coupon = open(CouponActivity.class);
        View decor = coupon.getWindow().getDecorView();
        // go_coupon toggles selection mode; its label moves through cancel, give now and back to
        // choose, as asserted below.
        TextView go = (TextView) visibleView(decor, R.id.go_coupon);
        go.performClick();
        assertEquals("取消", go.getText().toString());
        RecyclerView mine = visibleList(coupon, R.id.coupon_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing one coupon turns the label into the give action.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_choose_lay).performClick();
        assertEquals("立即赠送", go.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        go.performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        assertEquals("赠送优惠券", ((TextView) give.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        give.findViewById(R.id.give_cashcoupon_input_ok).performClick();
        // Confirming with no phone number shows an inline error in the dialog, and nothing is
        // sent.
        assertEquals("请输入对方手机号", ((TextView) give.findViewById(R.id.give_cashcoupon_error_user)).getText().toString());
        ((EditText) give.findViewById(R.id.give_cashcoupon_input_userPhone)).setText("13900000000");
        shadowOf(Looper.getMainLooper()).idle();
        give.findViewById(R.id.give_cashcoupon_input_ok).performClick();
        AppTestSupport.settle();
        assertEquals("优惠券赠送成功", ShadowToast.getTextOfLatestToast());
        // The chosen coupon's log id and the phone number are sent together to giveOut. Afterwards
        // the label returns to its starting text, so selection mode has ended.
        assertTrue(mServer.getRequests().toString().contains("/web/coupon/giveOut {couponLogIds=901, mobile=13900000000}"));
        assertEquals("选择优惠券", go.getText().toString());
    }

    @Test
    public void pointsBuyACouponOnlyWhenThereAreEnough() {
        // The available points are read from UserUtils, so the test sets 100 there instead of
        // through a request.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_USEBLEPOINR", "100");
        // The type extra pointExchange opens the points-exchange list in place of the normal
        // coupon pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("type", "pointExchange");
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        AppTestSupport.settle();
        RecyclerView points = visibleList(coupon, R.id.coupon_list);
        assertEquals("立即\n兑换", text(points, 0, R.id.coupon_type));

        // Row 1 costs more than the 100 stored points. Its dialog only closes on OK, and no
        // exchange is sent, as the later check on id 64 confirms.
        row(points, 1).findViewById(R.id.coupon_type).performClick();
        Dialog tooFew = ShadowDialog.getLatestDialog();
        assertEquals("积分不足，无法兑换", ((TextView) tooFew.findViewById(R.id.common_dialog_content)).getText().toString());
        tooFew.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(tooFew.isShowing());

        row(points, 0).findViewById(R.id.coupon_type).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Row 0 costs 80 of the 100 points, so the screen asks for confirmation.
        assertEquals("是否消费80积分兑换该优惠券", ((TextView) ask.findViewById(R.id.common_dialog_content)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        ask.findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertEquals("优惠券兑换成功", ShadowToast.getTextOfLatestToast());
        String sent = mServer.getRequests().toString();
        assertTrue(sent.contains("/web/coupon/exchange {couponActivityId=63}"));
        assertFalse(sent.contains("couponActivityId=64"));
        // After the exchange the screen also calls /web/user/get.
        assertTrue(sent.contains("/web/user/get"));
    }

    @Test
    public void couponHistoryListsUsedCoupons() {
        CouponActivity coupon = open(CouponActivity.class);
        // The history row is found through visibleView, as in the other coupon tests.
        visibleView(coupon.getWindow().getDecorView(), R.id.coupon_history_rl).performClick();
        Activity history = AppTestSupport.followStart();
        assertTrue(history instanceof HistoryCouponActivity);
        RecyclerView used = visibleList(history, R.id.coupon_history_list);
        assertEquals("已用门店券", text(used, 0, R.id.coupon_name));
        // HistoryCouponActivity requests its list with type=used.
        assertTrue(mServer.getRequests().toString().contains("type=used"));
    }

    // ---- J12 points ----

    @Test
    public void pointsShowTotalsListAndOneRecord() {
        // Overrides the profile: 300 points in total, 250 usable, and a unit string that the
        // screen appends to the usable count.
        mServer.answer("/web/user/getMine", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":"
                + "{\"point1\":\"300\",\"usablePoint1\":\"250\",\"usablePointUnit\":\"分\"}}");
        IntegralActivity points = open(IntegralActivity.class);
        assertEquals("300", text(points, R.id.integral_number));
        assertEquals("250分", text(points, R.id.integral_canuse));

        // The exchange button opens CouponActivity with the same pointExchange type that
        // pointsBuyACouponOnlyWhenThereAreEnough builds by hand.
        points.findViewById(R.id.integral_withdraw).performClick();
        Intent exchange = shadowOf(points).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("pointExchange", exchange.getStringExtra("type"));

        shadowOf(Looper.getMainLooper()).idle();
        points.findViewById(R.id.integral_watch_detile).performClick();
        Activity list = AppTestSupport.followStart();
        // AllIntegralActivity shows the points history; the member-card test reuses it for card
        // records under another title.
        assertTrue(list instanceof AllIntegralActivity);
        RecyclerView rows = list.findViewById(R.id.all_integral_list);
        assertEquals("签到奖励", text(rows, 0, R.id.balance_busType));
        assertEquals("-30", text(rows, 1, R.id.balance_amount));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.balance_item).performClick();
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof IntegralDetileActivity);
        assertEquals("+50", text(detail, R.id.integral_amount));
        // The record screen asks for the tapped row by its id, 801, from the default list answer.
        assertTrue(mServer.getRequests().toString().contains("/web/point/get {id=801}"));
    }

    // ---- J13 member cards ----

    @Test
    public void memberCardIsActivatedAndAnotherGiven() {
        RefillCardActivity cards = open(RefillCardActivity.class);
        RecyclerView rows = cards.findViewById(R.id.refill_card_list);
        // The three cards come from the default answer. Row 0 is not yet active, so it offers
        // activation, and row 1 offers renewal.
        assertEquals("卡号：VIP0001", text(rows, 0, R.id.refill_card_cardNum));
        assertEquals("激活", text(rows, 0, R.id.refill_detile_account_txt));
        assertEquals("续费", text(rows, 1, R.id.refill_card_gobuy_txt));

        row(rows, 0).findViewById(R.id.refill_detile_account).performClick();
        // Activation asks first; OK sends active with cardId=1101.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequests().toString().contains("/web/code/active {cardId=1101}"));

        // On row 0 the second button opens a give dialog, the same dialog used for coupons, titled
        // for cards.
        row(rows, 0).findViewById(R.id.refill_card_gobuy).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        assertEquals("赠送会员卡", ((TextView) give.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) give.findViewById(R.id.give_cashcoupon_input_userPhone)).setText("13900000000");
        give.findViewById(R.id.give_cashcoupon_input_ok).performClick();
        AppTestSupport.settle();
        assertEquals("会员卡赠送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequests().toString().contains("cardId=1101"));
        assertTrue(mServer.getRequests().toString().contains("/web/code/giveOut"));
    }

    @Test
    public void activeMemberCardRenewsOnlyWhileOnSaleAndShowsItsRecords() {
        RefillCardActivity cards = open(RefillCardActivity.class);
        RecyclerView rows = cards.findViewById(R.id.refill_card_list);
        // Row 2's renewal is refused with a toast because its sale has ended, and no screen is
        // started.
        row(rows, 2).findViewById(R.id.refill_card_gobuy).performClick();
        assertEquals("该卡活动已下架，暂无法续费", ShadowToast.getTextOfLatestToast());

        row(rows, 1).findViewById(R.id.refill_card_gobuy).performClick();
        Intent renew = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("card", renew.getStringExtra("from"));
        // The order screen gets from=card and a map extra holding JSON with the card id as a
        // string.
        assertTrue(renew.getStringExtra("map").contains("\"cardId\":\"1102\""));

        row(rows, 1).findViewById(R.id.refill_detile_account).performClick();
        Activity records = AppTestSupport.followStart();
        assertTrue(records instanceof AllIntegralActivity);
        assertEquals("明细记录", text(records, R.id.common_title));
        // The card's records open in AllIntegralActivity under the records title, with the first
        // amount from the default answer for cardId 1102.
        assertEquals("-180.00", text((RecyclerView) records.findViewById(R.id.all_integral_list), 0, R.id.balance_amount));
        assertTrue(mServer.getRequests().toString().contains("cardId=1102"));
    }

    // ---- J14 favourites ----

    @Test
    public void favouriteGoesToTheCartThenAllAreDeleted() {
        CollectListActivity collect = open(CollectListActivity.class);
        RecyclerView rows = collect.findViewById(R.id.collect_list);
        assertEquals("遮光眼罩", text(rows, 0, R.id.collect_name));
        // Adding to the cart sends the favourite's sku id.
        row(rows, 0).findViewById(R.id.collect_add_shopcar).performClick();
        AppTestSupport.settle();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getRequests().toString().contains("skuId=s4"));
        row(rows, 1).findViewById(R.id.collect_item).performClick();
        Intent detail = shadowOf(collect).getNextStartedActivityForResult().intent;
        assertEquals(ProductDetileActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a row starts the product screen for a result, with the goods id in the foodsId
        // extra.
        assertEquals("101", detail.getStringExtra("foodsId"));

        // The title bar button switches to edit mode and relabels itself as done.
        collect.findViewById(R.id.common_right).performClick();
        assertEquals("完成", text(collect, R.id.common_right_title));
        shadowOf(Looper.getMainLooper()).idle();
        collect.findViewById(R.id.collect_delete_choose).performClick();
        // Deleting with nothing chosen stops at a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        collect.findViewById(R.id.collect_choose_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the request log so the assertions below see only the delete and the list request
        // it triggers; answer() is called afterwards so the empty list is what comes back.
        mServer.reset();
        mServer.answer("/web/collect/queryCollectGoods", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        collect.findViewById(R.id.collect_delete_choose).performClick();
        AppTestSupport.settle();
        // Both chosen goods ids are sent joined by a comma, in the order shown here.
        assertTrue(mServer.getRequests().toString().contains("/web/collect/deleteGoods {goodIds=102,101}"));
        assertTrue(mServer.getRequests().toString().contains("/web/collect/queryCollectGoods"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the empty list comes back, position 0 holds the empty-state row and not a
        // favourite.
        assertEquals("暂无收藏", text(rows, 0, R.id.empty_detile));
    }

    // ---- J15 my reviews ----

    @Test
    public void myReviewIsEditedWithAPictureAndSaved() throws Exception {
        MyEvaluateActivity reviews = open(MyEvaluateActivity.class);
        RecyclerView rows = reviews.findViewById(R.id.shop_evaluate_list);
        assertEquals("遮光效果不错", text(rows, 0, R.id.myevaluate_content));
        assertEquals("暂无评论", text(rows, 1, R.id.myevaluate_content));
        // A row with no review text shows a placeholder and hides its edit button.
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.myevaluate_update).getVisibility());

        row(rows, 0).findViewById(R.id.myevaluate_update).performClick();
        Activity edit = AppTestSupport.followStart();
        assertTrue(edit instanceof UpdateEvaluateActivity);
        assertEquals("遮光效果不错", text(edit, R.id.updateevaluate_content));
        // The counter shows how many characters are still allowed for the loaded review text.
        assertEquals("可输入94字", text(edit, R.id.updateevaluate_content_size));

        // Granted before the image slot is tapped, so the tap starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImageReadPermissions());
        RecyclerView images = edit.findViewById(R.id.updateevaluate_images_list);
        row(images, 0).findViewById(R.id.item_image_choose).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(File.createTempFile("review", ".jpg").getPath());
        // The picker result is a string list extra named result; the list grows from one item to
        // two.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        assertEquals(2, images.getAdapter().getItemCount());
        row(images, 1).findViewById(R.id.item_image_choose).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The same path is returned a second time from position 1, and the list grows to three, so
        // a repeated path adds another item.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        assertEquals(3, images.getAdapter().getItemCount());

        ((EditText) edit.findViewById(R.id.updateevaluate_content)).setText("遮光好，戴着也舒服");
        edit.findViewById(R.id.updateevaluate_submit).performClick();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("POST /web/evaluate/save"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit screen sets 1004 as its result code after a successful save.
        assertEquals(1004, shadowOf(edit).getResultCode());
    }

    // ---- J16 feedback ----

    @Test
    public void feedbackIsSubmittedAndScreenCloses() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feed_input)).setText("希望增加夜间模式");
        // A filled-in text is sent to feedback/add; the screen toasts and finishes itself.
        feedback.findViewById(R.id.feed_submit).performClick();
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().toString().contains("/web/feedback/add"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // An empty text stops at a toast, and no feedback request goes out.
        feedback.findViewById(R.id.feed_submit).performClick();
        AppTestSupport.settle();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(mServer.getRequests().toString().contains("/web/feedback/add"));
    }

    // ---- J18 invite friends ----

    @Test
    public void invitePictureIsSharedToWeChat() {
        // Registering a package under WeChat's package name in the shadow package manager makes
        // the app treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        InviteFriendsActivity invite = open(InviteFriendsActivity.class);
        // Opening the screen requests its picture with positionType=InviteFriends.
        assertTrue(mServer.getRequests().toString().contains("positionType=InviteFriends"));

        invite.findViewById(R.id.invite_wechatfrend).performClick();
        // The share goes to the WEIXIN platform, and the success toast is expected right after the
        // tap.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShareAction().getPlatform());
        assertEquals("分享成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteWithoutWeChatSaysSo() {
        // No WeChat package is registered here, so the moments button only shows the not-installed
        // toast.
        InviteFriendsActivity invite = open(InviteFriendsActivity.class);
        invite.findViewById(R.id.invite_wechatcircle).performClick();
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    // ---- J19 franchise application, official account ----

    @Test
    public void franchiseApplicationIsSentAndBothScreensClose() {
        // The type extra selects which content JoinUsActivity shows; this value gives the
        // franchise page with two list items and an apply button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinUsActivity.class).putExtra("type", "加盟乙十");
        JoinUsActivity join = Robolectric.buildActivity(JoinUsActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals(2, ((RecyclerView) join.findViewById(R.id.join_us_list)).getAdapter().getItemCount());

        join.findViewById(R.id.join_us_button).performClick();
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof ApplicationFormActivity);
        ((EditText) form.findViewById(R.id.an_form_username)).setText("赵六");
        ((EditText) form.findViewById(R.id.an_form_phone_number)).setText("1380000");
        form.findViewById(R.id.an_form_submit).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.an_form_phone_number)).setText("13800000000");
        ((EditText) form.findViewById(R.id.an_form_open_city)).setText("杭州");
        shadowOf(Looper.getMainLooper()).idle();
        // The no-experience option is tapped twice, with the looper idled between taps; the
        // request below carries isExperience=false.
        form.findViewById(R.id.an_form_unExperience_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.an_form_unExperience_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.an_form_submit).performClick();
        AppTestSupport.settle();
        String sent = mServer.getRequests().toString();
        assertTrue(sent.contains("/web/join/add"));
        assertTrue(sent.contains("openCity=杭州"));
        assertTrue(sent.contains("isExperience=false"));
        assertEquals("提交成功，请耐心等待！", ShadowToast.getTextOfLatestToast());
        // On success the form sets 11002 as its result code.
        assertEquals(11002, shadowOf(form).getResultCode());
        // Handing that same code back to the join screen as the result of its pending start makes
        // the join screen finish as well.
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, 11002, null);
        assertTrue(join.isFinishing());
    }

    @Test
    public void officialAccountPageCopiesItsName() {
        // This type value shows the official account page: no apply button, one item, and a name
        // that can be copied.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinUsActivity.class).putExtra("type", "关注公众号");
        JoinUsActivity account = Robolectric.buildActivity(JoinUsActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals(View.GONE, account.findViewById(R.id.join_us_button).getVisibility());
        assertEquals(1, ((RecyclerView) account.findViewById(R.id.join_us_list)).getAdapter().getItemCount());
        assertEquals("示例应用", ((TextView) account.findViewById(R.id.copy_content)).getText().toString());
        account.findViewById(R.id.item_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown name on the system clipboard as the first clip item.
        assertEquals("示例应用", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- J20 friends ----

    @Test
    public void friendsShowStoredCountsAndJuniorList() {
        // The friend count is read from UserUtils under USER_CHILD_NUM, not from a request.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("USER_CHILD_NUM", "2");
        PartnerActivity partner = open(PartnerActivity.class);
        assertEquals("2", text(partner, R.id.tv_my_friend));
        // The junior list sits on page 0 of the viewpager and is reached through pageView.
        RecyclerView rows = pageView(partner, R.id.viewpager, 0, R.id.partner_list);
        assertEquals("王五", text(rows, 0, R.id.partner_userName));
        assertEquals("Ta的好友：3", text(rows, 0, R.id.partner_childNum));
        // The first page is requested with pageIndex 0 and pageSize 10.
        assertTrue(mServer.getRequests().toString().contains("/web/user/getJunior {pageIndex=0, pageSize=10}"));
    }

    // ---- J21 certificates ----

    @Test
    public void certificateIsDrawnOnItsBackgroundAndShared() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The background URL uses the ysproject.baseUrl system property, so the image download
        // goes to the same server and is logged as a GET. The answer also gives a 600 by 400 size
        // and one centred text item to draw.
        mServer.answer("/web/cert/page", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[{\"title\":\"睡眠管理师\","
                + "\"grantDate\":\"2024-03-01\",\"bgImg\":\"" + System.getProperty("ysproject.baseUrl") + "web/cert/bg.png\",\"width\":600,\"height\":400,"
                + "\"showParam\":[{\"type\":\"text\",\"value\":\"张三\",\"color\":\"#333333\",\"font\":\"bold 14px serif\",\"showCenter\":true,"
                + "\"positionX\":0,\"positionY\":200,\"width\":600}]}]}}");
        UserCertActivity certs = open(UserCertActivity.class);
        // The background is fetched while the screen opens, before any row is read.
        assertTrue(mServer.getRequests().toString().contains("GET /web/cert/bg.png"));
        RecyclerView rows = certs.findViewById(R.id.user_cert_list);
        assertEquals("睡眠管理师", text(rows, 0, R.id.tv_title));
        BitmapDrawable drawn = (BitmapDrawable)
                ((ImageView) row(rows, 0).findViewById(R.id.cert_image)).getDrawable();
        // The drawn bitmap is 600 wide, the width given in the answer.
        assertEquals(600, drawn.getBitmap().getWidth());

        row(rows, 0).findViewById(R.id.ll_share).performClick();
        // The share button opens a dialog with a list of targets; with WeChat registered, its
        // first entry shares to WEIXIN.
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_list);
        row(targets, 0).findViewById(R.id.dialog_share_lay).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShareAction().getPlatform());
    }

    // ---- J22 shop group welfare QR ----

    @Test
    public void welfareQrIsFetchedForTheUsersLocationAndFillsTheWidth() {
        // Location permission is granted and a GPS fix is simulated before the screen opens, so
        // the screen can read that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(1000L);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        ShopGroupQrCodeActivity qr = open(ShopGroupQrCodeActivity.class);
        // The coordinate is sent longitude first: 121.47,31.23.
        assertTrue(mServer.getRequests().toString().contains("coordinate=121.47,31.23"));
        Bitmap shown = ((BitmapDrawable)
                ((ImageView) qr.findViewById(R.id.iv_qr_bg)).getDrawable()).getBitmap();
        // The QR background is scaled to the full screen width.
        int screenWidth = qr.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        // Height follows from width × 90 / 60 in integer arithmetic; a width of 320 gives 480.
        assertEquals(screenWidth * 90 / 60, shown.getHeight());
    }

    @Test
    public void welfareQrWithoutLocationIsFetchedWithNoCoordinate() {
        // With no location permission granted, the screen asks for it in a dialog as soon as it
        // opens.
        open(ShopGroupQrCodeActivity.class);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("开启位置权限", ((TextView) ask.findViewById(R.id.common_dialog_title)).getText().toString());
        ask.findViewById(R.id.common_dialog_cancel).performClick();
        AppTestSupport.settle();
        // Cancelling the dialog still sends the request, with an empty coordinate and
        // busType=shopEntryCode.
        assertTrue(mServer.getRequests().toString().contains("/web/share/getShopEntryImg {coordinate=, busType=shopEntryCode}"));
    }

    /** A view on one page of a fragment pager. */
    private static <T extends View> T pageView(Activity activity, int pagerId, int page, int id) {
        // The cast requires that the pager's adapter be a FragmentPagerAdapter.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter();
        // getItem must return a fragment whose view has already been created; otherwise getView is
        // null and this throws.
        return pages.getItem(page).getView().findViewById(id);
    }

    /**
     * Same search as visibleView, started at the activity's decor view and cast to RecyclerView.
     */
    private static RecyclerView visibleList(Activity activity, int id) {
        return (RecyclerView) visibleView(activity.getWindow().getDecorView(), id);
    }

    /** The view with this id that is shown (pagers keep their neighbour pages). */
    private static View visibleView(View view, int id) {
        // Depth first, in child order: the first view that matches the id and is shown wins, so
        // hidden pager pages are passed over.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown view has the id; callers then fail with a NullPointerException on
        // their next call.
        return null;
    }
}
