package com.obronex.ysproject.entity;

/**
 * One cell of a month calendar. Padding cells before the first day are left empty (date null).
 * itemState marks the cell's place in a chosen range and starts at ITEM_STATE_NORMAL.
 */
public class DataTimeBean {
    public static final int ITEM_STATE_NORMAL = 0;
    public static final int ITEM_STATE_BEGIN_DATE = 1;
    public static final int ITEM_STATE_SELECTED = 2;
    public static final int ITEM_STATE_END_DATE = 3;

    //日期 yyyy-MM-dd
    public String date;
    //几号
    public String day;
    public String weekName;
    //Calendar.DAY_OF_WEEK，1 为周日
    public int weekNum;
    //该日的时间戳（毫秒）
    public long million;
    public boolean isToday;
    public boolean isCheck;
    //当天有报告
    public boolean hasReport;
    public int itemState = ITEM_STATE_NORMAL;

    public DataTimeBean() {
    }
}
