/*
 * Describes one chosen file; each constructor sets at most one field and leaves the rest null, 0
 * or false.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;

public class FileChooseBean implements Serializable{
    public String name, type, format, fileImg,url,icon;
    public int fileSize;
    public boolean isDownload;
    public FileChooseBean(){

    }
    public FileChooseBean(boolean isDownload){
        this.isDownload = isDownload;
    }
    public FileChooseBean(String url){
        this.url = url;
    }
}
