/*
 * One flat city record with an isCheck flag that starts false.
 */
package com.obronex.ysproject.entity;

public class CityBean {

    public boolean isCheck;
    public String adcode;
    public String center;
    public String id;
    public String level;
    public String name;

}
