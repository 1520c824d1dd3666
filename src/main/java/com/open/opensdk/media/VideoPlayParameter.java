package com.open.opensdk.media;

/**
 * What a play window keeps of a JSON-driven play for a later replay: the JSON and how its URL was
 * reached.
 */
public class VideoPlayParameter {
    private String jsonString;
    private boolean throwP2PAuthErr;
    private boolean isP2pUrl;

    public VideoPlayParameter setJsonString(String jsonString) {
        this.jsonString = jsonString;
        return this;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setThrowP2PAuthErr(boolean throwP2PAuthErr) {
        this.throwP2PAuthErr = throwP2PAuthErr;
    }

    public boolean isThrowP2PAuthErr() {
        return throwP2PAuthErr;
    }

    public void setIsP2pUrl(boolean isP2pUrl) {
        this.isP2pUrl = isP2pUrl;
    }

    public boolean isP2pUrl() {
        return isP2pUrl;
    }
}
