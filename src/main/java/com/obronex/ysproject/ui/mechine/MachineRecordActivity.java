/*
 * Lists ventilator execution records under a coloured title bar. init sets up the base activity's
 * title and status bars, binds MachineRecordAdapter to mData in a vertical list, and adds an
 * empty-state footer built from the shared empty layout.
 */
package com.obronex.ysproject.ui.mechine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MachineRecordAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.SortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼吸机执行记录（由 BreathingMachineReportActivity 的记录入口打开）
 */
public class MachineRecordActivity extends MyActivity {

    @BindView(R.id.machine_record_list)
    RecyclerView machineRecordList;

    /**
     * The adapter holds this list instance. Nothing in the app records executions yet, so it
     * starts empty and the empty-state footer is shown.
     */
    private List<SortBean> mData = new ArrayList<>();
    private MachineRecordAdapter mAdapter;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_machine_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setBasicTitle("执行记录");
        setStatusBar(R.color.color_02C5BB);
        setBasicTitleColor(R.color.color_white);
        setBasicBackColor(R.color.color_white);
        setBasicTitleBgColor(R.color.color_02C5BB);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        machineRecordList.setLayoutManager(manager);
        // The adapter keeps the mData reference, so rows added later must go into mData, followed
        // by a notify call on mAdapter, before they appear.
        mAdapter = new MachineRecordAdapter(mData);
        machineRecordList.setAdapter(mAdapter);
        // The empty view is a footer, as on the device list.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        // empty_icon and empty_detile must exist in item_shopcar_empty_layout; otherwise
        // findViewById returns null and the next two lines throw.
        ImageView emptyImg = emptyView.findViewById(R.id.empty_icon);
        TextView emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_medical_icon);
        emptyDetile.setText("暂无记录");
        // addFooterView puts the view after the rows of mData; while mData is empty it is the only
        // item in the list.
        mAdapter.addFooterView(emptyView);
    }
}
