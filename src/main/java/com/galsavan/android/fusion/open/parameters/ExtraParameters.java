/*
 * Carries one report of role data as a plain mutable bean that the game fills through setters.
 * Nothing is validated, and each field keeps its Java default until it is set: null for strings
 * and zero for numbers.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * Role data the game submits. The data type tells what happened: 2 role created, 3 entered the
 * game, 4 level up, 5 exit.
 */
public class ExtraParameters {

    /**
     * Defaults to 0, which is none of the listed data types, so an object whose setDataType was
     * never called carries no known type.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as text rather than a number, so "10" and "010" count as different levels.
     */
    private String roleLevel;
    private String roleSociaty;
    /**
     * Seconds since the epoch; 0 when not set.
     */
    private long roleCreateTime;
    /**
     * Seconds since the epoch; 0 when not set.
     */
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleSociaty() {
        return roleSociaty;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    /**
     * Takes seconds, so passing System.currentTimeMillis() unchanged gives a value 1000 times too
     * large.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    /**
     * Uses the same unit as setRoleCreateTime; 0 remains the not-set value.
     */
    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * Prints each of the nine fields; an unset string shows as 'null' inside its quotes, e.g.
     * roleId='null'.
     */
    @Override
    public String toString() {
        return "ExtraParameters{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleSociaty='" + roleSociaty + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                '}';
    }
}
