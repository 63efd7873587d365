// Stand-in for the outside HTTP client library: how often and how far apart a failed request
// is tried again.
package com.mediakind.neptune.common.http.retry;

public class SimpleRetryPolicy {

    private final int maxRetries;
    private final long intervalMillis;

    public SimpleRetryPolicy(int maxRetries, long intervalMillis) {
        this.maxRetries = maxRetries;
        this.intervalMillis = intervalMillis;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }
}
