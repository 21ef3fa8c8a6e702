/*
 * Entry point to the permission helper. with(...) returns the RequestManager bound to the hidden
 * fragment of an activity, or of a fragment's host activity, through the single retriever.
 * openCheck switches the global manifest check.
 */
package com.welvilin.travle.per;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionDispatcher {

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return RequestManagerRetriever.get().get(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return RequestManagerRetriever.get().get(fragment);
    }

    private PermissionDispatcher() {
    }

    public static void openCheck(boolean check) {
        RequestManagerRetriever.CHECK_PERMISSION = check;
    }
}
