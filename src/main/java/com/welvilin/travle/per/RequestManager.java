/*
 * Thin front over the fragment's PermissionHandler. request returns itself so subscribe can be
 * chained. The retriever must set the handler before either call.
 */
package com.welvilin.travle.per;

import androidx.annotation.NonNull;

public class RequestManager {
    private PermissionHandler mPermissionHandler;

    RequestManager() {

    }

    @NonNull
    public RequestManager request(@NonNull String... permissions) {
        mPermissionHandler.requestPermissions(permissions);
        return this;
    }

    void setPermissionHandler(PermissionHandler permissionHandler) {
        this.mPermissionHandler = permissionHandler;
    }


    public void subscribe(@NonNull PermissionObserver observer) {
        mPermissionHandler.subscribe(observer);
    }
}
