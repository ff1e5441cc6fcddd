/*
 * Declares the view and presenter pair for a single store page. The presenter takes query maps for
 * the store's item list and for its details. The view receives the list result, the detail bean or
 * an error message.
 */
package com.obronex.ysproject.mvp.contract;

import com.obronex.ysproject.basic.mvp.BasePresenter;
import com.obronex.ysproject.basic.mvp.BaseView;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.StoreDetileBean;

import java.util.Map;

public interface OnLineStoreContract {

    interface View extends BaseView {
        void getStoreAllResult(BaseEntity baseEntity);
        void getStoreInfo(StoreDetileBean data);
        public void setMsg(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getStoreList(Map<String, String> map, boolean isProgress);
        public abstract void getStoreInfo(Map<String, String> map, boolean istrue);
    }


}
