/*
 * Lists the signed-in user's bound devices and handles the actions on each row: delete, rename,
 * opening a report and opening a repair status page. getData replaces the whole list on each reply
 * and shows an empty-state footer when nothing comes back. It runs again after a login message,
 * after an unbind or rename, and on return from the add screen or a screen opened with request
 * code 100011. The fragment registers as a login observer in initData and unregisters in
 * onDestroy.
 */
package com.obronex.ysproject.ui.fragment.medical;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MyEquipmentAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.EquipmentChangeNameDialog;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.mechine.AddNewMechineActivity;
import com.obronex.ysproject.ui.mechine.EquipmentReportActivity;
import com.obronex.ysproject.ui.mechine.HealthReportActivity;
import com.obronex.ysproject.ui.mechine.WearingReportActivity;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 我的设备
 */
public class MyEquipmentFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener {
    @BindView(R.id.medical_add)
    LinearLayout medicalAdd;
    @BindView(R.id.my_equipment_list)
    RecyclerView myEquipmentList;
    @BindView(R.id.medical_add_new)
    FrameLayout medicalAddNew;
    @BindView(R.id.medical_add_report)
    ImageView medicalAddReport;
    private MyEquipmentAdapter mAdapter;
    /**
     * Shared with the adapter and replaced whole on each successful fetch.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    public static MyEquipmentFragment getInstance() {
        return new MyEquipmentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_equipment;
    }

    @Override
    protected void initData() {
        initView();
        if (mActivity != null) {
            LoginObserverManager.getInstance().registrationObserver(this);
        }
        getData();
    }

    /**
     * Sends an empty parameter map. On success the list is cleared and refilled, and on failure it
     * is left as it was.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        RxNetWorkUtil.getDeviceList(mActivity, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity listEntity = (BaseListEntity) entity;
                if (mData.size() > 0) {
                    mData.clear();
                }
                if (listEntity.data != null && listEntity.data.size() > 0) {
                    // Footers are removed in both branches, so the empty view is attached at most
                    // once and disappears once devices exist.
                    mAdapter.removeAllFooterView();
                    mData.addAll(listEntity.data);
                } else {
                    mAdapter.removeAllFooterView();
                    mAdapter.addFooterView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_empty_medical_icon);
                    emptyDetile.setText("暂无设备");
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private void initView() {
        MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        myEquipmentList.setLayoutManager(manager);
        mAdapter = new MyEquipmentAdapter(mData);
        myEquipmentList.setAdapter(mAdapter);
        // Inflated once with no parent and reused as the empty-state footer; getData sets its icon
        // and text when it shows it.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        mAdapter.setOnItemChildClickListener(this);

    }

    /**
     * Adding a device uses request code 10001, which onActivityResult checks. The health report is
     * opened without a result.
     */
    @OnClick({R.id.medical_add_new, R.id.medical_add_report})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.medical_add_new:
                skipActivity(AddNewMechineActivity.class, 10001);
                break;
            case R.id.medical_add_report:
                skipActivity(HealthReportActivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // dataBean is captured by the dialog callbacks below, so they act on this row's snr even
        // though they run later.
        BaseListEntity.DataBean dataBean = mData.get(position);
        switch (view.getId()) {
            case R.id.item_sweep_del:
                // Confirming unbinds the device by snr; cancelling only redraws the list from
                // mData.
                CommonDailog dailog = new CommonDailog(mActivity, "", "取消", "确定", "确定删除当前设备吗？", false) {
                    @Override
                    public void onResult(String result) {
                        unBindMechine(dataBean.snr);
                    }

                    @Override
                    public void onCancel() {
                        mAdapter.notifyDataSetChanged();
                    }
                };
                dailog.show();
                break;
            case R.id.item_sweep_change:
                // The dialog's refresh callback reloads the whole list through getData.
                EquipmentChangeNameDialog changeNameDialog = new EquipmentChangeNameDialog(mActivity, dataBean.snr, dataBean.deviceTypeDesc) {
                    @Override
                    public void refresh() {
                        getData();
                    }
                };
                changeNameDialog.show();
                break;
            case R.id.medical_content:
                // A fresh bundle for each tap, so keys from an earlier tap are not carried over.
                mBundle = new Bundle();
                mBundle.putString("snr", dataBean.snr);
                // The target depends on deviceType: "monitor_bar" opens the wearing report,
                // "ventilator" opens the equipment report with code 100011, and "MONITOR_EQUIP"
                // opens a web page. Any other type does nothing.
                if ("monitor_bar".equals(dataBean.deviceType)) {
                    mBundle.putString("deviceType", dataBean.deviceType);
                    skipActivity(WearingReportActivity.class);
                } else if ("ventilator".equals(dataBean.deviceType)) {
                    mBundle.putString("deviceType", dataBean.deviceType);
                    skipActivity(EquipmentReportActivity.class, 100011);
                }else if ("MONITOR_EQUIP".equals(dataBean.deviceType)) {
                    // The page address carries the stored login token, the current time in
                    // milliseconds and the report route.
                    mBundle.putString("web_url", "https://app.example//appH5" +
                            "?token=" + UserUtils.getInstance(getContext()).getValue("LOGIN_TOKEN") +
                            "&timestamp=" + System.currentTimeMillis() +
                            "&mxt_from=android#/monitorReport");
                    skipActivity(WebViewActivity.class,100011);
                }
                break;
            case R.id.my_mechine_repairState_lay:
                mBundle = new Bundle();
                // Same address pattern as the monitor report, with this row's snr added and the
                // repair route.
                mBundle.putString("web_url", "https://app.example//appH5" +
                        "?token=" + UserUtils.getInstance(getContext()).getValue("LOGIN_TOKEN") +
                        "&timestamp=" + System.currentTimeMillis() +
                        "&snr=" + dataBean.snr + "&mxt_from=android" +
                        "#/deviceRepair");
                skipActivity(WebViewActivity.class,100011);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the device with this snr on the server and reloads the list on success; a failure
     * leaves the list unchanged.
     */
    private void unBindMechine(String snr) {
        Map<String, String> map = new HashMap<>();
        map.put("snr", snr);
        RxNetWorkUtil.getMechineUnBind(mActivity, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload follows an add only when the result code is 102 and weatherBind is true. Any
        // return with code 100011 reloads, whatever the result code.
        if (requestCode == 10001) {
            if (resultCode == 102) {
                boolean weatherBind = data.getBooleanExtra("weatherBind", false);
                if (weatherBind) {//绑定成功后，重新请求数据
                    getData();
                }

            }
        }else if (requestCode==100011){
            getData();
        }
    }

    @Override
    public void update(String msg) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + msg);
        // Empty messages are ignored; only "loginSuccess" triggers a reload.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals("loginSuccess")) {//接收登陆成功的消息
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters even though initData registered only when an activity was attached.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }
}
