/*
 * Turns a request into signed headers in one of two schemes. The connection form of sign calls the
 * string form, which picks the body and calls signHeader; signHeader fills an
 * HttpHsSignature_inside, signs it with signSaas and writes a header block, and applyHeader then
 * sets each line of that block on the connection. signForThird does not use a header block: it
 * signs with the app key, the app secret and the access token, then sets the x-hs-* headers and
 * Authorization directly.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.HttpURLConnection;
import java.util.Date;

/**
 * A request of the platform's SaaS interface, signed with the x-pcs-* headers (HMAC-SHA256 keyed by the user's
 * password digest); a third party signs with its app key and access token instead.
 */
public abstract class SaasApiRequest_inside extends HsviewRequest_inside {
    /**
     * Used both inside the signed data and as the apiver header, so the signed value and the sent
     * value always match.
     */
    public static final String API_VERSION = "1.0";

    /**
     * The signed header block, one "name:value" line ending in "\r\n" each; null when it cannot be signed.
     * A null date signs with the current time.
     */
    public static String signHeader(String uri, String method, String body, String contentType, String user, String pwd,
                                    String requestId, String sessionId, String date) {
        HttpHsSignature_inside signature = new HttpHsSignature_inside();
        signature.setMethod(method);
        signature.setUri(uri);
        // For non-POST requests the string form of sign passes an empty body, so the digest covers
        // no payload.
        signature.setContentMd5(Utils_inside.base64Md5(body));
        // A null content type is signed as an empty string.
        signature.setContentType(contentType == null ? "" : contentType);
        signature.setSvnRev(API_VERSION);
        signature.setClientUaInfo(HsviewClientEnvironment_inside.getClientUaInfo());
        // The date string read back for the x-pcs-date header is the one that was signed, so the
        // header and the signature agree whether the date was passed in or taken from the clock.
        if (date == null) {
            signature.setDate(new Date());
        } else {
            signature.setDateString(date);
        }
        // A new nonce is drawn on each call, so signing the same request twice gives different
        // headers.
        signature.setNonceCode(Utils_inside.getNonce(10));
        signature.setSessionId(sessionId);
        signature.setUsername(user);
        String sign;
        // Any exception thrown while signing yields null, which applyHeader then reports as false.
        try {
            sign = signature.signSaas(pwd == null ? "" : pwd);
        } catch (Exception e) {
            return null;
        }
        if (sign.length() == 0) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        header.append("x-pcs-apiver:").append(API_VERSION).append("\r\n");
        header.append("x-pcs-client-ua:").append(signature.getClientUaInfo()).append("\r\n");
        header.append("x-pcs-date:").append(signature.getDateString()).append("\r\n");
        header.append("x-pcs-nonce:").append(signature.getNonceCode()).append("\r\n");
        // The session id is handed to the signature even when null, but its header line is written
        // only when it is non-null; the request id is added only when non-empty.
        if (sessionId != null) {
            header.append("x-pcs-session-id:").append(sessionId).append("\r\n");
        }
        header.append("x-pcs-username:").append(user).append("\r\n");
        if (requestId != null && requestId.length() > 0) {
            header.append("x-pcs-request-id:").append(requestId).append("\r\n");
        }
        header.append("x-pcs-signature:").append(sign).append("\r\n");
        return header.toString();
    }

    /** Sets each "name:value" line of a header block on the connection. */
    static boolean applyHeader(HttpURLConnection connection, String header) {
        // A null or empty block, as signHeader returns on failure, sets nothing and reports false.
        if (header == null || header.length() == 0) {
            return false;
        }
        // Splits each line at its first colon only, so the line "a:b:c" sets header "a" to "b:c";
        // a line with no colon, or one starting with a colon, is skipped.
        for (String line : header.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                connection.setRequestProperty(line.substring(0, colon), line.substring(colon + 1));
            }
        }
        return true;
    }

    @Override
    public boolean sign(HttpURLConnection connection, String name, String pwd, String dateStr, String sessionId, String requestId) {
        return applyHeader(connection, sign(getUri(), getMethod().name(), name, pwd, dateStr, sessionId, requestId));
    }

    @Override
    public boolean signForThird(HttpURLConnection connection, String name, String pwd, String appkey, String appsecret, String dateStr, String accessToken) {
        HttpHsSignature_inside signature = new HttpHsSignature_inside();
        signature.setMethod(getMethod().name());
        signature.setUri(getUri());
        signature.setVersion(API_VERSION);
        signature.setContentMd5(Utils_inside.base64Md5(getBody()));
        if (dateStr == null) {
            signature.setDate(new Date());
        } else {
            signature.setDateString(dateStr);
        }
        // An empty result returns false before any header is set on the connection.
        String auth = signature.sign(appkey, appsecret, accessToken);
        if (auth.length() == 0) {
            return false;
        }
        connection.setRequestProperty("x-hs-apiver", API_VERSION);
        connection.setRequestProperty("x-hs-contentmd5", signature.getContentMd5());
        connection.setRequestProperty("x-hs-date", signature.getDateString());
        // x-hs-auth carries the access token itself, while Authorization carries the computed
        // signature.
        connection.setRequestProperty("x-hs-auth", accessToken);
        connection.setRequestProperty("Authorization", auth);
        return true;
    }

    @Override
    public String sign(String uri, String method, String name, String pwd, String dateStr, String sessionId, String requestId) {
        // The method name is compared case-sensitively with "POST"; for any other method the
        // signed body is empty.
        String body = method.equals("POST") ? getBody() : "";
        return signHeader(uri, method, body, getContentType(), name, pwd, requestId, sessionId, dateStr);
    }
}
