/*
 * Base type extended by VersionBean, holding a platform game id and a channel id.
 */
package com.evvavio.center.sdk.bean;

public class BaseBean {

    private String gameID;	//游戏平台分配游戏ID
	private String cid;		//渠道ID

}
