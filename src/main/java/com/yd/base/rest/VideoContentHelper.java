/*
 * Fetches a remote task configuration for a channel and turns it into a single-placement Ration
 * for the caller. requestConfig posts the channel and the optional vuid with a version header
 * through AdHttpUtils, and its callback hands the raw body to parseResponse. parseResponse reports
 * exactly one outcome to the TaskListener: onSuccess with the built Ration, or onFailed with a
 * short message.
 */
package com.yd.base.rest;

import android.text.TextUtils;

import com.yd.common.listener.TaskListener;
import com.yd.common.pojo.AdPlace;
import com.yd.common.pojo.Ration;
import com.yd.common.rest.AdHttpUtils;
import com.yd.config.http.HttpCallbackStringListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentHelper {

    private static VideoContentHelper instance;

    /**
     * Lazily creates the shared instance, checking null again inside the class lock so that two
     * racing first callers do not each build one.
     */
    public static VideoContentHelper getInstance() {
        if (instance == null) {
            synchronized (VideoContentHelper.class) {
                if (instance == null) {
                    instance = new VideoContentHelper();
                }
            }
        }
        return instance;
    }

    public void requestConfig(String channel, String vuid, final TaskListener listener) {
        Map<String, String> header = new HashMap<>();
        header.put("task-version", "1.2");

        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        // An empty or null vuid is left out of the body entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(vuid)) {
            params.put("vuid", vuid);
        }
        AdHttpUtils.getInstance().doPost(
                "https://config.example/task/thirdConfigure", header, params,
                new HttpCallbackStringListener() {
                    @Override
                    public void onError(Exception e) {
                        // Any transport error reaches the listener as one fixed failure message,
                        // and the exception itself is not passed on.
                        listener.onFailed("网络错误");
                    }

                    @Override
                    public void onSuccess(String response) {
                        parseResponse(response, listener);
                    }
                });
    }

    private void parseResponse(String response, TaskListener listener) {
        if (TextUtils.isEmpty(response)) {
            listener.onFailed("config response is null");
            return;
        }
        // Stays null when parsing fails, so the block below is skipped after the failure has
        // already been reported.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            listener.onFailed("服务异常");
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                int code = jsonObject.optInt("code");
                // A missing code reads as 0 through optInt, so it is treated the same as a non-200
                // code.
                if (code != 200) {
                    listener.onFailed("服务异常");
                    return;
                }

                // The data field is parsed as a second JSON document; if it is absent, optString
                // yields an empty string, new JSONObject throws, and the catch below reports
                // failure.
                String data = jsonObject.optString("data");
                JSONObject deJson = new JSONObject(data);
                String appId = deJson.optString("app_id");
                String placeId = deJson.optString("place_id");

                int advertiserId = deJson.optInt("advertiser_id");
                AdPlace adPlace = new AdPlace(appId, placeId);
                Ration ration = new Ration();
                ration.advertiserId = advertiserId;
                // The Ration carries one fixed type key, a full weight of 100.0 and a list holding
                // only the single AdPlace built from the response.
                ration.weight = 100.0;
                ration.typeKey = "快手_14";
                List<AdPlace> adPlaces = new ArrayList<>();
                adPlaces.add(adPlace);
                ration.adplaces = adPlaces;

                listener.onSuccess(ration);
            } catch (Exception e) {
                listener.onFailed("服务异常");
                e.printStackTrace();
            }
        }
    }
}
