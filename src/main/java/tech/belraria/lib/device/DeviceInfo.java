/*
 * Holds the identifier DeviceUtils.getDeviceInfo writes into the package-private cpuId, which
 * starts empty.
 */
package tech.belraria.lib.device;

public class DeviceInfo {
    String cpuId = "";

    public String getCpuId() {
        return cpuId;
    }
}
