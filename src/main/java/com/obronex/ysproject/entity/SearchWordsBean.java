package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Hot search words.
 */
public class SearchWordsBean {
    public List<String> data;
}
