/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.me;

import android.content.Context;
import android.util.Log;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private Device device;

    public void init(Context context, String driverName, DeviceConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.closeListener = closeListener;
        Log.d(TAG, "init " + driverName);
    }

    public void connect() {
        device = new Device();
        Log.d(TAG, "connect");
    }

    /** Null until connect() and after disconnect(). */
    public Device getDevice() {
        return device;
    }

    public void disconnect() {
        device = null;
        Log.d(TAG, "disconnect");
        if (closeListener != null) {
            closeListener.onEvent(new ConnectionCloseEvent(), closeListener.getUIHandler());
        }
    }
}
