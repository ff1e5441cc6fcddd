/*
 * Drives three app screens under Robolectric and checks what they show and which screens they
 * start. Each test builds a real activity with Robolectric.buildActivity(...).setup(), clicks its
 * views, and follows each action with AppTestSupport.settle() before asserting. Results are read
 * from RecyclerView rows, from the latest shown dialog, or from the intents the activity's shadow
 * recorded instead of launching them. setUp runs before every test, so no test sees state left by
 * another.
 */
package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.ui.mechine.AddNewMechineActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.ui.user.setting.FeebDetileActivity;
import com.obronex.ysproject.ui.user.setting.FeedBackListActivity;
import com.obronex.ysproject.ui.user.setting.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that run on the library stand-ins (BaseQuickAdapter, XXPermissions, Tencent IM),
 * driven through the app's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStandInsTest {

    @Before
    public void setUp() {
        AppTestSupport.freshStart(true);
    }

    /**
     * Reads the text of the view with that id inside a bound row; it throws NullPointerException
     * if the row has no such view and ClassCastException if the view is not a TextView.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Feedback form -> "记录" -> feedback list (web/feedback/list) -> tap a row -> its detail.
     */
    @Test
    public void feedbackListShowsRowsAndOpensTappedEntry() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.common_right).performClick();
        Activity list = AppTestSupport.followStart();
        assertTrue(list instanceof FeedBackListActivity);

        RecyclerView rows = list.findViewById(R.id.feed_back_list);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the assertNotNull checks below confirm both rows were bound before their text is
        // read.
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = rows.findViewHolderForAdapterPosition(1);
        assertNotNull(first);
        assertNotNull(second);
        assertEquals("App opens slowly", text(first, R.id.feed_back_content));
        assertEquals("已处理", text(first, R.id.feed_back_state));
        assertEquals("Cannot find my order", text(second, R.id.feed_back_content));
        assertEquals("未处理", text(second, R.id.feed_back_state));

        // The click goes to the item view of the second row, so the detail intent must carry that
        // row's id, "502", and not the first row's id.
        second.itemView.findViewById(R.id.feeb_item).performClick();
        // The shadow only records the start, so FeebDetileActivity is never built; the test checks
        // the target class and the extra alone.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FeebDetileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("feebId"));
    }

    /**
     * Add device -> scan button -> the screen's own prompt -> XXPermissions asks for the camera;
     * the user grants it and the scan screen opens through IntentIntegrator.
     */
    @Test
    public void grantedCameraRequestOpensScanScreen() {
        AddNewMechineActivity screen = Robolectric.buildActivity(AddNewMechineActivity.class).setup().get();
        screen.findViewById(R.id.new_medical_openQrSearch).performClick();
        // ButterKnife takes the next click only after its re-enable message has run.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, so the prompt must be the last
        // dialog the scan button opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();

        ShadowActivity shadow = shadowOf(screen);
        // The platform's permission request is itself an activity started for result with
        // ACTION_REQUEST_PERMISSIONS, so it is taken from the shadow's started-for-result queue.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked));

        // The camera is granted in the shadow application before the answer is delivered, so a
        // later permission check agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The answer mirrors the system's reply: a names array and a results array of equal
        // length, here one name with one PERMISSION_GRANTED.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // receiveResult finds the request code recorded for that request intent and hands the
        // answer back to the screen.
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
        AppTestSupport.settle();

        Intent scan = shadow.getNextStartedActivity();
        assertEquals(MyQrcodeActivity.class.getName(), scan.getComponent().getClassName());
    }

    /**
     * IM login through MyApp.loginIM (web/tim/getImUser), then the customer-service chat with the
     * extras its callers pass: the history (web/tim/queryChatHis) shows, and a sent text appears
     * after it as an outgoing message.
     */
    @Test
    public void sentChatMessageAppearsAfterHistory() {
        MyApp.loginIM();
        AppTestSupport.settle();
        // The chat is opened only after the login has settled and stored the IM user id, here
        // "u1001".
        assertEquals("u1001", UserUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("IM_USER_ID"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C2CRoomActivity.class)
                .putExtra("friendId", "kf01")
                .putExtra("friendName", "客服小李");
        C2CRoomActivity chat = Robolectric.buildActivity(C2CRoomActivity.class, intent).setup().get();
        AppTestSupport.settle();
        RecyclerView messages = chat.findViewById(R.id.message_list_view);
        // The history holds exactly one message, at position 0, so after one send the count must
        // be 2 and the new message sits at position 1.
        assertEquals(1, messages.getAdapter().getItemCount());
        RecyclerView.ViewHolder history = messages.findViewHolderForAdapterPosition(0);
        assertNotNull(history);
        assertEquals("Hello, how can I help?", text(history, R.id.message_in_text));

        EditText input = chat.findViewById(R.id.edit_text_message);
        input.setText("Is the device in stock?");
        chat.findViewById(R.id.send_lay).performClick();
        AppTestSupport.settle();

        assertEquals(2, messages.getAdapter().getItemCount());
        RecyclerView.ViewHolder sent = messages.findViewHolderForAdapterPosition(1);
        assertNotNull(sent);
        // The sent row is read through message_out_text, while the history row used
        // message_in_text, so this also checks that the message is laid out as outgoing.
        assertEquals("Is the device in stock?", text(sent, R.id.message_out_text));
    }
}
