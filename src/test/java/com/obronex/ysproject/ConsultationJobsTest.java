/*
 * Robolectric tests that drive the app's consultation, patient, chat-room, prescription, drug-shop
 * and health-expert screens through their real views while a stub HTTP server answers their
 * requests. Before each test, setUp resets the server's answers and request log and both prefs
 * stores, then stores a login token. A screen is either built directly with
 * Robolectric.buildActivity(...).setup() or reached through AppTestSupport.followStart from the
 * intent the previous screen started. Clicks go through tap, which runs pending main-looper work,
 * clicks, and then settles until the server has been quiet. The assertions read views, toasts, the
 * latest dialog, started intents and the server's request log; a test that needs a different
 * answer registers it with mServer.answer before the screen loads.
 */
package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.adapter.ConsultsMsgAdapter;
import com.obronex.ysproject.adapter.MeetingMsgAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.imageSelect.ImageSelectActivity;
import com.obronex.ysproject.dialog.AddPatientsDialog;
import com.obronex.ysproject.dialog.AgreeInformDialog;
import com.obronex.ysproject.dialog.DayTimeChooseDialog;
import com.obronex.ysproject.dialog.DrugsShopCarDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.drugs.DrugsDetailActivity;
import com.obronex.ysproject.ui.drugs.DrugsListActivity;
import com.obronex.ysproject.ui.drugs.RecipePadActivity;
import com.obronex.ysproject.ui.drugs.WritePrescriptionActivity;
import com.obronex.ysproject.ui.hospital.ConsultsInformationActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.hospital.DetectsActivity;
import com.obronex.ysproject.ui.hospital.DoctorDetailActivity;
import com.obronex.ysproject.ui.hospital.EnrollActivity;
import com.obronex.ysproject.ui.hospital.ExpertConsultationListActivity;
import com.obronex.ysproject.ui.hospital.OnLineConsultationNewActivity;
import com.obronex.ysproject.ui.hospital.PatientsEvaluationActivity;
import com.obronex.ysproject.ui.hospital.PatientsManagementActivity;
import com.obronex.ysproject.ui.hospital.SleepDetectionActivity;
import com.obronex.ysproject.ui.hospital.SleepMedicineActivity;
import com.obronex.ysproject.ui.hospital.SleepMedicineDoctorListActivity;
import com.obronex.ysproject.ui.hospital.UpdateProofActivity;
import com.obronex.ysproject.ui.mechine.HealthExpertActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.ui.tim.ConsultRoomActivity;
import com.obronex.ysproject.ui.tim.FreeConsultRoomActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consultation jobs: the consultation hub, doctor detail and booking, the consult
 * form, patients, my consultations and the consult room, proofs and prescriptions, free expert
 * chats, drugs and the sleep-detection, training and health-expert pages; driven through the real
 * screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConsultationJobsTest {
    /**
     * Server returned by freshStart; AppTestSupport caches it, so every test shares the same
     * instance, but its answers and log are reset in setUp.
     */
    private ApiStubServer mServer;

    /**
     * Runs before each test, so no test sees requests, answers or prefs left by an earlier one.
     */
    @Before
    public void setUp() {
        // true stores ISFIRST_INSTALL as accepted, so no screen stops at the privacy step.
        mServer = AppTestSupport.freshStart(true);
        // This must come after freshStart, because freshStart deletes the UserUtils file and would
        // wipe the token; with it the screens act as a signed-in user.
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    /**
     * Reads a TextView's text by id; the cast fails at once if the id belongs to some other kind
     * of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks up one laid-out row of a RecyclerView and optionally a child view inside it.
     */
    private static View rowChild(RecyclerView list, int position, int id) {
        // This only returns rows that are currently laid out; a row off screen gives null, which
        // the tall h2000dp configuration helps to avoid.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // The message names the position, so a failure says which row was missing rather than
        // throwing a bare NullPointerException.
        assertNotNull("row " + position, row);
        // An id of 0 means the whole row view itself.
        return id == 0 ? row.itemView : row.itemView.findViewById(id);
    }

    /**
     * A chat row, scrolled into view first (the room keeps the newest row in view).
     */
    private static View chatRow(RecyclerView list, int position, int id) {
        // scrollToPosition only requests a layout; the row does not exist until the main looper
        // runs that layout.
        list.scrollToPosition(position);
        // Runs the posted layout without advancing the clock, so the row can be found right after.
        shadowOf(Looper.getMainLooper()).idle();
        return rowChild(list, position, id);
    }

    /**
     * Clicks a view the way a user would and waits for any requests the click sends.
     */
    private static void tap(View view) {
        // Runs queued main-looper work first, such as a post that re-enables ButterKnife clicks
        // after the previous tap; without it the debounce could swallow this click.
        shadowOf(Looper.getMainLooper()).idle();
        // performClick calls the listener synchronously, so dialogs and started intents exist as
        // soon as it returns.
        view.performClick();
        // Lets background responses come back and their callbacks run on the main looper before
        // the test asserts.
        AppTestSupport.settle();
    }

    /**
     * Counts logged requests whose text starts with the prefix, e.g. "POST
     * /web/consult/queryConsultRooms {pageIndex=0" counts only first-page loads of that endpoint.
     */
    private int count(String prefix) {
        int count = 0;
        // The log holds one string per request, starting with the method and path and followed by
        // the parameters.
        for (String request : mServer.getRequests()) {
            if (request.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True as soon as one logged request starts with the prefix; used both to prove a call was
     * made and, negated, to prove a validation step stopped it.
     */
    private boolean requested(String prefix) {
        for (String request : mServer.getRequests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // F2: a doctor's reviews come with their disease chips, and a chip filters the reviews by its disease.
    @Test
    public void patientsReviewsFilterByDiseaseChip() {
        // Overrides the doctor-reviews answer with one disease chip whose code is insomnia and an
        // empty review list, so chip row 0 is that chip.
        mServer.answer("/web/evaluate/list", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"score\":\"98\",\"list\":[],"
                + "\"diseaseNames\":[{\"code\":\"insomnia\",\"name\":\"失眠\",\"count\":\"3\"}]}}");
        // The doctorId extra is what the reviews screen sends with its requests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientsEvaluationActivity.class).putExtra("doctorId", "d1");
        Activity reviews = Robolectric.buildActivity(PatientsEvaluationActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // Chip row 0 is the insomnia chip from the answer above; tapping it should reload the
        // reviews filtered by that code.
        tap(rowChild(reviews.findViewById(R.id.disease_type_list), 0, R.id.item_type_lay));
        // The whole log is the assertion message, so a failure shows exactly which parameters were
        // sent instead.
        assertTrue(mServer.getRequests().toString(), mServer.getRequests().toString().contains("diseaseId=insomnia"));
    }

    // F1: the hub lists doctors (doctor/page), and the technologist tab asks for its own channel.
    @Test
    public void hubListsDoctorsAndSwitchesToTechnologists() {
        // No extras are needed; the hub loads its doctor list on its own once set up.
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = hub.findViewById(R.id.doctor_list);
        // Row 0 comes from the server's doctor/page answer, so this checks that the list was bound
        // from the response.
        assertEquals("王明", ((TextView) rowChild(list, 0, R.id.doctor_name)).getText().toString());
        assertEquals("就诊人管理", text(hub, R.id.tv_patient_ms));
        // The technologist tab sends its own doctor/page request.
        tap(hub.findViewById(R.id.ll_detects));
        // Both checks run on the whole log, so they hold as long as some doctor/page POST was sent
        // and showChannel=sleepTechnologist appears in some request.
        assertTrue(requested("POST /web/doctor/page") && mServer.getRequests().toString().contains("showChannel=sleepTechnologist"));
    }

    // F1 -> F12: the patient-management button is open, the consult button shows its tips.
    @Test
    public void hubButtonsOpenPatientsOrShowTips() {
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        // Patient management is open, so tapping it starts PatientsManagementActivity at once.
        tap(hub.findViewById(R.id.ll_patient_ms));
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        assertEquals(PatientsManagementActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The consult button starts no screen; it only shows a toast, which is checked below.
        tap(hub.findViewById(R.id.ll_consult));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    // F1 -> F2: a doctor row opens its detail with the profile, consult options and reviews.
    @Test
    public void doctorRowOpensDetail() {
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        // Tapping the row starts the detail screen, which followStart builds from that same
        // intent, just as the system would.
        tap(rowChild(hub.findViewById(R.id.doctor_list), 0, R.id.doctor_item));
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof DoctorDetailActivity);
        assertEquals("王明", text(detail, R.id.doctor_name));
        assertEquals("电话问诊", text(detail, R.id.tv_title));
        // The review total is shown in parentheses; "(1)" matches the one review in the server's
        // answer.
        assertEquals("(1)", text(detail, R.id.discuss_total));
        // doctorId=d1 shows that the detail screen was opened with the row's doctor id and sent it
        // on.
        assertTrue(mServer.getRequests().toString().contains("doctorId=d1"));
    }

    /**
     * Opens doctor d1's detail directly, without going through the hub, and waits for its loads to
     * finish.
     */
    private Activity openDoctor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("doctorId", "d1");
        Activity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return detail;
    }

    // F2: a review picture opens the big-image viewer on that picture.
    @Test
    public void reviewPictureOpensBigImage() {
        Activity detail = openDoctor();
        RecyclerView reviews = detail.findViewById(R.id.patients_discuss_list);
        // The pictures of review 0 are a RecyclerView nested inside that review's row.
        RecyclerView pictures = (RecyclerView) rowChild(reviews, 0, R.id.consult_item_images_list);
        // Picture row 1 is the second picture, so the viewer should open on index 1.
        tap(rowChild(pictures, 1, R.id.peoduct_detile_discuss_image));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowBigImageDialog);
        ViewPager pager = dialog.findViewById(R.id.image_pager);
        // The pager holds every picture of that review (two here), not only the one that was
        // tapped.
        assertEquals(2, pager.getAdapter().getCount());
        // The current item equals the tapped position, so the viewer opens on that picture rather
        // than the first.
        assertEquals(1, pager.getCurrentItem());
    }

    // F2: booking asks to accept the agreements, saves them, then opens the consult form.
    @Test
    public void bookingAcceptsAgreementsThenOpensForm() {
        Activity detail = openDoctor();
        // With a consult option chosen, the bottom box first asks the user to accept the
        // agreements.
        tap(detail.findViewById(R.id.rl_bottom_box));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeInformDialog);
        // Accepting saves the agreements to the server and then opens the consult form.
        tap(dialog.findViewById(R.id.agree_inform_lay));
        // The ids of the accepted agreements are sent as one comma-joined value.
        assertTrue(mServer.getRequests().toString().contains("agreementIds=3,7"));
        // The form's intent is read from the detail screen's started activities, not built with
        // followStart, so only its target class is checked.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsultsInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    // F2: a closed consult option cannot be booked.
    @Test
    public void closedConsultCannotBeBooked() {
        Activity detail = openDoctor();
        // Option row 1 is closed in the server's answer; selecting it still switches the title, as
        // the next line checks.
        tap(rowChild(detail.findViewById(R.id.consults_list), 1, R.id.ll_coupons_item));
        assertEquals("图文咨询", text(detail, R.id.tv_title));
        tap(detail.findViewById(R.id.rl_bottom_box));
        // No agreements request at all means the booking stopped before its first network step.
        assertTrue(!requested("POST /web/agreement/getAgreements"));
    }

    // F2: a doctor without consult options cannot be booked; the bottom box does nothing.
    @Test
    public void doctorWithoutConsultsCannotBeBooked() {
        // Doctor answer with an empty consults list, so there is no option to select.
        mServer.answer("/web/doctor/get", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"doctorId\":\"d1\",\"name\":\"王明\","
                + "\"hospitalName\":\"协和医院\",\"isConsult\":true,\"tags\":[],\"consults\":[]}}");
        Activity detail = openDoctor();
        assertEquals("王明", text(detail, R.id.doctor_name));
        tap(detail.findViewById(R.id.rl_bottom_box));
        assertTrue(!requested("POST /web/agreement/getAgreements"));
        // The screen neither closes nor moves on; the tap just does nothing.
        assertTrue(!detail.isFinishing());
    }
    /**
     * The consult form as the doctor detail opens it (agreements already accepted).
     */
    private Activity openConsultForm() {
        // An empty agreements list lets the bottom box go straight to the form without showing the
        // agreement dialog.
        mServer.answer("/web/agreement/getAgreements", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":[]}");
        Activity detail = openDoctor();
        tap(detail.findViewById(R.id.rl_bottom_box));
        // followStart builds the form from the intent the detail screen started, so it gets the
        // same extras that booking passes.
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof ConsultsInformationActivity);
        return form;
    }

    // F3: patient, slot and description filled in, the consult is saved and the order opens.
    @Test
    public void consultFormSavesAndOpensOrder() {
        Activity form = openConsultForm();
        // Patient row 1 is selected; a patient is required before saving.
        tap(rowChild(form.findViewById(R.id.patients_list), 1, R.id.patients_lay));
        // The time row opens the day and slot chooser dialog.
        tap(form.findViewById(R.id.check_time_lay));
        Dialog times = ShadowDialog.getLatestDialog();
        assertTrue(times instanceof DayTimeChooseDialog);
        // Slot row 1 is chosen in the dialog; the text on the form changes only after the confirm
        // button is tapped.
        tap(rowChild(times.findViewById(R.id.time_list), 1, R.id.item_doctor_time_lay));
        tap(times.findViewById(R.id.item_dialog_choose));
        // The chosen slot is written back to the form as its start-end text.
        assertEquals("10:00-10:30", text(form, R.id.tv_time_text));
        // Tapping a disease chip inserts its name and a space at the start of the description.
        tap(rowChild(form.findViewById(R.id.disease_type_list), 0, R.id.item_type_lay));
        EditText description = form.findViewById(R.id.discuss_input);
        // append keeps the chip's prefix, so together the text passes the ten-character minimum.
        description.append("夜里醒来三次以上，白天困倦");
        // This checks that the chip text stays in front of the typed description.
        assertTrue(description.getText().toString().startsWith("失眠 "));
        tap(form.findViewById(R.id.go_pay));
        // Saving the consult must come before the order opens.
        assertTrue(requested("POST /web/consult/saveConsult"));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The map extra is read through getExtras().get(...).toString() because it may not be a
        // String; it must carry the consult id c1001 from the save answer.
        assertTrue(next.getExtras().get("map").toString().contains("c1001"));
    }

    // F3: a short description is refused before anything is sent.
    @Test
    public void consultFormNeedsPatientAndDescription() {
        Activity form = openConsultForm();
        // With nothing filled in, the first check to fail is the patient check.
        tap(form.findViewById(R.id.go_pay));
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        tap(rowChild(form.findViewById(R.id.patients_list), 0, R.id.patients_lay));
        tap(form.findViewById(R.id.check_time_lay));
        Dialog times = ShadowDialog.getLatestDialog();
        tap(rowChild(times.findViewById(R.id.time_list), 1, R.id.item_doctor_time_lay));
        tap(times.findViewById(R.id.item_dialog_choose));
        ((EditText) form.findViewById(R.id.discuss_input)).setText("失眠");
        tap(form.findViewById(R.id.go_pay));
        // The description check runs only after a patient and a slot have both been chosen.
        assertEquals("病情描述至少10个字", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach saveConsult.
        assertTrue(!requested("POST /web/consult/saveConsult"));
    }

    // F3: a new patient is saved from the form and the list is reloaded.
    @Test
    public void consultFormAddsPatient() {
        Activity form = openConsultForm();
        // The add button opens the add-patient dialog over the form.
        tap(form.findViewById(R.id.ll_patients_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddPatientsDialog);
        ((EditText) dialog.findViewById(R.id.patients_name)).setText("王五");
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("13900000003");
        ((EditText) dialog.findViewById(R.id.patients_idCard)).setText("110101199001010033");
        // The dialog's add button sends all three fields to the server.
        tap(dialog.findViewById(R.id.dialog_add_lay));
        // The patient's name is among the parameters sent.
        assertTrue(mServer.getRequests().toString().contains("name=王五"));
        // After a successful save the dialog is dismissed; the test comment says the list is then
        // reloaded.
        assertTrue(!dialog.isShowing());
    }

    // F12: patients are listed; editing sends the patientId, a wrong phone number is refused.
    @Test
    public void patientsManagementEditsPatient() {
        // The patient list loads as soon as the screen is set up.
        Activity patients = Robolectric.buildActivity(PatientsManagementActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = patients.findViewById(R.id.patients_management_list);
        // The modify button of row 1 opens the edit dialog filled with that patient's data.
        tap(rowChild(list, 1, R.id.patients_modify));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("李四", ((TextView) dialog.findViewById(R.id.patients_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("1390");
        tap(dialog.findViewById(R.id.dialog_add_lay));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("13900000002");
        tap(dialog.findViewById(R.id.dialog_add_lay));
        // An edit sends the existing patient's id, here pa2 for row 1, which tells it apart from
        // an add.
        assertTrue(mServer.getRequests().toString().contains("patientId=pa2"));
    }

    // F12: deleting asks first, then removes the row.
    @Test
    public void patientsManagementDeletesAfterConfirm() {
        Activity patients = Robolectric.buildActivity(PatientsManagementActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = patients.findViewById(R.id.patients_management_list);
        // Delete only shows the common confirm dialog; nothing is sent until OK is tapped.
        tap(rowChild(list, 0, R.id.patients_del));
        // OK is looked up in the latest dialog, which is the confirm dialog the delete button just
        // showed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertTrue(requested("POST /web/patient/delete"));
        // One row is left after the delete, so the adapter's data shrinks locally and is not
        // reloaded with the old rows.
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }
    // F4: the remote sleep entry lists its doctors; a scheduled one opens the consult form, an
    // unscheduled one shows 未排班 and stays.
    @Test
    public void sleepMedicineListsDoctorsOfItsChannel() {
        // There is no settle here; tap idles the looper first, which is enough for this screen's
        // setup.
        Activity service = Robolectric.buildActivity(SleepMedicineActivity.class).setup().get();
        // The remote-sleep entry starts the doctor list for the expert_consult channel.
        tap(service.findViewById(R.id.iv_remote_sleep));
        Activity doctors = AppTestSupport.followStart();
        assertTrue(doctors instanceof SleepMedicineDoctorListActivity);
        assertTrue(mServer.getRequests().toString().contains("showChannel=expert_consult"));
        RecyclerView list = doctors.findViewById(R.id.doctor_list);
        // Row 1 is unscheduled and shows this label instead of a consult button text.
        assertEquals("未排班", ((TextView) rowChild(list, 1, R.id.tv_consult)).getText().toString());
        tap(rowChild(list, 1, R.id.doctor_item));
        // Tapping an unscheduled doctor starts nothing, so the queue of started activities stays
        // empty.
        assertEquals(null, shadowOf(doctors).getNextStartedActivity());
        // Row 0 is scheduled, so it opens the consult form straight away.
        tap(rowChild(list, 0, R.id.doctor_item));
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof ConsultsInformationActivity);
        // The form carries the channel on as consultType when it loads.
        assertTrue(mServer.getRequests().toString().contains("consultType=expert_consult"));
    }

    // F5: my consultations lists the rooms; a row opens its room with the consultId.
    @Test
    public void consultsListOpensRoom() {
        // My consultations loads its rooms when it is set up.
        Activity rooms = Robolectric.buildActivity(ConsultsListActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = rooms.findViewById(R.id.message_list);
        assertEquals("王明", ((TextView) rowChild(list, 0, R.id.messagelist_name)).getText().toString());
        // Row 0 shows an unread badge with its count.
        assertEquals("2", ((TextView) rowChild(list, 0, R.id.main_helper_nums)).getText().toString());
        // Row 1 has no unread messages, so its whole badge layout is hidden rather than showing
        // zero.
        assertEquals(View.GONE, rowChild(list, 1, R.id.main_helper_nums_lay).getVisibility());
        tap(rowChild(list, 0, R.id.message_item_lay));
        Intent next = shadowOf(rooms).getNextStartedActivity();
        assertEquals(ConsultRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room is opened with that room's consultId extra.
        assertEquals("c2001", next.getStringExtra("consultId"));
    }

    // F5: pulling the list down reloads it from the first page, and so does coming back from a room.
    @Test
    public void consultsListReloads() {
        Activity rooms = Robolectric.buildActivity(ConsultsListActivity.class).setup().get();
        AppTestSupport.settle();
        // The SmartRefreshLayout is the list's grandparent in this layout, so it is reached
        // through two getParent calls.
        SmartRefreshLayout refresh = (SmartRefreshLayout) ((View) rooms.findViewById(R.id.message_list).getParent()).getParent();
        // autoRefresh runs a pull-down refresh without a touch gesture.
        refresh.autoRefresh();
        AppTestSupport.settle();
        // Two first-page loads: the one at setup and the one from the refresh.
        assertEquals(2, count("POST /web/consult/queryConsultRooms {pageIndex=0"));
        // State None means the refresh has finished and the header is closed again.
        assertEquals(RefreshState.None, refresh.getState());
        tap(rowChild(rooms.findViewById(R.id.message_list), 0, R.id.message_item_lay));
        Intent room = shadowOf(rooms).getNextStartedActivity();
        // The room result is delivered as cancelled with no data; the list reloads on any return.
        shadowOf(rooms).receiveResult(room, Activity.RESULT_CANCELED, null);
        AppTestSupport.settle();
        // A third first-page load, caused by coming back from the room.
        assertEquals(3, count("POST /web/consult/queryConsultRooms {pageIndex=0"));
        // The list still holds two rows, so a reload replaces the data instead of appending to it.
        assertEquals(2, ((BaseQuickAdapter) ((RecyclerView) rooms.findViewById(R.id.message_list)).getAdapter()).getData().size());
    }

    // F5: an empty answer shows the empty header.
    @Test
    public void consultsListEmpty() {
        // An empty list from the server makes the list show its empty header as row 0.
        mServer.answer("/web/consult/queryConsultRooms", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"list\":[]}}");
        Activity rooms = Robolectric.buildActivity(ConsultsListActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = rooms.findViewById(R.id.message_list);
        // Row 0 here is the empty view, not a consultation.
        assertEquals("暂无数据", ((TextView) rowChild(list, 0, R.id.empty_detile)).getText().toString());
    }

    /**
     * The consult room as the list opens it, with the user signed in to chat.
     */
    private Activity openRoom() {
        // The chat login must finish before the room opens, so the room can join its group and
        // load the history; settle waits for it.
        MyApp.loginIM();
        AppTestSupport.settle();
        // c2001 is the consultId the list passes for its first row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultRoomActivity.class).putExtra("consultId", "c2001");
        Activity room = Robolectric.buildActivity(ConsultRoomActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return room;
    }

    // F6: the room shows the doctor, its state and the history; a text goes to the group and shows.
    @Test
    public void consultRoomShowsHistoryAndSendsText() {
        Activity room = openRoom();
        assertEquals("王明", text(room, R.id.doctor_name));
        assertEquals("问诊中", text(room, R.id.consult_status));
        // The remaining time is shown with a label and hours:minutes, taken from the room detail
        // answer.
        assertEquals("剩余时间:23:10", text(room, R.id.consult_end_time));
        RecyclerView list = room.findViewById(R.id.message_list_view);
        // Row 0 of the history is an incoming text message.
        assertEquals("您好，请描述一下睡眠情况", ((TextView) chatRow(list, 0, R.id.message_in_text)).getText().toString());
        // The history in the server's answer has four rows; the tests below count from it.
        assertEquals(4, list.getAdapter().getItemCount());
        ((EditText) room.findViewById(R.id.edit_text_message)).setText("入睡要一个小时");
        // With text in the field, send_lay sends a text message instead of opening the picture
        // chooser.
        tap(room.findViewById(R.id.send_lay));
        // The sent message is added as a fifth row right away.
        assertEquals(5, list.getAdapter().getItemCount());
        // The new row is an outgoing message showing the sent text.
        assertEquals("入睡要一个小时", ((TextView) chatRow(list, 4, R.id.message_out_text)).getText().toString());
        // The input field is cleared after sending.
        assertEquals("", text(room, R.id.edit_text_message));
    }

    // F6: an outgoing consult card shows its title, in the chat rooms and in the live chat.
    @Test
    public void outgoingConsultCardShowsTitle() {
        // Builds a single outgoing custom message by hand, so the adapters can be checked without
        // a room or the server.
        TIMHisBean.DataBean message = new TIMHisBean.DataBean();
        message.flow = "out";
        message.msgType = "TIMCustomElem";
        message.customBody = new TIMHisBean.DataBean.CustomBody();
        message.customBody.subType = "normal";
        message.customBody.busType = "consultMedical";
        message.customBody.title = "线下就医建议";
        List<TIMHisBean.DataBean> messages = Collections.singletonList(message);
        // Any started Activity works as the inflation context; the FrameLayout is only the parent
        // for creating rows.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // The same message goes through both chat-room adapters, since both must render the
        // consult card.
        for (BasicQuickAdapter<TIMHisBean.DataBean, BasicViewHolder> adapter : Arrays.asList(new ConsultsMsgAdapter(messages, false), new MeetingMsgAdapter(messages, false))) {
            // createViewHolder and bindViewHolder do what RecyclerView would do for position 0,
            // using the type the adapter picks for the message.
            BasicViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            // The card's title view must show the title from customBody.
            assertEquals("线下就医建议", ((TextView) row.itemView.findViewById(R.id.tv_out_consult_title)).getText().toString());
        }
    }

    // F6: with no text the send button picks a picture; it goes to the group and opens big.
    @Test
    public void consultRoomSendsPicture() throws Exception {
        // Grants the image read permissions up front, so the chooser opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImageReadPermissions());
        Activity room = openRoom();
        // With an empty field the send button opens the picture dialog instead of sending text.
        tap(room.findViewById(R.id.send_lay));
        // The choose-picture item starts the image selector.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pic_choose_picture));
        Intent picker = shadowOf(room).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // A real three-byte file, since the room reads the picked path from disk.
        File picture = File.createTempFile("chat", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The selector hands back the picked paths as a string list under the key result.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        AppTestSupport.settle();
        RecyclerView list = room.findViewById(R.id.message_list_view);
        // The picture is sent and added after the four history rows.
        assertEquals(5, list.getAdapter().getItemCount());
        // Scrolls to row 4 first; the room keeps the newest row in view, but the lookup must not
        // depend on that.
        View sent = chatRow(list, 4, R.id.message_out_picture);
        assertEquals(View.VISIBLE, sent.getVisibility());
        // Tapping a sent picture opens the same big-image viewer that review pictures use.
        tap(sent);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowBigImageDialog);
    }

    // F6: a blank message is refused.
    @Test
    public void consultRoomRefusesBlankText() {
        Activity room = openRoom();
        ((EditText) room.findViewById(R.id.edit_text_message)).setText("   ");
        tap(room.findViewById(R.id.send_lay));
        assertEquals("不能发空白消息", ShadowToast.getTextOfLatestToast());
        // Four rows is the unchanged history, so nothing was added.
        assertEquals(4, ((RecyclerView) room.findViewById(R.id.message_list_view)).getAdapter().getItemCount());
    }

    // F6: a quick-reply option sends the chosen key for that message.
    @Test
    public void consultRoomQuickReply() {
        Activity room = openRoom();
        RecyclerView list = room.findViewById(R.id.message_list_view);
        // The quick-reply options of message 1 are a RecyclerView nested in that chat row.
        RecyclerView options = (RecyclerView) chatRow(list, 1, R.id.in_quick_reply_options_list);
        assertEquals("23点前", ((TextView) rowChild(options, 0, R.id.quick_reply_options)).getText().toString());
        // Option 1 is tapped; its key, not its label, is sent.
        tap(rowChild(options, 1, R.id.quick_reply_options));
        // The chosen key is among the parameters sent.
        assertTrue(mServer.getRequests().toString().contains("key=late"));
        // This is the endpoint that sends the quick-reply choice for that message.
        assertTrue(requested("POST /web/tim/sendDoctorQuickReplyOptionMsg"));
    }

    // F6: ending the consult asks first, then sends state=finish.
    @Test
    public void consultRoomEndsAfterConfirm() {
        Activity room = openRoom();
        // In a running consult the room button offers to end it.
        assertEquals("结束问诊", text(room, R.id.consult_type));
        tap(room.findViewById(R.id.consult_type));
        // The first tap only opens the confirm dialog.
        assertTrue(!requested("POST /web/consult/updateState"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        // The state change is sent only after OK.
        assertTrue(mServer.getRequests().toString().contains("state=finish"));
    }

    // F6: a consult waiting for the doctor has no input bar; its button starts it without asking.
    @Test
    public void consultRoomWaitingStartsAtOnce() {
        // Room detail with state wait and a start button, so the room shows the waiting layout.
        mServer.answer("/web/consult/getConsultRoomDetail", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"consultId\":\"c2001\","
                + "\"doctorName\":\"王明\",\"state\":\"wait\",\"teamId\":\"g2001\",\"userType\":\"user\","
                + "\"roomBtn\":{\"click\":true,\"btn\":\"start\",\"btnText\":\"开始问诊\"}}}");
        Activity room = openRoom();
        assertEquals("待接诊", text(room, R.id.consult_status));
        // A waiting consult hides the input bar, so nothing can be sent before it starts.
        assertEquals(View.GONE, room.findViewById(R.id.input_lay).getVisibility());
        // The remaining-time text is hidden too, since the clock has not started.
        assertEquals(View.GONE, room.findViewById(R.id.consult_end_time).getVisibility());
        tap(room.findViewById(R.id.consult_type));
        // Starting needs no confirm dialog; state=process is sent by the first tap.
        assertTrue(mServer.getRequests().toString().contains("state=process"));
    }

    /**
     * The proof editor as the room's update card opens it.
     */
    private Activity openUpdateProof() {
        // Reuses the room setup, including the chat login, since the update card is in the
        // history.
        Activity room = openRoom();
        // History row 2 is the update card, and its layout opens the proof editor.
        tap(chatRow(room.findViewById(R.id.message_list_view), 2, R.id.message_in_update_lay));
        Activity proof = AppTestSupport.followStart();
        assertTrue(proof instanceof UpdateProofActivity);
        return proof;
    }

    // F7: the update card opens the proof editor with the consult's text; submitting sends it and closes.
    @Test
    public void updateProofSubmits() {
        Activity proof = openUpdateProof();
        // The editor is prefilled with the consult's description and diagnosis.
        assertEquals("入睡困难半年，夜里易醒", text(proof, R.id.discuss_input));
        assertEquals("失眠症", text(proof, R.id.diagnoses_input));
        ((EditText) proof.findViewById(R.id.discuss_input)).append("，白天头痛");
        tap(proof.findViewById(R.id.go_pay));
        assertTrue(requested("POST /web/consult/submitOfflineHospitalProof"));
        // After a successful submit the editor finishes itself.
        assertTrue(proof.isFinishing());
    }

    // F7: a short description is refused.
    @Test
    public void updateProofNeedsDescription() {
        Activity proof = openUpdateProof();
        ((EditText) proof.findViewById(R.id.discuss_input)).setText("失眠");
        tap(proof.findViewById(R.id.go_pay));
        assertEquals("病情描述至少10个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!requested("POST /web/consult/submitOfflineHospitalProof"));
    }

    // F7: an offline-hospital consult keeps at least one proof picture.
    @Test
    public void updateProofNeedsPicture() {
        Activity proof = openUpdateProof();
        RecyclerView pictures = proof.findViewById(R.id.consults_image_list);
        // The prefilled proof has two items in its picture list.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Removing item 0 leaves one item; the submit is then refused for missing proof.
        tap(rowChild(pictures, 0, R.id.item_delete_images));
        assertEquals(1, pictures.getAdapter().getItemCount());
        tap(proof.findViewById(R.id.go_pay));
        assertEquals("请上传诊断证明", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the device, so nothing is sent.
        assertTrue(!requested("POST /web/consult/submitOfflineHospitalProof"));
    }

    // F8: the recipe card opens the prescription; buying hands its drugs and id to the order.
    @Test
    public void recipePadBuysDrugs() {
        Activity room = openRoom();
        // History row 3 is the prescription card, and its details view opens the prescription.
        tap(chatRow(room.findViewById(R.id.message_list_view), 3, R.id.ll_in_details));
        Activity recipe = AppTestSupport.followStart();
        assertTrue(recipe instanceof RecipePadActivity);
        assertEquals("r3001", text(recipe, R.id.tv_recipe_id));
        assertEquals("张三", text(recipe, R.id.tv_recipe_name));
        // The sex is shown as a word, not as the raw value from the answer.
        assertEquals("男", text(recipe, R.id.tv_sex));
        RecyclerView drugs = recipe.findViewById(R.id.rv_drugs);
        // The quantity is shown as x followed by the number.
        assertEquals("x2", ((TextView) rowChild(drugs, 0, R.id.tv_buy_num)).getText().toString());
        // Buying opens the order with the prescription's drugs.
        tap(recipe.findViewById(R.id.rl_bottom_box));
        Intent next = shadowOf(recipe).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The prescription id goes to the order as busData.
        assertEquals("r3001", next.getStringExtra("busData"));
        // The map extra is a JSON string of the drugs, so it is checked with getStringExtra.
        assertTrue(next.getStringExtra("map").contains("\"goodId\":\"dr1\""));
    }

    // F8: a refused prescription shows its reason and cannot be bought.
    @Test
    public void recipePadRefused() {
        // A prescription with state noPass and a reason, for a woman, with no drugs.
        mServer.answer("/web/recipe/get", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"recipeId\":\"r3002\","
                + "\"state\":\"noPass\",\"orderState\":\"un_pay\",\"rejectReason\":\"剂量过大\","
                + "\"medicalRecord\":{\"patientName\":\"张三\",\"sex\":\"WOMAN\",\"age\":\"35\"},\"drugs\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipePadActivity.class).putExtra("recipeId", "r3002");
        Activity recipe = Robolectric.buildActivity(RecipePadActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // WOMAN is shown as a word.
        assertEquals("女", text(recipe, R.id.tv_sex));
        assertEquals("剂量过大", text(recipe, R.id.tv_no_pass));
        // The reason view is shown only for a refused prescription.
        assertEquals(View.VISIBLE, recipe.findViewById(R.id.tv_no_pass).getVisibility());
        // A refused prescription hides the buy box, so it cannot be bought.
        assertEquals(View.GONE, recipe.findViewById(R.id.rl_bottom_box).getVisibility());
    }

    /**
     * Free expert consultation as the mine menu opens it (chat tab first).
     */
    private Activity openExperts() {
        // tabIndex 1 opens the chat tab first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertConsultationListActivity.class).putExtra("tabIndex", 1);
        Activity experts = Robolectric.buildActivity(ExpertConsultationListActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return experts;
    }

    // F9: the chat tab lists the doctors' chats; a row opens the chat with the other party.
    @Test
    public void expertChatsOpenChatWithDoctor() {
        Activity experts = openExperts();
        // The chat tab asks for the doctors' chats.
        assertTrue(mServer.getRequests().toString().contains("category=doctor"));
        RecyclerView chats = experts.findViewById(R.id.message_list);
        assertEquals("钱进", ((TextView) rowChild(chats, 0, R.id.messagelist_name)).getText().toString());
        tap(rowChild(chats, 0, R.id.message_item_lay));
        Intent next = shadowOf(experts).getNextStartedActivity();
        assertEquals(FreeConsultRoomActivity.class.getName(), next.getComponent().getClassName());
        // The chat opens with the other party's IM id as friendId.
        assertEquals("doc_im_4", next.getStringExtra("friendId"));
    }

    // F9: the expert tab's free consult opens the chat room, which shows the doctor and history and sends text.
    @Test
    public void expertFreeConsultChats() {
        // The chat room needs the IM login before it loads its history.
        MyApp.loginIM();
        AppTestSupport.settle();
        Activity experts = openExperts();
        // Switching to the expert tab shows the list of doctors.
        tap(experts.findViewById(R.id.ll_expert_list));
        RecyclerView doctors = experts.findViewById(R.id.doctor_list);
        assertEquals(View.VISIBLE, doctors.getVisibility());
        TextView consult = (TextView) rowChild(doctors, 0, R.id.tv_consult);
        assertEquals("免费咨询", consult.getText().toString());
        // Tapping free consult opens the free chat room for that doctor.
        tap(consult);
        Activity room = AppTestSupport.followStart();
        assertTrue(room instanceof FreeConsultRoomActivity);
        // The doctor's IM id is sent to load that doctor's details in the room.
        assertTrue(mServer.getRequests().toString().contains("imId=doc_im_3"));
        assertEquals("赵敏", text(room, R.id.doctor_name));
        RecyclerView list = room.findViewById(R.id.message_list_view);
        // The history answer has one incoming message as row 0.
        assertEquals("Hello, how can I help?", ((TextView) chatRow(list, 0, R.id.message_in_text)).getText().toString());
        ((EditText) room.findViewById(R.id.edit_text_message)).setText("最近总是早醒");
        // This room's send button is button_send, not the consult room's send_lay.
        tap(room.findViewById(R.id.button_send));
        // The sent text appears as row 1, after the one history row.
        assertEquals("最近总是早醒", ((TextView) chatRow(list, 1, R.id.message_out_text)).getText().toString());
    }

    /**
     * Opens the drug list and waits for its categories and first drugs to load.
     */
    private Activity openDrugs() {
        Activity drugs = Robolectric.buildActivity(DrugsListActivity.class).setup().get();
        AppTestSupport.settle();
        return drugs;
    }

    // F10: the catalogue lists the first category's drugs; one goes into the cart, the cart is
    // priced and checked out.
    @Test
    public void drugsCartChecksOut() {
        Activity drugs = openDrugs();
        // The first category, cat1, is loaded on its own when the screen opens.
        assertTrue(mServer.getRequests().toString().contains("categoryId2=cat1"));
        RecyclerView list = drugs.findViewById(R.id.new_looper_list);
        assertEquals("褪黑素软胶囊", ((TextView) rowChild(list, 1, R.id.sort_product_title)).getText().toString());
        // Row 1 is added to the cart.
        tap(rowChild(list, 1, R.id.sort_product_add_shopcar));
        assertEquals("购物车添加成功！", ShadowToast.getTextOfLatestToast());
        // The cart badge shows the number of drugs in the cart.
        assertEquals("1", text(drugs, R.id.car_nums));
        tap(drugs.findViewById(R.id.sort_shopcar));
        Dialog cart = ShadowDialog.getLatestDialog();
        assertTrue(cart instanceof DrugsShopCarDialog);
        // Opening the cart asks the server for its price.
        assertTrue(requested("POST /web/drugs/drugsPrice"));
        // The price is shown as the amount from the priced answer.
        assertEquals("49.00", ((TextView) cart.findViewById(R.id.tv_content)).getText().toString());
        // With no prescription drug in the cart, the button checks out.
        assertEquals("去结算", ((TextView) cart.findViewById(R.id.btn_text)).getText().toString());
        tap(cart.findViewById(R.id.button));
        Intent next = shadowOf(drugs).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order gets the cart's drugs as JSON in the map extra.
        assertTrue(next.getStringExtra("map").contains("\"goodId\":\"dr2\""));
    }

    // F10: an empty cart does not open; a drug cannot go past its stock.
    @Test
    public void drugsCartRules() {
        Activity drugs = openDrugs();
        // An empty cart does not open; a toast is shown instead.
        tap(drugs.findViewById(R.id.sort_shopcar));
        assertEquals("购物车暂无药品，快去添加吧！", ShadowToast.getTextOfLatestToast());
        RecyclerView list = drugs.findViewById(R.id.new_looper_list);
        tap(rowChild(list, 1, R.id.sort_product_add_shopcar));
        // A second add of the same drug is refused, so the data allows only one of it.
        tap(rowChild(list, 1, R.id.sort_product_add_shopcar));
        assertEquals("该药品库存不足", ShadowToast.getTextOfLatestToast());
    }

    // F10: another category reloads its drugs; an empty search is refused, a keyword searches
    // without the categories.
    @Test
    public void drugsCategoryAndSearch() {
        Activity drugs = openDrugs();
        // Row 1 of the first-level categories loads cat2.
        tap(rowChild(drugs.findViewById(R.id.new_first_level), 1, R.id.item_sort_type_lay));
        assertTrue(mServer.getRequests().toString().contains("categoryId2=cat2"));
        EditText search = drugs.findViewById(R.id.search_drugs);
        // onEditorAction with IME_ACTION_SEARCH is the same as pressing search on the keyboard; an
        // empty field is refused.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search.setText("褪黑素");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching is not a tap, so settle is called here to wait for the answer.
        AppTestSupport.settle();
        // The keyword is sent as keywords.
        assertTrue(mServer.getRequests().toString().contains("keywords=褪黑素"));
        // A search hides the category list, since its results are not in a category.
        assertEquals(View.GONE, drugs.findViewById(R.id.new_first_level).getVisibility());
    }

    // F10: in the cart a drug cannot go below one or above its stock.
    @Test
    public void drugsCartQuantityLimits() {
        Activity drugs = openDrugs();
        // One of drug row 1 goes into the cart, which is also all the stock allows.
        tap(rowChild(drugs.findViewById(R.id.new_looper_list), 1, R.id.sort_product_add_shopcar));
        tap(drugs.findViewById(R.id.sort_shopcar));
        Dialog cart = ShadowDialog.getLatestDialog();
        RecyclerView goods = cart.findViewById(R.id.goods_list);
        // Minus at quantity 1 is refused; the quantity never drops below one.
        tap(rowChild(goods, 0, R.id.store_cancel_code_delete_nums));
        assertEquals("购买数量不能小于1件", ShadowToast.getTextOfLatestToast());
        // Plus is refused at the stock limit.
        tap(rowChild(goods, 0, R.id.store_cancel_code_add_nums));
        assertEquals("该药品库存不足", ShadowToast.getTextOfLatestToast());
        // After both refusals the quantity is still 1.
        assertEquals("1", ((TextView) rowChild(goods, 0, R.id.store_cancel_code_num)).getText().toString());
    }

    // F10: a row opens the drug detail; it goes into the cart and is bought at once.
    @Test
    public void drugDetailAddsAndBuys() {
        Activity drugs = openDrugs();
        // The row's body, not its add button, opens the drug detail.
        tap(rowChild(drugs.findViewById(R.id.new_looper_list), 1, R.id.sort_product_lay));
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof DrugsDetailActivity);
        // The detail loads drug dr2, the one in row 1.
        assertTrue(mServer.getRequests().toString().contains("goodId=dr2"));
        RecyclerView rows = detail.findViewById(R.id.product_detile_list);
        assertEquals("褪黑素软胶囊", ((TextView) rowChild(rows, 0, R.id.product_detile_name)).getText().toString());
        // Adding from the detail screen updates the cart badge on that screen.
        tap(detail.findViewById(R.id.product_detile_add_shopcar));
        assertEquals("1", text(detail, R.id.car_nums));
        // Buy opens the order straight away for a drug that needs no prescription.
        tap(detail.findViewById(R.id.product_detile_gopay));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("map").contains("\"goodId\":\"dr2\""));
    }

    // F10: the detail's service button opens the service chat with the drug card.
    @Test
    public void drugDetailContactsService() {
        // subType otc marks a drug that needs no prescription.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugsDetailActivity.class).putExtra("goodId", "dr2").putExtra("subType", "otc");
        Activity detail = Robolectric.buildActivity(DrugsDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // The service button opens the service chat.
        tap(detail.findViewById(R.id.product_detile_kefu));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(C2CRoomActivity.class.getName(), next.getComponent().getClassName());
        // The service chat's IM id is passed as friendId.
        assertEquals("kf01", next.getStringExtra("friendId"));
        // The drug card is sent along as a JSON string in customString.
        assertTrue(next.getStringExtra("customString").contains("\"goodId\":\"dr2\""));
    }

    /**
     * The prescription form as a prescription drug's "buy" opens it.
     */
    private Activity openPrescription() {
        // subType chufang marks a prescription drug, so buying opens the prescription form instead
        // of the order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugsDetailActivity.class).putExtra("goodId", "dr1").putExtra("subType", "chufang");
        Activity detail = Robolectric.buildActivity(DrugsDetailActivity.class, intent).setup().get();
        AppTestSupport.settle();
        // Buy on a prescription drug opens the form that asks for a prescription.
        tap(detail.findViewById(R.id.product_detile_gopay));
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof WritePrescriptionActivity);
        return form;
    }

    // F11: patient, diagnosis, description and a proof image filled in, the consult is created
    // and its room opens.
    @Test
    public void prescriptionConsultOpensRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImageReadPermissions());
        Activity form = openPrescription();
        // The form lists the drug being bought.
        assertEquals("右佐匹克隆片", ((TextView) rowChild(form.findViewById(R.id.goods_list), 0, R.id.reservation_order_name)).getText().toString());
        tap(rowChild(form.findViewById(R.id.patients_list), 0, R.id.patients_lay));
        // A diagnosis chip adds its name and a space to the diagnosis field.
        tap(rowChild(form.findViewById(R.id.diagnoses_type_list), 0, R.id.item_type_lay));
        // The trailing space is kept in the field.
        assertEquals("失眠症 ", text(form, R.id.diagnoses_input));
        ((EditText) form.findViewById(R.id.discuss_input)).setText("入睡困难半年，需要继续用药");
        // The first picture slot opens the image selector.
        tap(rowChild(form.findViewById(R.id.consults_image_list), 0, R.id.item_image_choose));
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        File picture = File.createTempFile("proof", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picked proof path comes back under the result key.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        AppTestSupport.settle();
        // The proof picture is uploaded as soon as it is picked.
        assertTrue(requested("POST /web/file/uploadImg"));
        tap(form.findViewById(R.id.go_pay));
        // The consult is created only after all the fields and the picture are in place.
        assertTrue(requested("POST /web/consult/createRecipeConsult"));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ConsultRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room opens for the new consult's id.
        assertEquals("c2001", next.getStringExtra("consultId"));
    }

    // F11: without a patient, then without a proof image, nothing is sent.
    @Test
    public void prescriptionConsultNeedsPatientAndProof() {
        Activity form = openPrescription();
        // Without a patient the form is refused first.
        tap(form.findViewById(R.id.go_pay));
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        tap(rowChild(form.findViewById(R.id.patients_list), 1, R.id.patients_lay));
        ((EditText) form.findViewById(R.id.discuss_input)).setText("入睡困难半年，需要继续用药");
        tap(form.findViewById(R.id.go_pay));
        assertEquals("请上传诊断证明", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reaches the server.
        assertTrue(!requested("POST /web/consult/createRecipeConsult"));
    }

    // F10 -> F11: a cart holding a prescription drug is prescribed instead of checked out.
    @Test
    public void prescriptionCartOpensForm() {
        // The price answer marks dr1 as a prescription drug.
        mServer.answer("/web/drugs/drugsPrice", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"amount\":\"36.00\","
                + "\"products\":[{\"product_id\":\"dr1\",\"is_chufang\":true}]}}");
        Activity drugs = openDrugs();
        // Row 0 is dr1, the prescription drug.
        tap(rowChild(drugs.findViewById(R.id.new_looper_list), 0, R.id.sort_product_add_shopcar));
        tap(drugs.findViewById(R.id.sort_shopcar));
        Dialog cart = ShadowDialog.getLatestDialog();
        // A cart with a prescription drug offers a prescription instead of checkout.
        assertEquals("开立处方", ((TextView) cart.findViewById(R.id.btn_text)).getText().toString());
        tap(cart.findViewById(R.id.button));
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof WritePrescriptionActivity);
        // The form lists the cart's drug.
        assertEquals("右佐匹克隆片", ((TextView) rowChild(form.findViewById(R.id.goods_list), 0, R.id.reservation_order_name)).getText().toString());
    }

    /**
     * Opens the health expert page and waits for its blocks to load.
     */
    private Activity openHealthExpert() {
        Activity expert = Robolectric.buildActivity(HealthExpertActivity.class).setup().get();
        AppTestSupport.settle();
        return expert;
    }

    // F13: the health expert's detection block lists the detection goods; one is shown and bought.
    @Test
    public void healthExpertDetectionIsBought() {
        Activity expert = openHealthExpert();
        // The service block is shown once its data is loaded.
        assertEquals(View.VISIBLE, expert.findViewById(R.id.sleep_expert_service).getVisibility());
        // Row 0's detection image opens the detection list.
        tap(rowChild(expert.findViewById(R.id.rv_expert), 0, R.id.iv_detection));
        Activity detection = AppTestSupport.followStart();
        assertTrue(detection instanceof SleepDetectionActivity);
        // The detection list's first item opens its details.
        tap(rowChild(detection.findViewById(R.id.detects_list), 0, R.id.iv_image));
        Activity detects = AppTestSupport.followStart();
        assertTrue(detects instanceof DetectsActivity);
        // The price is shown with a currency sign.
        assertEquals("￥199.00", text(detects, R.id.pay_amount));
        // The details list has two items.
        assertEquals(2, ((RecyclerView) detects.findViewById(R.id.detects_list)).getAdapter().getItemCount());
        tap(detects.findViewById(R.id.go_pay));
        Intent next = shadowOf(detects).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order gets the detection good's id.
        assertTrue(next.getExtras().get("map").toString().contains("\"goodId\":\"dt1\""));
    }

    // F13: the training block opens the enrolment for its spu and sku, which goes to the order.
    @Test
    public void healthExpertTrainingEnrols() {
        Activity expert = openHealthExpert();
        // Row 0's self-test image opens the enrolment.
        tap(rowChild(expert.findViewById(R.id.rv_expert), 0, R.id.iv_self_test));
        Activity enroll = AppTestSupport.followStart();
        assertTrue(enroll instanceof EnrollActivity);
        // The enrolment loads its spu.
        assertTrue(mServer.getRequests().toString().contains("spuId=sp1"));
        // The price is shown with a currency sign.
        assertEquals("￥999.00", text(enroll, R.id.pay_amount));
        tap(enroll.findViewById(R.id.go_pay));
        Intent next = shadowOf(enroll).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The order gets the enrolment's sku id.
        assertTrue(next.getExtras().get("map").toString().contains("\"skuId\":\"sk1\""));
    }
}
