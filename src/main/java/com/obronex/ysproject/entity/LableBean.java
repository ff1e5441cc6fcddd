package com.obronex.ysproject.entity;

import java.io.Serializable;

/**
 * A label or button row: wheel pickers show name, order screens use btn (the action key), text,
 * color, click (false = disabled, msg is shown instead).
 */
public class LableBean implements Serializable {
    public String id;
    public String name;
    public String btn;
    public String text;
    public String color;
    public boolean click;
    public String msg;

    public LableBean() {
    }

    public LableBean(String name) {
        this.name = name;
    }
}
