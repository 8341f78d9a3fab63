/*
 * Names the server's numeric result codes. Success is 1, and the shown failure codes are negative,
 * except duplicate username (101) and missing email (201), which are positive.
 */
package com.evvavio.center.sdk.http.response;

public class ResponseStatus {

	/**
	 * 请求成功。
	 */
	public static final int SUCCESS = 1;
	/**请求失败。*/
	public static final int FAILURE = -1;
	/**用户名已存在*/
	public static final int DUPLICATE_USERNAME = 101;
	/** 密码错误 */
	public static final int PASSWORD_ERROR = -2;
	/** 帐号已停用 */
	public static final int ACCOUNT_DISABLED = -3;
	/** 用户不存在。 */
	public static final int USER_NOT_EXISTS = -4;
	/**邮箱不存在*/
	public static final int EMAIL_NOT_EXISTS = 201;

	/**登陆过期*/
	public static final int SESSION_OVER_DURE = -5;

	public static final int SMS_V_CODE_ERROR = -6;



}
