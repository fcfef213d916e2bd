/*
 * A plain holder that the game fills and hands to the plugin through JzUnionSDK.reportRoleInfo or
 * exit. Nothing is validated, and strings start null.
 */
package com.elbeto.sdk.union.api;

/**
 * 游戏上报的角色信息
 */
public class RoleInfo {
    /**
     * An int that is 0 when never set; this class gives no meaning to its values.
     */
    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
