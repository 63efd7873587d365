// Stand-in for the outside device client library: sends requests and fetches client-credentials
// tokens with the HTTP clients its caller builds.
package com.mediakind.cms.device.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mediakind.cms.device.cache.credential.CredentialsManager;
import com.mediakind.neptune.common.http.ResponseEntity;
import com.mediakind.neptune.common.http.util.HttpMethod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpClientWithRetry {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final IHttpRequestClient client;

    public HttpClientWithRetry(IHttpRequestClient client) {
        this.client = client;
    }

    public ResponseEntity retryHttpRequest(String url, String body, HttpMethod method, Map<String, String> headers) {
        return client.getHttpClient().sendHttpRequest(url, body, method, headers);
    }

    public String getToken(String resourceName) {
        try {
            String body = "grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(CredentialsManager.getCredentialValue(resourceName, ".clientId"), "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(CredentialsManager.getCredentialValue(resourceName, ".clientSecret"), "UTF-8");
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept", "application/json");
            ResponseEntity response = client.getTokenHttpClient().sendHttpRequest(client.getTokenUrl(), body, HttpMethod.POST, headers);
            if (response.getStatusCode() / 100 != 2) {
                throw new IllegalStateException("Token request failed with status " + response.getStatusCode() + ": " + response.getBody());
            }
            return MAPPER.readTree(response.getBody()).path("access_token").textValue();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
