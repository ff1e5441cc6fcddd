package com.obronex.ysproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.ui.kefu.MessageListActivity;
import com.obronex.ysproject.ui.kefu.ServerIssuesDetileActivity;
import com.obronex.ysproject.ui.kefu.ServiceIssuesActivity;
import com.obronex.ysproject.ui.kefu.SystemMessageActivity;
import com.obronex.ysproject.ui.order.DetileReFundActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages: the message centre (web/tim/queryChatUsers) and its system notices (web/tim/queryNotices).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.freshStart(true);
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
}
