/*
 * Shows each chosen meeting file as a row with its name and icon, and registers download_file as a
 * child click target for the owning screen.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.FileChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * Describe：
 * 会议文件
 */
public class MeetingFileAdapter extends BasicQuickAdapter<FileChooseBean, BasicViewHolder> {

    public MeetingFileAdapter(List<FileChooseBean> data) {
        super(R.layout.item_meeting_file_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, FileChooseBean item) {
        super.convert(helper, item);
        // Taps on download_file come back through the base adapter's item-child click callback
        // rather than being handled here.
        helper.addOnClickListener(R.id.download_file)
                .setText(R.id.tv_file_name, item.name);
        // The icon is loaded with a corner radius of 0.
        GlideUtils.loadFileRoundImageWithCorner(mContext, item.icon, helper.getView(R.id.file_img), 0);
    }
}
