/*
 * Carries the parameters for one talk session and serializes them in toString: className, the
 * audio settings, the token and the save directory at top level, plus the talker's own string
 * nested under a key equal to className. Audio defaults are 8000 Hz, 16-bit depth, encode code 22
 * and packet type 0; callers set className, token and talker through setters before toString.
 */
package com.open.common.talk;

public class TalkerParams {
	public static final int AUDIO_SAMPLE_RATE_8000 = 8000;
	public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
	public static final int AUDIO_SAMPLE_DEPTH_16 = 16;
	public static final int AUDIO_ENCODE_PCM = 7;
	public static final int AUDIO_ENCODE_G711A = 14;
	public static final int AUDIO_ENCODE_G711U = 22;
	public static final int AUDIO_PACKET_TYPE_OLD = 1; // 普通对讲包头类型
	public static final int AUDIO_PACKET_TYPE_DHAV = 0; // DHAV 对讲包头类型


	/**
	 * Candidate className values; for example className "RTSPTalk" yields
	 * {"className":"RTSPTalk",...,"RTSPTalk":<talker>}.
	 */
	public static final String RTSPTalk = "RTSPTalk";
	public static final String HttpTalk = "HttpTalk";
	private String className;

	// CommondParam
	private int encodeType = AUDIO_ENCODE_G711U;
	private int sampleRate = AUDIO_SAMPLE_RATE_8000;
	private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;
	private int packType = AUDIO_PACKET_TYPE_DHAV;
	private String streamSaveDirectory = "";

	// token
	private String token;

	// OpeatorParam
	private BaseTalker talker;


	/**
	 * Concatenates values as they stand; a null token or className becomes the text null inside
	 * quotes.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"className\":\"" + this.className + "\",");
		{ //comondParam
			sb.append("\"encodeType\":" + encodeType + ",");
			sb.append("\"sampleRate\":" + sampleRate + ",");
			sb.append("\"sampleDepth\":" + sampleDepth + ",");
			sb.append("\"packType\":" + packType + ",");
			sb.append("\"token\":\"" + token + "\",");
			sb.append("\"streamSaveDirectory\":\"" + streamSaveDirectory + "\"");
		}
		// The nested key is className itself, so a null className produces the key "null".
		sb.append(",\"" + this.className + "\":");
		sb.append(talker);
		sb.append("}");

		return sb.toString();
	}

	public String getClassName() {
		return className;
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

	public String getStreamSaveDirectory() {
		return streamSaveDirectory;
	}

	public BaseTalker getTalker() {
		return talker;
	}

	public void setClassName(String className) {
		this.className = className;
	}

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

	public void setStreamSaveDirectory(String streamSaveDirectory) {
		this.streamSaveDirectory = streamSaveDirectory;
	}

	public void setTalker(BaseTalker talker) {
		this.talker = talker;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
