/*
 * Checks EmConfig's static settings and EmTaskManager's listener forwarding under Robolectric.
 * EmConfig keeps its values in static fields, so each step in a test builds on the state the step
 * before it left. The first test shows that a second init leaves its context untouched. It then
 * changes the user id, channel and device ids to trace which source getUserId picks.
 */
package com.yd.em;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yd.em.util.EmDeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EmConfig and EmTaskManager. */
@RunWith(RobolectricTestRunner.class)
public class EmConfigTest {

    @Test
    public void initRunsOnceAndUserIdIsTheSetOneOrDerivedFromTheChannel() {
        EmConfig.init(RuntimeEnvironment.getApplication());
        Context other = mock(Context.class);
        // verifyNoInteractions shows that a later init never touches the context it is given.
        EmConfig.init(other);
        verifyNoInteractions(other);

        EmConfig.setUserId("u1");
        assertEquals("u1", EmConfig.getUserId());
        EmConfig.setUserId(null);
        // With no user id set, the id is derived from the channel: the expected values start with
        // "ab_", the channel's text before its hyphen.
        EmConfig.channelId = "ab-cd";
        Context context = EmDeviceUtil.getContext();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        assertEquals("ab_102b99eb09924d437dbd445a146af8c210a", EmConfig.getUserId());
        // Once an IMEI is present the derived id changes, so the IMEI is preferred over
        // ANDROID_ID.
        shadowOf(context.getSystemService(TelephonyManager.class)).setImei("123");
        assertEquals("ab_101202cb962ac59075b964b07152d234b70", EmConfig.getUserId());
        // An empty user id counts as unset, and the derived id is still returned.
        EmConfig.setUserId("");
        assertEquals("ab_101202cb962ac59075b964b07152d234b70", EmConfig.getUserId());
        // A channel without a hyphen gives an empty id, even with device ids present.
        EmConfig.channelId = "abcd";
        assertEquals("", EmConfig.getUserId());
        EmConfig.setUserId("");
    }

    @Test
    public void totalsListenersAndImageLoader() {
        // An empty or unknown task id reads as 0 rather than failing.
        assertEquals(0, EmConfig.getTotalNumber(""));
        EmConfig.putTotalNumber("task-1", 5);
        assertEquals(5, EmConfig.getTotalNumber("task-1"));
        assertEquals(0, EmConfig.getTotalNumber("task-unknown"));

        // A null listener can be stored and reads back as null.
        EmConfig.putEmCustomListener("none", null);
        assertNull(EmConfig.getEmCustomListener("none"));
        OnEmCustomListener second = new OnEmCustomListener() { };
        EmConfig.putEmCustomListener("key", new OnEmCustomListener() { });
        // Putting under an existing key replaces the earlier listener.
        EmConfig.putEmCustomListener("key", second);
        assertSame(second, EmConfig.getEmCustomListener("key"));

        // Reads 1 even though no setter is called in this test.
        assertEquals(1, EmConfig.getImageLoaderFactoryType());
    }

    @Test
    public void sendResultsReachTheListener() {
        EmTaskManager.OnHttpListener listener = mock(EmTaskManager.OnHttpListener.class);
        EmTaskManager.getInstance().setOnHttpListener(listener);
        EmTaskManager.getInstance().onSendSuccess();
        EmTaskManager.getInstance().onSendError();
        // InOrder requires onSuccess before onError, the order in which the two send results were
        // reported.
        InOrder order = inOrder(listener);
        order.verify(listener).onSuccess();
        order.verify(listener).onError();
    }
}
