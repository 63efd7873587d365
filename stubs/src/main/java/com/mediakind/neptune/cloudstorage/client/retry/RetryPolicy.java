// Stand-in for the outside cloud storage library: how the storage client spaces its retries.
package com.mediakind.neptune.cloudstorage.client.retry;

public enum RetryPolicy {
    EXPONENTIAL,
    FIXED
}
