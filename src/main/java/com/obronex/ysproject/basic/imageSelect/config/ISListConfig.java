/*
 * Serializable gallery options, changed through a chained Builder. Defaults are multi-select, up
 * to 9 images and the title 所有图片. ImageSelectActivity reads multiSelect, maxNum and allImagesText.
 */
package com.obronex.ysproject.basic.imageSelect.config;

import java.io.Serializable;

/**
 * 相册选图配置
 */
public class ISListConfig implements Serializable {

    public boolean multiSelect = true;
    public boolean rememberSelected = true;
    public int statusBarColor = -1;
    /**
     * Applied after picking; when multiSelect is false the limit becomes 1 whatever this holds.
     */
    public int maxNum = 9;
    public String allImagesText = "所有图片";

    public static class Builder {
        /**
         * build returns this same object, so setters called after build still change the config
         * already returned.
         */
        private final ISListConfig mConfig = new ISListConfig();

        /**
         * 是否多选
         */
        public Builder multiSelect(boolean multiSelect) {
            mConfig.multiSelect = multiSelect;
            return this;
        }

        /**
         * 是否记住上次选中记录
         */
        public Builder rememberSelected(boolean rememberSelected) {
            mConfig.rememberSelected = rememberSelected;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            mConfig.statusBarColor = statusBarColor;
            return this;
        }

        /**
         * 最大选择图片数量
         */
        public Builder maxNum(int maxNum) {
            mConfig.maxNum = maxNum;
            return this;
        }

        /**
         * 选图界面的标题
         */
        public Builder allImagesText(String allImagesText) {
            mConfig.allImagesText = allImagesText;
            return this;
        }

        public ISListConfig build() {
            return mConfig;
        }
    }
}
