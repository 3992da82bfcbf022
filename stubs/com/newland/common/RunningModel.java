/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.common;

public class RunningModel {
    public static boolean isDebugEnabled;
}
