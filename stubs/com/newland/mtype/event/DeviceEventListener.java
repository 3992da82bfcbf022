/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
