// Stand-in for the outside HTTP client library: how a request is authorized.
package com.mediakind.neptune.common.http;

public enum AuthorizationMethod {
    NO_AUTHORIZATION,
    BEARER
}
