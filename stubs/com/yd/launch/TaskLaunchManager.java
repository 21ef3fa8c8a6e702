/*
 * Stand-in for the task-wall SDK's launcher (an outside SDK that can't be had). It opens no screen:
 * launch keeps the master colour, channel and user id in HDDataStorage, where the SDK's own screens
 * and requests read them, and keeps itself as the last launched one (for the marker).
 */
package com.yd.launch;

import android.app.Activity;

import com.yd.base.helper.HDDataStorage;

public class TaskLaunchManager {
    private static TaskLaunchManager launched;
    private final String marker;
    private final String masterColor;

    private TaskLaunchManager(Builder builder) {
        this.marker = builder.marker;
        this.masterColor = builder.masterColor;
    }

    public static TaskLaunchManager getLaunched() {
        return launched;
    }

    public String getMarker() {
        return marker;
    }

    public void launch(Activity activity, String channel, String userId) {
        HDDataStorage storage = HDDataStorage.getInstance();
        storage.setMasterColor(masterColor);
        storage.setChannel(channel);
        storage.setVuid(userId);
        launched = this;
    }

    public static class Builder {
        private String marker;
        private String masterColor;

        public Builder setMarker(String marker) {
            this.marker = marker;
            return this;
        }

        public Builder setMasterColor(String masterColor) {
            this.masterColor = masterColor;
            return this;
        }

        public TaskLaunchManager build() {
            return new TaskLaunchManager(this);
        }
    }
}
