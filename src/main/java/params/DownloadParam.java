package params;

/**
 * What a device record download by file id needs besides the index and the file id.
 */
public class DownloadParam {
    public String deviceSn;
    public int channelId;
    public String filePath;
    public int encryptMode;
    public String psk = "";
    public boolean isTls;
    public String userName = "";
    public String password = "";
    public String productId = "";
    public int protoType;
    public boolean isQuic;
}
