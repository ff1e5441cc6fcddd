/*
 * Holds the absolute path of a file that the download pipeline has finished writing.
 */
package com.obronex.ysproject.basic.http.basebean;

/**
 * 下载完成的文件
 */
public class DownloadInfo {
    private String savepath;

    public DownloadInfo(String savepath) {
        this.savepath = savepath;
    }

    public String getSavepath() {
        return savepath;
    }
}
