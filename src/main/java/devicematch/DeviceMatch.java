package devicematch;

import bind.DeviceBindInfo;

/** Tells whether a request's serial is the bound device of the bind info given. */
public final class DeviceMatch {
    private DeviceMatch() {
    }

    public static boolean isSameDevice(DeviceBindInfo bindDeviceInfo, String deviceSn) {
        return bindDeviceInfo != null && deviceSn != null && deviceSn.equals(bindDeviceInfo.deviceId);
    }
}
