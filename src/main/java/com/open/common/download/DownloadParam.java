/*
 * Holds the parameters for one download in either RTSP or HLS form and turns them into a JSON
 * request string. Each public constructor of the outer class builds exactly one inner holder,
 * RTSPDownloader or HLSDownloader, and leaves the other field null. Each holder copies its
 * constructor arguments into package-private fields. Its toJsonString writes them in a fixed key
 * order and nests the per-device details in an inner object. The outer class is marked deprecated.
 */
package com.open.common.download;

@Deprecated
public class DownloadParam {


    /**
     * Non-static inner class, so creating one needs an enclosing DownloadParam instance, which the
     * outer constructor supplies through its implicit this.
     */
    public class RTSPDownloader {
        String token;
        String url;
        boolean isEncrypt;
        String psk;
        float speed;
        String deviceId;
        int channelId;
        long beginTime;
        long endTime;
        String fileId;
        String filePath;
        int recordType;
        double offsetTime;
        String username;
        String pwd;
        int streamType;
        boolean isForceMts;
        boolean isTls;


        /**
         * Parameter order differs from field order: offsetTime comes before speed, and the device
         * fields follow the credentials, so positional callers must follow this list rather than
         * the field list.
         */
        public RTSPDownloader(String token, String url, boolean isEncrypt, String psk, double offsetTime , float speed, String username, String pwd,String deviceId, int channelId, int streamType, boolean isForceMts, long beginTime, long endTime, String filePath,int recordType,boolean isTls) {
            this.token = token;
            this.url = url;
            this.isEncrypt = isEncrypt;
            this.psk = psk;
            this.offsetTime=offsetTime;
            this.username = username;
            this.pwd = pwd;
            this.speed = speed;
            this.deviceId=deviceId;
            this.channelId=channelId;
            this.streamType=streamType;
            this.isForceMts=isForceMts;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.filePath=filePath;
            this.recordType=recordType;
            this.isTls=isTls;
        }

        /**
         * Builds the JSON by hand in three levels: the outer object with className and token, the
         * RTSPDownload object, and playbackExtInfo inside it. String values are placed between
         * quotes as they are, with no escaping, and a null string appears as the text null inside
         * the quotes.
         */
        public String toJsonString() {
            StringBuilder json = new StringBuilder();
            json.append("{\"className\":\"RTSPDownload\",");
            json.append("\"token\":\"").append(token).append("\",");
            json.append("\"RTSPDownload\":{\"rtspUrl\":\"").append(url).append("\",");
            json.append("\"isEncrypt\":").append(isEncrypt).append(",");
            json.append("\"psk\":\"").append(psk).append("\",");
            // offsetTime is sent under the key timeout; a double always prints with a decimal
            // point, so 5 becomes 5.0.
            json.append("\"timeout\":").append(offsetTime).append(",");
            json.append("\"userName\":\"").append(username).append("\",");
            json.append("\"pwd\":\"").append(pwd).append("\",");
            // The float speed is sent under the key reqMode; for example 1.0f appears as 1.0.
            json.append("\"reqMode\":").append(speed).append(",");
            json.append("\"filePath\":\"").append(filePath).append("\",");
            json.append("\"recordType\":").append(recordType).append(",");
            /*添加playbackExtInfo*/
            json.append("\"playbackExtInfo\":{\"deviceSN\":\"").append(deviceId).append("\",");
            json.append("\"channelId\":").append(channelId).append(",");
            json.append("\"streamType\":").append(streamType).append(",");
            json.append("\"isForceMts\":").append(isForceMts).append(",");
            json.append("\"isTls\":").append(isTls).append(",");
            json.append("\"beginTime\":").append(beginTime).append(",");
            json.append("\"endTime\":").append(endTime).append(",");
            // Closes the fileId string, then playbackExtInfo, RTSPDownload and the outer object,
            // in that order.
            json.append("\"fileId\":\"").append(fileId).append("\"}}}");
            return json.toString();
        }
    }
    /**
     * Like RTSPDownloader, an inner class that needs an enclosing instance; its url is written
     * under the key m3uUrl.
     */
    public class HLSDownloader {
        String token;
        String url;
        String slicePrefix;
        boolean isEncrypt;
        String psk;
        int timeout;
        int iProtoType;
        String filePath;
        int recorderType;

        /*添加m3uExtInfo*/
        String deviceId;
        int channelId;
        String recordId;
        int recordType;

        /**
         * The m3uExtInfo group (deviceId through recordType) comes before filePath and
         * recorderType here, unlike the field order, so positional arguments must follow this
         * list.
         */
        public HLSDownloader(String token, String url, String slicePrefix, boolean isEncrypt, String psk, int timeout, int iProtoType, String deviceId, int channelId, String recordId, int recordType,String filePath,int recorderType) {
            this.token = token;
            this.url = url;
            this.slicePrefix = slicePrefix;
            this.isEncrypt = isEncrypt;
            this.psk = psk;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.recordId = recordId;
            this.recordType = recordType;
            this.filePath=filePath;
            this.recorderType=recorderType;
        }

        /**
         * Uses the same hand-built three-level layout as the RTSP form: the outer object, then
         * HLSDownload, then m3uExtInfo. recorderType sits at the HLSDownload level, while
         * recordType sits inside m3uExtInfo.
         */
        public String toJsonString() {
            StringBuilder json = new StringBuilder();
            json.append("{\"className\":\"HLSDownload\",");
            json.append("\"token\":\"").append(token).append("\",");
            json.append("\"HLSDownload\":{\"m3uUrl\":\"").append(url).append("\",");
            json.append("\"slicePrefix\":\"").append(slicePrefix).append("\",");
            json.append("\"isEncrypt\":").append(isEncrypt).append(",");
            json.append("\"psk\":\"").append(psk).append("\",");
            json.append("\"timeout\":").append(timeout).append(",");
            json.append("\"iProtoType\":").append(iProtoType).append(",");
            json.append("\"filePath\":\"").append(filePath).append("\",");
            json.append("\"recorderType\":").append(recorderType).append(",");
            /*添加m3uExtInfo*/
            json.append("\"m3uExtInfo\":{\"deviceSN\":\"").append(deviceId).append("\",");
            json.append("\"channelId\":").append(channelId).append(",");
            json.append("\"recordId\":\"").append(recordId).append("\",");
            // recordType is the last member, so its number is followed directly by the three
            // closing braces; for example, 1 gives "recordType":1}}}.
            json.append("\"recordType\":").append(recordType).append("}}}");
            return json.toString();
        }
    }

    /**
     * After construction only one of these two is set, depending on which constructor ran.
     */
    private RTSPDownloader rtspDownloader=null;
    private HLSDownloader hlsDownloader=null;
    /**
     * Thirteen-argument overload; its third parameter is a String (slicePrefix), which tells it
     * apart from the RTSP overload, and it builds the HLS holder.
     */
    public DownloadParam(String token, String url, String slicePrefix, boolean isEncrypt, String psk, int timeout, int iProtoType, String deviceId, int channelId, String recordId, int recordType,String filePath,int recorderType){
        hlsDownloader=new HLSDownloader(token,url,slicePrefix,isEncrypt,psk,timeout,iProtoType,deviceId,channelId,recordId,recordType,filePath,recorderType);
    }

    /**
     * Seventeen-argument overload that builds the RTSP holder; its third parameter is a boolean
     * rather than a String.
     */
    public DownloadParam(String token, String url, boolean isEncrypt, String psk, double offsetTime , float speed, String username, String pwd,String deviceId, int channelId, int streamType, boolean isForceMts, long beginTime, long endTime, String filePath,int recordType,boolean isTls){
        rtspDownloader=new RTSPDownloader(token,url,isEncrypt,psk,offsetTime,speed,username,pwd,deviceId,channelId,streamType,isForceMts,beginTime,endTime,filePath,recordType,isTls);
    }
}
