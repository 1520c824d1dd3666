package com.open.common.params;

/**
 * Who the cloud record belongs to: the source ("lc" or "paas") and its token.
 */
public class OpenUserInfo {
    private String sourceType = "";
    private String token = "";

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toJson() {
        return "{\"sourceType\":\"" + this.sourceType + "\",\"token\":\"" + this.token + "\"}";
    }
}
