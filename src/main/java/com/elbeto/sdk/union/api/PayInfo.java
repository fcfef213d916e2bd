/*
 * A plain order holder that the game fills and passes through JzUnionSDK.pay to the plugin
 * unchanged. No field is checked or parsed here, and unset fields stay null. GameActivity fills
 * serverPayData with a JSON object holding money, attach and ext.
 */
package com.elbeto.sdk.union.api;

/**
 * 游戏传入的支付信息
 */
public class PayInfo {
    /**
     * Raw text handed to the plugin as is; this class never parses it.
     */
    private String serverPayData;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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
