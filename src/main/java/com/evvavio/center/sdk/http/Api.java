/*
 * Holds the server endpoint addresses used by the SDK's requests. Most are this class's base host
 * with a path appended, while payment uses separate hosts. Entries declared without final are
 * built once when the class loads and can be reassigned at runtime; the final ones are fixed.
 */
package com.evvavio.center.sdk.http;

/**
 * @description:往网络发送请求的API。
 */
public class Api {

    /**
     * Each endpoint built from this value appends its path text directly after it, so the path's
     * own leading characters decide the separator between host and path.
     */
    public static final String BASE_URL = "https://api.sdkhost.example/";
    /**
     * This field and the other non-final endpoints (up to BIND_AUTHEN_URL, plus AD_SHOW,
     * PAY_URL_MYSELF and PAY_ORDER) are concatenated once at class load, then can be reassigned by
     * any caller.
     */
    public static String QUICK_LOGIN = BASE_URL +  "/user/random.do";                //随机游客登陆用户
    public static String TOKEN_VERIFY = BASE_URL + "/user/token.do"; //token 验证
    public static String REG = BASE_URL + "/user/reg.do";                //用户账户密码注册
    public static String LOGIN = BASE_URL + "/user/login.do";            //用户账户密码登陆
    public static String BIND_MOBILE = BASE_URL + "/wap/user/preBindMobile.do";            //绑定手机号
    public static String BIND_AUTHEN_URL = BASE_URL + "/idcard/tobind.do";           // 成人认证
    public static final String UCENTER_URL = BASE_URL + "/wap/index.do";           // 用户中心
    public static final String RESET_PWD = BASE_URL + "/wap/user/findPassword.do";  // 忘记密码
    public static final String SEND_ACCOUNT_INFO = BASE_URL + "/sms/sendUserInfo.do"; // 发送用户信息。
    public static String AD_SHOW =  BASE_URL + "sdk/getADV.do";

    public static String PAY_URL_MYSELF = BASE_URL + "/alonepay/pay/toPay.do";
    /**
     * Joins the external merge host with the order-ID path. Both are static final string
     * constants, so the result does not depend on their being declared further down.
     */
    public static String getPayTzsUrl() {

        return PAY_TZS_URL + PAY_RH;

    }

    public static String PAY_ORDER =  BASE_URL +"/uc/pay/getOrder.do";
    /**
     * Holds only a path with no host; getPayTzsUrl prefixes it with PAY_TZS_URL.
     */
    public static final String PAY_RH =  "/pay/getOrderID.do";



    //三方支付
    public static final String PAY_T_URL = "https://mergetest.payhost.example";//测试服
    /**
     * PAY_T_URL is the test-server counterpart of this host; getPayTzsUrl uses only this one.
     */
    public static final String PAY_TZS_URL = "https://merge.payhost.example";//外网
    public static final String STAT_URL = BASE_URL + "/stat/boot.do";// 统计
    public static final String FLOAT_STAT_MENU = BASE_URL + "/stat/statMenuClick.do";// 统计悬浮框中的菜单
    public static final String FINA_PWD = BASE_URL + "/wap/user/modifyAccount.do";//重置密码
    public static final String FINA_PWD_ALL = BASE_URL + "/wap/user/updateAccount.do";//重置密码
    public static final String PAY = BASE_URL + "/pay/payGame.do";
    public static final String UC_BASE_URL = "https://pay.sdkhost.example";

    public static final String UPDATEVERSION = BASE_URL + "/sdk/gameUpdate.do";

    public static final String CUSTOMER_CENTER = BASE_URL + "/sdk/customer.do";// 客服中心
    public static final String EXIT_STAT_URL = BASE_URL + "/stat/exit.do";
    public static final String OPEN_GAME =  BASE_URL + "/sdk/openGame.do";
    public static final String OPEN_FLOAT =  BASE_URL + "/sdk/openFloat.do";

}
