/*
 * Holds the role as plain get/set fields. ApiClient copies six of them into role and order
 * requests: the role and server ids and names, and the two levels. It sends none of the balances,
 * the party name, the create time or the pay total. Fields start as null or zero.
 */
package com.torsato.bean;

/**
 * The game's current role, as the game reports it.
 */
public class RoleInfo {
    /**
     * A roleId left null is left out of the request body, since JSONObject.put drops keys with
     * null values.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Levels are kept as strings and go into the request body as JSON strings, not numbers.
     */
    private String roleLevel;
    private String vipLevel;
    private String roleBalance;
    private String partyName;
    private String roleCreateTime;
    /**
     * The two balance levels are long and sumPay is int, unlike the string roleBalance above, so
     * they hold whole numbers only.
     */
    private long balanceLevelOne;
    private long balanceLevelTwo;
    private int sumPay;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getBalanceLevelOne() {
        return balanceLevelOne;
    }

    public void setBalanceLevelOne(long balanceLevelOne) {
        this.balanceLevelOne = balanceLevelOne;
    }

    public long getBalanceLevelTwo() {
        return balanceLevelTwo;
    }

    public void setBalanceLevelTwo(long balanceLevelTwo) {
        this.balanceLevelTwo = balanceLevelTwo;
    }

    public int getSumPay() {
        return sumPay;
    }

    public void setSumPay(int sumPay) {
        this.sumPay = sumPay;
    }
}
