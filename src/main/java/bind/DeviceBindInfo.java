package bind;

/**
 * The device a stream request is made through when it is not the device itself (for example a
 * channel reached through its recorder): its serial, product id and owner, and the bind type.
 * With bind type 1 the bound device is also named as the target of the IoT call.
 */
public class DeviceBindInfo {
    public String deviceId = "";
    public String productId = "";
    public String ownerId = "";
    public int bindType;

    public DeviceBindInfo(int bindType) {
        this.bindType = bindType;
    }
}
