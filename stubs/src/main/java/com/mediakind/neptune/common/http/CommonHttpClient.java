// Stand-in for the outside HTTP client library: sends one request with HttpURLConnection and
// tries again on an IOException as its retry policy says.
package com.mediakind.neptune.common.http;

import com.mediakind.neptune.common.http.retry.SimpleRetryPolicy;
import com.mediakind.neptune.common.http.util.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;

public class CommonHttpClient {

    private static final Logger logger = Logger.getLogger(CommonHttpClient.class);

    private final AuthorizationMethod authorizationMethod;
    private final SimpleRetryPolicy retryPolicy;
    private final String accessToken;

    private CommonHttpClient(CommonHttpClientBuilder builder) {
        this.authorizationMethod = builder.authorizationMethod;
        this.retryPolicy = builder.retryPolicy;
        this.accessToken = builder.accessToken;
    }

    public ResponseEntity sendHttpRequest(String url, String body, HttpMethod method, Map<String, String> headers) {
        int maxRetries = retryPolicy == null ? 0 : retryPolicy.getMaxRetries();
        for (int attempt = 0; ; attempt++) {
            try {
                return send(url, body, method, headers);
            } catch (IOException e) {
                if (attempt >= maxRetries) {
                    throw new UncheckedIOException(e);
                }
                logger.warn(String.format("%s %s failed (%s), retry %d of %d", method, url, e, attempt + 1, maxRetries));
                try {
                    Thread.sleep(retryPolicy.getIntervalMillis());
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    private ResponseEntity send(String url, String body, HttpMethod method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (authorizationMethod == AuthorizationMethod.BEARER) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            if (body != null && !body.isEmpty()) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ResponseEntity(statusCode, read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static class CommonHttpClientBuilder {

        private AuthorizationMethod authorizationMethod = AuthorizationMethod.NO_AUTHORIZATION;
        private SimpleRetryPolicy retryPolicy;
        private String accessToken;

        public CommonHttpClientBuilder authorizationMethod(AuthorizationMethod authorizationMethod) {
            this.authorizationMethod = authorizationMethod;
            return this;
        }

        public CommonHttpClientBuilder retryPolicy(SimpleRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public CommonHttpClientBuilder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public CommonHttpClient build() {
            return new CommonHttpClient(this);
        }
    }
}
