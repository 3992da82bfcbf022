/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.me;

public class ConnUtils {
    /** Each caller gets a connection of its own. */
    public static DeviceManager getDeviceManager() {
        return new DeviceManager();
    }
}
