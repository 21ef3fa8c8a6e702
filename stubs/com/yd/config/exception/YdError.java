/*
 * Stand-in for the yd ad SDK's error (an outside SDK that can't be had): a code and a message.
 */
package com.yd.config.exception;

public class YdError {
    private final int code;
    private final String msg;

    public YdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "YdError{code=" + code + ", msg=" + msg + "}";
    }
}
