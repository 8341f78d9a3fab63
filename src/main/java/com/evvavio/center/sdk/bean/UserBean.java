/*
 * Mutable holder for one account: name, token, uid, numeric id, profile fields, bound mobile,
 * password and login type, each filled through its setter. Nickname, email, the two time strings
 * and type have setters but no getters here.
 */
package com.evvavio.center.sdk.bean;

/**
 * 登录用户信息Bean类
 */
public class UserBean {

    private String userName;	// 用户名
    private String token;
    private String uid;
    /**
     * A primitive int, so it reads 0 until setUserID is called, while the String fields start as
     * null.
     */
    private int userID;	// 用户ID
    private String nickname;	// 昵称
    private String email;
    private String activeTime;
    private String createdTime;
    private String mobile;	// 绑定的手机号
    private String password;
    /**
     * 登录方式：0 账号登录，1 token验证，2 注册或游客
     */
    private int type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Values outside 0 to 2 are stored as given, because nothing here checks the range.
     */
    public void setType(int type) {
        this.type = type;
    }
}
