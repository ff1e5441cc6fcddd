/*
 * Plain holder pairing an optional type tag with a message string; unset fields stay null.
 */
package com.obronex.ysproject.utils.observer;

public class MessageEvent {
    public String eventMsg;
    public String type;
    public MessageEvent() {
    }

    public MessageEvent(String message) {
        this.eventMsg = message;
    }

    public MessageEvent(String type,String message) {
        this.type=type;
        this.eventMsg = message;
    }

}
