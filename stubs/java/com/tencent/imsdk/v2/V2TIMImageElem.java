// Stand-in for Tencent IM SDK v2 (no network or native code here): an image element; the image stays at its local path.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    private List<V2TIMImage> mImageList = new ArrayList<>();

    V2TIMImageElem(String imagePath) {
        mImageList.add(new V2TIMImage(imagePath));
    }

    public List<V2TIMImage> getImageList() {
        return mImageList;
    }

    public static class V2TIMImage implements Serializable {
        private String mUrl;

        V2TIMImage(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
