/*
 * Holds one live site as four strings and implements Parcelable. writeToParcel writes them in a
 * fixed order, and CREATOR calls the private constructor, which reads them back in that same order
 * to rebuild the object on the other side.
 */
package com.torsazo.ivideo.datacore.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One live site; passed to the player through a Bundle.
 */
public class SBeanLiveSDSites implements Parcelable {

	private String siteId;
	private String siteName;
	private String siteUrl;
	private String desc;

	public SBeanLiveSDSites() {
	}

	/**
	 * Reads siteId, siteName, siteUrl, desc in exactly the order writeToParcel wrote them;
	 * swapping any two lines here or there silently swaps those fields.
	 */
	private SBeanLiveSDSites(Parcel in) {
		siteId = in.readString();
		siteName = in.readString();
		siteUrl = in.readString();
		desc = in.readString();
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must stay in step with the private Parcel constructor; a field added here
		// must be read at the same position there.
		dest.writeString(siteId);
		dest.writeString(siteName);
		dest.writeString(siteUrl);
		dest.writeString(desc);
	}

	/**
	 * Android's Parcelable contract needs this public static CREATOR field to rebuild instances
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<SBeanLiveSDSites> CREATOR = new Parcelable.Creator<SBeanLiveSDSites>() {
		@Override
		public SBeanLiveSDSites createFromParcel(Parcel in) {
			return new SBeanLiveSDSites(in);
		}

		@Override
		public SBeanLiveSDSites[] newArray(int size) {
			// Returns an array of the given size whose slots are all null.
			return new SBeanLiveSDSites[size];
		}
	};
}
