/*
 * Sends task-related requests through BaseHttpHelper's doPost, each carrying a task-version header
 * read from HDBaseDataStorage, and delivers results through OnHttpDataListener, where resort gets
 * success data and error gets failures. Callers reach the methods through the lazily created
 * singleton. A completion report takes two requests in order: requestTs fetches a server
 * timestamp, and that timestamp is hashed into a token and posted to a path chosen by sdk type.
 * The sdk-type request also stores the returned video error count and timeout in HDBaseDataStorage
 * before passing the raw response on.
 */
package com.yd.base.http;

import android.text.TextUtils;

import com.yd.base.base.BaseHttpHelper;
import com.yd.base.helper.HDBaseDataStorage;
import com.yd.base.pojo.ReportTaskPoJo;
import com.yd.base.util.HDBase64Utils;
import com.yd.base.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpDataStorage extends BaseHttpHelper {
    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static BaseHttpDataStorage instance;

    public static BaseHttpDataStorage getInstance() {
        // Checked once without the lock, then again inside it, so two threads arriving together
        // still create only one instance.
        if (instance == null) {
            synchronized (BaseHttpDataStorage.class) {
                if (instance == null) {
                    instance = new BaseHttpDataStorage();
                }
            }
        }
        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read each time getHeaders runs, so a domain version changed in storage shows up in the
        // next header map.
        String domainVersion = HDBaseDataStorage.getInstance().getDomainVersion();
        headers.put("task-version", domainVersion);
        return headers;
    }

    /**
     * 获取sdk类型，renwu
     */
    public void requestSdkType(final OnHttpDataListener<String> onHttpDataListener) {
        Map<String, Object> paramMap = new HashMap<>();
        // Device info is optional here; when the helper returns null the key is left out rather
        // than sent empty.
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        if (deviceInfo != null) {
            paramMap.put("device_info", deviceInfo);
        }
        doPost("/task/thirdConfigure", paramMap, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // An empty body is treated as failure and stops before parsing, so resort never
                // receives an empty string.
                if (TextUtils.isEmpty(response)) {
                    if (onHttpDataListener != null) {
                        onHttpDataListener.error(new Exception("response is null"));
                    }
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.optJSONObject("data");
                    if (data != null) {
                        // optInt yields 0 for a missing field, so an absent error_num or timeout
                        // is stored as 0 and replaces any earlier value.
                        int error_num = data.optInt("error_num");
                        int timeout = data.optInt("timeout");
                        LogUtil.printE(error_num + " : " + timeout);
                        HDBaseDataStorage.getInstance().putAdVideoErrorNum(error_num);
                        HDBaseDataStorage.getInstance().putAdVideoTimeout(timeout);
                    }
                } catch (JSONException e) {
                }
                // The raw response is passed on even when it is not valid JSON or has no data
                // object, because the parse exception above is swallowed.
                if (onHttpDataListener != null) {
                    onHttpDataListener.resort(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener == null) {
                    return;
                }
                onHttpDataListener.error(e);
            }
        });
    }

    /**
     * 完成，领取奖励，
     */
    public void requestCompleteReport(final int position, final String packageName, final int sdkType,
                                      final String type, final String taskId, final OnHttpDataListener<ReportTaskPoJo> onHttpDataListener) {
        // Passes null answerId and index, which getReportCompletedParamMap then leaves out of the
        // request.
        requestCompleteReport(position, packageName, sdkType, type, taskId, null, null, onHttpDataListener);
    }

    /**
     * 完成，领取奖励，
     */
    public void requestCompleteReport(final int position, final String packageName, final int sdkType,
                                      final String type, final String taskId, final String answerId, final String index,
                                      final OnHttpDataListener<ReportTaskPoJo> onHttpDataListener) {
        // The timestamp has to arrive first because it goes into the token; if requestTs fails,
        // nothing is posted and the caller gets that error instead.
        requestTs(new OnHttpDataListener<Long>() {
            @Override
            public void resort(Long data) {
                final long ts = data;
                // The path depends on sdkType; for example, sdkType 4 posts to
                // /checkin/task/completed.
                doPost(getReportCompleted(sdkType), getReportCompletedParamMap(position, packageName, type, taskId, answerId, index, ts), new HDHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (onHttpDataListener == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(response)) {
                            // A non-empty body is parsed by ReportTaskPoJo.parseData, and whatever
                            // that returns is delivered as success.
                            onHttpDataListener.resort(new ReportTaskPoJo().parseData(response));
                        } else {
                            onHttpDataListener.error(new Exception("response is null"));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (onHttpDataListener != null) {
                            onHttpDataListener.error(e);
                        }
                    }
                });
            }

            @Override
            public void error(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * 完成，领取奖励，
     */
    private Map<String, Object> getReportCompletedParamMap(int position, String packageName, String type, String taskId, String answerId, String index, long ts) {
        Map<String, Object> paramMap;
        // The token is the MD5 of channel, vuid, timestamp and a fixed suffix joined in that
        // order; with ts 12345 the hashed text is channel + vuid + "12345" + suffix.
        String token = HDBase64Utils.md5(getChannel() + getVuid() + ts + "YOUR_TOKEN_SALT", "");
        // A capacity of 9 leaves room for the seven keys this method can add.
        paramMap = new HashMap<>(9);
        paramMap.put("position", position);
        paramMap.put("device_info", getDeviceInfoJsonObject(packageName));
        // Optional fields are added only when non-empty, so null or empty values never become
        // keys.
        if (!TextUtils.isEmpty(token)) {
            paramMap.put("token", token);
        }
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        if (!TextUtils.isEmpty(taskId)) {
            paramMap.put("task_id", taskId);
        }
        if (!TextUtils.isEmpty(answerId)) {
            paramMap.put("answer_id", answerId);
        }
        if (!TextUtils.isEmpty(index)) {
            paramMap.put("index", index);
        }
        return paramMap;
    }

    /**
     * 任务点击上报
     */
    public void requestTaskClick(int position, String taskId, String sdkCode, final OnHttpDataListener<String> stringOnHttpDataListener) {
        JSONObject deviceInfo = null;
        // Device info is read straight from HDBaseDataStorage, and any exception leaves it null so
        // the click is still reported without it.
        try {
            deviceInfo = HDBaseDataStorage.getInstance().getDeviceInfoJsonObject();
        } catch (Exception e) {
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("task_id", taskId);
        paramMap.put("sdk_code", sdkCode);
        paramMap.put("position", position);
        if (deviceInfo != null) {
            // Sent under the deviceInfo key, while the other requests here use device_info.
            paramMap.put("deviceInfo", deviceInfo);
        }
        doPost("/task/click", paramMap, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                if (stringOnHttpDataListener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response)) {
                    stringOnHttpDataListener.resort(response);
                } else {
                    stringOnHttpDataListener.error(new Exception("response is null"));
                }
            }

            @Override
            public void onError(Exception e) {
                if (stringOnHttpDataListener != null) {
                    stringOnHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * 请求领取奖励，时间戳
     */
    public void requestTs(final OnHttpDataListener<Long> onHttpDataListener) {
        // Posts no body; the long in the response's data field is what requestCompleteReport
        // hashes into its token.
        doPost("/task/getTs", null, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // With no listener the response is ignored before any parsing.
                    if (onHttpDataListener == null) {
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    // Only code 200 counts as success; any other code, including a missing one
                    // read as 0, becomes an error.
                    if (object.optInt("code") != 200) {
                        onHttpDataListener.error(new Exception("code not 200"));
                        return;
                    }
                    // optLong gives 0 when data is missing, and that 0 is then delivered as the
                    // timestamp.
                    long data = object.optLong("data");
                    onHttpDataListener.resort(data);
                } catch (Exception e) {
                    onHttpDataListener.error(e);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }

    /**
     * Maps sdkType to a completion path: 1, 4 and 7 share the check-in path, 0, 2, 3 and 342789
     * each have their own, and every other value falls through to /single/task/feedCompleted.
     */
    private String getReportCompleted(int sdkType) {
        String rateUrl = "";
        switch (sdkType) {
            case 0:
                rateUrl = "/task/new/completed";
                break;
            case 1:
            case 4:
            case 7:
                rateUrl = "/checkin/task/completed";
                break;
            case 2:
                rateUrl = "/prize/task/completed";
                break;
            case 3:
                rateUrl = "/smokeprize/task/completed";
                break;
            case 342789:
                rateUrl = "/single/task/completed";
                break;
            default:
                rateUrl = "/single/task/feedCompleted";
                break;
        }
        return rateUrl;
    }

    /**
     * json返回，默认
     */
    public interface OnHttpDataListener<T> {

        /**
         * Receives the success result, either the raw response string or a parsed object,
         * depending on the request.
         */
        void resort(T data);

        /**
         * Receives network errors, empty-body failures and parse or status failures from the
         * requests above.
         */
        void error(Exception e);
    }
}
