package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.imageSelect.ImageSelectActivity;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.kefu.MessageListActivity;
import com.obronex.ysproject.ui.kefu.ServerIssuesDetileActivity;
import com.obronex.ysproject.ui.kefu.ServiceIssuesActivity;
import com.obronex.ysproject.ui.kefu.SystemMessageActivity;
import com.obronex.ysproject.ui.order.DetileReFundActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.tim.FreeConsultRoomActivity;
import com.obronex.ysproject.utils.umeng.CheckExitService;
import com.obronex.ysproject.view.CommonTabLayout;
import com.alibaba.fastjson.JSONObject;
import com.obronex.ysproject.yunxin.NetworkWorker;
import com.obronex.ysproject.yunxin.OnlineJump;
import com.obronex.ysproject.yunxin.oempush.MyHonorMessageService;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the message centre (web/tim/queryChatUsers) and its system notices (web/tim/queryNotices),
 * the help centre, one-to-one chats, the main screen's IM listener with its local notifications and
 * their taps, push taps at start, the Honor push token and the app-usage timing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() {
        AppTestSupport.freshStart(true);
        MyApp.timUnRead = new BaseEntity.UnRead();
    }

    /**
     * MainActivity's IM listeners live in the IM stand-in's singleton: a test's main screen is
     * destroyed at its end so that it leaves none behind.
     */
    @After
    public void tearDown() {
        if (mMain != null) {
            mMain.destroy();
        }
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    private static MessageListActivity openMessageCentre() {
        MessageListActivity centre = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        AppTestSupport.settle();
        return centre;
    }

    /**
     * I1: the chat partners list below the header row; a tap opens the room with the partner of that row.
     */
    @Test
    public void messageCentreListsPartnersAndOpensTheirRoom() {
        MessageListActivity centre = openMessageCentre();
        RecyclerView list = centre.findViewById(R.id.message_list);
        RecyclerView.ViewHolder incoming = row(list, 1);
        RecyclerView.ViewHolder outgoing = row(list, 2);
        assertEquals("Service Desk", text(incoming, R.id.messagelist_name));
        assertEquals("Your parcel has left the store", text(incoming, R.id.messagelist_last_msg));
        assertEquals("2", text(incoming, R.id.main_helper_nums));
        assertEquals("Green Leaf Store", text(outgoing, R.id.messagelist_name));
        assertEquals("图片消息", text(outgoing, R.id.messagelist_last_msg));

        outgoing.itemView.findViewById(R.id.message_item_lay).performClick();
        Intent room = shadowOf(centre).getNextStartedActivity();
        assertEquals(C2CRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("shop22", room.getStringExtra("friendId"));
        assertEquals("Green Leaf Store", room.getStringExtra("friendName"));
        assertTrue(AppTestSupport.server().getRequests().stream().anyMatch(r -> r.startsWith("POST /web/tim/queryChatUsers")));
    }

    /**
     * I2: the header row opens the system notices; an order notice leads to the order, a refund notice to the refund.
     */
    @Test
    public void systemNoticesLeadToOrderAndRefund() {
        MessageListActivity centre = openMessageCentre();
        RecyclerView list = centre.findViewById(R.id.message_list);
        row(list, 0).itemView.findViewById(R.id.message_system).performClick();
        Activity notices = AppTestSupport.followStart();
        assertTrue(notices instanceof SystemMessageActivity);

        RecyclerView rows = notices.findViewById(R.id.system_message_list);
        RecyclerView.ViewHolder order = row(rows, 0);
        RecyclerView.ViewHolder refund = row(rows, 1);
        assertEquals("Order shipped", text(order, R.id.sys_msgType));
        assertEquals("Herbal tea x2", text(order, R.id.sys_name));
        assertEquals("订单号：NO3301", text(order, R.id.sys_orderNo));
        assertEquals("Massage chair", text(refund, R.id.sys_name));
        assertEquals("A rebate of 5.00 reached your balance", text(row(rows, 2), R.id.sys_name));

        order.itemView.findViewById(R.id.sys_item).performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(OrderDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o3301", next.getStringExtra("orderId"));
        refund.itemView.findViewById(R.id.sys_item).performClick();
        next = shadowOf(notices).getNextStartedActivity();
        assertEquals(DetileReFundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d4401", next.getStringExtra("detailId"));
    }

    /**
     * I4: help topics show two questions until "show all"; a question opens its answer
     * (web/tim/getHelpInfo), whose service button opens the chat with the service account
     * (web/tim/contactCustomer).
     */
    @Test
    public void helpCentreOpensAnswerAndContactsService() {
        ServiceIssuesActivity help = Robolectric.buildActivity(ServiceIssuesActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView groups = help.findViewById(R.id.server_issues_list);
        RecyclerView.ViewHolder group = row(groups, 0);
        assertEquals("Orders and delivery", text(group, R.id.server_isscus_typeName));
        RecyclerView questions = group.itemView.findViewById(R.id.issues_list);
        assertEquals(2, questions.getAdapter().getItemCount());

        group.itemView.findViewById(R.id.issues_show_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        questions = row(groups, 0).itemView.findViewById(R.id.issues_list);
        assertEquals(3, questions.getAdapter().getItemCount());

        row(questions, 0).itemView.findViewById(R.id.isscus_item).performClick();
        Activity answer = AppTestSupport.followStart();
        assertTrue(answer instanceof ServerIssuesDetileActivity);
        assertEquals("Orders ship within two working days.", ((TextView) answer.findViewById(R.id.helper_detile)).getText().toString());
        assertTrue(AppTestSupport.server().getRequests().stream().anyMatch(r -> r.startsWith("POST /web/tim/getHelpInfo") && r.contains("helpId=h601")));

        answer.findViewById(R.id.server_chat).performClick();
        AppTestSupport.settle();
        Intent room = shadowOf(answer).getNextStartedActivity();
        assertEquals(C2CRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("kf01", room.getStringExtra("friendId"));
        assertEquals("Service Desk", room.getStringExtra("friendName"));
    }

    /**
     * No notices on the first page: the placeholder shows.
     */
    @Test
    public void noNoticesShowsEmptyPlaceholder() {
        AppTestSupport.server().answer("/web/tim/queryNotices", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView rows = notices.findViewById(R.id.system_message_list);
        TextView empty = row(rows, 0).itemView.findViewById(R.id.empty_detile);
        assertEquals("暂无消息", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /**
     * A recalled last message shows the recall notice whatever its type.
     */
    @Test
    public void recalledMessageShowsRecallNotice() {
        AppTestSupport.server().answer("/web/tim/queryChatUsers", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":["
                + "{\"msgId\":\"m7103\",\"flow\":\"in\",\"fromId\":\"kf01\",\"fromName\":\"Service Desk\",\"msgType\":\"TIMTextElem\","
                + "\"msgContent\":{\"Text\":\"gone\"},\"msgTime\":1709280000,\"state\":\"11\"}]}}");
        MessageListActivity centre = openMessageCentre();
        RecyclerView list = centre.findViewById(R.id.message_list);
        assertEquals("此消息已撤回", text(row(list, 1), R.id.messagelist_last_msg));
    }

    /**
     * Signed in (web/user token) and logged in to the IM with the account from web/tim/getImUser.
     */
    private static void signInWithIm() {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        MyApp.loginIM();
        AppTestSupport.settle();
    }

    /**
     * I3: the product's service button (web/tim/contactCustomer) opens the chat with the service account;
     * its shortcut sends the goods card once, and a picture chosen through ChoosePicDialog follows it.
     */
    @Test
    public void productServiceChatSendsGoodsCardAndPicture() {
        signInWithIm();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetileActivity.class).putExtra("foodsId", "101");
        Activity detail = Robolectric.buildActivity(ProductDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        detail.findViewById(R.id.product_detile_kefu).performClick();
        AppTestSupport.settle();
        Activity room = AppTestSupport.followStart();
        assertTrue(room instanceof C2CRoomActivity);
        assertEquals("Service Desk", ((TextView) room.findViewById(R.id.common_title)).getText().toString());
        RecyclerView messages = room.findViewById(R.id.message_list_view);
        assertEquals(1, messages.getAdapter().getItemCount());

        TextView shortcut = room.findViewById(R.id.send_product_url);
        assertEquals("发送商品链接", shortcut.getText().toString());
        shortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shortcut.getVisibility());
        RecyclerView.ViewHolder card = row(messages, 1);
        assertEquals("智能止鼾枕", text(card, R.id.message_out_good_title));
        assertEquals("￥399", text(card, R.id.message_out_good_price));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        room.findViewById(R.id.send_lay).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof ChoosePicDialog);
        shadowOf(Looper.getMainLooper()).idle();
        choose.findViewById(R.id.pic_choose_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList("/sdcard/DCIM/bed.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, messages.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(messages, 2).itemView.findViewById(R.id.message_out_picture).getVisibility());
    }

    /**
     * I3: the order's service button opens the chat whose shortcut (no "链接" in its label) sends
     * the order number as a plain text.
     */
    @Test
    public void orderServiceChatSendsOrderNumberAsText() {
        signInWithIm();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetileActivity.class).putExtra("orderId", "7003");
        Activity order = Robolectric.buildActivity(OrderDetileActivity.class, intent).setup().get();
        AppTestSupport.settle();
        order.findViewById(R.id.common_right).performClick();
        AppTestSupport.settle();
        Activity room = AppTestSupport.followStart();
        TextView shortcut = room.findViewById(R.id.send_product_url);
        assertEquals("发送订单号", shortcut.getText().toString());
        shortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = room.findViewById(R.id.message_list_view);
        assertEquals("NO7003", text(row(messages, 1), R.id.message_out_text));
    }

    /**
     * I3: with the first history page at the top of the screen, the next older page is asked for
     * from the oldest message's id; an empty page ends the history.
     */
    @Test
    public void chatHistoryPagesBackFromOldestMessage() {
        signInWithIm();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CRoomActivity.class).putExtra("friendId", "kf01");
        C2CRoomActivity room = Robolectric.buildActivity(C2CRoomActivity.class, intent).setup().get();
        AppTestSupport.settle();
        List<String> pages = AppTestSupport.server().getRequests().stream().filter(r -> r.startsWith("POST /web/tim/queryChatHis")).collect(Collectors.toList());
        assertEquals(2, pages.size());
        assertTrue(pages.get(1), pages.get(1).contains("id=9001"));
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.message_list_view)).getAdapter().getItemCount());
    }

    /**
     * A blank input is refused with a toast and nothing is sent.
     */
    @Test
    public void blankMessageIsRefused() {
        signInWithIm();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CRoomActivity.class).putExtra("friendId", "kf01");
        C2CRoomActivity room = Robolectric.buildActivity(C2CRoomActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals("客服", ((TextView) room.findViewById(R.id.common_title)).getText().toString());
        ((EditText) room.findViewById(R.id.edit_text_message)).setText("   ");
        room.findViewById(R.id.send_lay).performClick();
        assertEquals("不能发空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.message_list_view)).getAdapter().getItemCount());
    }

    /** A pushed chat that is no doctor's consultation opens the chat with its sender once the app is up. */
    @Test
    public void pushedChatOpensRoomWithSender() {
        OnlineJump.jsonObject = JSONObject.parseObject("{\"friendId\":\"shop07\",\"category\":\"shop\",\"title\":\"Green Leaf Store\"}");
        openMainSignedIn();
        Intent open;
        do {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (open != null && !C2CRoomActivity.class.getName().equals(open.getComponent().getClassName()));
        assertNotNull(open);
        assertEquals("shop07", open.getStringExtra("friendId"));
        assertEquals("Green Leaf Store", open.getStringExtra("friendName"));
    }

    private MainActivity openMainSignedIn() {
        signInWithIm();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        return mMain.get();
    }

    /**
     * The backend's IM account sends an app-defined message to the logged-in user (the stand-in
     * delivers what is sent to the logged-in user).
     */
    private static void imPush(String json) {
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        im.sendMessage(im.createCustomMessage(json.getBytes()), V2TIMManager.getInstance().getLoginUser(), null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The notifications this test's app posted (main screens that earlier test classes left open
     * keep their IM listeners, which post through their own app).
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().stream()
                .filter(notification -> shadowOf(notification.contentIntent).getSavedContext() == RuntimeEnvironment.getApplication())
                .collect(Collectors.toList());
    }

    /**
     * K1 + K2: a notice pushed through the IM becomes a local notification (and a NetworkWorker
     * job); its tap reaches NotificationClickReceiver, which opens the system notices.
     */
    @Test
    public void noticeNotificationTapOpensSystemNotices() throws Exception {
        openMainSignedIn();
        imPush("{\"subType\":\"notice\",\"busType\":\"orderSend\",\"title\":\"Order shipped\",\"goodNames\":\"Herbal tea x2\"}");
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Order shipped", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Herbal tea x2", notice.extras.getString(Notification.EXTRA_TEXT));
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(NetworkWorker.class.getName()).get();
        assertTrue(work.size() > 0);

        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * K2: a red-packet notice's tap marks it read (web/tim/setRead) and opens the red-packet page
     * with the user's token and the notice's site.
     */
    @Test
    public void redPacketNoticeTapOpensItsPage() throws Exception {
        openMainSignedIn();
        imPush("{\"subType\":\"notice\",\"busType\":\"redHelp\",\"msgId\":\"r901\",\"siteId\":\"s12\",\"title\":\"A friend helped\",\"body\":\"2 more to go\"}");
        Notification notice = posted().get(0);
        assertEquals("2 more to go", notice.extras.getString(Notification.EXTRA_TEXT));
        notice.contentIntent.send();
        AppTestSupport.settle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("web_url");
        assertTrue(url, url.contains("token=token-1&siteId=s12") && url.endsWith("#/activity/red"));
        assertTrue(AppTestSupport.server().getRequests().stream().anyMatch(r -> r.startsWith("POST /web/tim/setRead") && r.contains("msgId=r901")));
    }

    /**
     * Another IM user sends a chat message (with the push title and ext the app's rooms give) while
     * this user is away; it arrives when this user logs in again (web/tim/getImUser).
     */
    private static void chatFrom(String sender, String title, String text, String cloudCustomData) {
        V2TIMManager.getInstance().login(sender, "sig-" + sender, null);
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        V2TIMMessage message = im.createTextMessage(text);
        message.setCloudCustomData(cloudCustomData);
        V2TIMOfflinePushInfo push = new V2TIMOfflinePushInfo();
        push.setTitle(title);
        push.setDesc(text);
        push.setExt(("{\"friendId\":\"" + sender + "\"}").getBytes());
        im.sendMessage(message, "u1001", null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, push, null);
        MyApp.loginIM();
        AppTestSupport.settle();
    }

    /**
     * I5 + K1 + K2: a chat message from a merchant shows a notification and the dots on the mine tab
     * and page; its tap opens the chat with that merchant, where the merchant's next message shows
     * as it arrives and the chat is reported read (web/tim/setRead).
     */
    @Test
    public void chatNotificationTapOpensRoomWithSender() throws Exception {
        UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).saveIntValue("FRAGMENT_POSITION", 4);
        MainActivity main = openMainSignedIn();
        chatFrom("shop07", "Green Leaf Store", "Your mattress is ready", "");
        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        Notification chat = posted.get(0);
        assertEquals("Green Leaf Store", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your mattress is ready", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(View.VISIBLE, ((CommonTabLayout) main.findViewById(R.id.tab_layout)).getMsgView(4).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_message_dot).getVisibility());

        chat.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(C2CRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("shop07", open.getStringExtra("friendId"));
        C2CRoomActivity room = Robolectric.buildActivity(C2CRoomActivity.class, open).setup().get();
        AppTestSupport.settle();
        assertEquals("Green Leaf Store", ((TextView) room.findViewById(R.id.common_title)).getText().toString());

        chatFrom("shop07", "Green Leaf Store", "Delivery is tomorrow", "");
        RecyclerView messages = room.findViewById(R.id.message_list_view);
        int last = messages.getAdapter().getItemCount() - 1;
        assertEquals("Delivery is tomorrow", text(row(messages, last), R.id.message_in_text));
        assertTrue(AppTestSupport.server().getRequests().stream().anyMatch(r -> r.startsWith("POST /web/tim/setRead") && r.contains("friendId=shop07")));
    }

    /**
     * K2: a doctor's chat message counts as a consultation and its tap opens the free consultation
     * room instead of the plain chat.
     */
    @Test
    public void doctorChatNotificationOpensConsultRoom() throws Exception {
        openMainSignedIn();
        chatFrom("doc05", "Dr. Lin", "Please rest well", "{\"category\":\"doctor\"}");
        assertTrue(MyApp.timUnRead.consultPrivateNum > 0);
        posted().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FreeConsultRoomActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("doc05", open.getStringExtra("friendId"));
    }

    /**
     * A later start from a push tap by a signed-in user: the splash keeps the push extras, the
     * launch ad is skipped, and the main screen opens the page they name.
     */
    private Intent startFromPush(Intent push) {
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1");
        push.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        AppTestSupport.settle();
        Activity ad = AppTestSupport.followStart();
        ad.findViewById(R.id.come_in).performClick();
        AppTestSupport.settle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        mMain = Robolectric.buildActivity(MainActivity.class, main).setup();
        AppTestSupport.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * K3: an offline chat push ("ext") opens the chat with its sender once the main screen starts.
     */
    @Test
    public void chatPushTapOpensRoomAfterStart() {
        Intent room = startFromPush(new Intent().putExtra("ext", "{\"friendId\":\"kf01\",\"title\":\"Service Desk\"}"));
        assertEquals(C2CRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("kf01", room.getStringExtra("friendId"));
        assertEquals("Service Desk", room.getStringExtra("friendName"));
    }

    /**
     * K3: a group push without its group type opens no page, and the main screen still starts.
     */
    @Test
    public void groupPushWithoutTypeOpensNothing() {
        assertNull(startFromPush(new Intent().putExtra("ext", "{\"title\":\"Group\"}")));
    }

    /**
     * K3: a vendor push ("key_message" with its ext inside "extra") carrying a notice opens the
     * system notices.
     */
    @Test
    public void vendorNoticePushOpensSystemNotices() {
        HashMap<String, String> message = new HashMap<>();
        message.put("title", "Order shipped");
        message.put("extra", "{\"ext\":\"{\\\"busType\\\":\\\"orderSend\\\"}\"}");
        Intent next = startFromPush(new Intent().putExtra("key_message", message));
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * K4: a new Honor push token is handed to the IM as its offline push config.
     */
    @Test
    public void honorTokenIsHandedToIm() {
        MyHonorMessageService service = Robolectric.buildService(MyHonorMessageService.class).create().get();
        service.onNewToken("honor-token-1");
        assertTrue(ShadowLog.getLogsForTag("MyHonorMessageService").stream().anyMatch(log -> log.msg.equals("setOfflinePushToken success")));
    }

    private static List<String> listenerLogs() {
        return ShadowLog.getLogsForTag("listener").stream().map(log -> log.msg).filter(msg -> msg.startsWith("-----监听中---time-")).collect(Collectors.toList());
    }

    /**
     * K7: the main screen sets up the usage listener (MyApp -> ListenerManager.init); when the app
     * goes to the background, the usage span runs from the time it came to the foreground.
     */
    @Test
    public void usageSpanStartsWhenAppCameToForeground() throws InterruptedException {
        openMainSignedIn();
        String startTime = UserExitSaveUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("APP_START_TIME");
        assertTrue(startTime.length() > 0);
        Thread.sleep(1100);
        mMain.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> spans = listenerLogs();
        assertTrue(spans.size() > 0);
        String span = spans.get(spans.size() - 1);
        assertTrue(span, span.startsWith("-----监听中---time-" + startTime + "--"));
        assertTrue(span, !span.endsWith("--" + startTime));
        assertTrue(UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("APP_END_TIME").length() > 0);
    }

    /**
     * K7: removing the task from recents stops the pending usage check and records the end time.
     */
    @Test
    public void taskRemovalStopsTheUsageCheck() {
        openMainSignedIn();
        CheckExitService service = Robolectric.buildService(CheckExitService.class).create().get();
        service.onTaskRemoved(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(listenerLogs().isEmpty());
        assertTrue(UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("APP_END_TIME").length() > 0);
    }
}
