/*
 * Holds SDK-wide constants and shared mutable static login state: cache key names, a default
 * password, current user identifiers, an unread count and login-mode flags.
 */
package com.evvavio.center.sdk;

public class Consts {
    public static final boolean DEBUG = false;
    public static  class Cache {
        public static final String CONFIG = "configuration";
        public static final String UDID = "udid";
        /**
         * The positional placeholder takes one argument, so String.format(TOKEN_NAME, "42") gives
         * "token_42".
         */
        public static final String TOKEN_NAME = "token_%1$s";
        public static final String USERNAME_LIST = "username_list";
        public static final String SHIELD_LIST = "shield_list";
    }

    public static final String LOGINED_DEFAULT_PASSWORD="YHSDKPWD";
    
    /**
     * These fields are non-final and read and written globally.
     */
    public static String CUR_USERNAME="";
    public static String CUR_UID="";
    
    public static String LOGIN_USERNAME="";
    
    public static int LOGIN_USEID=0;
    public static int UNREADMSG=0;
    
    public static String DO_THIRD_LOGIN="do_third_login";

    public static boolean IS_REMEMBER_PASSWORD = true;
    
    
    public static boolean IS_THIRD_PART = false; // 是否第三方登录
}
