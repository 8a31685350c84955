/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, WEIXIN, WEIXIN_CIRCLE, QQ, RENREN, DOUBAN, EMAIL, SMS
}
