/*
 * Holds the role facts a game reports: the game fills it through setters and the SDK reads them
 * back through getters. No field is checked or defaulted, so strings start as null and numbers as
 * 0. A caller that never sets callType therefore reports 0. toString lists most fields for logs
 * but leaves out roleCTime and gender.
 */
package com.zaltedor.opensdk.bean;

import org.json.JSONArray;

/**
 * The game's role data (role, server, zone, level, party, balance) and the call type that says why it
 * is reported (0 enter game, 1 level up, 2 guide done, 3 create role).
 */
public class UserExtraData {
    private String roleID;
    private String roleName;
    /**
     * Kept as a string, for example "35", and passed on as given without parsing.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String gameName;
    private String zoneId;
    private String zoneName;
    /**
     * Expected to be one of the codes listed above, but any int is stored as is.
     */
    private int callType;
    /**
     * Held as an int, so values above 2147483647 cannot be stored.
     */
    private int roleCTime;
    private String gender;
    /**
     * A long, so it holds values beyond the int range that vip and partyid are limited to.
     */
    private long power;
    private int vip;
    /**
     * The setter stores the reference it is given, so later changes to that array show up here.
     */
    private JSONArray balance;
    /**
     * Stays 0 when the game sets no party.
     */
    private int partyid;
    private String partyname;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * There is no getter for gameName; only toString reads it.
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(int roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Returns the same array object that was set, or null.
     */
    public JSONArray getBalance() {
        return balance;
    }

    public void setBalance(JSONArray balance) {
        this.balance = balance;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    /**
     * Null strings print as "null", and balance prints through JSONArray.toString, which gives
     * JSON text.
     */
    @Override
    public String toString() {
        return "UserExtraData{callType=" + callType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel="
                + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + ", zoneId=" + zoneId + ", zoneName="
                + zoneName + ", gameName=" + gameName + ", vip=" + vip + ", power=" + power + ", partyid=" + partyid
                + ", partyname=" + partyname + ", balance=" + balance + "}";
    }
}
