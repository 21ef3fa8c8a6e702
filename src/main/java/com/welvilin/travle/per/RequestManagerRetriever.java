/*
 * Finds or creates one headless RequestPermissionFragment per FragmentManager, plus the
 * RequestManager wired to it. Activity and fragment callers both resolve to the host activity's
 * support FragmentManager, so they share one fragment. fragmentGet creates the RequestManager once
 * per fragment and stores it there, so repeated calls return the same object.
 */
package com.welvilin.travle.per;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class RequestManagerRetriever {
    static final String FRAGMENT_TAG = "com.luyinbros.permission.manager";
    /**
     * Holds fragments whose add was committed but that may not yet be found by tag, since
     * commitAllowingStateLoss runs later. Each fragment removes its own entry in onDetach.
     */
    final Map<FragmentManager, RequestPermissionFragment> supportRequestManagerFragments = new HashMap<>();

    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    //Tips:默认不开启检查
    static boolean CHECK_PERMISSION = false;

    private RequestManagerRetriever() {
    }

    static RequestManagerRetriever get() {
        return INSTANCE;
    }


    public RequestManager get(@NonNull FragmentActivity activity) {
        return fragmentGet(activity.getSupportFragmentManager());
    }

    public RequestManager get(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        return fragmentGet(activity.getSupportFragmentManager());
    }

    public RequestManager fragmentGet(@NonNull FragmentManager fragmentManager) {
        final RequestPermissionFragment current = getRequestPermissionFragment(fragmentManager);
        RequestManager requestManager = current.getRequestManager();
        if (requestManager == null) {
            requestManager = new RequestManager();
            requestManager.setPermissionHandler(current);
            current.setRequestManager(requestManager);
        }
        return requestManager;
    }


    @NonNull
    RequestPermissionFragment getRequestPermissionFragment(@NonNull FragmentManager fragmentManager) {
        // Looks by tag first, then in the pending map, and only then adds a new fragment. This way
        // two calls made before the commit runs do not add two fragments.
        RequestPermissionFragment current = (RequestPermissionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = supportRequestManagerFragments.get(fragmentManager);
            if (current == null) {
                current = new RequestPermissionFragment();
                supportRequestManagerFragments.put(fragmentManager, current);
                fragmentManager.beginTransaction().add(current, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return current;
    }
}
