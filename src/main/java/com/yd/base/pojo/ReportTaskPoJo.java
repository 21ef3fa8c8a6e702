/*
 * The code and msg of the task server's JSON answer to a completion report.
 */
package com.yd.base.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task server's answer to a completion report.
 */
public class ReportTaskPoJo {
    private int code;
    private String msg;

    /**
     * Fills this object and returns it, so calls can be chained. Missing keys give 0 and "".
     * Malformed JSON keeps the earlier values, which are 0 and null on a new object.
     */
    public ReportTaskPoJo parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code");
            msg = object.optString("msg");
        } catch (JSONException e) {
        }
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
