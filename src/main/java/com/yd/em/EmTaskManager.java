/*
 * Lazily created singleton that relays send results to one registered OnHttpListener;
 * onSendSuccess and onSendError forward to it and do nothing when none is set.
 */
package com.yd.em;

public class EmTaskManager {

    private static EmTaskManager sInstance;

    public static EmTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (EmTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new EmTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Setting a listener replaces the previous one, and setting null silences both callbacks.
     */
    private OnHttpListener onHttpListener;

    public void setOnHttpListener(OnHttpListener onHttpListener) {
        this.onHttpListener = onHttpListener;
    }

    public void onSendSuccess() {
        if (onHttpListener != null) {
            onHttpListener.onSuccess();
        }
    }

    public void onSendError() {
        if (onHttpListener != null) {
            onHttpListener.onError();
        }
    }

    public interface OnHttpListener {
        void onSuccess();

        void onError();
    }

}
