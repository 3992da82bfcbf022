/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtype.module.common.emv;

public class EmvModule {
}
