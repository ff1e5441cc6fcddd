package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Two-level category tree: first-level DataBean rows, each with its children. isCheck and
 * isSonCheck are local selection flags.
 */
public class LooperTitleBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String alias;
        public boolean isCheck;
        public List<ChildrenBean> children;

        public static class ChildrenBean {
            public String id;
            public String name;
            public boolean isSonCheck;
        }
    }
}
