// Stand-in for Google Play services' OneoffTask: a task run once by GcmNetworkManager within a time window.
package com.google.android.gms.gcm;

public class OneoffTask {
    final Class<? extends GcmTaskService> service;
    final String tag;
    final boolean updateCurrent;
    final long windowStartSeconds;

    private OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
        windowStartSeconds = builder.windowStartSeconds;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private boolean updateCurrent;
        private long windowStartSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        // The stand-in runs the task whatever the network state.
        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        // The task runs at the start of the window.
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStartSeconds = windowStartSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
