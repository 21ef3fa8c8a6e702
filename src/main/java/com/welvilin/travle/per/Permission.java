/*
 * Holds one permission. The name is fixed at construction, and the grant result can be changed
 * later through setGrantResult.
 */
package com.welvilin.travle.per;

/**
 * One requested permission and its grant result, as RequestPermissionFragment records it.
 */
public class Permission {
    private final String permissionName;
    /**
     * Not final, unlike the name, so a result recorded earlier can be overwritten.
     */
    private int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public int getGrantResult() {
        return grantResult;
    }

    public void setGrantResult(int grantResult) {
        this.grantResult = grantResult;
    }
}
