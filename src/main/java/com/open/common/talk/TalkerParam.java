/*
 * Holds the settings for one two-way audio talk session and turns them into JSON. Each public
 * constructor picks one of three transport modes by setting talkerType to 0 (RTSP), 1 (direct
 * device connection) or 2 (HTTP) and fills only the matching nested holder, leaving the other two
 * null. Audio settings start at 8000 Hz, 16-bit depth, encode code 22 and packet type 0, and can
 * be changed through the setters before serializing. toEscapedJsonString branches on talkerType,
 * reads the chosen holder through its static accessors, and adds the stream save directory taken
 * from OpenSDK_Utils at call time.
 */
package com.open.common.talk;

import com.open.opensdk.OpenSDK_Utils;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TalkerParam {
	public static final int AUDIO_SAMPLE_RATE_8000 = 8000;
	public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
	public static final int AUDIO_SAMPLE_DEPTH_16 = 16;
	/**
	 * Encode codes accepted by setEncodeType; they are copied as plain integers into the JSON
	 * encodeType field, and the setter does not check that a value is one of them.
	 */
	public static final int AUDIO_ENCODE_PCM = 7;
	public static final int AUDIO_ENCODE_G711A = 14;
	public static final int AUDIO_ENCODE_G711U = 22;
	public static final int AUDIO_PACKET_TYPE_OLD = 1; // 普通对讲包头类型
	public static final int AUDIO_PACKET_TYPE_DHAV = 0; // DHAV 对讲包头类型

	/**
	 * Exactly one of these three is non-null, chosen by the constructor together with talkerType;
	 * serialization dereferences the one matching talkerType, so any new constructor must set both
	 * consistently or serialization throws NullPointerException.
	 */
	private DirectTalker directTalker = null;
	private RTSPTalker rtspTalker = null;
	private HTTPTalker httpTalker = null;
	/**
	 * These four defaults are what gets serialized when the matching setter is never called.
	 */
	private int encodeType = AUDIO_ENCODE_G711U;
	private int packType = AUDIO_PACKET_TYPE_DHAV;
	private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;
	private int sampleRate = AUDIO_SAMPLE_RATE_8000;
	private String streamSaveDirectory = "";
	/***
	 * 0:RTSP 1:设备直连对讲 2:HTTP
	 */
	private int talkerType;


	/**
	 * RTSP mode without credentials: username and password are passed as empty strings, so
	 * toEscapedJsonString emits "" for username and pwd instead of null.
	 */
	public TalkerParam(String token, String url, String deviceId, int encryptType, String psk) {
		super();
		this.talkerType = 0;
		this.rtspTalker = new RTSPTalker(token, url, deviceId, encryptType, psk, "", "");
	}

	/**
	 * RTSP mode with credentials, which toEscapedJsonString writes into the RTSPTalk object as
	 * username and pwd.
	 */
	public TalkerParam(String token, String url, String deviceId, int encryptType, String psk, String username,
			String pwd) {
		super();
		this.talkerType = 0;
		this.rtspTalker = new RTSPTalker(token, url, deviceId, encryptType, psk, username, pwd);
	}


	/**
	 * Direct mode works on an already obtained login handle; the channel flag, channel id and
	 * auto-decide flag are passed through unchanged to the DirectTalk JSON object.
	 */
	public TalkerParam(String token, long loginHandle, String deviceId, String username,
			String pwd, boolean isTalkWithChannel, int channelId, boolean isAutoDecideParam) {
		super();
		this.talkerType = 1;
		this.directTalker = new DirectTalker(token, loginHandle, deviceId, username, pwd, isTalkWithChannel, channelId, isAutoDecideParam);
	}

	/**
	 * HTTP mode; shardedLinkMode is stored as shardMode and later emitted under the key
	 * sharedLinkMode.
	 */
	public TalkerParam(String token, String url, String deviceId, int encryptType, String psk, String username,
			String pwd, int shardedLinkMode, String handleKey, boolean isTls, String talkType) {
		super();
		this.talkerType = 2;
		this.httpTalker = new HTTPTalker(token, url, deviceId, encryptType, psk, username, pwd, shardedLinkMode, handleKey, isTls, talkType);
	}


	/**
	 * Reads the directory from OpenSDK_Utils on every call rather than from the field, so the
	 * value current at serialization time is used.
	 */
	private String getStreamSaveDirectory() {
		return OpenSDK_Utils.getStreamSaveDirectory();
	}

	public int getEncodeType() {
		return encodeType;
	}

	public int getPackType() {
		return packType;
	}

	public int getSampleDepth() {
		return sampleDepth;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Setters only store the value; because JSON is built on demand, a change made before a
	 * serialization call is reflected in its output.
	 */
	public void setEncodeType(int encodeType) {
		this.encodeType = encodeType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public void setSampleDepth(int sampleDepth) {
		this.sampleDepth = sampleDepth;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Builds the JSON by string concatenation, putting each value between quote marks as it
	 * stands, unlike toEscapedJsonString which goes through JSONObject. The RTSP branch leaves out
	 * username and pwd.
	 */
	private String toJsonString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Any talkerType other than 0 takes the DirectTalk branch below.
		if (talkerType == 0) {
			sb.append("\"className\":\"RTSPTalk\",");
			sb.append("\"token\":\"" + rtspTalker.getToken(this.rtspTalker) + "\",");
			sb.append("\"sampleRate\":" + sampleRate + ",");
			sb.append("\"sampleDepth\":" + sampleDepth + ",");
			sb.append("\"encodeType\":" + encodeType + ",");
			sb.append("\"packType\":" + packType + ",");
			sb.append("\"streamSaveDirectory\":\"" + getStreamSaveDirectory() + "\",");
			// RTSPTalk
			sb.append("\"RTSPTalk\":{");
			{
				sb.append("\"rtspURL\":\"" + rtspTalker.getUrl(this.rtspTalker) + "\",");
				sb.append("\"encryptType\":" + rtspTalker.getEncryptType(this.rtspTalker) + ",");
				sb.append("\"psk\":\"" + rtspTalker.getPsk(this.rtspTalker) + "\",");
				// These four fields are fixed literals: subType 1, isForceMts false, deviceType
				// "device" and talkType "call".
				sb.append("\"subType\":" + 1 + ",");
				sb.append("\"isForceMts\":" + false + ",");
				sb.append("\"deviceType\":\"" + "device" + "\",");
				sb.append("\"talkType\":\"" + "call" + "\",");
				sb.append("\"rtspExtInfo\":{");
				{
					sb.append("\"deviceSN\":\"" + rtspTalker.getDeviceId(this.rtspTalker) + "\"");
				}
				sb.append("}");
			}
			sb.append("}");
		} else {
			sb.append("\"className\":\"DirectTalk\",");
			sb.append("\"token\":\"" + directTalker.getToken(this.directTalker) + "\",");
			sb.append("\"sampleRate\":" + sampleRate + ",");
			sb.append("\"sampleDepth\":" + sampleDepth + ",");
			sb.append("\"encodeType\":" + encodeType + ",");
			sb.append("\"packType\":" + packType + ",");
			sb.append("\"streamSaveDirectory\":\"" + getStreamSaveDirectory() + "\",");
			// DirectTalk
			sb.append("\"DirectTalk\":{");
			{
				// loginHandle is written as a quoted string here, whereas toEscapedJsonString puts
				// it as a JSON number.
				sb.append("\"loginHandle\":\"" + directTalker.getLoginHandle(this.directTalker) + "\",");
				sb.append("\"isTalkWithChannel\":" + directTalker.isTalkWithChannel(this.directTalker) + ",");
				sb.append("\"isAutoDecideParam\":" + directTalker.isAutoDecideParam(this.directTalker) + ",");
				sb.append("\"channelId\":" + directTalker.getChannelId(this.directTalker) + ",");
				sb.append("\"loginExtInfo\":{");
				{
					sb.append("\"deviceSN\":\"" + directTalker.getDeviceId(this.directTalker) + "\",");
					sb.append("\"userName\":\"" + directTalker.getUserName(this.directTalker) + "\",");
					sb.append("\"pwd\":\"" + directTalker.getPsw(this.directTalker) + "\"");
				}
				sb.append("}");
			}
			sb.append("}");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Value holder for RTSP mode; it has no setters, and its fields are assigned only in the
	 * constructor.
	 */
	public class RTSPTalker {
		private String token;
		private String url;
		private int encryptType;
		private String psk;
		private String userName;
		private String psw;
		private String deviceId;

		/**
		 * Accessors are static and take the instance explicitly; callers pass the same reference
		 * they call through, and a null instance raises NullPointerException.
		 */
		public static int getEncryptType(RTSPTalker instance) {
			return instance.encryptType;
		}

		public static String getPsk(RTSPTalker instance) {
			return instance.psk;
		}

		public static String getPsw(RTSPTalker instance) {
			return instance.psw;
		}

		public static String getToken(RTSPTalker instance) {
			return instance.token;
		}

		public static String getUrl(RTSPTalker instance) {
			return instance.url;
		}

		public static String getUserName(RTSPTalker instance) {
			return instance.userName;
		}

		public static String getDeviceId(RTSPTalker instance) {
			return instance.deviceId;
		}

		public RTSPTalker(String token, String url, String deviceId, int encryptType, String psk, String userName, String psw) {
			super();
			this.token = token;
			this.url = url;
			this.encryptType = encryptType;
			this.psk = psk;
			this.userName = userName;
			this.psw = psw;
			this.deviceId = deviceId;
		}


	}

	/**
	 * Value holder for direct mode, filled only by its constructor and read through static
	 * accessors that take the instance.
	 */
	public class DirectTalker {
		private String token;
		private long loginHandle;
		private String deviceId;
		private String userName;
		private String psw;
		private boolean isTalkWithChannel;
		private int channelId;
		private boolean isAutoDecideParam;

		public static int getChannelId(DirectTalker instance) {
			return instance.channelId;
		}

		public static String getDeviceId(DirectTalker instance) {
			return instance.deviceId;
		}


		public static boolean isAutoDecideParam(DirectTalker instance) {
			return instance.isAutoDecideParam;
		}

		public static boolean isTalkWithChannel(DirectTalker instance) {
			return instance.isTalkWithChannel;
		}

		public static long getLoginHandle(DirectTalker instance) {
			return instance.loginHandle;
		}

		public static String getPsw(DirectTalker instance) {
			return instance.psw;
		}

		public static String getToken(DirectTalker instance) {
			return instance.token;
		}

		public static String getUserName(DirectTalker instance) {
			return instance.userName;
		}

		public DirectTalker(String token, long loginHandle, String deviceId, String userName, String psw, boolean isTalkWithChannel, int channelId, boolean isAutoDecideParam) {
			super();
			this.token = token;
			this.loginHandle = loginHandle;
			this.isTalkWithChannel = isTalkWithChannel;
			this.channelId = channelId;
			this.isAutoDecideParam = isAutoDecideParam;
			this.deviceId = deviceId;
			this.userName = userName;
			this.psw = psw;
		}
	}

	/**
	 * Value holder for HTTP mode; each field that toEscapedJsonString reads is assigned only in
	 * the constructor.
	 */
	public class HTTPTalker {
		private String token;
		private String url;
		private int encryptType;
		private String psk;
		private String userName;
		private String pwd;
		private String deviceId;
		private String handleKey;
		private String talkType;
		private boolean isTls;
		private int shardMode;
		private int channelId;


		public static String getDeviceId(HTTPTalker instance) {
			return instance.deviceId;
		}

		public static int getEncryptType(HTTPTalker instance) {
			return instance.encryptType;
		}

		public static String getHandleKey(HTTPTalker instance) {
			return instance.handleKey;
		}

		public static boolean isTls(HTTPTalker instance) {
			return instance.isTls;
		}

		public static String getPsk(HTTPTalker instance) {
			return instance.psk;
		}

		public static String getPwd(HTTPTalker instance) {
			return instance.pwd;
		}

		public static int getShardMode(HTTPTalker instance) {
			return instance.shardMode;
		}

		public static String getTalkType(HTTPTalker instance) {
			return instance.talkType;
		}

		public static String getToken(HTTPTalker instance) {
			return instance.token;
		}

		public static String getUrl(HTTPTalker instance) {
			return instance.url;
		}

		public static String getUserName(HTTPTalker instance) {
			return instance.userName;
		}


		public HTTPTalker(String token, String url, String deviceId, int encryptType, String psk, String userName, String pwd, int shardMode, String handleKey, boolean isTls, String talkType) {
			super();
			this.token = token;
			this.url = url;
			this.deviceId = deviceId;
			this.encryptType = encryptType;
			this.psk = psk;
			this.userName = userName;
			this.pwd = pwd;
			this.shardMode = shardMode;
			this.handleKey = handleKey;
			this.isTls = isTls;
			this.talkType = talkType;
		}

	}

	/**
	 * Builds the JSON through org.json so string values are escaped. Returns null when a
	 * JSONException is caught, after printing its stack trace.
	 */
	public String toEscapedJsonString() {
		if (talkerType == 0) {
			try {
				JSONObject talkerObj = new JSONObject();
				talkerObj.put("className", "RTSPTalk");
				// Nested objects are attached before being filled; JSONObject keeps the reference,
				// so later puts still appear in the final string.
				talkerObj.put("token", rtspTalker.getToken(this.rtspTalker));
				talkerObj.put("sampleRate", sampleRate);
				talkerObj.put("sampleDepth", sampleDepth);
				talkerObj.put("encodeType", encodeType);
				talkerObj.put("packType", packType);
				talkerObj.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
				// RTSPTalk
				JSONObject rtsptalkerObj = new JSONObject();
				talkerObj.put("RTSPTalk", rtsptalkerObj);
				rtsptalkerObj.put("rtspURL", rtspTalker.getUrl(this.rtspTalker));
				rtsptalkerObj.put("encryptType", rtspTalker.getEncryptType(this.rtspTalker));
				rtsptalkerObj.put("psk", rtspTalker.getPsk(this.rtspTalker));
				// This branch also emits the RTSP credentials; when the constructor without
				// credentials was used, both are empty strings.
				rtsptalkerObj.put("username", rtspTalker.getUserName(this.rtspTalker));
				rtsptalkerObj.put("pwd", rtspTalker.getPsw(this.rtspTalker));
				JSONObject rtspExtInfoObj = new JSONObject();
				rtsptalkerObj.put("rtspExtInfo", rtspExtInfoObj);
				rtspExtInfoObj.put("deviceSN", rtspTalker.getDeviceId(this.rtspTalker));
				return talkerObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (1 == talkerType) {
			try {
				JSONObject talkerObj = new JSONObject();
				talkerObj.put("className", "DirectTalk");
				talkerObj.put("token", directTalker.getToken(this.directTalker));
				talkerObj.put("sampleRate", sampleRate);
				talkerObj.put("sampleDepth", sampleDepth);
				talkerObj.put("encodeType", encodeType);
				talkerObj.put("packType", packType);
				talkerObj.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
				// DirectTalk
				JSONObject directTalkerObj = new JSONObject();
				talkerObj.put("DirectTalk", directTalkerObj);
				// loginHandle goes in as a long number, not a string.
				directTalkerObj.put("loginHandle", directTalker.getLoginHandle(this.directTalker));
				directTalkerObj.put("isTalkWithChannel", directTalker.isTalkWithChannel(this.directTalker));
				directTalkerObj.put("isAutoDecideParam", directTalker.isAutoDecideParam(this.directTalker));
				directTalkerObj.put("channelId", directTalker.getChannelId(this.directTalker));
				JSONObject loginExtInfoObj = new JSONObject();
				directTalkerObj.put("loginExtInfo", loginExtInfoObj);
				loginExtInfoObj.put("deviceSN", directTalker.getDeviceId(this.directTalker));
				loginExtInfoObj.put("userName", directTalker.getUserName(this.directTalker));
				loginExtInfoObj.put("pwd", directTalker.getPsw(this.directTalker));

				return talkerObj.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject talkerObj = new JSONObject();
				talkerObj.put("className", "HttpTalk");
				talkerObj.put("token", httpTalker.getToken(this.httpTalker));
				talkerObj.put("sampleRate", sampleRate);
				talkerObj.put("sampleDepth", sampleDepth);
				talkerObj.put("encodeType", encodeType);
				talkerObj.put("packType", packType);
				talkerObj.put("streamSaveDirectory", OpenSDK_Utils.getStreamSaveDirectory());
				// HTTPTalk
				JSONObject httpTalkerObj = new JSONObject();
				talkerObj.put("HttpTalk", httpTalkerObj);
				{
					httpTalkerObj.put("httpURL", httpTalker.getUrl(this.httpTalker));
					httpTalkerObj.put("encryptType", httpTalker.getEncryptType(this.httpTalker));
					httpTalkerObj.put("psk", httpTalker.getPsk(this.httpTalker));
					httpTalkerObj.put("username", httpTalker.getUserName(this.httpTalker));
					httpTalkerObj.put("pwd", httpTalker.getPwd(this.httpTalker));
					// subType is a fixed 1, not taken from the constructor.
					httpTalkerObj.put("subType", 1);
					httpTalkerObj.put("isTls", httpTalker.isTls(this.httpTalker));
					httpTalkerObj.put("talkType", httpTalker.getTalkType(this.httpTalker));
					// The device id is written twice: as deviceSn inside HttpTalk and as deviceSN
					// inside httpExtInfo.
					httpTalkerObj.put("deviceSn", httpTalker.getDeviceId(this.httpTalker));
					httpTalkerObj.put("sharedLinkMode", httpTalker.getShardMode(this.httpTalker));
					httpTalkerObj.put("handleKey", httpTalker.getHandleKey(this.httpTalker));
					JSONObject httpExtInfoObj = new JSONObject();
					httpTalkerObj.put("httpExtInfo", httpExtInfoObj);
					httpExtInfoObj.put("deviceSN", httpTalker.getDeviceId(this.httpTalker));
					// httpExtInfo always carries talkType "talk", independent of the talkType
					// given to the constructor, which appears at the HttpTalk level.
					httpExtInfoObj.put("talkType", "talk");
				}
				return talkerObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only when one of the branches above caught a JSONException.
		return null;
	}
}
