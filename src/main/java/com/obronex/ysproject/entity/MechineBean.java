package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Device report reply (latest or date range), also used for the sleep article pages (list, ext).
 * The report screen splits data into rows by itemType: 0 score header, 1 index list, 2 charts.
 */
public class MechineBean {
    public DataBean data;

    public static class DataBean implements MultiItemEntity {
        public int itemType;
        //医学评分
        public String score;
        public String scoreAdvice;
        public String snr;
        public String lastUseDate;
        public String usedDays;
        public String startDate;
        public String endDate;
        public String startTimeDes;
        public String endTimeDes;
        //是否为重新选择的时间段
        public boolean isReSearch;
        //有报告的日期 yyyy-MM-dd
        public List<String> hasReportDateList;
        public List<IndexListBean> indexList;
        public List<ChartListBean> chartList;
        //文章列表
        public List<PicBean> list;
        //文章分类
        public List<BaseEntity.ExtBean> ext;

        public DataBean() {
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public static class ChartListBean {
            public String name;
            public String unit;
            public List<String> xaxis;
            public List<String> yaxis;
        }

        /**
         * One health index: value with its normal range; min or max is null when that bound is
         * open.
         */
        public static class IndexListBean {
            public String name;
            public String unit;
            private String value;
            private String min;
            private String max;

            public String getValue() {
                return value;
            }

            public String getMin() {
                return min;
            }

            public String getMax() {
                return max;
            }
        }
    }
}
