/*
 * Reply holder for a page of refill cards: data.list holds one ListBean per card, with its number,
 * states, balance and discount as text, plus its goodType, projectId and shopId.
 */
package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Page of the user's refill cards.
 */
public class ReFillCardlistBean {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String cardId;
            public String cardNum;
            public String cardState;
            public String state;
            public String stateText;
            public String balance;
            public String discount;
            public String detail;
            public String goodType;
            public String projectId;
            public String shopId;
        }
    }
}
