/*
 * Base for each concrete REST request, holding the method, uri, body, content type, request id and
 * transport flags that HsviewClient_inside reads once build() returns true. Subclasses supply
 * build(), the response type through createResponse(), and three signing methods: two set headers
 * on an HttpURLConnection for the direct path, and one returns the signature string the proxy path
 * sends.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lcsdk.LCSDK_RestApi;

import java.net.HttpURLConnection;

public abstract class HsviewRequest_inside {
	public enum Method {
		GET,
		POST,
	}

    /**
     * Defaults are GET with an empty uri and body; contentType stays null until set.
     */
    private Method method = Method.GET;
	private String uri = "";
	private String body = "";
	private String contentType;
    private String requestId;
    /**
     * Read from the SDK singleton when each request object is created, so a later change there
     * leaves existing requests unchanged.
     */
    private int isKeepAlive = LCSDK_RestApi.getInstance().isUseKeepAlive();
    private boolean isSupportGzip = false;


    public String getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}

	public Method getMethod() {
		return method;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUri() {
		return uri;
	}

	public abstract boolean build();

	public abstract HsviewResponse_inside createResponse();

	public abstract boolean sign(HttpURLConnection connection, String name, String pwd, String dateStr, String sessionId, String requestId);

	public abstract boolean signForThird(HttpURLConnection connection, String name, String pwd, String appkey, String appsecret, String dateStr, String accessToken);

	public abstract String sign(String uri, String method, String name, String pwd, String dateStr, String session_id,String requestId);

	public void setBody(String body) {
		this.body = body;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

    public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

    public int isKeepAlive() {
        return this.isKeepAlive;
    }

    public void setKeepAlive(int iKeepAlive) {
        this.isKeepAlive = iKeepAlive;
    }

    public boolean isSupportGzip() {
        return this.isSupportGzip;
    }

    public void setSupportGzip(boolean flag) {
        this.isSupportGzip = flag;
    }
}
