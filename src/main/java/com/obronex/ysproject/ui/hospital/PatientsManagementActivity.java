/*
 * Paged list screen for the user's patients, driven by the adapter's load-more callback and three
 * network calls: list, save and delete. getPatients appends each page to mPatientsData, which the
 * adapter displays directly, and pageIndex only moves forward after a full page, so it always
 * points at the next page to request. Add and modify both build an AddPatientsDialog held in
 * patientsDialog, check its fields, then call patientsSave, whose success closes that dialog and
 * refetches from page 0. Deletion removes the item from mPatientsData and shows a shared empty
 * header when nothing is left.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.PatientsManagementAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.AddPatientsDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's patients in pages of pageSize. Add and modify go through AddPatientsDialog, and
 * delete goes through a confirm dialog. A successful save reloads the list from page 0, while a
 * delete removes the one item locally and reloads from page 0 if later pages were fetched.
 */
public class PatientsManagementActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.patients_add)
    RelativeLayout patientsAdd;
    @BindView(R.id.patients_management_list)
    RecyclerView patientsList;

    /**
     * Next page to request; it is advanced only when a page comes back with pageSize items, and
     * reset to 0 before a full reload.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * Backing list shared with the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<PatientsBean.DataBean.ListBean> mPatientsData = new ArrayList<>();
    private PatientsManagementAdapter patientsManagementAdapter;

    /**
     * The empty view is inflated once and shown as a header view rather than as the adapter's
     * empty view; removeAllHeaderView is called before every add so it never appears twice.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    /**
     * Holds whichever add or modify dialog was created last; patientsSave dismisses this instance
     * on success.
     */
    private AddPatientsDialog patientsDialog;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_patients_management;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler that init and onClick use.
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
        commonTitle.setText("就诊人管理");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        patientsList.setLayoutManager(linearLayoutManager);
        patientsManagementAdapter = new PatientsManagementAdapter(mPatientsData);
        patientsList.setAdapter(patientsManagementAdapter);
        // Ties the load-more footer to onLoadMoreRequested, which fetches the page at the current
        // pageIndex.
        patientsManagementAdapter.setOnLoadMoreListener(this, patientsList);
        patientsManagementAdapter.setLoadMoreView(new CustomLoadMoreView());
        patientsManagementAdapter.setOnItemChildClickListener(this);
        patientsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
        emptyDetile.setText("暂无就诊人");

        // Initial load of page 0.
        getPatients();
    }

    @OnClick({R.id.common_back,R.id.patients_add})
    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so a second dialog or finish is not triggered.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.patients_add:
                patientsDialog = new AddPatientsDialog(PatientsManagementActivity.this ,null) {
                    @Override
                    public void onResult(PatientsBean.DataBean.ListBean patientsData) {
                        // Checks run in order: name, mobile present, mobile format on the trimmed
                        // number, ID card. The first one that fails shows a prompt and returns
                        // without saving, leaving the dialog open for correction.
                        if(patientsData.name.isEmpty()){
                            toast("请输入就诊人姓名");
                        }else if(patientsData.mobile.isEmpty()){
                            toast("请输入就诊人手机号");
                        }else if(!FileUtil.isMobile(patientsData.mobile.trim())){
                            toast("请输入正确的手机号");
                        }else if(patientsData.idCard.isEmpty()){
                            toast("请输入就诊人身份证号");
                        }else{
                            // No patientId is sent for "add", so the server call creates a new
                            // record.
                            patientsSave("add" , patientsData);
                        }
                    }
                };
                patientsDialog.show();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }

        switch (view.getId()){
            case R.id.patients_del:
                // The confirm dialog captures position now; onResult reads the item at that
                // position only when the user confirms.
                new CommonDailog(PatientsManagementActivity.this ,"" ,"取消" ,"确定" ,"确定要删除该就诊人吗？" ,false){
                    @Override
                    public void onResult(String result) {
                        PatientsBean.DataBean.ListBean bean = mPatientsData.get(position);
                        patientsDel(bean, position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
                break;
            case R.id.patients_modify:
                // The selected item is handed to the dialog, and the save is sent as "modify" so
                // its patientId goes with it.
                patientsDialog = new AddPatientsDialog(PatientsManagementActivity.this ,mPatientsData.get(position)) {
                    @Override
                    public void onResult(PatientsBean.DataBean.ListBean patientsData) {

                        if(patientsData.name.isEmpty()){
                            toast("请输入就诊人姓名");
                        }else if(patientsData.mobile.isEmpty()){
                            toast("请输入就诊人手机号");
                        }else if(!FileUtil.isMobile(patientsData.mobile.trim())){
                            toast("请输入正确的手机号");
                        }else if(patientsData.idCard.isEmpty()){
                            toast("请输入就诊人身份证号");
                        }else{
                            patientsSave("modify" , patientsData);
                        }

                    }
                };
                patientsDialog.show();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses getPatients; pageIndex already holds the next page to ask for.
        getPatients();
    }

    /**
     * get patients
     */
    private void getPatients(){
        Map<String ,String> map = new HashMap<>();
        map.put("pageIndex" ,pageIndex + "");
        map.put("pageSize" ,pageSize + "");
        RxNetWorkUtil.patientList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                PatientsBean patientsBean = (PatientsBean) entity;

                if(patientsBean.data.list!=null){
                    // A short page means the server has no more data, so load-more is ended and
                    // pageIndex is not advanced. Example with 23 patients: pages 0 and 1 return 10
                    // each (pageIndex becomes 1, then 2), page 2 returns 3, which are appended
                    // before loadMoreEnd.
                    if(patientsBean.data.list.size()<pageSize){
                        if(patientsBean.data.list.size()>0){
                            patientsManagementAdapter.removeAllHeaderView();
                            mPatientsData.addAll(patientsBean.data.list);
                        }else{
                            // An empty page after page 0 happens when the total is an exact
                            // multiple of pageSize, for example 20 patients and page 2, so only
                            // load-more ends. An empty page 0 means no patients at all, and the
                            // empty header is shown.
                            if(pageIndex>0){
                                patientsManagementAdapter.removeAllHeaderView();
                                mPatientsData.addAll(patientsBean.data.list);
                            }else{
                                patientsManagementAdapter.removeAllHeaderView();
                                patientsManagementAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
                                emptyDetile.setText("暂无就诊人");
                            }
                        }
                        patientsManagementAdapter.loadMoreEnd();
                    }else{
                        // Full page: move to the next page and let the footer request it when the
                        // user scrolls to the end.
                        pageIndex++;
                        mPatientsData.addAll(patientsBean.data.list);
                        patientsManagementAdapter.loadMoreComplete();
                    }
                }else{
                    // A null list is treated like the end of the data; mPatientsData is left
                    // unchanged.
                    patientsManagementAdapter.loadMoreEnd();
                }
                patientsManagementAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable e, String message) {
                // Switches the footer to its failed state; pageIndex is unchanged, so a retry asks
                // for the same page.
                patientsManagementAdapter.loadMoreFail();
            }
        });
    }

    /**
     * save patients
     */
    private void patientsSave(String type, PatientsBean.DataBean.ListBean patientsData) {
        Map<String ,String> map = new HashMap<>();
        // Only "modify" sends patientId; any other type value is saved as a new patient.
        if(type.equals("modify")){
            map.put("patientId" ,patientsData.patientId);
        }
        map.put("name" ,patientsData.name);
        map.put("mobile" ,patientsData.mobile);
        map.put("idCard" ,patientsData.idCard);
        RxNetWorkUtil.patientSave(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // On success the whole list is rebuilt from page 0 so the new or edited entry
                // shows in server order. The adapter is notified after clearing and before the
                // fetch, so it does not show stale rows while the request runs.
                patientsDialog.dismiss();
                mPatientsData.clear();
                pageIndex = 0;
                patientsManagementAdapter.notifyDataSetChanged();
                getPatients();
            }

            @Override
            public void onFailure(Throwable e, String message) {

            }
        });
    }

    /**
     * delete patients
     */
    private void patientsDel(PatientsBean.DataBean.ListBean patientsBean ,int position) {
        Map<String ,String> map = new HashMap<>();
        map.put("patientId" ,patientsBean.patientId);
        RxNetWorkUtil.patientDelete(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {

                // Removes the item by object rather than by index, so the right entry goes even if
                // the list shifted after the dialog was opened.
                mPatientsData.remove(patientsBean);
                patientsManagementAdapter.notifyDataSetChanged();

                if(mPatientsData==null || mPatientsData.size()==0){
                    patientsManagementAdapter.removeAllHeaderView();
                    patientsManagementAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
                    emptyDetile.setText("暂无就诊人");
                }else if(pageIndex>0){
                    mPatientsData.clear();
                    pageIndex = 0;
                    patientsManagementAdapter.notifyDataSetChanged();
                    getPatients();
                }

            }

            @Override
            public void onFailure(Throwable e, String message) {

            }
        });
    }
}
