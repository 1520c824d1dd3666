package com.lorreno.opensdk.media;

/**
 * The open SDK play window. The stream lookups pass its protocol as an ordinal, so RTSP must stay
 * first (0) and LCHTTP second (1).
 */
public class LCOpenSDK_PlayWindow {
    public enum ProtoType {
        RTSP,
        LCHTTP
    }
}
