package com.sysavio.mfvppackaging.client;

/**
 * Path templates appended to the endpoint. Each %s is filled by String.format, catalog id first
 * and then asset id.
 */
public class MfvpPackagingApi {

    /* REST APIs to MFVP ORCHESTRATOR */

    /** Gets auth tokens. */
    static final String GET_TOKEN = "/o/token";
    /** Sends MFVP Packaging Catalog create Asset request. */
    static final String ADD_ASSET = "/api/catalogs/%s/assets";
    /** Gets MFVP Packaging Catalog Asset request. */
    static final String GET_ASSET = "/api/catalogs/%s/assets/%s";
    /** Gets an asset output in MFVP Packaging Catalog. */
    static final String GET_ASSET_OUTPUTS = "/api/catalogs/%s/assets/%s/outputs";

}
