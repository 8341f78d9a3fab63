/*
 * Null-safe checks for empty strings, Chinese names and identity card numbers, using regular
 * expressions that must match the whole input.
 */
package com.evvavio.center.sdk.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 中文姓名：两个及以上汉字，少数民族姓名中间可带"·"
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");

    /**
     * 身份证号：15位数字，或17位数字加最后一位数字或X
     */
    private static final Pattern IDENTITY_CARD = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");

    /**
     * null或长度为0时返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为汉字姓名
     */
    public static boolean isChina(String name) {
        // The length check matters because the pattern alone accepts a single character; with "·"
        // the name needs characters on both sides of each dot.
        return name != null && name.length() >= 2 && CHINESE_NAME.matcher(name).matches();
    }

    /**
     * 是否为身份证号（15位或18位，18位的最后一位可以是X）
     */
    public static boolean isIdentityCard(String code) {
        // Uppercase or lowercase x is accepted only as the 18th character.
        return !isEmpty(code) && IDENTITY_CARD.matcher(code).matches();
    }
}
