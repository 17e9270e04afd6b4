/*
 * Process-wide mutable counters, a retry limit of 3, and a storage directory under the device root
 * path, all held in static fields.
 */
package com.talrarel.kalman.common;

import com.misavan.sdk.util.DeviceInfo;

public class KalmanConfig
{
    public static int status;
    public static int pendingCount;
    public static int errorCount;
    public static int retryLimit=3;

    public static final String dir= DeviceInfo.getRootPath()+"/kalman/";;
}
