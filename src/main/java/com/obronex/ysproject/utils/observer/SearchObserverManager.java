/*
 * Keeps one lazily built instance that fans a string message out to every registered
 * SearchObserverListener. Listeners join with registrationObserver and leave with unregistrat;
 * sendMsg records the message and calls searchEvent on each in list order, synchronously on the
 * caller's thread.
 */
package com.obronex.ysproject.utils.observer;

import java.util.ArrayList;
import java.util.List;

public class SearchObserverManager {
    private static SearchObserverManager mManager = null;
    private String mMsg;
    /**
     * Static list shared by the class and built eagerly at class load; ArrayList keeps
     * registration order.
     */
    private static List<SearchObserverListener> observerList=new ArrayList<SearchObserverListener>();
    /**
     * 单例获取管理器
     *
     */
    public static synchronized SearchObserverManager getInstance() {
        if(mManager == null){
            mManager = new SearchObserverManager();
        }
        return mManager;
    }
    /**
     * 保存消息并通知所有观察者
     *
     */
    public  void sendMsg(String message){
        mMsg = message;
        notifyAlls();
    }

    /**
     * 添加一个观察着到观察者列表
     */
    public  void registrationObserver(SearchObserverListener listener){
        if(observerList!=null && listener !=null){
            if(observerList.contains(listener)){
                return;
            }
            observerList.add(listener);
        }
    }



    /**
     * 从观察者列表中把这个观察着删除
     */
    public void unregistrat(SearchObserverListener listener){
        if(observerList!=null && listener !=null){
            observerList.remove(listener);
        }
    }


    /**
     * 当有消息更新时通知所有观察者
     */
    private void notifyAlls() {
        for(SearchObserverListener listener : observerList){
            if(listener != null){
                if(mMsg != null){
                    listener.searchEvent(mMsg);
                }
            }

        }
    }

}
