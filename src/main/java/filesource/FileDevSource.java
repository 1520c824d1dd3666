package filesource;

import com.lorreno.lcsdk.utils.MessageData;

/**
 * A recorded file of a device to play: PlayWindowUtils.getDevRecordExUrlByFile asks the REST
 * platform for its record URL and tells the listener, if one is set.
 */
public class FileDevSource {
    private final String deviceId;
    private final int channelId;
    private final String fileId;
    private Listener listener;

    public FileDevSource(String deviceId, int channelId, String fileId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.fileId = fileId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getFileId() {
        return this.fileId;
    }

    public Listener getListener() {
        return this.listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Hears the record URL of the file, or why there is none. */
    public interface Listener {
        void urlSucess(MessageData data);

        void fail(String error);
    }
}
