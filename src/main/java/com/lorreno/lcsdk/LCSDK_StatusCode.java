package com.lorreno.lcsdk;

/**
 * Status codes and modes shared by the lcsdk layer.
 */
public class LCSDK_StatusCode {

    /** Progress status of a device record address request by file (sent with the address). */
    public static final int STREAM_REQ_POCESS_STATUS_GETDEVRECORDEXURL_SUCCESS = 2003;

    /** Main or sub stream of a device. */
    public enum STREAMMODE {
        STREAM_MAIN(0),
        STREAM_SUB1(1),
        STREAM_SUB2(2);

        private final int value;

        STREAMMODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a netsdk handle logs in; its text is the numeric login type that the login JSON carries. */
    public enum DHSTREAM_HANDLER_MODE {
        DHHANDLER_COMPAT(0),
        DHHANDLER_TCP(1),
        DHHANDLER_P2P(2);

        private final int loginType;

        DHSTREAM_HANDLER_MODE(int loginType) {
            this.loginType = loginType;
        }

        public int getLoginType() {
            return loginType;
        }

        @Override
        public String toString() {
            return String.valueOf(loginType);
        }
    }

    /**
     * Steps of getting a stream address, sent as handler messages whose what is the value. Every value lies above the
     * message codes the handlers use for results (-103..10), and Start is the smallest.
     */
    public enum LogEventStatus {
        Start(100, "start"),
        getP2PPortBegin(101, "getP2PPortBegin"),
        getP2PPortOK(102, "getP2PPortOK"),
        getP2PPortFail(103, "getP2PPortFail"),
        getMTSUrlBegin(104, "getMTSUrlBegin"),
        getMTSUrlOK(105, "getMTSUrlOK"),
        getMTSUrlFail(106, "getMTSUrlFail");

        private final int value;
        private final String msg;

        LogEventStatus(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        public int getValue() {
            return value;
        }

        public String getMsg() {
            return msg;
        }
    }
}
