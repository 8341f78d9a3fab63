/*
 * Describes one floating-menu entry: its own id and its parent's id, a name, a click-through page,
 * a description, an image, an extension field, an activity end time and a red-dot flag. Only
 * private fields with getters and setters; nothing is initialised, so ints start at 0 and strings
 * at null until set.
 */
package com.evvavio.center.sdk.bean;

public class OpenFloatBean {
	/**
	 * Another entry's fatherMenuID can hold this value to mark this entry as its parent.
	 */
	private int menuID;
	private int fatherMenuID;
//	父菜单ID
	private String menuName;
//	菜单名
	private String menuUrl;
//	点击跳转的网页
	private String desc;
//	菜单描述
	private String image;
//	本地或网络图片地址
	private String extend;
//	扩展字段
	private String endRemindTime;
//	活动结束时间
	private int isRed;
//	是否显示小红点（1显示，0不显示）


	public String getDesc() {
		return desc;
	}

	public String getEndRemindTime() {
		return endRemindTime;
	}

	public String getExtend() {
		return extend;
	}

	public int getFatherMenuID() {
		return fatherMenuID;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Since isRed defaults to 0, an entry whose flag was never set reads as no red dot.
	 */
	public int getIsRed() {
		return isRed;
	}

	public int getMenuID() {
		return menuID;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuUrl() {
		return menuUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setEndRemindTime(String endRemindTime) {
		this.endRemindTime = endRemindTime;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setFatherMenuID(int fatherMenuID) {
		this.fatherMenuID = fatherMenuID;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsRed(int isRed) {
		this.isRed = isRed;
	}

	public void setMenuID(int menuID) {
		this.menuID = menuID;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuUrl(String menuUrl) {
		this.menuUrl = menuUrl;
	}
}
