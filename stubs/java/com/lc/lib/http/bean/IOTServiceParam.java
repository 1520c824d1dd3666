// Stand-in for the maker's client library (com.lc.lib.http), which no registry serves: one IoT service call.
package com.lc.lib.http.bean;

/**
 * Parameters of one IoT service call, copied into final fields by Builder.builder(). The device
 * and product ids come from the Builder constructor; the channel defaults to "0", and service and
 * host default to empty strings. The target device fields stay unset until targetDevice is called.
 */
public final class IOTServiceParam {
    public final String deviceId;
    public final String productId;
    public final String channelId;
    public final Object inputData;
    public final String service;
    public final String mqttHost;
    public final String targetProductId;
    public final String targetDeviceId;
    public final int targetChannel;

    private IOTServiceParam(Builder builder) {
        this.deviceId = builder.deviceId;
        this.productId = builder.productId;
        this.channelId = builder.channelId;
        this.inputData = builder.inputData;
        this.service = builder.service;
        this.mqttHost = builder.mqttHost;
        this.targetProductId = builder.targetProductId;
        this.targetDeviceId = builder.targetDeviceId;
        this.targetChannel = builder.targetChannel;
    }

    public static final class Builder {
        private final String deviceId;
        private final String productId;
        private String channelId = "0";
        private Object inputData;
        private String service = "";
        private String mqttHost = "";
        private String targetProductId;
        private String targetDeviceId;
        private int targetChannel;

        public Builder(String deviceId, String productId) {
            this.deviceId = deviceId;
            this.productId = productId;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder inputData(Object inputData) {
            this.inputData = inputData;
            return this;
        }

        public Builder service(String service) {
            this.service = service;
            return this;
        }

        public Builder mqttHost(String mqttHost) {
            this.mqttHost = mqttHost;
            return this;
        }

        public Builder targetDevice(String productId, String deviceId, int channel) {
            this.targetProductId = productId;
            this.targetDeviceId = deviceId;
            this.targetChannel = channel;
            return this;
        }

        public IOTServiceParam builder() {
            return new IOTServiceParam(this);
        }
    }
}
