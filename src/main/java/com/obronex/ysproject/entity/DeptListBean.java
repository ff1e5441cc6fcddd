/*
 * Holds a list of department rows, each created through its three-argument constructor.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

/*
科室列表
 */
public class DeptListBean implements Serializable {
    public Integer code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String deptId;
        public String name;
        public String img;
        public boolean isCheck;

        /**
         * The only constructor, so Java supplies no no-arg one; it sets deptId, name and img and
         * leaves isCheck false.
         */
        public DataBean( String deptId, String name, String img) {
            this.deptId = deptId;
            this.name = name;
            this.img = img;
        }
    }
}
