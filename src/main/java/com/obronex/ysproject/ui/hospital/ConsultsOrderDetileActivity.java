/*
 * Builds a read-only consult order detail screen entirely from Intent extras: the patient, the
 * attached image list, the consult type description and the discussion text. Attached images go
 * into a three-column grid, or the report label is hidden when there are none. Two more lists are
 * set up against their own backing lists: order message rows in a vertical list, and action
 * buttons in a horizontal row. Button taps arrive in onItemChildClick, which lets a tap through
 * only when its LableBean allows clicking and otherwise shows the bean's message. This screen
 * makes no network calls.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllOrderButtonTypeAdapter;
import com.obronex.ysproject.adapter.OrderMessageDetileAdapter;
import com.obronex.ysproject.adapter.RefundImageAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.dialog.InputPasswordDialog;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.entity.SortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:问诊订单详情
 */
public class ConsultsOrderDetileActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private boolean isChooseBalance = false;
    @BindView(R.id.order_state_image)
    ImageView orderStateImage;
    @BindView(R.id.tv_order_state)
    TextView tvOrderState;
    @BindView(R.id.refund_schedule_state)
    TextView refundScheduleState;
    @BindView(R.id.ll_refund_schedule)
    LinearLayout llRefundSchedule;
    @BindView(R.id.order_state_lay)
    LinearLayout orderStateLay;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.hospital_department_office)
    TextView hospitalDepartmentOffice;
    @BindView(R.id.doctor_job_title)
    TextView doctorJobTitle;
    @BindView(R.id.tv_method)
    TextView tvMethod;
    @BindView(R.id.tv_pay_amount)
    TextView tvPayAmount;
    @BindView(R.id.tv_patients)
    TextView tvPatients;
    @BindView(R.id.tv_discuss)
    TextView tvDiscuss;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.images_list)
    RecyclerView imagesList;
    @BindView(R.id.check_consults_lay)
    RecyclerView checkConsultsLay;
    @BindView(R.id.order_message_list)
    RecyclerView orderMessageList;
    @BindView(R.id.order_btn_list)
    RecyclerView orderBtnList;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private InputPasswordDialog passwordDialog;
    /**
     * Read from the "patient" extra and used straight away when the patient line is filled in, so
     * the extra has to be present.
     */
    private PatientsBean.DataBean.ListBean patientsBean;
    private RefundImageAdapter imageAdapter;//凭证图片
    /**
     * The initial empty list is replaced by the "img" extra in init, and size() is then called on
     * it, so that extra must not be null.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    /**
     * Backing lists for the order message adapter and the button adapter; the adapters show
     * whatever these lists contain.
     */
    private List<SortBean> mMessageDdatas = new ArrayList<>();
    private List<LableBean> mBtnDdatas = new ArrayList<>();
    private OrderMessageDetileAdapter messageAdapter;
    private AllOrderButtonTypeAdapter mBtnAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("订单详情");

        // The Serializable extras are cast without checks, so a wrongly typed extra fails here
        // with a ClassCastException.
        patientsBean = (PatientsBean.DataBean.ListBean) getIntent().getSerializableExtra("patient");
        mImages = (List<ImageChooseBean>) getIntent().getSerializableExtra("img");
        tvMethod.setText(getIntent().getStringExtra("consultTypeDes"));
        // The patient line is the name and sex joined by three spaces, for example a name followed
        // by "   " and then the sex.
        tvPatients.setText(patientsBean.name+"   "+patientsBean.sex);
        tvDiscuss.setText(getIntent().getStringExtra("discussInput"));

        // With at least one image a three-column grid adapter is created. With none, no adapter is
        // set and the report label is hidden instead.
        if (mImages.size()>0) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setOrientation(RecyclerView.VERTICAL);
            imagesList.setLayoutManager(manager);
            imageAdapter = new RefundImageAdapter(mImages);
            imagesList.setAdapter(imageAdapter);
            imagesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }else {
            tvReport.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderMessageList.setLayoutManager(manager);
        messageAdapter = new OrderMessageDetileAdapter(R.layout.item_order_message_layout, mMessageDdatas);
        orderMessageList.setAdapter(messageAdapter);

        // Buttons are laid out in one horizontal row, and their child clicks are routed to this
        // activity's onItemChildClick.
        LinearLayoutManager btnManager = new LinearLayoutManager(this);
        btnManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderBtnList.setLayoutManager(btnManager);
        mBtnAdapter = new AllOrderButtonTypeAdapter(mBtnDdatas);
        orderBtnList.setAdapter(mBtnAdapter);
        mBtnAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_consults_order_detile;
    }

    /**
     * ButterKnife sends clicks from all three bound IDs here; the back button closes the screen.
     */
    @Override
    @OnClick({R.id.common_back,R.id.confirm_order, R.id.check_order_payway})
    public void onClick(View view) {

        if (view.getId() == R.id.common_back) {
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes mBtnDdatas. A button whose click flag is false shows its msg through
        // Toaster and returns before the ID switch.
        LableBean bean = mBtnDdatas.get(position);
        if (!bean.click) {
            Toaster.show(bean.msg);
            return;
        }
        switch (view.getId()) {
            case R.id.psbtn:

                break;

            default:
                break;
        }

    }
}
