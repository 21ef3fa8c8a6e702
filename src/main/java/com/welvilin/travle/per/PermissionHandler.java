/*
 * Implemented by the permission fragment; call requestPermissions before subscribe.
 */
package com.welvilin.travle.per;

public interface PermissionHandler {
    void requestPermissions(String... permission);
    void subscribe(PermissionObserver observer);
}
