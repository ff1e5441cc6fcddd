/*
 * Gives EventBus a prebuilt table of which classes subscribe and through which methods, so
 * registering one of them is a map lookup rather than a scan of its methods. The static block
 * fills one class-keyed map once, at class load, through putIndex, and getSubscriberInfo only
 * reads it afterwards. Each of the seven entries declares one method that takes a MessageEvent and
 * is delivered in ThreadMode.MAIN, the Android main thread.
 */
package com.obronex.ysproject;

import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.fragment.home.ShoppingCarFragment;
import com.obronex.ysproject.ui.fragment.medical.AllMusicFragment;
import com.obronex.ysproject.ui.fragment.search.SearchFragment;
import com.obronex.ysproject.ui.fragment.store.ProjectOrderFragment;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.search.ProductSearchActivity;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass of a listed class has no entry of its
     * own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names are plain strings resolved against the class when it registers, so renaming
        // update or getEvent, or changing its parameter from MessageEvent, makes registration of
        // that class fail; true asks EventBus to check the superclass too.
        putIndex(new SimpleSubscriberInfo(ProjectOrderFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProductSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShoppingCarFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AllMusicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", MessageEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first, since the map holds one
     * SubscriberInfo per class.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not listed above yields null, meaning this index holds nothing for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
