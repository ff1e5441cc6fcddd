/*
 * Declares the view and presenter pair for store lists. One presenter call takes a query map and a
 * progress flag, and the view has two list-result callbacks plus an error message callback.
 */
package com.obronex.ysproject.mvp.contract;

import com.obronex.ysproject.basic.mvp.BasePresenter;
import com.obronex.ysproject.basic.mvp.BaseView;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.Map;

public interface StoreContract {
    interface View extends BaseView {
        void getStoreAllResult(BaseEntity baseEntity);
        void getStoreListResult(BaseEntity baseEntity);
        public void setMsg(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getStoreList(Map<String, String> map, boolean isProgress);
    }


}
