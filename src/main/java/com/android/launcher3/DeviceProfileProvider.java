package com.android.launcher3;

/**
 * The profiles of DeviceProfileHolder under the name the app list uses.
 */
public class DeviceProfileProvider extends DeviceProfileHolder {

    private DeviceProfileProvider(InvariantDeviceProfile profile) {
        super(profile);
    }

    public static InvariantDeviceProfile getInvariantProfile() {
        return getProfile();
    }
}
