package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.utils.BaseLogger_inside;

/**
 * Process-wide settings of the signed REST client: its logger, the client UA information every signed request
 * carries, and which kind of user signs (the platform's own user, or a third party with app key and token).
 */
public class HsviewClientEnvironment_inside {
    public enum User {
        lorreNo,
        thirdParty
    }

    private static final BaseLogger_inside logger = new BaseLogger_inside();
    private static User client_ua_user = User.lorreNo;
    private static String clientUaInfo = "";
    private static String clientPushId = "";
    private static String project = "";
    private static String clientVersion = "";
    private static String clientUaTTid = "";

    public static BaseLogger_inside getLogger() {
        return logger;
    }

    public static User getClient_ua_user() {
        return client_ua_user;
    }

    public static void setClient_ua_user(User user) {
        client_ua_user = user;
    }

    /** The client UA line: the fields joined by '|', in the order given. */
    public static void setClientUaInfo(String uaClientType, String uaClientVersion, String uaClientOV, String uaClientOS,
                                       String uaTerminalModel, String uaTerminalId, String appid, String project,
                                       String language, String uaClientProtocolVersion) {
        HsviewClientEnvironment_inside.project = project;
        HsviewClientEnvironment_inside.clientVersion = uaClientVersion;
        clientUaInfo = uaClientType + "|" + uaClientVersion + "|" + uaClientOV + "|" + uaClientOS + "|" + uaTerminalModel
                + "|" + uaTerminalId + "|" + appid + "|" + project + "|" + language + "|" + uaClientProtocolVersion;
    }

    public static String getClientUaInfo() {
        return clientUaInfo;
    }

    public static void setClientPushId(String pushId) {
        clientPushId = pushId;
    }

    public static String getClientPushId() {
        return clientPushId;
    }

    public static void setProject(String uaProject) {
        project = uaProject;
    }

    public static String getProject() {
        return project;
    }

    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setClientUaTTid(String ttid) {
        clientUaTTid = ttid;
    }

    public static String getClientUaTTid() {
        return clientUaTTid;
    }
}
