/*
 * Plain holder of seven nullable strings for cloud playback, such as expiry time, file token,
 * remote and local m3u paths and stream address. Each setter stores its argument unchanged and
 * each getter returns it, with no validation or derived values, so every field is null until set.
 */
package com.lorreno.lcsdk.source;

public final class CloudPlayerEx {

    
    private String ak;
    
    /**
     * Kept as a string; nothing here parses it or checks its format.
     */
    private String expireTime;
    
    private String fileToken;
    
    private String m3uLocalPath;
    
    private String m3uPath;
    
    private String streamAddr;
    
    private String uid;

    public final String getAk() {
		return ak;
	}

	public final String getExpireTime() {
		return expireTime;
	}

	public final String getFileToken() {
		return fileToken;
	}

	public final String getM3uLocalPath() {
		return m3uLocalPath;
	}

	public final String getM3uPath() {
		return m3uPath;
	}

	public final String getStreamAddr() {
		return streamAddr;
	}
	
	public final String getUid() {
		return uid;
	}

	public final void setAk(String ak) {
		this.ak = ak;
	}

	public final void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public final void setFileToken(String fileToken) {
		this.fileToken = fileToken;
	}

	public final void setM3uLocalPath(String m3uLocalPath) {
		this.m3uLocalPath = m3uLocalPath;
	}

	public final void setM3uPath(String m3uPath) {
		this.m3uPath = m3uPath;
	}

	public final void setStreamAddr(String streamAddr) {
		this.streamAddr = streamAddr;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}
}
