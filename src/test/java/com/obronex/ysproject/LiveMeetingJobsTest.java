package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.ExitLiveDialog;
import com.obronex.ysproject.dialog.LiveChangeNameDialog;
import com.obronex.ysproject.dialog.LiveChatDialog;
import com.obronex.ysproject.dialog.LiveManageMembersDialog;
import com.obronex.ysproject.dialog.LiveMoreDialog;
import com.obronex.ysproject.dialog.MeetingManageMemberDialog;
import com.obronex.ysproject.dialog.MeetingManageMembersDialog;
import com.obronex.ysproject.dialog.MeetingMoreDialog;
import com.obronex.ysproject.dialog.ReportContentDialog;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ScanCodeDialog;
import com.obronex.ysproject.dialog.ShareNewDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.live.LiveAudienceActivity;
import com.obronex.ysproject.ui.live.LiveDetailsActivity;
import com.obronex.ysproject.ui.live.MeetingDetailActivity;
import com.obronex.ysproject.ui.live.MeetingVideoActivity;
import com.obronex.ysproject.utils.MeetingClickReceiver;
import com.obronex.ysproject.utils.MeetingService;
import com.obronex.ysproject.utils.ProcessKeeper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live streams and video meetings (H1-H4, K5, K8): entered from a pushed link through MainActivity and
 * QrResolution, over the IM and TRTC stand-ins and the server answers under web/live; the host's control
 * messages and group dismissal reach a member through MainActivity's IM listeners (I5).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMeetingJobsTest {
    private static final String OK = "\"code\":0,\"success\":true,\"msg\":\"ok\"";
    private static final String LIVE_LINK = "https://www.appdomain.example/app?busType=live&liveId=L3001&os=doctor";
    private static final String MEETING_LINK = "https://www.appdomain.example/app?busType=meeting&busId=G7001";
    private static final String LIVE_SOON = "{" + OK + ",\"data\":{\"liveId\":\"L3002\",\"state\":\"SOON_LIVE\",\"title\":\"Better sleep in winter\","
            + "\"liveUser\":{\"userName\":\"Dr. Lin\",\"userOs\":\"doctor\",\"workUnit\":\"City Hospital\"},\"docs\":[]}}";
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
        // MediaPlayer.create plays any media here (the keep-alive's silent track), an hour long so that
        // the looping track does not come round while the looper's clock jumps ahead
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        leaveRooms();
    }

    /**
     * Rooms and the keep-alive are process-wide: those a test entered are left before and after it
     * (nothing in the app ends the keep-alive).
     */
    @After
    public void leaveRooms() {
        MyApp.exitTRTCRoom();
        MyApp.exitLiveRoom(false);
        ProcessKeeper.stop();
    }

    // ---------- H1 watching a live stream ----------

    /**
     * H1: a pushed live link in LIVING state opens the audience screen: the anchor, whose stream shows
     * once the engine reports it, the chat history (web/tim/queryChatHis), the share button
     * (web/share/shareLive); a sent text joins the chat.
     */
    @Test
    public void livingLinkOpensAudienceWithChat() throws Exception {
        LiveAudienceActivity live = openLive();
        assertTrue(logged("POST /web/live/getLive", "params=liveId=L3001&os=doctor"));
        assertEquals("Dr. Lin", text(live, R.id.tv_doctor_name));
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_no_live).getVisibility());
        engine(MyApp.mLiveTRTCCloud).onUserVideoAvailable("d501", true);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.tv_no_live).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_share).getVisibility());
        RecyclerView chat = live.findViewById(R.id.message_list_view);
        assertEquals(1, chat.getAdapter().getItemCount());

        ((EditText) live.findViewById(R.id.edit_text_message)).setText("Thank you");
        tap(live.findViewById(R.id.button_send));
        assertEquals(2, chat.getAdapter().getItemCount());
        assertEquals("", text(live, R.id.edit_text_message));
    }

    /**
     * H1: the home popup's "live_page" entry (JumpMethod) opens the live it names the same way.
     */
    @Test
    public void homePopupLivePageOpensLive() throws IOException {
        // the usual pictures, with a popup that leads to the live
        String pictures = new String(Files.readAllBytes(Paths.get("stubs/server/data/web/pictures/getAllPic.json")), StandardCharsets.UTF_8);
        mServer.answer("/web/pictures/getAllPic", pictures.replaceFirst("\"homePagePopup\"\\s*:\\s*\\[\\s*]", "\"homePagePopup\":[{\"picId\":\"41\","
                + "\"showType\":\"everyTime\",\"img\":\"android.resource://com.obronex.ysproject/mipmap/ic_launcher\",\"isJump\":true,"
                + "\"jumpType\":\"customPage\",\"url\":\"live_page\",\"jumpParam\":\"liveId=L3001\"}]"));
        startMain(new Intent().putExtra("opentype", "push"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mainadv_image));
        assertTrue(logged("POST /web/live/getLive", "params=liveId=L3001"));
        LiveAudienceActivity live = (LiveAudienceActivity) follow(LiveAudienceActivity.class);
        assertEquals("Dr. Lin", text(live, R.id.tv_doctor_name));
    }

    /**
     * H1: the online row opens the member list (web/live/queryGroupMembers).
     */
    @Test
    public void onlineRowListsMembers() {
        LiveAudienceActivity live = openLive();
        tap(live.findViewById(R.id.ll_online_user));
        Dialog members = ShadowDialog.getLatestDialog();
        assertTrue(members instanceof LiveManageMembersDialog);
        assertTrue(logged("POST /web/live/queryGroupMembers", "groupId=L3001", "pageSize=20"));
        RecyclerView list = members.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Viewer Wang", ((TextView) first.itemView.findViewById(R.id.tv_user_name)).getText().toString());
    }

    /**
     * H1: more → report → a reason files a complaint against the live (web/sys/submitComplaint).
     */
    @Test
    public void reportFilesComplaintAgainstLive() {
        LiveAudienceActivity live = openLive();
        tap(live.findViewById(R.id.iv_report));
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof LiveMoreDialog);
        tap(more.findViewById(R.id.ll_report));
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        tap(report.findViewById(R.id.report_lay));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof ReportContentDialog);
        RecyclerView list = reasons.findViewById(R.id.report_list);
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_report));
        assertTrue(logged("POST /web/sys/submitComplaint", "busId=L3001", "busType=userLive", "reasonKey=r2"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * H1: share → face to face shows the live's QR code from web/share/shareLive.
     */
    @Test
    public void shareShowsLiveQrCode() {
        LiveAudienceActivity live = openLive();
        tap(live.findViewById(R.id.iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareNewDialog);
        tap(share.findViewById(R.id.ll_share_scan));
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan instanceof ScanCodeDialog);
        assertEquals("面对面扫码", ((TextView) scan.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) scan.findViewById(R.id.qr_image)).getDrawable());
    }

    /**
     * H1: back → "end and exit" leaves the live room and its group; "not now" only closes the page
     * and keeps the live for the floating window.
     */
    @Test
    public void exitEndsOrKeepsLive() {
        LiveAudienceActivity live = openLive();
        assertEquals("L3001", MyApp.liveObj.liveId);
        tap(live.findViewById(R.id.iv_back));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitLiveDialog);
        tap(exit.findViewById(R.id.exit_false));
        assertTrue(live.isFinishing());
        assertEquals("L3001", MyApp.liveObj.liveId);

        live = openLive();
        tap(live.findViewById(R.id.iv_back));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exit_true));
        assertTrue(live.isFinishing());
        assertNull(MyApp.liveObj.liveId);
    }

    /**
     * A blank chat text is not sent.
     */
    @Test
    public void blankChatTextIsRefused() {
        LiveAudienceActivity live = openLive();
        ((EditText) live.findViewById(R.id.edit_text_message)).setText("   ");
        tap(live.findViewById(R.id.button_send));
        assertEquals("不能发空白消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.message_list_view)).getAdapter().getItemCount());
    }

    // ---------- H2 a live not started ----------

    /**
     * H2: a doctor's live that is about to start opens its detail page: state, doctor and topic.
     */
    @Test
    public void soonLiveOfDoctorOpensDetails() {
        mServer.answer("/web/live/getLive", LIVE_SOON);
        startMain(new Intent().putExtra("ext", LIVE_LINK));
        Activity details = follow(LiveDetailsActivity.class);
        assertEquals("直播即将开播\n敬请期待", text(details, R.id.tv_live_state));
        assertEquals("Dr. Lin", text(details, R.id.tv_doctor_name));
        assertEquals("City Hospital", text(details, R.id.tv_doctor_work_unit));
        tap(details.findViewById(R.id.rl_live_presentation));
        assertEquals(View.VISIBLE, details.findViewById(R.id.sv_live_presentation).getVisibility());
        assertEquals("Better sleep in winter", text(details, R.id.tv_live_title));
    }

    /**
     * H2: for any other host the status comes from the web page #/live/liveStatus with the state.
     */
    @Test
    public void soonLiveOfOtherHostOpensStatusPage() {
        mServer.answer("/web/live/getLive", LIVE_SOON);
        startMain(new Intent().putExtra("ext", LIVE_LINK.replace("os=doctor", "os=user")));
        Intent web = nextStarted(WebViewActivity.class);
        assertTrue(web.getStringExtra("web_url").contains("state=SOON_LIVE"));
        assertTrue(web.getStringExtra("web_url").endsWith("#/live/liveStatus"));
    }

    // ---------- H3 meeting detail ----------

    /**
     * H3: a pushed meeting link opens its detail (web/live/getMeeting): topic, times, code, files;
     * the code is copied; join opens the video meeting for this group.
     */
    @Test
    public void meetingLinkShowsDetailCopiesCodeAndJoins() {
        MeetingDetailActivity detail = openMeetingDetail();
        assertTrue(logged("POST /web/live/getMeeting", "id=G7001"));
        assertEquals("Weekly clinic review", text(detail, R.id.tv_title));
        assertEquals("845 221 903", text(detail, R.id.tv_code));
        assertEquals("3人", text(detail, R.id.tv_user_num));
        assertEquals("Dr. Lin", text(detail, R.id.tv_create_user_name));
        RecyclerView files = detail.findViewById(R.id.file_list);
        assertEquals("agenda.pdf", ((TextView) files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_file_name)).getText().toString());

        tap(detail.findViewById(R.id.iv_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("845 221 903", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(detail.findViewById(R.id.rl_bottom_box));
        ShadowActivity.IntentForResult join = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MeetingVideoActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals("G7001", join.intent.getStringExtra("groupId"));
        assertEquals(999, join.requestCode);
    }

    /**
     * H3: a picked file is uploaded (web/file/upload) and joins the file list.
     */
    @Test
    public void pickedFileIsUploadedToMeeting() throws Exception {
        MeetingDetailActivity detail = openMeetingDetail();
        tap(detail.findViewById(R.id.unload_btn));
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tempFile("notes", ".pdf"))));
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().contains("POST /web/file/upload {}"));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.file_list)).getAdapter().getItemCount());
    }

    /**
     * H3: a meeting file is downloaded and opened with a viewer for its type through the FileProvider.
     */
    @Test
    public void meetingFileIsDownloadedAndOpened() {
        String url = System.getProperty("ysproject.baseUrl").replaceAll("/+$", "") + "/files/agenda.pdf";
        mServer.answer("/web/live/getMeeting", "{" + OK + ",\"data\":{\"title\":\"Weekly clinic review\",\"state\":\"LIVING\",\"userNum\":\"3\","
                + "\"docs\":[{\"name\":\"agenda.pdf\",\"type\":\"file\",\"format\":\"pdf\",\"url\":\"" + url + "\"}]}}");
        MeetingDetailActivity detail = openMeetingDetail();
        RecyclerView files = detail.findViewById(R.id.file_list);
        tap(files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_file));
        assertTrue(mServer.getRequests().toString().contains("/files/agenda.pdf"));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.obronex.ysproject.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/agenda.pdf"));
    }

    /**
     * H3: sharing the meeting needs WeChat, which is not installed here.
     */
    @Test
    public void meetingShareNeedsWeChat() {
        MeetingDetailActivity detail = openMeetingDetail();
        tap(detail.findViewById(R.id.ll_share));
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /web/live/toShare"));
    }

    /**
     * H3: while in another meeting, joining this one is refused.
     */
    @Test
    public void joiningWhileInAnotherMeetingIsRefused() {
        MeetingDetailActivity detail = openMeetingDetail();
        MyApp.meetingObj.groupId = "G6000";
        tap(detail.findViewById(R.id.rl_bottom_box));
        assertEquals("请先离开正在进行的会议", ShadowToast.getTextOfLatestToast());
        assertFalse(started(MeetingVideoActivity.class));
    }

    // ---------- H4 the video meeting ----------

    /**
     * H4: joining begins the meeting (web/live/beginMeeting), lists the members in tiles
     * (web/live/getMeetingMembers) and enters the TRTC room; a member's camera and microphone reported
     * by the engine (through MyApp's TRTC_CLOUD broadcast) reach that member's tile.
     */
    @Test
    public void joinedMeetingShowsMembersAndRemoteVideo() throws Exception {
        MeetingVideoActivity meeting = openMeeting();
        assertTrue(logged("POST /web/live/beginMeeting", "id=G7001"));
        assertTrue(logged("POST /web/live/getMeetingMembers", "id=G7001"));
        assertEquals("Weekly clinic review", text(meeting, R.id.tv_time_text));
        assertEquals("结束会议", text(meeting, R.id.tv_close));
        assertEquals("成员(3)", text(meeting, R.id.tv_online));
        assertEquals("G7001", MyApp.meetingObj.groupId);
        View zhao = tile(meeting, 2);
        assertEquals("Zhao", ((TextView) zhao.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.INVISIBLE, zhao.findViewById(R.id.video_cloud_view_main).getVisibility());

        engine(MyApp.mTRTCCloud).onUserVideoAvailable("u2002", true);
        engine(MyApp.mTRTCCloud).onUserAudioAvailable("u2001", true);
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, tile(meeting, 2).findViewById(R.id.video_cloud_view_main).getVisibility());
        assertTrue(MyApp.meetingUserList.get(2).isOpenVideo);
        assertTrue(MyApp.meetingUserList.get(1).isOpenAudio);
    }

    /**
     * H4: with the permissions granted, the microphone opens after a confirmation (the speaker shows),
     * the camera opens at once (own tile turns to video) and turns to the back lens.
     */
    @Test
    public void micAndCameraOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.ll_mute_audio));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertTrue(MyApp.meetingObj.isOpenAudio);
        assertEquals("当前发言人：Lin", text(meeting, R.id.tv_spokesman));

        tap(meeting.findViewById(R.id.ll_mute_video));
        assertEquals("关闭视频", text(meeting, R.id.tv_mute_video));
        assertEquals(View.VISIBLE, tile(meeting, 0).findViewById(R.id.video_cloud_view_main).getVisibility());
        tap(meeting.findViewById(R.id.iv_lens_reversal));
        assertFalse(MyApp.meetingObj.isFrontCamera);
    }

    /**
     * H4: screen share starts after its confirmation (the engine's report turns the button to "stop")
     * and the next tap stops it.
     */
    @Test
    public void screenShareStartsAndStops() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.ll_screen_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertEquals("停止共享", text(meeting, R.id.tv_screen_share));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.rl_system_audio).getVisibility());

        tap(meeting.findViewById(R.id.ll_screen_share));
        assertEquals("您已停止屏幕共享", ShadowToast.getTextOfLatestToast());
        assertEquals("共享屏幕", text(meeting, R.id.tv_screen_share));
        assertEquals(View.GONE, meeting.findViewById(R.id.rl_system_audio).getVisibility());
    }

    /**
     * H4: while another member shares a screen (reported by the engine), one's own share is refused.
     */
    @Test
    public void ownShareRefusedWhileAnotherShares() throws Exception {
        MeetingVideoActivity meeting = openMeeting();
        engine(MyApp.mTRTCCloud).onUserSubStreamAvailable("u2002", true);
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.video_cloud_stream_view).getVisibility());
        tap(meeting.findViewById(R.id.ll_screen_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertEquals("Zhao正在进行屏幕共享您暂时无法开启", ShadowToast.getTextOfLatestToast());
        assertEquals("共享屏幕", text(meeting, R.id.tv_screen_share));
    }

    /**
     * H4: the chat opens on the group's history (web/tim/queryChatHis); a sent text shows in the chat
     * and on the meeting screen.
     */
    @Test
    public void meetingChatSendsText() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.tv_live_chat));
        Dialog chat = shown(LiveChatDialog.class);
        assertTrue(logged("POST /web/tim/queryChatHis", "groupId=G7001", "pageSize=10"));
        RecyclerView history = chat.findViewById(R.id.message_list_view);
        int before = history.getAdapter().getItemCount();
        RecyclerView overlay = meeting.findViewById(R.id.message_list_view);
        int overlayBefore = overlay.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.edit_text_message)).setText("Agenda item two");
        tap(chat.findViewById(R.id.button_send));
        assertEquals(before + 1, history.getAdapter().getItemCount());
        assertEquals(overlayBefore + 1, overlay.getAdapter().getItemCount());
    }

    /**
     * H4: the host finds a member by name, makes them co-host (web/live/setHost) and mutes them;
     * "mute all" is sent to the group.
     */
    @Test
    public void hostManagesMembers() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.ll_manage_members));
        Dialog members = ShadowDialog.getLatestDialog();
        assertTrue(members instanceof MeetingManageMembersDialog);
        RecyclerView list = members.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) members.findViewById(R.id.search_user)).setText("zh");
        tap(members.findViewById(R.id.search_gosearch));
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item));
        Dialog member = ShadowDialog.getLatestDialog();
        assertTrue(member instanceof MeetingManageMemberDialog);
        tap(member.findViewById(R.id.tv_set_compere));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertTrue(logged("POST /web/live/setHost", "groupId=G7001", "imId=u2002", "isHost=true"));
        assertEquals("撤回联席主持人", ((TextView) member.findViewById(R.id.tv_set_compere)).getText().toString());
        tap(member.findViewById(R.id.tv_close_audio));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(member.isShowing());

        tap(members.findViewById(R.id.tv_group_mute));
        assertTrue(ShadowToast.showedToast("已全员静音"));
        assertFalse(MyApp.meetingObj.isOpenAudio);
    }

    /**
     * H4: more → rename sends the new meeting name (web/live/updateLiveUserInfo) and renames one's tile;
     * an empty name is refused.
     */
    @Test
    public void renameInMeeting() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.ll_more_box));
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MeetingMoreDialog);
        tap(more.findViewById(R.id.ll_change_name));
        Dialog rename = ShadowDialog.getLatestDialog();
        assertTrue(rename instanceof LiveChangeNameDialog);
        tap(rename.findViewById(R.id.common_dialog_ok));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.common_dialog_et)).setText(" Lin Y ");
        tap(rename.findViewById(R.id.common_dialog_ok));
        assertTrue(logged("POST /web/live/updateLiveUserInfo", "groupId=G7001", "userName=Lin Y"));
        assertEquals("Lin Y", ((TextView) tile(meeting, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * H4: more → invite needs WeChat, which is not installed here.
     */
    @Test
    public void inviteNeedsWeChat() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.ll_more_box));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_invite_users));
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /web/live/toShare"));
    }

    /**
     * H4: more → send file uploads the picked file (web/file/upload) and posts it to the group chat.
     */
    @Test
    public void sendFileToMeeting() throws Exception {
        MeetingVideoActivity meeting = openMeeting();
        RecyclerView overlay = meeting.findViewById(R.id.message_list_view);
        int before = overlay.getAdapter().getItemCount();
        tap(meeting.findViewById(R.id.ll_more_box));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_send_file));
        ShadowActivity.IntentForResult pick = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        shadowOf(meeting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tempFile("slides", ".pdf"))));
        AppTestSupport.settle();
        assertTrue(mServer.getRequests().contains("POST /web/file/upload {}"));
        assertEquals("文件发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, overlay.getAdapter().getItemCount());
    }

    /**
     * H4: the host ends the meeting (web/live/finishMeeting) and leaves the room.
     */
    @Test
    public void hostEndsMeeting() {
        MeetingVideoActivity meeting = openMeeting();
        tap(meeting.findViewById(R.id.tv_close));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertTrue(logged("POST /web/live/finishMeeting", "id=G7001"));
        assertTrue(meeting.isFinishing());
        assertNull(MyApp.meetingObj.groupId);
    }

    /**
     * H4: a plain member only leaves; the meeting is not ended on the server.
     */
    @Test
    public void memberLeavesWithoutEnding() {
        mServer.answer("/web/live/beginMeeting", "{" + OK + ",\"data\":{\"title\":\"Weekly clinic review\",\"liveUserName\":\"Lin\",\"hostType\":\"member\"}}");
        MeetingVideoActivity meeting = openMeeting();
        assertEquals("离开会议", text(meeting, R.id.tv_close));
        tap(meeting.findViewById(R.id.tv_close));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertFalse(logged("POST /web/live/finishMeeting"));
        assertTrue(meeting.isFinishing());
        assertNull(MyApp.meetingObj.groupId);
    }

    /**
     * H4: when beginMeeting fails the role stays unknown; closing still asks, then only leaves.
     */
    @Test
    public void unknownRoleLeavesWithoutEnding() {
        mServer.answer("/web/live/beginMeeting", "{\"code\":500,\"success\":false,\"msg\":\"会议不存在\"}");
        MeetingVideoActivity meeting = openMeeting();
        assertNull(MyApp.meetingObj.hostType);
        tap(meeting.findViewById(R.id.tv_close));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppTestSupport.findText(dialog.getWindow().getDecorView(), "确定离开当前会议？"));
        tap(dialog.findViewById(R.id.common_dialog_ok));
        assertFalse(logged("POST /web/live/finishMeeting"));
        assertTrue(meeting.isFinishing());
    }

    // ---------- I5 the host's control messages through MainActivity's IM listeners ----------

    /**
     * I5: the host mutes this member ("mute_user"): the microphone closes and the speaker line empties.
     */
    @Test
    public void hostMutesMember() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingVideoActivity meeting = openMemberMeeting();
        tap(meeting.findViewById(R.id.ll_mute_audio));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertEquals("当前发言人：Lin", text(meeting, R.id.tv_spokesman));

        hostSends("{\"subType\":\"tip\",\"busType\":\"mute_user\",\"groupId\":\"G7001\",\"imId\":\"u1001\",\"userName\":\"Lin\"}");
        assertEquals("本地音频已被主持人关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.meetingObj.isOpenAudio);
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.ll_spokesman).getVisibility());
    }

    /**
     * I5: the host mutes everyone ("group_mute"): one's microphone closes and nobody is left speaking.
     */
    @Test
    public void hostMutesAll() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingVideoActivity meeting = openMemberMeeting();
        tap(meeting.findViewById(R.id.ll_mute_audio));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        engine(MyApp.mTRTCCloud).onUserAudioAvailable("u2001", true);
        AppTestSupport.settle();

        hostSends("{\"subType\":\"tip\",\"busType\":\"group_mute\",\"groupId\":\"G7001\"}");
        assertEquals("本地音频已被主持人关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.meetingObj.isOpenAudio);
        assertFalse(MyApp.meetingUserList.get(1).isOpenAudio);
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.ll_spokesman).getVisibility());
    }

    /**
     * I5: the host turns this member's camera off ("disable_video"): the button offers to open it again
     * and one's own tile leaves video.
     */
    @Test
    public void hostDisablesMemberVideo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MeetingVideoActivity meeting = openMemberMeeting();
        tap(meeting.findViewById(R.id.ll_mute_video));
        assertEquals(View.VISIBLE, tile(meeting, 0).findViewById(R.id.video_cloud_view_main).getVisibility());

        hostSends("{\"subType\":\"tip\",\"busType\":\"disable_video\",\"groupId\":\"G7001\",\"imId\":\"u1001\",\"userName\":\"Lin\"}");
        assertEquals("本地视频已被主持人关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("开启视频", text(meeting, R.id.tv_mute_video));
        assertFalse(MyApp.meetingObj.isOpenVideo);
        assertEquals(View.INVISIBLE, tile(meeting, 0).findViewById(R.id.video_cloud_view_main).getVisibility());
    }

    /**
     * I5: a member leaving ("group_member_change", state 0) leaves the member list and the count.
     */
    @Test
    public void memberLeavingLeavesList() {
        MeetingVideoActivity meeting = openMemberMeeting();
        assertEquals("成员(3)", text(meeting, R.id.tv_online));
        hostSends("{\"subType\":\"tip\",\"busType\":\"group_member_change\",\"state\":\"0\","
                + "\"members\":[{\"id\":\"u2002\",\"userName\":\"Zhao\",\"hostType\":\"member\",\"isHost\":false}]}");
        assertEquals("成员(2)", text(meeting, R.id.tv_online));
        assertEquals(2, MyApp.meetingUserList.size());
    }

    /**
     * I5: the host makes this member co-host ("group_host_change"): a toast tells so and the close
     * button turns to ending the meeting.
     */
    @Test
    public void memberMadeCoHost() {
        MeetingVideoActivity meeting = openMemberMeeting();
        assertEquals("离开会议", text(meeting, R.id.tv_close));
        hostSends("{\"subType\":\"tip\",\"busType\":\"group_host_change\",\"groupId\":\"G7001\",\"imId\":\"u1001\",\"isHost\":true,\"hostType\":\"host\"}");
        assertTrue(ShadowToast.showedToast("您已被设为联席主持人"));
        assertEquals("结束会议", text(meeting, R.id.tv_close));
        assertTrue(MyApp.meetingObj.isHost);
    }

    /**
     * I5: the host closes screen sharing ("group_close_screen"): this member's share stops.
     */
    @Test
    public void hostClosesScreenShare() {
        MeetingVideoActivity meeting = openMemberMeeting();
        tap(meeting.findViewById(R.id.ll_screen_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertEquals("停止共享", text(meeting, R.id.tv_screen_share));

        hostSends("{\"subType\":\"tip\",\"busType\":\"group_close_screen\",\"groupId\":\"G7001\"}");
        assertEquals("共享屏幕", text(meeting, R.id.tv_screen_share));
        assertEquals("您已停止屏幕共享", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, meeting.findViewById(R.id.rl_system_audio).getVisibility());
        assertFalse(MyApp.meetingObj.isOpenScreenShare);
    }

    /**
     * I5: a member renamed ("group_user_update") shows the new name on their tile.
     */
    @Test
    public void memberRenameReachesTile() {
        MeetingVideoActivity meeting = openMemberMeeting();
        hostSends("{\"subType\":\"tip\",\"busType\":\"group_user_update\",\"groupId\":\"G7001\",\"imId\":\"u2002\",\"userName\":\"Qian\"}");
        assertEquals("Qian", ((TextView) tile(meeting, 2).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * I5: the host ends the meeting and its group is dismissed: the meeting screen closes and the room is left.
     */
    @Test
    public void groupDismissalEndsMeeting() {
        MeetingVideoActivity meeting = openMemberMeeting();
        hostDismisses("u2001", "G7001");
        assertEquals("会议已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
        assertNull(MyApp.meetingObj.groupId);
    }

    /**
     * I5: the live's group is dismissed when the anchor ends it: the audience screen closes and the room is left.
     */
    @Test
    public void groupDismissalEndsLive() {
        LiveAudienceActivity live = openLive();
        hostDismisses("d501", "L3001");
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
        assertNull(MyApp.liveObj.liveId);
    }

    // ---------- K5 the ongoing-meeting notification ----------

    /**
     * K5: entering the meeting starts MeetingService (created, as by the system, right after the screen),
     * which shows "会议正在进行"; a tap leads back to the meeting joined meanwhile.
     */
    @Test
    public void ongoingNotificationLeadsBackToMeeting() {
        MeetingDetailActivity detail = openMeetingDetail();
        tap(detail.findViewById(R.id.rl_bottom_box));
        Robolectric.buildActivity(MeetingVideoActivity.class, nextStarted(MeetingVideoActivity.class)).setup();
        Notification notification = startedMeetingService();
        AppTestSupport.settle();
        assertEquals("会议正在进行", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Intent back = tapNotification(notification);
        assertEquals(MeetingVideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("G7001", back.getStringExtra("groupId"));
    }

    /**
     * K5: once the meeting has ended, a tap on the notification stops the service instead.
     */
    @Test
    public void notificationTapAfterMeetingEndStopsService() {
        MeetingVideoActivity meeting = openMeeting();
        Notification notification = startedMeetingService();
        tap(meeting.findViewById(R.id.tv_close));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertNull(tapNotification(notification));
        assertEquals(MeetingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // ---------- K8 keeping the process alive ----------

    /**
     * K8: entering a live holds a partial wake lock and loops the silent track at a whisper; a second
     * room (the meeting) does not start another.
     */
    @Test
    public void liveKeepsProcessAlive() throws Exception {
        openLive();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals("MyApp::KeepAlive", shadowOf(wakeLock).getTag());
        Field player = ProcessKeeper.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer silent = (MediaPlayer) player.get(null);
        assertTrue(silent.isPlaying());
        assertTrue(silent.isLooping());

        openMeeting();
        assertSame(wakeLock, ShadowPowerManager.getLatestWakeLock());
        assertSame(silent, player.get(null));
    }

    // ---------- helpers ----------

    /**
     * The meeting joined as a plain member (the IM user u1001).
     */
    private MeetingVideoActivity openMemberMeeting() {
        mServer.answer("/web/live/beginMeeting", "{" + OK + ",\"data\":{\"title\":\"Weekly clinic review\",\"liveUserName\":\"Lin\",\"hostType\":\"member\"}}");
        return openMeeting();
    }

    /**
     * The host u2001 sends this custom message to the meeting's group, as their device would (logged in
     * to the IM stand-in as themselves); it reaches this device when its own user logs in again.
     */
    private static void hostSends(String json) {
        V2TIMManager.getInstance().login("u2001", "sig-u2001", null);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(message, null, "G7001", V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, null);
        V2TIMManager.getInstance().login("u1001", "sig-u1001", null);
        AppTestSupport.settle();
    }

    /**
     * The host ends that group from their device (logged in to the IM stand-in as themselves); then this
     * device's user logs in again.
     */
    private static void hostDismisses(String host, String groupID) {
        V2TIMManager.getInstance().login(host, "sig-" + host, null);
        V2TIMManager.getInstance().dismissGroup(groupID, null);
        V2TIMManager.getInstance().login("u1001", "sig-u1001", null);
        AppTestSupport.settle();
    }

    /**
     * Creates the MeetingService that the meeting screen started and returns its foreground notification.
     */
    private static Notification startedMeetingService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
        } while (!started.getComponent().getClassName().equals(MeetingService.class.getName()));
        MeetingService service = Robolectric.buildService(MeetingService.class, started).create().get();
        return shadowOf(service).getLastForegroundNotification();
    }

    /**
     * Delivers the notification's tap (a broadcast to MeetingClickReceiver) as the system would and
     * returns the activity it starts, or null.
     */
    private static Intent tapNotification(Notification notification) {
        assertTrue(shadowOf(notification.contentIntent).isBroadcastIntent());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MeetingClickReceiver.class.getName(), tap.getComponent().getClassName());
        new MeetingClickReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The last shown dialog of that class (a loading dialog may have shown after it).
     */
    private static Dialog shown(Class<? extends Dialog> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i))) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("not shown: " + cls.getSimpleName());
    }

    private static File tempFile(String name, String suffix) throws IOException {
        File file = File.createTempFile(name, suffix);
        Files.write(file.toPath(), "minutes".getBytes());
        return file;
    }

    private MeetingVideoActivity openMeeting() {
        MeetingDetailActivity detail = openMeetingDetail();
        tap(detail.findViewById(R.id.rl_bottom_box));
        return (MeetingVideoActivity) follow(MeetingVideoActivity.class);
    }

    /**
     * The member tile at that place of the first page of nine.
     */
    private static View tile(MeetingVideoActivity meeting, int index) {
        RecyclerView pages = meeting.findViewById(R.id.meeting_list_view9);
        RecyclerView page = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.meeting_member_view);
        return page.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * The listener the app gave that TRTC engine, to report what the engine would.
     */
    private static TRTCCloudListener engine(TRTCCloud cloud) throws ReflectiveOperationException {
        Field listener = TRTCCloud.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (TRTCCloudListener) listener.get(cloud);
    }

    private MeetingDetailActivity openMeetingDetail() {
        startMain(new Intent().putExtra("ext", MEETING_LINK));
        return (MeetingDetailActivity) follow(MeetingDetailActivity.class);
    }

    private static boolean started(Class<? extends Activity> cls) {
        try {
            nextStarted(cls);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * The started intents in order, until one for that activity; fails if none.
     */
    private static Intent nextStarted(Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private LiveAudienceActivity openLive() {
        startMain(new Intent().putExtra("ext", LIVE_LINK));
        return (LiveAudienceActivity) follow(LiveAudienceActivity.class);
    }

    private static MainActivity startMain(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return main;
    }

    /**
     * Builds the activity of that class that the app asked to start last (skipping others), as the system would.
     */
    private static Activity follow(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        AppTestSupport.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A request to that path was logged with these parameters (in any order).
     */
    private boolean logged(String request, String... params) {
        return mServer.getRequests().stream().anyMatch(line -> line.startsWith(request + " {")
                && java.util.Arrays.stream(params).allMatch(param -> line.matches(".*[{ ]" + java.util.regex.Pattern.quote(param) + "[,}].*")));
    }
}
