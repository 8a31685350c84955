package com.torsazo.hlsdownloader.bean;

import java.io.File;

/**
 * One TS segment of an HLS download: where it is fetched from and the local folder and file name
 * it is saved as.
 */
public class BeanDownloadTaskDetail {

    private String downloadUrl;
    private String localDir;
    private String downloadName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    /**
     * The local file path: localDir and downloadName joined by a separator.
     */
    public String getFullName() {
        return localDir + File.separator + downloadName;
    }
}
