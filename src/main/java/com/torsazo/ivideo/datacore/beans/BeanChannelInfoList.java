/*
 * Serializable record of one channel entry, kept entirely as strings apart from three DPrivateUrl
 * links for the stream, the poster image and timeshift playback. It holds display text, network
 * and transport identifiers, and tuning values such as frequency, modulation, symbol rate and the
 * video and audio stream ids. Each private field is read and written only through its getter and
 * setter. No method checks, trims or converts a value, so any numeric parsing or range check is
 * left to the code that reads these strings.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

public class BeanChannelInfoList implements Serializable {

    /**
     * A fixed serial version keeps previously serialized instances readable after compatible field
     * changes; changing the number makes that stored data fail to deserialize.
     */
    private static final long serialVersionUID = -115391695474260882L;

    /**
     * 节目ID
     */
    private String channelID;
    /**
     * 频道名称
     */
    private String channelName;
    /**
     * 频道1URL
     */
    private DPrivateUrl channelUrl;
    /**
     * 节目介绍
     */
    private String channelDes;
    /**
     * 节目海报图片的下载地址
     */
    private DPrivateUrl imageUrl;
    /**
     * 其他信息
     */
    private String otherInfo;
    /**
     * 原始网络ID
     */
    private String onetID;
    /**
     * 频率
     */
    private String Freq;
    /**
     * 网络ID
     */
    private String networkID;
    /**
     * 传输流ID
     */
    private String tsID;
    /**
     * 业务ID
     */
    private String serviceID;
    /**
     * 调制模式
     */
    private String modulation;
    /**
     * 符号率
     */
    private String symbolRate;
    /**
     * 节目号
     */
    private String programNumber;
    /**
     * 视频PID
     */
    private String videoPID;
    /**
     * 音频PID
     */
    private String audioPID;
    /**
     * 消费等级
     */
    private String Rank;
    /**
     * 频道类型
     */
    private String channelType;
    /**
     * 是否高清
     */
    private String hdFlag;
    /**
     * 收费标记:0为免费频道;1为收费频道
     */
    private String charges="0";
    /**
     * 是否已有直播广告
     */
    private String configedAds;
    
    /**
     * 实时直播图
     */
    private String liveRealImg;
    
    /**
     * 实时回看
     */
    private DPrivateUrl timeshiftUrl;

    /**
     * Returns null until setTimeshiftUrl is called, because this link has no default.
     */
    public DPrivateUrl getTimeshiftUrl() {
        return timeshiftUrl;
    }

    /**
     * The parameter is spelled timeshiftURL, but the value is stored in the timeshiftUrl field.
     */
    public void setTimeshiftUrl(DPrivateUrl timeshiftURL) {
        this.timeshiftUrl = timeshiftURL;
    }
    
    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Returns the same DPrivateUrl instance that was set, not a copy, so changes made through it
     * affect this record.
     */
    public DPrivateUrl getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(DPrivateUrl channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public DPrivateUrl getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(DPrivateUrl imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getOnetID() {
        return onetID;
    }

    public void setOnetID(String onetID) {
        this.onetID = onetID;
    }

    /**
     * Frequency comes back as the raw string supplied to setFreq; nothing here parses it or
     * attaches a unit.
     */
    public String getFreq() {
        return Freq;
    }

    /**
     * No this qualifier is needed: the field is Freq and the parameter is freq, and Java names are
     * case-sensitive, so they do not clash.
     */
    public void setFreq(String freq) {
        Freq = freq;
    }

    public String getNetworkID() {
        return networkID;
    }

    public void setNetworkID(String networkID) {
        this.networkID = networkID;
    }

    public String getTsID() {
        return tsID;
    }

    public void setTsID(String tsID) {
        this.tsID = tsID;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getModulation() {
        return modulation;
    }

    public void setModulation(String modulation) {
        this.modulation = modulation;
    }

    /**
     * Symbol rate is kept as text; callers must parse it themselves before doing arithmetic with
     * it.
     */
    public String getSymbolRate() {
        return symbolRate;
    }

    public void setSymbolRate(String symbolRate) {
        this.symbolRate = symbolRate;
    }

    public String getProgramNumber() {
        return programNumber;
    }

    public void setProgramNumber(String programNumber) {
        this.programNumber = programNumber;
    }

    public String getVideoPID() {
        return videoPID;
    }

    public void setVideoPID(String videoPID) {
        this.videoPID = videoPID;
    }

    public String getAudioPID() {
        return audioPID;
    }

    public void setAudioPID(String audioPID) {
        this.audioPID = audioPID;
    }

    /**
     * Reads the capitalised field Rank, which has no default and so returns null on a fresh
     * instance.
     */
    public String getRank() {
        return Rank;
    }

    /**
     * As with setFreq, the case difference between Rank and rank lets the assignment work without
     * this.
     */
    public void setRank(String rank) {
        Rank = rank;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * The flag is a string rather than a boolean, so callers must compare it against the exact
     * text that was stored.
     */
    public String getHdFlag() {
        return hdFlag;
    }

    public void setHdFlag(String hdFlag) {
        this.hdFlag = hdFlag;
    }

    /**
     * A fresh instance returns "0", because the field is initialised to that value; calling
     * setCharges(null) makes this return null instead.
     */
    public String getCharges() {
        return charges;
    }

    /**
     * Any string is accepted; nothing restricts the value to the two codes documented on the
     * field.
     */
    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getConfigedAds() {
        return configedAds;
    }

    public void setConfigedAds(String configedAds) {
        this.configedAds = configedAds;
    }

    /**
     * The accessor names drop the live prefix: getRealImg and setRealImg read and write the
     * liveRealImg field.
     */
    public String getRealImg() {
        return liveRealImg;
    }

    public void setRealImg(String realImg) {
        this.liveRealImg = realImg;
    }

	
    
    
}
