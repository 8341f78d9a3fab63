/*
 * Groups configuration lists: announcement pop-ups with their position and title icon, third-party
 * login entries with name, address and logo, and one title image with text.
 */
package com.evvavio.center.sdk.bean;

import java.util.ArrayList;

public class ConfigurationBean {
	public ArrayList<Setting> setting;
	public ArrayList<ThridPartInfo> thirdPartyLogins;
	public Title title;

	/**
	 * The nested types are inner, non-static classes, so creating one directly needs an enclosing
	 * ConfigurationBean instance.
	 */
	public class Setting {
		public String id;// 公告id
		public String url;// 公告地址
		public String pos;// 弹框位置
		public String iconUrl;// 标题图标
		public String name;// 公告标题
	}

	public class Title {
		public String img;// 标题图标
		public String text;// 标题文字
	}

	public class ThridPartInfo {
		public String name;// 第三方登录名称
		public String url;// 第三方登录地址
		public String logo;// 第三方登录图标
	}
}
