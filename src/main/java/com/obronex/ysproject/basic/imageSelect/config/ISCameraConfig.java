/*
 * Serializable camera config passed as the camera extra; its builder just returns a new instance.
 */
package com.obronex.ysproject.basic.imageSelect.config;

import java.io.Serializable;

/**
 * 拍照配置（目前没有可配置项）
 */
public class ISCameraConfig implements Serializable {

    public static class Builder {
        public ISCameraConfig build() {
            return new ISCameraConfig();
        }
    }
}
