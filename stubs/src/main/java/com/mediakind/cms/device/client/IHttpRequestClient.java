// Stand-in for the outside device client library: what HttpClientWithRetry asks of its caller.
package com.mediakind.cms.device.client;

import com.mediakind.neptune.common.http.CommonHttpClient;

public interface IHttpRequestClient {

    String getTokenUrl();

    CommonHttpClient getTokenHttpClient();

    CommonHttpClient getHttpClient();
}
