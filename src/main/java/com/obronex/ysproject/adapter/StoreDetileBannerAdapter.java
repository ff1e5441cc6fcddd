package com.obronex.ysproject.adapter;

import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

/**
 * Store detail banner: each DataBean's img as one page, as StoreBannerAdapter.
 */
public class StoreDetileBannerAdapter extends StoreBannerAdapter {

    public StoreDetileBannerAdapter(List<BaseListEntity.DataBean> mDatas) {
        super(mDatas);
    }
}
