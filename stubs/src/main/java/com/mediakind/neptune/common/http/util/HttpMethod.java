// Stand-in for the outside HTTP client library: the HTTP methods the callers use.
package com.mediakind.neptune.common.http.util;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
