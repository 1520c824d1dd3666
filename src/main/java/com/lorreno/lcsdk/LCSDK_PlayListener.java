/*
 * An implementation sees events as plain calls with no return value, so nothing it does feeds back
 * into the window. Most events lead with the window index, but onAutoTrackInfo carries only data
 * and a show flag, and onNetStatus names its source by a context string.
 */
package com.lorreno.lcsdk;

/**
 * What a play window reports to the app, each event under the window index set with setIndex.
 * Every method does nothing by default, so an app overrides only what it needs.
 */
public interface LCSDK_PlayListener {
    default void onBadFile(int index) {
    }

    default void onDataAnalysis(int index, String analysis) {
    }

    default void onFileTime(int index, long startTime, long endTime) {
    }

    default void onFishEyeInfo(int index, String fishEyeInfo) {
    }

    default void onFrameLost(int index) {
    }

    default void onNetworkDisconnected(int index) {
    }

    default void onPlayBegan(int index) {
    }

    default void onPlayFinished(int index) {
    }

    default void onPlayerTime(int index, long time) {
    }

    default void onProgressStatus(int index, String statusInfo) {
    }

    default void onReceiveData(int index, int size) {
    }

    default void onRecordStop(int index, int reason) {
    }

    default void onResolutionChanged(int index, int width, int height) {
    }

    /**
     * The password comes before the user name, so swapping the two String arguments still compiles
     * but mixes them up.
     */
    default void onDevPassword(int index, String password, String userName) {
    }

    default void onDevPasswordStart(int index) {
    }

    default void onPlayerResult(int index, String code, int resultSource, String json) {
    }

    default void onStreamLogInfo(int index, String data) {
    }

    default void onAutoTrackInfo(String data, boolean show) {
    }

    default void onNetStatus(String context, int status) {
    }

    /**
     * Height comes before width here, the reverse of onResolutionChanged, which takes width then
     * height.
     */
    default void onIVSInfo(int index, String data, long height, long width, long sourceType) {
    }

    /**
     * Same argument order as onIVSInfo: height, then width, then source type.
     */
    default void onIVSRawInfo(int index, String data, long height, long width, long sourceType) {
    }

    default void onAssistFrameInfo(int index, String data) {
    }
}
