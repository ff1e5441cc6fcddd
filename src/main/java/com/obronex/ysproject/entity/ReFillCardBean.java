package com.obronex.ysproject.entity;

import java.io.Serializable;

/**
 * Reply whose data is a plain success flag (card write-off, welfare grant); put into a Bundle as
 * "result".
 */
public class ReFillCardBean implements Serializable {
    public String msg;
    public boolean data;

    public ReFillCardBean() {
    }
}
