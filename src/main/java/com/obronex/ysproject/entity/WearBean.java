/*
 * Holds a sleep report: begin and end times and dates; total, invalid and sleep durations; index
 * groups of name and value params; stage summaries with color and percent; timed stage segments;
 * chart definitions with axis lists; and the dates that have reports. DataBean and IndexsBean both
 * implement MultiItemEntity, so each can feed a multi-type adapter, returning its own itemType.
 * The envelope has a fail flag besides success, and both are nullable Booleans.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class WearBean {

    public Boolean success;
    public Integer code;
    public String msg;
    public DataBean data;
    public Boolean fail;

    public static class DataBean implements MultiItemEntity {
        /**
         * Layout codes 0 to 2. An unset itemType is 0, so it matches itemType1.
         */
        public static final int itemType1 = 0;
        public static final int itemType2 = 1;
        public static final int itemType3 = 2;

        public String beginTime;
        public String endTime;
        public String totalSecondDuration;
        public String invalidSecondDuration;
        public String sleepDuration;
        public String beginDate;
        public String endDate;
        public int itemType;
        public List<IndexsBean> indexs;
        public List<StagesBean> stages;
        public List<DatasBean> datas;
        public List<ChartListBean> chartList;
        /**
         * Dates that have a stored report, kept as Strings.
         */
        public List<String> hasReportDateList;

        @Override
        public int getItemType() {
            return itemType;
        }

        public static class IndexsBean implements MultiItemEntity {
            /**
             * These are separate codes for IndexsBean rows, and this itemType is independent of
             * the outer DataBean's itemType.
             */
            public static final int itemType1 = 0;
            public static final int itemType2 = 1;

            public String icon;
            public String name;
            public int itemType;
            public List<ParamsBean> params;

            public static class ParamsBean {

                public String name;
                public String value;
            }

            @Override
            public int getItemType() {
                return itemType;
            }
        }

        /**
         * A stage summary: color, stage code, name, percent and duration, all as Strings.
         */
        public static class StagesBean {

            public String color;
            public String stage;
            public String name;
            public String percent;
            public String duration;
        }

        /**
         * One timed stage segment with begin and end times, a color, a stage and a secondDuration,
         * all as Strings.
         */
        public static class DatasBean {

            public String beginTime;
            public String color;
            public String endTime;
            public String stage;
            public String secondDuration;
        }

        /**
         * Chart settings: max, min and step are Strings, position is an Object, and xaxis, yaxis
         * and yscale are String lists.
         */
        public static class ChartListBean {

            public String name;
            public String type;
            public String max;
            public String min;
            public String step;
            public String unit;
            public String chartType;
            public Object position;
            public List<String> xaxis;
            public List<String> yaxis;
            public List<String> yscale;
        }
    }
}
