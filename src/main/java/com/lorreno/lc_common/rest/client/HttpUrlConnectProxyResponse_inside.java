/*
 * Holds the raw result of a proxy request as strings and integers, which HsviewClient_inside
 * copies into response objects. setRespHeader scans the raw header block for the date and session
 * id so getDate and getSessionId can return them; the remaining setters store values, and
 * setAliveUseType and setRespHeader also log what they receive.
 */
package com.lorreno.lc_common.rest.client;

import util.LogOutlines;

import util.StringBuilderFactory;

public class HttpUrlConnectProxyResponse_inside {
    private static final String TAG = "lcsdk_HttpUrlConnectProxyResponse_inside";

    private String resp_content = "";
    /**
     * Kept as text and parsed on each getRespCode call, so the empty default or any non-numeric
     * text makes getRespCode throw NumberFormatException.
     */
    private String resp_code = "";
    private String resp_header = "";
    private String resp_msg = "";
    private String m_strSession = "";
    private String m_strDate = "";
    private int m_iSslCost = 0;
    private int m_iApiCost = 0;
    /**
     * -2 until the proxy sets it, distinct from the -1 default of HsviewResponse_inside.
     */
    private int m_aliveUseType = -2;

    public int getAliveUseType() {
        return m_aliveUseType;
    }

    public int getApiCost() {
        return m_iApiCost;
    }

    public String getBody() {
        return resp_content;
    }

    public String getDate() {
        return m_strDate;
    }

    public int getRespCode() {
        return Integer.parseInt(resp_code);
    }

    public String getRespMsg() {
        return resp_msg;
    }

    public String getSessionId() {
        return m_strSession;
    }

    public int getSslCost() { return m_iSslCost; }

    public void setAliveUseType(int m_aliveUseType) {
        StringBuilderFactory.logValue(m_aliveUseType, "HttpUrlConnectProxyResponse_inside setAliveUseType: ", TAG);
        this.m_aliveUseType = m_aliveUseType;
    }

    public void setApiCost(int m_iApiCost) {
        this.m_iApiCost = m_iApiCost;
    }

    public void setRespCode(String resp_code) {
        this.resp_code = resp_code;
    }

    public void setRespContent(String resp_content) {
        this.resp_content = resp_content;
    }

    public void setRespHeader(String resp_header)
    {
        LogOutlines.logString(" rspHeader : ",resp_header,TAG);
        this.resp_header = resp_header;
        // A value is cut from just after "name: " up to the next CRLF, e.g. "x-pcs-date: T\r\n"
        // gives "T", 12 being the length of "x-pcs-date: ". Matching is case-sensitive and needs
        // the space; if no CRLF follows, indexOf returns -1 and substring throws.
        if (this.resp_header.contains("x-pcs-date: ")) {
            int ptr = this.resp_header.indexOf("x-pcs-date: ");
            ptr += 12;
            int p = this.resp_header.indexOf("\r\n",ptr);
            m_strDate = this.resp_header.substring(ptr,p);
        }
        // x-hs-date, 11 characters with its space, is read only when x-pcs-date was absent or gave
        // an empty value.
        if ((m_strDate.length()<=0)&&(this.resp_header.contains("x-hs-date: "))) {
            int ptr = this.resp_header.indexOf("x-hs-date: ");
            ptr += 11;
            int p = this.resp_header.indexOf("\r\n",ptr);
            m_strDate = this.resp_header.substring(ptr,p);
        }
        if (this.resp_header.contains("x-pcs-session-id: ")) {
            int ptr = this.resp_header.indexOf("x-pcs-session-id: ");
            // 18 is the length of "x-pcs-session-id: ", so the id starts right after the space.
            ptr += 18;
            int p = this.resp_header.indexOf("\r\n",ptr);
            m_strSession = this.resp_header.substring(ptr,p);
        }
    }

    public void setRespMsg(String resp_msg) {
        this.resp_msg = resp_msg;
    }

    public void setSslCost(int cost)
    {
        m_iSslCost = cost;
    }

    @Override
    public String toString() {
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
