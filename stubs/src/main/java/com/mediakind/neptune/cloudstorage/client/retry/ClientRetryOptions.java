// Stand-in for the outside cloud storage library: retry settings of the storage client.
package com.mediakind.neptune.cloudstorage.client.retry;

public class ClientRetryOptions {

    private final RetryPolicy retryPolicy;
    private final int maxTries;
    private final Long retryDelay;
    private final Long maxRetryDelay;

    public ClientRetryOptions(RetryPolicy retryPolicy, int maxTries, Long retryDelay, Long maxRetryDelay) {
        this.retryPolicy = retryPolicy;
        this.maxTries = maxTries;
        this.retryDelay = retryDelay;
        this.maxRetryDelay = maxRetryDelay;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public Long getRetryDelay() {
        return retryDelay;
    }

    public Long getMaxRetryDelay() {
        return maxRetryDelay;
    }
}
