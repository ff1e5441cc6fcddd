/*
 * Singleton broadcaster that hands each sent string to registered SearchObserverListener callbacks
 * via searchEvent. The static block initialises the instance to null and creates the shared
 * listener list before getInstance builds the object on its first call.
 */
package com.obronex.ysproject.utils.observer;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchObserverManager {
    private static ProjectSearchObserverManager mManager;
    private String mMsg;
    private static List<SearchObserverListener> lists;


    static {
        mManager = null;
        lists = new ArrayList<>();
    }

    public static synchronized ProjectSearchObserverManager getInstance() {
        if (mManager == null) {
            mManager = new ProjectSearchObserverManager();
        }
        return mManager;
    }

    public void sendMsg(String message) {
        mMsg = message;
        notifyAlls();
    }

    public void registrationObserver(SearchObserverListener listener) {
        if (lists != null && listener != null) {
            // Already-registered listeners are not added again, so each gets one call per message.
            if (lists.contains(listener)) {
                return;
            }
            lists.add(listener);
        }
    }

    /**
     * Removing an unregistered or null listener does nothing.
     */
    public void unregistrat(SearchObserverListener listener) {
        if (lists != null && listener != null) {
            lists.remove(listener);
        }
    }

    private void notifyAlls() {
        for (SearchObserverListener mSearchListener : lists) {
            if (mSearchListener != null) {
                // A null message reaches no listener.
                if (mMsg != null) {
                    mSearchListener.searchEvent(mMsg);
                }
            }
        }
    }

}
