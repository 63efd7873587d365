// Stand-in for the outside device client library: default retry settings.
package com.mediakind.cms.device.utilities;

public class CommonHttpClientConstant {

    public static final int DEFAULT_RETRY_MAX = 3;
    public static final int DEFAULT_RETRY_INTERVAL_SECONDS = 5;

    private CommonHttpClientConstant() {}
}
