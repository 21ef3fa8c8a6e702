/*
 * Headless fragment that runs one runtime-permission request and reports the outcome to a
 * PermissionObserver. requestPermissions records each name as undefined, and subscribe stores the
 * observer. The request starts once the fragment is attached and an observer is set, from
 * whichever of onAttach or subscribe comes last. filterPermission keeps already granted names in
 * permissionList and moves the rest into requestPermissionArray. The system result adds those
 * entries back, and notifyObserver sorts them and clears both fields. Call requestPermissions
 * before subscribe, because subscribe on an attached fragment uses the filtered state at once.
 */
package com.welvilin.travle.per;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestPermissionFragment extends Fragment implements PermissionHandler {
    private static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * These lie outside PackageManager's 0 (granted) and -1 (denied), so notifyObserver's switch
     * can tell them apart. Undefined entries match no case and are ignored.
     */
    private static final int PERMISSION_UNDEFINED = -111; /*权限未定义*/
    private static final int PERMISSION_DENIED_FOREVER = 111; /*权限被永久拒绝*/

    /**
     * Set on the first attach and never reset. It decides whether requestPermissions and subscribe
     * act at once or leave the work to onAttach.
     */
    private boolean isAttach = false;

    /*申请权限时使用的requestCode*/
    static final int REQUEST_PERMISSION_CODE = 1368;

    private PermissionObserver observer;

    private RequestManager requestManager;


    /**
     * Names still to be asked for. It is null when all were already granted, which makes
     * requestPermissionOnSubscribe report at once.
     */
    private String[] requestPermissionArray;
    /**
     * One entry per requested name; filterPermission removes the ungranted ones, and the system
     * result adds them back.
     */
    private List<Permission> permissionList;

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isAttach = true;
        /*如果外面已经订阅了，即调用了RequestManager.subscribe()*/
        if (observer != null) {
            // The manifest check runs before filtering, so a missing name throws before anything
            // is asked.
            if (RequestManagerRetriever.CHECK_PERMISSION) {
                checkPermissionInManifest();
            }

            // This path covers request and subscribe both happening before the add transaction
            // ran.
            filterPermission();
            requestPermissionOnSubscribe();
        }
    }

    @Override
    public void requestPermissions(@NonNull String... permissions) {

        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("request permissions is not empty");
        }

        // Replaces any earlier list. Filtering needs a context, so before attach it is left to
        // onAttach.
        permissionList = new ArrayList<>(permissions.length);
        for (String p : permissions) {
            permissionList.add(new Permission(p, PERMISSION_UNDEFINED));
        }


        /*表示处于已经附加的状态*/
        if (isAttach) {
            if (RequestManagerRetriever.CHECK_PERMISSION) {
                checkPermissionInManifest();
            }

            filterPermission();
        }

    }

    private void filterPermission() {
        // Below API level M permissions are granted at install, so each entry gets its final
        // result and nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (Permission p : permissionList) {
                if (checkPermission(p.getPermissionName())) {
                    p.setGrantResult(PERMISSION_GRANTED);
                } else {
                    p.setGrantResult(PERMISSION_DENIED);
                }
            }
        } else {
            // Ungranted entries leave the list through the iterator, because removing inside a
            // for-each would throw ConcurrentModificationException. E.g. with CAMERA granted and a
            // location permission not granted, the list keeps CAMERA and the array holds the
            // location name.
            final Iterator<Permission> it = permissionList.iterator();
            List<String> permissionNameList = new ArrayList<>();
            while (it.hasNext()) {
                Permission temp = it.next();
                if (checkPermission(temp.getPermissionName())) {
                    temp.setGrantResult(PERMISSION_GRANTED);
                } else {
                    it.remove();
                    permissionNameList.add(temp.getPermissionName());
                }
            }

            // If every name was granted, the array stays null and nothing is asked.
            if (permissionNameList.size() != 0) {
                requestPermissionArray = permissionNameList.toArray(new String[permissionNameList.size()]);
            }
        }
    }

    @Override
    public void subscribe(PermissionObserver observer) {
        // A null observer is ignored and any earlier one is kept.
        if (observer == null) {
            return;
        }
        this.observer = observer;

        /*表示已经附加*/
        if (isAttach) {
            requestPermissionOnSubscribe();
        }
    }

    /**
     * The two-argument call is Fragment's own requestPermissions, not this class's varargs
     * override. Its outcome arrives in onRequestPermissionsResult.
     */
    private void requestPermissionOnSubscribe() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyObserver();
        } else {
            if (requestPermissionArray == null) {
                notifyObserver();
            } else {
                requestPermissions(requestPermissionArray, REQUEST_PERMISSION_CODE);
            }
        }
    }


    /**
     * Adds one entry per returned permission (per asked one, as denied, if the request was
     * cancelled) to the list that already holds the granted ones, so notifyObserver sees every
     * name. The requestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A fragment restored after recreation has no request of its own, so there is no one to tell.
        if (permissionList == null || observer == null) return;

        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // A denial with no rationale to show is stored as PERMISSION_DENIED_FOREVER and
                // ends in onDeniedForever.
                if (isDeniedForever(permissions[i], grantResults[i])) {
                    permissionList.add(new Permission(permissions[i], PERMISSION_DENIED_FOREVER));
                } else {
                    permissionList.add(new Permission(permissions[i], grantResults[i]));
                }
            }
        } else {
            // A cancelled request returns empty arrays; the permissions it asked for count as denied.
            for (String p : requestPermissionArray) {
                permissionList.add(new Permission(p, PERMISSION_DENIED));
            }
        }


        notifyObserver();
    }

    /**
     * 是否拒绝并且选择了不再询问
     *
     * @param permission  判断的权限
     * @param grantResult 本次回调中的授权结果
     */
    private boolean isDeniedForever(String permission, int grantResult) {
        return grantResult == PERMISSION_DENIED
                && !shouldShowRequestPermissionRationale(permission);
    }


    /**
     * Needs an attached context. It is reached only through filterPermission, which runs once
     * isAttach is set.
     */
    private boolean checkPermission(String name) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        } else {
            int old = pm.checkPermission(name, context.getPackageName());
            if (old != PackageManager.PERMISSION_GRANTED) {
                if (RequestManagerRetriever.CHECK_PERMISSION) {
                    throw new IllegalArgumentException("androidManifest don't have  a " + name);
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Matches each requested name exactly against the manifest's requestedPermissions. It throws
     * IllegalArgumentException on the first missing name, or when the manifest declares none. A
     * NameNotFoundException is only printed.
     */
    private void checkPermissionInManifest() {
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions = info.requestedPermissions;

            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("androidManifest don't have any permission");
            }

            for (int i = 0, size = permissionList.size(); i < size; i++) {
                String vp = permissionList.get(i).getPermissionName();
                boolean success = false;

                for (String temp : permissions) {
                    if (temp.equals(vp)) {
                        success = true;
                        break;
                    }
                }

                if (!success) {
                    throw new IllegalArgumentException("androidManifest don't have  a " + vp);
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls exactly one of onDeniedForever, onDenied or onGranted, in that priority, or none if no
     * entry matched, then always onComplete. E.g. one granted and one denied entry give onDenied
     * with only the denied name; onGranted receives no names.
     */
    private void notifyObserver() {

        /*被拒绝并且选择了不再询问的权限集合*/
        List<String> deniedForeverList = null;

        /*被拒绝的权限集合*/
        List<String> deniedList = null;

        /*授权了的权限集合*/
        List<String> grantedList = null;

        for (Permission p : permissionList) {
            int result = p.getGrantResult();
            switch (result) {
                case PERMISSION_DENIED_FOREVER: {
                    if (deniedForeverList == null) {
                        deniedForeverList = new ArrayList<>();
                    }
                    deniedForeverList.add(p.getPermissionName());
                    break;
                }
                case PERMISSION_GRANTED: {
                    if (grantedList == null) {
                        grantedList = new ArrayList<>();
                    }
                    grantedList.add(p.getPermissionName());
                    break;
                }
                case PERMISSION_DENIED: {
                    if (deniedList == null) {
                        deniedList = new ArrayList<>();
                    }
                    deniedList.add(p.getPermissionName());
                    break;
                }
            }
        }


        /*跟进权限结果回调对应的方法*/

        if (deniedForeverList != null) {
            observer.onDeniedForever(deniedForeverList.toArray(new String[deniedForeverList.size()]));
        } else if (deniedList != null) {
            observer.onDenied(deniedList.toArray(new String[deniedList.size()]));
        } else if (grantedList != null) {
            observer.onGranted();
        }

        observer.onComplete();


        /*清空缓存*/
        requestPermissionArray = null;
        // Clearing both fields ends the request; a later system result finds permissionList null
        // and returns early.
        permissionList = null;

    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the retriever's pending entry for this activity's FragmentManager. With observer
        // null, a result arriving afterwards is not reported.
        RequestManagerRetriever.get().supportRequestManagerFragments.remove(getActivity().getSupportFragmentManager());
        observer = null;
    }

}
