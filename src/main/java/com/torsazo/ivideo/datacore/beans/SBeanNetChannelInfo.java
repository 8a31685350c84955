/*
 * Holds one net channel as four strings and implements Parcelable. writeToParcel writes the fields
 * in order, and CREATOR passes the Parcel to the private constructor, which reads them back in the
 * same order.
 */
package com.torsazo.ivideo.datacore.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One net channel; passed to the player through a Bundle.
 */
public class SBeanNetChannelInfo implements Parcelable {

	private String channelId;
	private String channelName;
	private String channelUrl;
	private String sourceUrl;

	public SBeanNetChannelInfo() {
	}

	/**
	 * Reads channelId, channelName, channelUrl, sourceUrl in the same order writeToParcel writes
	 * them; any change of order on one side must be matched on the other, or values land in the
	 * wrong fields.
	 */
	private SBeanNetChannelInfo(Parcel in) {
		channelId = in.readString();
		channelName = in.readString();
		channelUrl = in.readString();
		sourceUrl = in.readString();
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	@Override
	public int describeContents() {
		// Zero: no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the parcel layout; a new field must be written and read at the
		// same position.
		dest.writeString(channelId);
		dest.writeString(channelName);
		dest.writeString(channelUrl);
		dest.writeString(sourceUrl);
	}

	/**
	 * Android looks up this public static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<SBeanNetChannelInfo> CREATOR = new Parcelable.Creator<SBeanNetChannelInfo>() {
		@Override
		public SBeanNetChannelInfo createFromParcel(Parcel in) {
			return new SBeanNetChannelInfo(in);
		}

		@Override
		public SBeanNetChannelInfo[] newArray(int size) {
			// Returns a new array of the given size whose slots are all null.
			return new SBeanNetChannelInfo[size];
		}
	};
}
