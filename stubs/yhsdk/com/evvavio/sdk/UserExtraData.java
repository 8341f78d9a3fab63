// Stand-in for the YHSDK aggregator (the program that loads this plug-in): the role data of the game.
package com.evvavio.sdk;

public class UserExtraData {

    private String roleName;
    private String roleLevel;
    private int serverID;
    private int moneyNum;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public int getMoneyNum() {
        return moneyNum;
    }
}
