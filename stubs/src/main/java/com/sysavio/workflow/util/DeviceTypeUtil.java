// Stand-in for the workflow manager's API: the connection string of a device.
package com.sysavio.workflow.util;

import com.sysavio.workflow.comm.HTTPDevice;
import com.sysavio.workflow.comm.IDestination;

public final class DeviceTypeUtil {
    private DeviceTypeUtil() {
    }

    /** An HTTP device's URL; null for any other kind of device. */
    public static String getConnectionString(IDestination destination) {
        return destination instanceof HTTPDevice ? ((HTTPDevice) destination).getUrl() : null;
    }
}
