/*
 * Drives PermissionDispatcher against Robolectric activities and records every observer callback
 * in order. Requests only reach the activity once the main looper is idled. Refusals come back
 * through onRequestPermissionsResult. The shadow package manager's rationale flag decides whether
 * a refusal is reported as denied or denied forever.
 */
package com.welvilin.travle.per;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDispatcherTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh activity and an
     * empty call list.
     */
    private final FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    /**
     * Callbacks are stored as strings so that a whole sequence, including the arrays passed, is
     * checked with one assertEquals.
     */
    private final PermissionObserver observer = new PermissionObserver() {
        public void onGranted() { calls.add("granted"); }
        public void onComplete() { calls.add("complete"); }
        public void onDenied(String[] p) { calls.add("denied " + Arrays.toString(p)); }
        public void onDeniedForever(String[] p) { calls.add("forever " + Arrays.toString(p)); }
    };

    // An activity takes one request at a time until the framework delivers its result, so each refusal gets its own.
    private void refuse(FragmentActivity a, String... perms) {
        PermissionDispatcher.with(a).request(perms).subscribe(observer);
        // The request reaches the activity only after the looper runs the dispatcher's posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Every caller here asks for an already granted permission plus CAMERA, or CAMERA alone,
        // so only CAMERA should reach the system.
        assertArrayEquals(new String[]{CAMERA}, r.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, which answers the request as refused.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
    }

    @Test
    public void grantedBeforeAttachAnswersWithoutAsking() {
        shadowOf(act.getApplication()).grantPermissions(CAMERA);
        PermissionDispatcher.with(act).request(CAMERA).subscribe(observer);
        // Nothing is delivered synchronously, even for a granted permission; the answer waits for
        // the looper.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted, complete]", calls.toString());
        // An already granted permission never produces a system request.
        assertNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void refusalIsDeniedOrDeniedForever() {
        PermissionDispatcher.with(act);
        // Idling after the bare with() lets the dispatcher finish its setup on this activity
        // before refuse makes its request.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(act.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // With a rationale to show, the refusal is a plain denial.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        refuse(act, ACCESS_FINE_LOCATION, CAMERA);
        // Without a rationale, the same refusal counts as denied forever.
        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        refuse(Robolectric.buildActivity(FragmentActivity.class).setup().get(), CAMERA);
        assertEquals("[denied [" + CAMERA + "], complete, forever [" + CAMERA + "], complete]", calls.toString());
    }

    @Test
    public void cancelledRequestIsDeniedAndRestoredFragmentIgnoresResult() {
        shadowOf(act.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        PermissionDispatcher.with(act).request(ACCESS_FINE_LOCATION, CAMERA).subscribe(observer);
        shadowOf(Looper.getMainLooper()).idle();
        // Empty permission and result arrays mean the request was cancelled, and CAMERA is then
        // reported as denied.
        act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionDispatcher.with(c.get()).request(CAMERA).subscribe(observer);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest r = shadowOf(c.get()).getLastRequestedPermission();
        // The result is delivered to the recreated activity, which must add no callback, so only
        // the first request's calls remain.
        c.recreate().get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        assertEquals("[denied [" + CAMERA + "], complete]", calls.toString());
    }

    @Test
    public void badRequestsThrow() {
        // An empty permission list is rejected.
        assertThrows(IllegalArgumentException.class, () -> PermissionDispatcher.with(act).request());
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDispatcher.openCheck(true);
        try {
            // While the check is on, requesting CAMERA throws, and the message ends with the
            // permission's name.
            assertTrue(assertThrows(IllegalArgumentException.class,
                    () -> PermissionDispatcher.with(act).request(CAMERA)).getMessage().endsWith(CAMERA));
        } finally {
            // The check is a static switch, so it is turned off in finally to keep other tests
            // unaffected.
            PermissionDispatcher.openCheck(false);
        }
    }
}
