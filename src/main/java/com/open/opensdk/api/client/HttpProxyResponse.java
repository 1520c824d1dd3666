/*
 * Carries one request's result, filled field by field through its setters and then read back
 * through its getters. setRespHeader is the only setter with logic: it keeps the raw header block
 * and extracts a date and a session id from it. Unset fields read back as their defaults: empty
 * strings, code "200" and zero costs.
 */
package com.open.opensdk.api.client;

import com.open.opensdk.api.utils.BaseLogger;

/**
 * @Description: C++返回body的对象
 */
public class HttpProxyResponse {
    private static final String TAG = "LCOpenApiClient_HttpProxyResponse";

    /**
     * 封装返回的数据request
     */
    private String resp_content = "";
    /**
     * 封装返回的数据状况
     */
    private String resp_code = "200";
    /**
     * 封装返回的头部数据
     */

    private String resp_header = "";

    /**
     * 封装返回的数据msg
     */
    private String resp_msg = "";

    /**
     * 返回的session值
     */
    private String m_strSession = "";

    /**
     * 返回的date值
     */
    private String m_strDate = "";

    /**
     * ssl开销
     */
    private int m_iSslCost = 0;

    /**
     * api开销
     */
    private int m_iApiCost = 0;

    /**
     * 设置返回Body数据
     *
     * @param content Body数据
     */

    public void setRespContent(String content) {
        this.resp_content = content;
    }


    /**
     * 设置返回httpCode数据
     *
     * @param code httpCode数据
     */
    public void setRespCode(String code) {
        // The code is kept as text and parsed into an int only when getRespCode is called.
        this.resp_code = code;
    }

    /**
     * 设置返回header数据
     *
     * @param header header数据
     */
    public void setRespHeader(String header) {
        // The raw header block is logged in full before parsing.
        BaseLogger.d(TAG + " rspHeader : " + header);
        this.resp_header = header;
        if (this.resp_header.contains("x-pcs-date: ")) {
            // 12 is the length of "x-pcs-date: " with its trailing space, so the value runs from
            // just after it up to the next CRLF; "x-pcs-date: 123\r\n" yields "123". If no CRLF
            // follows, nEndPos is -1 and substring throws StringIndexOutOfBoundsException.
            int nBeginPos = this.resp_header.indexOf("x-pcs-date: ") + 12;
            int nEndPos = this.resp_header.indexOf("\r\n", nBeginPos);
            m_strDate = this.resp_header.substring(nBeginPos, nEndPos);
        }
        // The x-hs-date header is consulted only when x-pcs-date produced nothing; m_strDate is
        // never cleared, so a second call whose header has neither date keeps the date from the
        // earlier call.
        if (0 >= m_strDate.length()) {
            if (this.resp_header.contains("x-hs-date: ")) {
                // 11 is the length of "x-hs-date: ", extracted the same way as above.
                int nBeginPos = this.resp_header.indexOf("x-hs-date: ") + 11;
                int nEndPos = this.resp_header.indexOf("\r\n", nBeginPos);
                m_strDate = this.resp_header.substring(nBeginPos, nEndPos);
            }
        }
        // x-pcs-session-id
        if (this.resp_header.contains("x-pcs-session-id: ")) {
            // 18 is the length of "x-pcs-session-id: ", and the value again ends at the next CRLF.
            int nBeginPos = this.resp_header.indexOf("x-pcs-session-id: ") + 18;
            int nEndPos = this.resp_header.indexOf("\r\n", nBeginPos);
            m_strSession = this.resp_header.substring(nBeginPos, nEndPos);
        }
    }

    /**
     * 设置返回ResponseMessage数据
     *
     * @param msg ResponseMessage数据
     */
    public void setRespMsg(String msg) {
        this.resp_msg = msg;
    }

    /**
     * 返回httpBody数据
     *
     * @return String 返回httpBody数据
     */
    public String getBody() {
        return this.resp_content;
    }

    /**
     * 返回httpCode数据
     *
     * @return int 返回httpCode数据
     */
    public int getRespCode() {
        // Parses on every call: the default "200" gives 200, while a non-numeric code stored
        // through setRespCode makes this throw NumberFormatException.
        return Integer.parseInt(this.resp_code);
    }

    /**
     * 返回ResponseMessage数据
     *
     * @return String 返回ResponseMessage数据
     */
    public String getRespMsg() {
        return resp_msg;
    }

    /**
     * 返回SessionId值
     *
     * @return m_strSession SessionId值
     */
    public String getSessionId() {
        return m_strSession;
    }

    /**
     * 返回Date值
     *
     * @return m_strDate 返回Date值
     */
    public String getDate() {
        return m_strDate;
    }

    /**
     * 设置ssl开销
     *
     * @param fixKey -- int ssl开销
     */
    public void setSslCost(int fixKey) {
        m_iSslCost = fixKey;
    }


    /**
     * 返回ssl开销
     *
     * @return int-- 返回ssl开销
     */
    public int getSslCost() {
        return m_iSslCost;
    }

    /**
     * 设置api开销
     *
     * @param count int- api开销
     */
    public void setApiCost(int count) {
        m_iApiCost = count;
    }


    /**
     * 返回api开销
     *
     * @return int-- 返回api开销
     */
    public int getApiCost() {
        return m_iApiCost;
    }

    /**
     * 获取请求返回全部信息
     *
     * @return String 返回请求返回的全部信息内容
     */
    @Override
    public String toString() {
        // Includes the full body and header text, and is the string the request side writes to the
        // debug log after a successful request.
        return "HttpUrlConnectProxyResponse_inside{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }
}
