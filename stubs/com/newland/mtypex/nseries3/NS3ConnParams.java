/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtypex.nseries3;

import com.newland.mtype.conn.DeviceConnParams;

public class NS3ConnParams implements DeviceConnParams {
}
