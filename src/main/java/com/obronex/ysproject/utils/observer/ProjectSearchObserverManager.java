package com.obronex.ysproject.utils.observer;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchObserverManager {
    /**
     * This holds a SearchObserverManager, so a caller that goes through getInstance uses that
     * class's list, not lists.
     */
    private static SearchObserverManager mManager;
    private String mMsg;
    private static List<SearchObserverListener> lists;


    static {
        mManager = null;
        lists = new ArrayList<>();
    }

    public static synchronized SearchObserverManager getInstance() {
        if (mManager == null) {
            mManager = new SearchObserverManager();
        }
        return mManager;
    }

    public void sendMsg(String message) {
        mMsg = message;
        notifyAlls();
    }

    /**
     * Null listeners and duplicates, by equals, are skipped.
     */
    public void registrationObserver(SearchObserverListener listener) {
        if (lists != null && listener != null) {
            if (lists.contains(listener)) {
                return;
            }
            lists.add(listener);
        }
    }

    public void unregistrat(SearchObserverListener listener) {
        if (lists != null && listener != null) {
            lists.remove(listener);
        }
    }

    /**
     * Only observers in lists here are notified; a null message notifies no one.
     */
    private void notifyAlls() {
        for (SearchObserverListener mSearchListener : lists) {
            if (mSearchListener != null) {
                if (mMsg != null) {
                    mSearchListener.searchEvent(mMsg);
                }
            }
        }
    }

}
