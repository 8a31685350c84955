/*
 * Holds one download task's state as plain mutable fields, each with a getter and setter, plus a
 * copy constructor; no method here validates or derives any value.
 */
package com.torsazo.hlsdownloader.bean;

public class BeanDownloadTask {

    private String taskId;
    private String programId;
    private String programName;
    private String episodeId;
    private String episodeTitileName;
    private String downLoadUrl;
    /**
     * Plain int counters with no bounds check; nothing in this class keeps tsDownloadedCnt at or
     * above zero or within tsDonwloadAll, so callers own that range.
     */
    private int tsDownloadedCnt;
    private int tsDonwloadAll;
    /**
     * Kept as a String, so this class applies no time format or parsing; whatever text the setter
     * receives is returned unchanged.
     */
    private String startDownloadTime;
    private String localPlayUrl;
    /**
     * Free-form String with no allowed values defined here, so the meaning of each status lives
     * with the code that sets it.
     */
    private String status;
    private String posterUrl;

    public BeanDownloadTask() {

    }

    /**
     * Copies every field one by one, so later setter calls on either object do not affect the
     * other; sharing the String values is harmless because Strings are immutable. A null task
     * throws NullPointerException at the first field read.
     */
    public BeanDownloadTask(BeanDownloadTask task) {
        this.taskId = task.taskId;
        this.programId = task.programId;
        this.programName = task.programName;
        this.episodeId = task.episodeId;
        this.episodeTitileName = task.episodeTitileName;
        this.downLoadUrl = task.downLoadUrl;
        this.tsDownloadedCnt = task.tsDownloadedCnt;
        this.tsDonwloadAll = task.tsDonwloadAll;
        this.startDownloadTime = task.startDownloadTime;
        this.localPlayUrl = task.localPlayUrl;
        this.status = task.status;
        this.posterUrl = task.posterUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeTitileName() {
        return episodeTitileName;
    }

    public void setEpisodeTitileName(String episodeTitileName) {
        this.episodeTitileName = episodeTitileName;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public int getTsDownloadedCnt() {
        return tsDownloadedCnt;
    }

    public void setTsDownloadedCnt(int tsDownloadedCnt) {
        this.tsDownloadedCnt = tsDownloadedCnt;
    }

    public int getTsDonwloadAll() {
        return tsDonwloadAll;
    }

    public void setTsDonwloadAll(int tsDonwloadAll) {
        this.tsDonwloadAll = tsDonwloadAll;
    }

    public String getStartDownloadTime() {
        return startDownloadTime;
    }

    public void setStartDownloadTime(String startDownloadTime) {
        this.startDownloadTime = startDownloadTime;
    }

    public String getLocalPlayUrl() {
        return localPlayUrl;
    }

    public void setLocalPlayUrl(String localPlayUrl) {
        this.localPlayUrl = localPlayUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
