/*
 * Thin wrappers over the default EventBus that check registration state before registering or
 * unregistering; post sends a MessageEvent to the default bus's subscribers.
 */
package com.obronex.ysproject.utils.observer;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册、注销和发送；重复注册和注销未注册的对象都不做处理。
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
