/*
 * Exercises the task, report, click and config requests against a local TaskServer started for
 * each test. Both URL system properties point at that server, and the channel and user id come
 * from HDDataStorage. Responses arrive on the main looper through Got, which polls until a
 * callback fires. The JSON the server received is then inspected.
 */
package com.yd.base.http;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.yd.base.base.BaseHttpHelper;
import com.yd.base.helper.HDBaseDataStorage;
import com.yd.base.helper.HDDataStorage;
import com.yd.base.pojo.ReportTaskPoJo;
import com.yd.base.rest.VideoContentHelper;
import com.yd.common.listener.TaskListener;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.em.EmConfig;
import com.yd.server.TaskServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The task and config requests against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TaskRequestsTest {
    /**
     * A new server per test instance, stopped in tearDown.
     */
    private final TaskServer server = new TaskServer();
    private final BaseHttpDataStorage storage = BaseHttpDataStorage.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; start returns the port it bound, which goes
        // into the base URL.
        String url = "http://127.0.0.1:" + server.start(0);
        // The request URLs are read from these properties, so they must be set before any request.
        System.setProperty(BaseHttpHelper.TASK_URL_PROPERTY, url);
        System.setProperty(AdHttpUtils.CONFIG_URL_PROPERTY, url);
        EmConfig.init(RuntimeEnvironment.getApplication());
        HDDataStorage.getInstance().setChannel("ch");
        // A user id is required: with a null vuid the report request fails.
        HDDataStorage.getInstance().setVuid("u1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sdkTypeStoresTheLimitsAndHandsBackTheBody() throws Exception {
        Got<String> got = new Got<>();
        storage.requestSdkType(got);
        // The body handed back carries the server's timeout, and the same limits are stored in
        // HDBaseDataStorage.
        assertEquals(TaskServer.TIMEOUT, new JSONObject((String) got.await()).getJSONObject("data").getInt("timeout"));
        assertEquals(TaskServer.ERROR_NUM, HDBaseDataStorage.getInstance().getAdVideoErrorNum());
        assertEquals(TaskServer.TIMEOUT, HDBaseDataStorage.getInstance().getAdVideoTimeout());
        // The request body describes the device, including its package name.
        assertTrue(server.received("/task/thirdConfigure").getJSONObject("device_info").has("package_name"));
    }

    @Test
    public void completeReportIsSignedAndPostedToItsSdkTypesPath() throws Exception {
        Got<ReportTaskPoJo> got = new Got<>();
        storage.requestCompleteReport(1, "com.task.app", 2, "news", "42", got);
        // The reply is parsed into ReportTaskPoJo, and its code is the server's 200.
        assertEquals(200, ((ReportTaskPoJo) got.await()).getCode());
        JSONObject posted = server.received("/prize/task/completed");
        assertEquals("42", posted.getString("task_id"));
        assertEquals("com.task.app", posted.getJSONObject("device_info").getString("package_name"));

        // no user: the server's getTs answers a code other than 200, which ends in error()
        HDDataStorage.getInstance().setVuid(null);
        got = new Got<>();
        storage.requestCompleteReport(1, "com.task.app", 0, "news", "42", got);
        // A non-200 code reaches error() as an Exception with this message.
        assertEquals("code not 200", ((Exception) got.await()).getMessage());
    }

    @Test
    public void taskClickSendsTheTaskAndAServerErrorReachesError() throws Exception {
        Got<String> got = new Got<>();
        storage.requestTaskClick(3, "t7", "sdk9", got);
        assertEquals(200, new JSONObject((String) got.await()).getInt("code"));
        JSONObject posted = server.received("/task/click");
        assertEquals("t7", posted.getString("task_id"));
        assertEquals("sdk9", posted.getString("sdk_code"));
        assertEquals(3, posted.getInt("position"));

        got = new Got<>();
        // A null task id makes the server answer 400, which reaches error() as "HTTP 400".
        storage.requestTaskClick(3, null, "sdk9", got);
        assertEquals("HTTP 400", ((Exception) got.await()).getMessage());
    }

    @Test
    public void configBuildsARationOrFails() throws Exception {
        // Registers a config for channel "ch-1" that the server will return.
        server.putConfig("ch-1", "app5", "place6", 14);
        Got<Object> got = new Got<>();
        VideoContentHelper.getInstance().requestConfig("ch-1", "", got);
        Ration ration = (Ration) got.await();
        // A single returned place gives one Ration with weight 100 and the advertiser and ids set
        // above.
        assertEquals(100.0, ration.weight, 0);
        assertEquals(14, ration.advertiserId);
        assertEquals("app5", ration.adplaces.get(0).appId);
        assertEquals("place6", ration.adplaces.get(0).placeId);
        // An empty vuid is left out of the request, while "v9" below is sent.
        assertFalse(server.received("/task/thirdConfigure").has("vuid"));

        got = new Got<>();
        VideoContentHelper.getInstance().requestConfig("ch-1", "v9", got);
        got.await();
        assertEquals("v9", server.received("/task/thirdConfigure").getString("vuid"));

        // An unknown channel, an empty one and an unreachable server each end in onFailed with
        // their own message.
        assertFailure("nope", "服务异常");
        assertFailure("", "config response is null");
        server.stop();
        assertFailure("ch-1", "网络错误");
        // Restarted so tearDown has a running server to stop.
        server.start(0);

        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Sends a 200 response whose 8-byte body, "not json", cannot be parsed, which counts as a
        // service failure.
        plain.createContext("/", e -> { e.sendResponseHeaders(200, 8); e.getResponseBody().write("not json".getBytes()); e.close(); });
        plain.start();
        // Only the config URL is moved; setUp sets it again for the next test.
        System.setProperty(AdHttpUtils.CONFIG_URL_PROPERTY, "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            assertFailure("ch-1", "服务异常");
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            plain.stop(0);
        }
    }

    private static void assertFailure(String channel, String message) throws Exception {
        Got<Object> got = new Got<>();
        // A null vuid, so the failure comes only from the channel or the server.
        VideoContentHelper.getInstance().requestConfig(channel, null, got);
        assertEquals("failed: " + message, got.await());
    }

    /** Keeps what reaches a listener; callbacks run only while the main looper is idled. */
    private static class Got<T> implements BaseHttpDataStorage.OnHttpDataListener<T>, TaskListener {
        /**
         * Null means nothing has arrived yet, so a callback delivered with null data looks the
         * same as no answer.
         */
        private Object value;

        @Override
        public void resort(T data) {
            value = data;
        }

        @Override
        public void error(Exception e) {
            value = e;
        }

        @Override
        public void onSuccess(Ration ration) {
            value = ration;
        }

        @Override
        public void onFailed(String message) {
            value = "failed: " + message;
        }

        Object await() throws InterruptedException {
            // Waits at most 10 seconds and then returns whatever is held, which is null on a
            // timeout, so the test fails instead of hanging.
            long deadline = System.currentTimeMillis() + 10000;
            while (value == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
                // Sleeping lets the network thread progress, and idling runs the callbacks it
                // posted to the main looper.
                shadowOf(getMainLooper()).idle();
            }
            return value;
        }
    }
}
