/*
 * Holds one discovered device's name and IP and turns a name code into a display label and two
 * icon resources. Codes "1" to "6" select a fixed room label and the matching normal (_1) or
 * highlighted (_3) drawable. Any other name is shown as it is, with the sofa icons. deviceName
 * must be non-null before the three lookups, since each calls equals on it.
 */
package com.torsazo.ivideo.stb;

import com.torsazo.ivideo.R;

/**
 * DLNA设备
 */
public class DlnaDeviceInfo {
    private String deviceName;
    private String ip;

    public DlnaDeviceInfo() {
        super();
    }

    /**
     * The mip argument is stored as the IP.
     */
    public DlnaDeviceInfo(String deviceName, String mip) {
        super();
        this.deviceName = deviceName;
        this.ip = mip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
    
	/**
	 * E.g. "2" yields the main-bedroom label, while an IP used as a name, as MatchReceiverUtil
	 * stores when no JSON follows the result, comes back unchanged.
	 */
	public String getDeviceNameByChange() {
		String room = "";
		if(deviceName.equals("1")){
			room = "客厅";
		}else if(deviceName.equals("2")){
			room = "主卧";
		}else if(deviceName.equals("3")){
			room = "书房";
		}else if(deviceName.equals("4")){
			room = "办公室";
		}else if(deviceName.equals("5")){
			room = "会议室";
		}else if(deviceName.equals("6")){
			room = "次卧";
		}else{
			room = deviceName;
		}
		return room;
	}
	
	public int getImageByDeviceName(){
		int deviceImage = 0;
		if(deviceName.equals("1")){
			deviceImage = R.drawable.icon_tv_sofa_1;
		}else if(deviceName.equals("2")){
			deviceImage = R.drawable.icon_tv_masterbedroom_1;
		}else if(deviceName.equals("3")){
			deviceImage = R.drawable.icon_tv_study_1;
		}else if(deviceName.equals("4")){
			deviceImage = R.drawable.icon_tv_office_1;
		}else if(deviceName.equals("5")){
			deviceImage = R.drawable.icon_tv_meeting_1;
		}else if(deviceName.equals("6")){
			deviceImage = R.drawable.icon_tv_secondbedroom_1;
		}else{
			deviceImage = R.drawable.icon_tv_sofa_1;
		}
		return deviceImage;
	}
	
	/**
	 * Same code mapping as getImageByDeviceName, using the _3 drawables.
	 */
	public int getImageHighLight(){
		int deviceImage = 0;
		if(deviceName.equals("1")){
			deviceImage = R.drawable.icon_tv_sofa_3;
		}else if(deviceName.equals("2")){
			deviceImage = R.drawable.icon_tv_masterbedroom_3;
		}else if(deviceName.equals("3")){
			deviceImage = R.drawable.icon_tv_study_3;
		}else if(deviceName.equals("4")){
			deviceImage = R.drawable.icon_tv_office_3;
		}else if(deviceName.equals("5")){
			deviceImage = R.drawable.icon_tv_meeting_3;
		}else if(deviceName.equals("6")){
			deviceImage = R.drawable.icon_tv_secondbedroom_3;
		}else{
			deviceImage = R.drawable.icon_tv_sofa_3;
		}
		return deviceImage;
	}
    
}
