package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Children of one region (provinces, cities, districts); an empty list means no deeper level.
 */
public class ProvinceBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
    }
}
