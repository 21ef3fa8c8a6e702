/*
 * Per request: at most one of the first three, then onComplete.
 */
package com.welvilin.travle.per;

public interface PermissionObserver {
    void onGranted();
    void onComplete();
    void onDenied(String[] permission);
    void onDeniedForever(String[] permission);
}
