/*
 * Two kinds of notification, stored in NotifyItem.type.
 */
package com.torsazo.ivideo.notification;

/**
 * 通知类型：UPDATE点击后打开升级对话框，INSTALL点击后安装下载好的apk
 */
public enum NotificationType {
	UPDATE, INSTALL
}
