package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One question of the sleep test with its options; isCheck marks the chosen option.
 */
public class QuestionsBean implements Serializable {
    public String questionDesc;
    public String explain;
    public boolean isFirst;
    public List<OptionsBean> options;

    public static class OptionsBean implements Serializable {
        public String optionDesc;
        public boolean isCheck;
    }
}
