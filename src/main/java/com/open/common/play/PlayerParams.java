/*
 * Holds the settings for one playback session and serialises them, together with the attached
 * camera, into one JSON object through toJson. The fields are filled one by one through setters,
 * and toJson reads every one of them, so camera must be set before it is called.
 */
package com.open.common.play;

public class PlayerParams {
    /**
     * Each of these constants holds its own name as text; none of them is read inside this class.
     */
    public static final String HttpPBCamera = "HttpPBCamera";
    public static final String HttpRTCamera = "HttpRTCamera";
    public static final String RTSPPBCamera = "RTSPPBCamera";
    public static final String RTSPRTCamera = "RTSPRTCamera";
    public static final String CloudPBCamera = "CloudPBCamera";
    private BaseCamera camera;
    private String className;
    private String context;
    private String streamSaveDirectory;
    private String token;
    /**
     * The three flags start false and are written to JSON unquoted, as true or false.
     */
    private boolean useMiniMemory = false;
    private boolean isEnableLargePicAdjustment = false;
    private boolean useAVSyncByAudioTimeStamp = false;

    public String toJson() {
        // String fields go between quotes as stored, so an unset token comes out as
        // "token":"null". The camera object is keyed by the className value itself: with className
        // RTSPPBCamera the output ends ,"RTSPPBCamera":{...}}. A null camera makes camera.toJson()
        // throw NullPointerException.
        return "{\"className\":\"" + this.className + "\",\"token\":\"" + this.token + "\",\"useMiniMemory\":" + this.useMiniMemory + ",\"isEnableLargePicAdjustment\":" + this.isEnableLargePicAdjustment + ",\"context\":\"" + this.context + "\",\"streamSaveDirectory\":\"" + this.streamSaveDirectory + "\",\"useAVSyncByAudioTimeStamp\":" + this.useAVSyncByAudioTimeStamp + ",\"" + this.className + "\":" + this.camera.toJson() + "}";
    }

    public BaseCamera getCamera() {
        return this.camera;
    }

    public String getClassName() {
        return this.className;
    }

    public String getContext() {
        return this.context;
    }

    public String getStreamSaveDirectory() {
        return this.streamSaveDirectory;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isEnableLargePicAdjustment() {
        return this.isEnableLargePicAdjustment;
    }

    public boolean isUseAVSyncByAudioTimeStamp() {
        return this.useAVSyncByAudioTimeStamp;
    }

    public boolean isUseMiniMemory() {
        return this.useMiniMemory;
    }

    public void setCamera(BaseCamera camera) {
        this.camera = camera;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEnableLargePicAdjustment(boolean isEnableLargePicAdjustment) {
        this.isEnableLargePicAdjustment = isEnableLargePicAdjustment;
    }

    public void setStreamSaveDirectory(String streamSaveDirectory) {
        this.streamSaveDirectory = streamSaveDirectory;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUseAVSyncByAudioTimeStamp(boolean useAVSyncByAudioTimeStamp) {
        this.useAVSyncByAudioTimeStamp = useAVSyncByAudioTimeStamp;
    }

    public void setUseMiniMemory(boolean useMiniMemory) {
        this.useMiniMemory = useMiniMemory;
    }
}
