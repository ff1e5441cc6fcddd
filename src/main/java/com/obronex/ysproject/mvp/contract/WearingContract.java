/*
 * Pairs one presenter call, which takes a query map and a progress flag, with a single view
 * callback that receives the resulting WearBean.
 */
package com.obronex.ysproject.mvp.contract;

import com.obronex.ysproject.basic.mvp.BasePresenter;
import com.obronex.ysproject.basic.mvp.BaseView;
import com.obronex.ysproject.entity.WearBean;

import java.util.Map;

public interface WearingContract {

    interface View extends BaseView {
        void getStoreInfo(WearBean data);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getWearingInfo(Map<String, String> map, boolean istrue);
    }


}
