/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): what was shared, as reported to the
 * share listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;
	public final String shareContent;
	/** The web site set for the platform shared to, or null. */
	public final String webSite;

	public SocializeEntity(String descriptor, String shareContent, String webSite) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
		this.webSite = webSite;
	}
}
