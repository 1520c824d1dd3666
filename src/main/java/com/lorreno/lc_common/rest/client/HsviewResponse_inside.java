/*
 * Base for REST replies: HsviewClient_inside fills the HTTP code, message, body, session id,
 * server date and timings, then calls the subclass's parse() on a 200 reply. apiRetCode and
 * apiRetDesc have no setter here, so only subclasses or package code set them, and the client
 * reads them after parse. getDateHeader() names the header whose value the client stores as the
 * date used for a retry.
 */
package com.lorreno.lc_common.rest.client;

public abstract class HsviewResponse_inside {

	public static final int CODE_SUCCESS = 1000;
	/**
	 * 网关返回的结果code值为1000说明网关的处理结果也是成功的，apidata:值为相应的结果
	 */
	public static final int API_SUCCESS = 1000;

	private int code;
	private String body;
	private String desc;
	private String sessionId = null;
    private String dateStr;

	protected int apiRetCode;
	protected String apiRetDesc;
	/**
	 * -1 until setAliveUseType copies the proxy's value; the direct HttpURLConnection path never
	 * sets it.
	 */
	private int aliveUseType = -1;

	//计算出签名之后及sslsocketfactory前后时间
	private long sslTime;
	//单次请求总时长
	private long totalTime;

	public int getCode() {
		return this.code;
	}

    public abstract String getDateHeader();

    public String getDateStr() {
        return dateStr;
    }

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetDesc() {
        return apiRetDesc;
    }

    public int getAliveUseType() {
        return aliveUseType;
    }

    public String getBody() {
		return this.body;
	}

	public String getDesc() {
		return this.desc;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setAliveUseType(int aliveUseType){
	    this.aliveUseType = aliveUseType;
    }

	public void setCode(int code) {
		this.code = code;
	}

	public void setBody(String body) {
		this.body = body;
	} 

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

	public abstract void parse();

	public long getSslTime() {
		return sslTime;
	}

	public void setSslTime(long sslTime) {
		this.sslTime = sslTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
}
