/*
 * Holds a player's role name, level, server and in-game money as values fixed by the constructor,
 * and isEmpty flags a role that lacks a name or a server.
 */
package com.evvavio.center.sdk.bean;

import android.text.TextUtils;

/**
 * 玩家角色信息Bean类
 */
public class RoleInfo {

    private String roleName;	// 角色名
    private int roleLevel;	// 角色等级
    private String roleServer;	// 区服
    private int roleMoney;	// 游戏币

    public RoleInfo(String roleName, int roleLevel, String roleServer, int roleMoney) {
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleServer = roleServer;
        this.roleMoney = roleMoney;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    /**
     * 角色名或区服为空时返回true
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats both null and "" as empty, so a role built with either for name
        // or server counts as empty; level and money are not checked.
        return TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleServer);
    }
}
