/*
 * Prepares and signs device-management requests: buildDmsApi sets method, path, XML body and
 * content type, then sign computes a signature over these plus date, nonce, user name and client
 * UA and renders the x-hs-* header lines passed to applyHeader.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.util.Date;

/**
 * A request of the device-management interface ("METHOD /device/..." with an XML body), signed with the x-hs-*
 * headers (HMAC-SHA1 keyed by the user's password digest).
 */
public abstract class DmsApiRequest_inside extends SaasApiRequest_inside {

    /** cmd is "METHOD /uri"; the body is XML. */
    public boolean buildDmsApi(String cmd, String xmlBody) {
        // Splits at the first space: "GET /device/list" gives space 3, method GET and uri
        // "/device/list". No space (-1) or a leading space (0) returns false; a name Method does
        // not define makes valueOf throw.
        int space = cmd.indexOf(' ');
        if (space <= 0) {
            return false;
        }
        setMethod(Method.valueOf(cmd.substring(0, space)));
        setUri(cmd.substring(space + 1));
        setBody(xmlBody);
        setContentType("text/xml; charset=UTF-8");
        return true;
    }

    @Override
    public String sign(String uri, String method, String name, String pwd, String dateStr, String sessionId, String requestId) {
        HttpHsSignature_inside signature = new HttpHsSignature_inside();
        signature.setMethod(method);
        signature.setUri(uri);
        signature.setVersion(API_VERSION);
        signature.setClientUaInfo(HsviewClientEnvironment_inside.getClientUaInfo());
        // Only a POST hashes its body; any other method hashes the empty string, whatever body is
        // set.
        signature.setContentMd5(Utils_inside.base64Md5(method.equals("POST") ? getBody() : ""));
        // A null dateStr signs with the current time; otherwise the given string is signed as is.
        if (dateStr == null) {
            signature.setDate(new Date());
        } else {
            signature.setDateString(dateStr);
        }
        signature.setNonceCode(Utils_inside.getNonce(10));
        signature.setUsername(name);
        String sign;
        try {
            // A null password signs as the empty string; a failure here, or an empty signature
            // below, yields null instead of a header.
            sign = signature.sign(pwd == null ? "" : pwd);
        } catch (Exception e) {
            return null;
        }
        if (sign.length() == 0) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        header.append("x-hs-apiver:").append(API_VERSION).append("\r\n");
        // The client UA line is the only optional one; each line ends in CRLF.
        if (signature.getClientUaInfo().length() > 0) {
            header.append("x-hs-client-ua:").append(signature.getClientUaInfo()).append("\r\n");
        }
        header.append("x-hs-contentmd5:").append(signature.getContentMd5()).append("\r\n");
        header.append("x-hs-date:").append(signature.getDateString()).append("\r\n");
        header.append("x-hs-nonce:").append(signature.getNonceCode()).append("\r\n");
        header.append("x-hs-username:").append(name).append("\r\n");
        header.append("x-hs-signature:").append(sign).append("\r\n");
        return header.toString();
    }

    @Override
    public boolean sign(HttpURLConnection connection, String name, String pwd, String dateStr, String sessionId, String requestId) {
        // Signs with this request's own uri and method name, so buildDmsApi must run first.
        return applyHeader(connection, sign(getUri(), getMethod().name(), name, pwd, dateStr, sessionId, requestId));
    }
}
