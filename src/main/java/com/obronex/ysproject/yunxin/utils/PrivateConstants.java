package com.obronex.ysproject.yunxin.utils;

/**
 * 离线推送的私有配置
 */
public class PrivateConstants {
    /**
     * 荣耀推送在 IM 控制台登记的证书 ID（businessID）；0 表示未登记
     */
    public static final long honorPushBussinessId = 0;
}
