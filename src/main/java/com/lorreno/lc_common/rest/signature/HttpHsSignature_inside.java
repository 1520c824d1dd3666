/*
 * Builds the text a request is signed with and turns it into an authorization value. Callers first
 * store method, URI, API version, content MD5, date, nonce, username and any optional headers
 * through the setters. setUri and setUriQuery run formatUri on the query, and setDate and
 * setDateString keep mDate and mDateString in step. sign(appKey) and signSaas join fields into
 * newline-ended lines and return a Base64 HMAC, while the three-argument sign returns a key/sign
 * pair with an MD5 hex digest. Signing reads the fields as they stand, so the setters must run
 * first.
 */
package com.lorreno.lc_common.rest.signature;

import com.lorreno.lc_common.rest.utils.Base64_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature_inside {
    private String mMethod;
    private String mUri;
    private String mVersion;
    private String mContentMd5;
    private Date mDate;
    private String mDateString;
    private String mUsername;
    private String mNonceCode;
    /**
     * These start as "" so sign can call length() on mClientUaInfo and signSaas writes empty
     * values when no setter ran. mSessionId alone starts null, which makes signSaas leave out its
     * session line.
     */
    private String mClientUaInfo = "";
    private String mSessionId = null;
    private String mSvnRev = "";
    private String mContentType = "";
    private String mRequestId = "";
    /**
     * Template for the three-argument sign. The first %s takes the username and the second takes
     * the digest.
     */
    private String appkeyStr = "key=\"%s\", sign=\"%s\"";

    // Re-encodes the query parameters and sorts them by key.
    private void formatUri() {
        // Example: "/a?b=2&a=x y" gives a key b with value "=2" and a key a with value "=x%20y".
        // After sorting, mUri becomes "/a?a=x%20y&b=2". A URI without '?' is left unchanged.
        int index = this.mUri.indexOf("?");
        if (index >= 0) {
            String uri = this.mUri.substring(0, index);
            String query = this.mUri.substring(index + 1);
            List<String> ls_key = new ArrayList();
            Map<String, List<String>> map = new HashMap();
            String[] params = query.split("&");

            String key;
            String value;
            for(int i = 0; i < params.length; ++i) {
                // Empty segments are skipped. A parameter without "=" is kept without "=", and
                // a value containing "=" is kept whole.
                if (params[i].length() == 0) {
                    continue;
                }
                String[] param = params[i].split("=", 2);

                try {
                    key = URLEncoder.encode(param[0], "UTF-8");
                    // URLEncoder turns a space into '+' and a literal '+' into "%2B". Replacing
                    // '+' afterwards therefore changes only spaces, into "%20".
                    key = key.replace("+", "%20");
                    value = param.length > 1 ? URLEncoder.encode(param[1], "UTF-8") : null;
                    value = value == null ? "" : "=" + value.replace("+", "%20");
                    ls_key.add(key);
                    // For a repeated key the map keeps every value in its original order, and the
                    // rebuilt query takes them in that order.
                    if (!map.containsKey(key)) {
                        map.put(key, new ArrayList<String>());
                    }
                    map.get(key).add(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Keys sort by UTF-16 code units in their encoded form, so "B" comes before "a".
            Collections.sort(ls_key);
            this.mUri = uri;

            // When every segment was empty, as in "/p?&", the list is empty and mUri ends as the
            // bare path with no '?'.
            for(int i = 0; i < ls_key.size(); ++i) {
                if (i == 0) {
                    this.mUri = this.mUri + "?";
                } else {
                    this.mUri = this.mUri + "&";
                }

                key = (String)ls_key.get(i);
                value = map.get(key).remove(0);
                this.mUri = this.mUri + key + value;
            }
        }

    }

    private static String hmacSHA1Base64(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        // getBytes uses the platform default charset for both key and data. The raw MAC is
        // returned Base64-encoded.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        return new String(Base64_inside.encode(rawHmac));
    }

    private static String hmacSHA256Base64(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        return new String(Base64_inside.encode(rawHmac));
    }

    public String auth(String username, String appKey, String nc, String accessToken) {
        // Returns "" when username or appKey is empty. Otherwise the digest is the MD5 hex of a
        // new 10-character nonce, nc and appKey, joined in that order. The same nonce is written
        // into the result.
        if (username.length() != 0 && appKey.length() != 0) {
            String nonce = Utils_inside.getNonce(10);
            String digest = Utils_inside.md5hex(nonce + nc + appKey);
            return "user=\"" + username + "\", nonce=\"" + nonce + "\", digest=\"" + digest + "\",accessToken=\"" + accessToken + "\"";
        } else {
            return "";
        }
    }

    public String getClientUaInfo() {
        return this.mClientUaInfo;
    }

    public String getContentMd5() {
        return this.mContentMd5;
    }

    public String getContentType() {
        return this.mContentType;
    }

    public Date getDate() {
        return this.mDate;
    }

    public String getDateString() {
        return this.mDateString;
    }

    public String getMethod() {
        return this.mMethod;
    }

    public String getNonceCode() {
        return this.mNonceCode;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public String getSvnRev() {
        return this.mSvnRev;
    }

    public String getUri() {
        return this.mUri;
    }

    public String getUsername() {
        return this.mUsername;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setClientUaInfo(String clientUaInfo) {
        this.mClientUaInfo = clientUaInfo;
    }

    public void setContentMd5(String contentMd5) {
        this.mContentMd5 = contentMd5;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public void setDate(Date date) {
        // The 'Z' in the pattern is literal text, and setting GMT makes the time match it. The
        // pattern has no milliseconds, so mDateString drops sub-second detail that mDate keeps.
        this.mDate = date;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.mDateString = dateFormat.format(this.mDate);
    }

    public void setDateString(String dateString) {
        this.mDateString = dateString;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Uses the same pattern as setDate. On a parse failure mDate becomes null, but mDateString
        // keeps the given text, and that text is what signing uses.
        try {
            this.mDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            this.mDate = null;
        }

    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void setNonceCode(String nc) {
        this.mNonceCode = nc;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setSvnRev(String svnRev) {
        this.mSvnRev = svnRev;
    }

    public void setUri(String uri) {
        this.mUri = uri;
        this.formatUri();
    }

    /**
     * Stores the path without normalising it. Calling setUriQuery afterwards appends "?" and the
     * query and then sorts it. An empty or null query leaves the path as it is, without '?'.
     */
    public void setUriPath(String uri) {
        this.mUri = uri;
    }

    public void setUriQuery(String query) {
        if (query != null && query.length() > 0) {
            this.mUri += "?" + query;
            this.formatUri();
        }

    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String sign(String appKey) throws InvalidKeyException, NoSuchAlgorithmException {
        if (appKey.length() == 0) {
            return "";
        } else {
            // Lines follow the order method, URI, then x-hs headers sorted by name. The client-ua
            // line is written only when mClientUaInfo is non-empty. A field never set is
            // concatenated as the text "null".
            String data = this.mMethod + "\n" + this.mUri + "\n" + "x-hs-apiver:" + this.mVersion + "\n";
            if (this.mClientUaInfo.length() > 0) {
                data = data + "x-hs-client-ua:" + this.mClientUaInfo + "\n";
            }

            data = data + "x-hs-contentmd5:" + this.mContentMd5 + "\n" + "x-hs-date:" + this.mDateString + "\n" + "x-hs-nonce:" + this.mNonceCode + "\n" + "x-hs-username:" + this.mUsername + "\n";
            return hmacSHA1Base64(data, appKey);
        }
    }

    public String signSaas(String appKey) throws InvalidKeyException, NoSuchAlgorithmException {
        if (appKey.length() == 0) {
            return "";
        } else {
            // Unlike sign, the content MD5 and content type appear as bare lines without header
            // names. The apiver value comes from mSvnRev, not mVersion. The client-ua line is
            // always written, and the session line only when mSessionId is not null.
            String data = this.mMethod + "\n" + this.mUri + "\n" + this.mContentMd5 + "\n" + this.mContentType + "\n" + "x-pcs-apiver:" + this.mSvnRev + "\n" + "x-pcs-client-ua:" + this.mClientUaInfo + "\n" + "x-pcs-date:" + this.mDateString + "\n" + "x-pcs-nonce:" + this.mNonceCode + "\n";
            if (this.mSessionId != null) {
                data = data + "x-pcs-session-id:" + this.mSessionId + "\n";
            }

            data = data + "x-pcs-username:" + this.mUsername + "\n";
            return hmacSHA256Base64(data, appKey);
        }
    }

    public String sign(String username, String appKey, String accessToken) {
        // Returns "" when appKey or username is empty. Otherwise no HMAC is used: appKey is added
        // as the last line, and the MD5 hex of the whole text becomes the sign value. Unlike
        // sign(appKey), this text has no nonce or username lines and adds an x-hs-auth line
        // instead.
        if (appKey.length() != 0 && username.length() != 0) {
            Object[] args = new Object[]{username, null};
            StringBuilder sb = new StringBuilder();
            sb.append(this.mMethod);
            sb.append("\n");
            sb.append(this.mUri);
            sb.append("\n");
            sb.append("x-hs-apiver:");
            sb.append(this.mVersion);
            sb.append("\n");
            sb.append("x-hs-contentmd5:");
            sb.append(this.mContentMd5);
            sb.append("\n");
            sb.append("x-hs-date:");
            sb.append(this.mDateString);
            sb.append("\n");
            sb.append("x-hs-auth:");
            sb.append(accessToken);
            sb.append("\n");
            sb.append(appKey);
            sb.append("\n");
            String digest = Utils_inside.md5hex(sb.toString());
            args[1] = digest;
            return String.format(this.appkeyStr, args);
        } else {
            return "";
        }
    }
}
