/*
 * Collects SDK settings into one shared CommonSDKConfig and hands them to native code as JSON. The
 * static setters each change a field of the lazily created config and return INSTANCE, so calls
 * can be chained. Nothing reaches native code until commitConfig, which logs the config,
 * serializes it with the lazily created Gson and passes the string to the native config method.
 * Values set after a commit are sent only by the next commitConfig.
 */
package com.lorreno.common.ability;

import com.google.gson.Gson;
import com.lorreno.common.log.LCLogger;

import factories.PaintFactory;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import kotlin.LazyKt;

public final class AbilityManager {
    private static final String TAG = "com.lorreno.common.ability.AbilityManager-----";
    public static final AbilityManager INSTANCE = new AbilityManager();
    /**
     * LazyKt.lazy defaults to synchronized mode, so each initializer runs once and every later
     * getValue returns the same object; the setters and commitConfig therefore share one config.
     */
    private static final Lazy lazyGson;
    private static final Lazy lazyConfig;

    private AbilityManager() {
    }

    private final Gson getGson() {
        return (Gson)lazyGson.getValue();
    }

    private final CommonSDKConfig getConfig() {
        return (CommonSDKConfig)lazyConfig.getValue();
    }

    private final void setCommonSDKConfig(CommonSDKConfig cmSDKConfig) {
        // Gson writes each non-transient field under its Java name, so renaming a CommonSDKConfig
        // field changes the JSON key native code receives.
        String jsonStr = getGson().toJson(cmSDKConfig);
        Intrinsics.checkNotNullExpressionValue(jsonStr, "toJson(...)");
        config(jsonStr);
    }

    public static final void commitConfig() {
        // The log text comes from CommonSDKConfig.toString, which prints link_mts2p2p first, for
        // example link_mts2p2p:1, useUrlV6:0, then customPlayPids and cloudplay_conntype.
        LCLogger.d("com.lorreno.common.ability.AbilityManager-----", "CommonSDKConfig:" + INSTANCE.getConfig());
        INSTANCE.setCommonSDKConfig(INSTANCE.getConfig());
    }

    public static final AbilityManager setCustomPlayPids(String customPlayPids) {
        // A null argument throws before the config is touched.
        Intrinsics.checkNotNullParameter(customPlayPids, "customPlayPids");
        INSTANCE.getConfig().setCustomPlayPids(customPlayPids);
        return INSTANCE;
    }

    public static final AbilityManager setMts2P2P(int linkMts2p2p) {
        INSTANCE.getConfig().setLink_mts2p2p(linkMts2p2p);
        return INSTANCE;
    }

    public static final AbilityManager forceV6(int useUrlV6) {
        INSTANCE.getConfig().setUseUrlV6(useUrlV6);
        return INSTANCE;
    }

    public static final AbilityManager configCloudplayConntype(int cloudplay_conntype) {
        INSTANCE.getConfig().setCloudplay_conntype(cloudplay_conntype);
        return INSTANCE;
    }

    /**
     * Implemented in native code, which must be loaded before commitConfig runs or the call fails
     * with UnsatisfiedLinkError.
     */
    private final native void config(String config);

    public static Gson createGson() {
        return newGson();
    }

    public static CommonSDKConfig createConfig() {
        return newConfig();
    }

    private static final Gson newGson() {
        return new Gson();
    }
    private static final CommonSDKConfig newConfig() {
        return new CommonSDKConfig();
    }



    static {
        PaintFactory gsonInitializer = new PaintFactory(1);
        lazyGson = LazyKt.lazy(gsonInitializer);
        PaintFactory configInitializer = new PaintFactory(2);
        lazyConfig = LazyKt.lazy(configInitializer);
    }

    /**
     * Plain holder whose field names become the JSON keys; int fields start at 0, so after
     * setMts2P2P(1) and forceV6(1) the JSON carries "link_mts2p2p":1 and "useUrlV6":1 while
     * cloudplay_conntype stays 0.
     */
    public static final class CommonSDKConfig {
        private int useUrlV6;                                           //是否强制v6协议获取url
        private int link_mts2p2p;
        private String customPlayPids = "";                             //自定义pid
        private int cloudplay_conntype;

        public final int getUseUrlV6() {
            return this.useUrlV6;
        }

        public final void setUseUrlV6(int useUrlV6) {
            this.useUrlV6 = useUrlV6;
        }

        public final int getLink_mts2p2p() {
            return this.link_mts2p2p;
        }

        public final void setLink_mts2p2p(int link_mts2p2p) {
            this.link_mts2p2p = link_mts2p2p;
        }

        public final String getCustomPlayPids() {
            return this.customPlayPids;
        }

        public final void setCustomPlayPids(String customPlayPids) {
            Intrinsics.checkNotNullParameter(customPlayPids, "<set-?>");
            this.customPlayPids = customPlayPids;
        }

        public final int getCloudplay_conntype() {
            return this.cloudplay_conntype;
        }

        public final void setCloudplay_conntype(int cloudplay_conntype) {
            this.cloudplay_conntype = cloudplay_conntype;
        }

        public String toString() {
            int linkMts2p2p = this.link_mts2p2p;
            int urlV6 = this.useUrlV6;
            String pids = this.customPlayPids;
            int conntype = this.cloudplay_conntype;
            StringBuilder builder = new StringBuilder("link_mts2p2p:");
            builder.append(linkMts2p2p);
            builder.append(", useUrlV6:");
            builder.append(urlV6);
            builder.append(", customPlayPids:");
            builder.append(pids);
            builder.append(", cloudplay_conntype:");
            builder.append(conntype);
            return builder.toString();
        }

        public static void getUseUrlV6$annotations() {
        }

        public static void getLink_mts2p2p$annotations() {
        }
    }
}
