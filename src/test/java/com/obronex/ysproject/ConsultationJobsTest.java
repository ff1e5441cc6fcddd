package com.obronex.ysproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.AddPatientsDialog;
import com.obronex.ysproject.dialog.AgreeInformDialog;
import com.obronex.ysproject.dialog.DayTimeChooseDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.hospital.ConsultsInformationActivity;
import com.obronex.ysproject.ui.hospital.DoctorDetailActivity;
import com.obronex.ysproject.ui.hospital.OnLineConsultationNewActivity;
import com.obronex.ysproject.ui.hospital.PatientsManagementActivity;
import com.obronex.ysproject.ui.hospital.SleepMedicineActivity;
import com.obronex.ysproject.ui.hospital.SleepMedicineDoctorListActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;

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
 * Consultation jobs (issue 11): the consultation hub, doctor detail and booking, the consult
 * form, patients; driven through the real screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConsultationJobsTest {
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
        UserUtils.getInstance(RuntimeEnvironment.getApplication()).saveValue("LOGIN_TOKEN", "token-1001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View rowChild(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, row);
        return id == 0 ? row.itemView : row.itemView.findViewById(id);
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        AppTestSupport.settle();
    }

    private boolean requested(String prefix) {
        for (String request : mServer.getRequests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // F1: the hub lists doctors (doctor/page), and the technologist tab asks for its own channel.
    @Test
    public void hubListsDoctorsAndSwitchesToTechnologists() {
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = hub.findViewById(R.id.doctor_list);
        assertEquals("王明", ((TextView) rowChild(list, 0, R.id.doctor_name)).getText().toString());
        assertEquals("就诊人管理", text(hub, R.id.tv_patient_ms));
        tap(hub.findViewById(R.id.ll_detects));
        assertTrue(requested("POST /web/doctor/page") && mServer.getRequests().toString().contains("showChannel=sleepTechnologist"));
    }

    // F1 -> F12: the patient-management button is open, the consult button shows its tips.
    @Test
    public void hubButtonsOpenPatientsOrShowTips() {
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        tap(hub.findViewById(R.id.ll_patient_ms));
        assertEquals(PatientsManagementActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        tap(hub.findViewById(R.id.ll_consult));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    // F1 -> F2: a doctor row opens its detail with the profile, consult options and reviews.
    @Test
    public void doctorRowOpensDetail() {
        OnLineConsultationNewActivity hub = Robolectric.buildActivity(OnLineConsultationNewActivity.class).setup().get();
        AppTestSupport.settle();
        tap(rowChild(hub.findViewById(R.id.doctor_list), 0, R.id.doctor_item));
        Activity detail = AppTestSupport.followStart();
        assertTrue(detail instanceof DoctorDetailActivity);
        assertEquals("王明", text(detail, R.id.doctor_name));
        assertEquals("电话问诊", text(detail, R.id.tv_title));
        assertEquals("(1)", text(detail, R.id.discuss_total));
        assertTrue(mServer.getRequests().toString().contains("doctorId=d1"));
    }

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
        RecyclerView pictures = (RecyclerView) rowChild(reviews, 0, R.id.consult_item_images_list);
        tap(rowChild(pictures, 1, R.id.peoduct_detile_discuss_image));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowBigImageDialog);
        ViewPager pager = dialog.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    // F2: booking asks to accept the agreements, saves them, then opens the consult form.
    @Test
    public void bookingAcceptsAgreementsThenOpensForm() {
        Activity detail = openDoctor();
        tap(detail.findViewById(R.id.rl_bottom_box));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeInformDialog);
        tap(dialog.findViewById(R.id.agree_inform_lay));
        assertTrue(mServer.getRequests().toString().contains("agreementIds=3,7"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsultsInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    // F2: a closed consult option cannot be booked.
    @Test
    public void closedConsultCannotBeBooked() {
        Activity detail = openDoctor();
        tap(rowChild(detail.findViewById(R.id.consults_list), 1, R.id.ll_coupons_item));
        assertEquals("图文咨询", text(detail, R.id.tv_title));
        tap(detail.findViewById(R.id.rl_bottom_box));
        assertTrue(!requested("POST /web/agreement/getAgreements"));
    }
    /**
     * The consult form as the doctor detail opens it (agreements already accepted).
     */
    private Activity openConsultForm() {
        mServer.answer("/web/agreement/getAgreements", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":[]}");
        Activity detail = openDoctor();
        tap(detail.findViewById(R.id.rl_bottom_box));
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof ConsultsInformationActivity);
        return form;
    }

    // F3: patient, slot and description filled in, the consult is saved and the order opens.
    @Test
    public void consultFormSavesAndOpensOrder() {
        Activity form = openConsultForm();
        tap(rowChild(form.findViewById(R.id.patients_list), 1, R.id.patients_lay));
        tap(form.findViewById(R.id.check_time_lay));
        Dialog times = ShadowDialog.getLatestDialog();
        assertTrue(times instanceof DayTimeChooseDialog);
        tap(rowChild(times.findViewById(R.id.time_list), 1, R.id.item_doctor_time_lay));
        tap(times.findViewById(R.id.item_dialog_choose));
        assertEquals("10:00-10:30", text(form, R.id.tv_time_text));
        tap(rowChild(form.findViewById(R.id.disease_type_list), 0, R.id.item_type_lay));
        EditText description = form.findViewById(R.id.discuss_input);
        description.append("夜里醒来三次以上，白天困倦");
        assertTrue(description.getText().toString().startsWith("失眠 "));
        tap(form.findViewById(R.id.go_pay));
        assertTrue(requested("POST /web/consult/saveConsult"));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().get("map").toString().contains("c1001"));
    }

    // F3: a short description is refused before anything is sent.
    @Test
    public void consultFormNeedsPatientAndDescription() {
        Activity form = openConsultForm();
        tap(form.findViewById(R.id.go_pay));
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
        tap(rowChild(form.findViewById(R.id.patients_list), 0, R.id.patients_lay));
        tap(form.findViewById(R.id.check_time_lay));
        Dialog times = ShadowDialog.getLatestDialog();
        tap(rowChild(times.findViewById(R.id.time_list), 1, R.id.item_doctor_time_lay));
        tap(times.findViewById(R.id.item_dialog_choose));
        ((EditText) form.findViewById(R.id.discuss_input)).setText("失眠");
        tap(form.findViewById(R.id.go_pay));
        assertEquals("病情描述至少10个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!requested("POST /web/consult/saveConsult"));
    }

    // F3: a new patient is saved from the form and the list is reloaded.
    @Test
    public void consultFormAddsPatient() {
        Activity form = openConsultForm();
        tap(form.findViewById(R.id.ll_patients_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddPatientsDialog);
        ((EditText) dialog.findViewById(R.id.patients_name)).setText("王五");
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("13900000003");
        ((EditText) dialog.findViewById(R.id.patients_idCard)).setText("110101199001010033");
        tap(dialog.findViewById(R.id.dialog_add_lay));
        assertTrue(mServer.getRequests().toString().contains("name=王五"));
        assertTrue(!dialog.isShowing());
    }

    // F12: patients are listed; editing sends the patientId, a wrong phone number is refused.
    @Test
    public void patientsManagementEditsPatient() {
        Activity patients = Robolectric.buildActivity(PatientsManagementActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = patients.findViewById(R.id.patients_management_list);
        tap(rowChild(list, 1, R.id.patients_modify));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("李四", ((TextView) dialog.findViewById(R.id.patients_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("1390");
        tap(dialog.findViewById(R.id.dialog_add_lay));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.patients_phone)).setText("13900000002");
        tap(dialog.findViewById(R.id.dialog_add_lay));
        assertTrue(mServer.getRequests().toString().contains("patientId=pa2"));
    }

    // F12: deleting asks first, then removes the row.
    @Test
    public void patientsManagementDeletesAfterConfirm() {
        Activity patients = Robolectric.buildActivity(PatientsManagementActivity.class).setup().get();
        AppTestSupport.settle();
        RecyclerView list = patients.findViewById(R.id.patients_management_list);
        tap(rowChild(list, 0, R.id.patients_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok));
        assertTrue(requested("POST /web/patient/delete"));
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());
    }
    // F4: the remote sleep entry lists its doctors; a scheduled one opens the consult form, an
    // unscheduled one shows 未排班 and stays.
    @Test
    public void sleepMedicineListsDoctorsOfItsChannel() {
        Activity service = Robolectric.buildActivity(SleepMedicineActivity.class).setup().get();
        tap(service.findViewById(R.id.iv_remote_sleep));
        Activity doctors = AppTestSupport.followStart();
        assertTrue(doctors instanceof SleepMedicineDoctorListActivity);
        assertTrue(mServer.getRequests().toString().contains("showChannel=expert_consult"));
        RecyclerView list = doctors.findViewById(R.id.doctor_list);
        assertEquals("未排班", ((TextView) rowChild(list, 1, R.id.tv_consult)).getText().toString());
        tap(rowChild(list, 1, R.id.doctor_item));
        assertEquals(null, shadowOf(doctors).getNextStartedActivity());
        tap(rowChild(list, 0, R.id.doctor_item));
        Activity form = AppTestSupport.followStart();
        assertTrue(form instanceof ConsultsInformationActivity);
        assertTrue(mServer.getRequests().toString().contains("consultType=expert_consult"));
    }
}
