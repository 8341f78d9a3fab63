/*
 * Length and pattern checks for account form fields, each of which returns false on null.
 */
package com.evvavio.center.sdk.utils;

import java.util.regex.Pattern;

/**
 * 表单校验工具类
 */
public class FormVerifyUtils {

    /**
     * 大陆11位手机号
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * 用户名长度6-15位
     */
    public static boolean checkUserName(String userName) {
        return userName != null && userName.length() >= 6 && userName.length() <= 15;
    }

    /**
     * 密码长度6-30位
     */
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 30;
    }

    /**
     * 手机号校验
     */
    public static boolean checkMobile(String mobile) {
        // matches() needs the whole string to fit, meaning 11 digits that start with 1 and have 3
        // to 9 as the second digit, so a 12-digit string or one with spaces fails.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
