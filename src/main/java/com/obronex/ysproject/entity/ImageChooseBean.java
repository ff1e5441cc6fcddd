/*
 * Holds one image path with a delete-visibility flag and text; the constructors set the path and
 * optionally the flag, and none of them sets inputText.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;

public class ImageChooseBean implements Serializable {
    public boolean isShowDelete;
    public String imagePath;
    public String inputText;

    public ImageChooseBean() {

    }

    public ImageChooseBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public ImageChooseBean(String imagePath, boolean isShowDelete) {
        this.imagePath = imagePath;
        this.isShowDelete = isShowDelete;
    }
}
