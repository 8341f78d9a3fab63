/*
 * Plain record of an announcement id, a navigation id and a time string.
 */
package com.evvavio.center.sdk.bean;

public class NoticeBean {
	public String id;// 公告id
	public String navId;
	public String time;// 公告时间
}
