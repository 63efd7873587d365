// Stand-in for the outside cloud storage library: signs a read-only SAS for a blob with
// azure-storage-blob, the account key taken from the system property azure.storage.account.key.
package com.mediakind.neptune.cloudstorage.client.azure;

import com.azure.storage.blob.BlobClientBuilder;
import com.azure.storage.blob.BlobUrlParts;
import com.azure.storage.blob.sas.BlobSasPermission;
import com.azure.storage.blob.sas.BlobServiceSasSignatureValues;
import com.azure.storage.common.StorageSharedKeyCredential;
import com.azure.storage.common.policy.RequestRetryOptions;
import com.azure.storage.common.policy.RetryPolicyType;
import com.mediakind.neptune.cloudstorage.client.retry.ClientRetryOptions;

import java.time.OffsetDateTime;

public class AzureBlobClient {

    public static final String ACCOUNT_KEY_PROPERTY = "azure.storage.account.key";

    private final RequestRetryOptions retryOptions;

    public AzureBlobClient(ClientRetryOptions clientRetryOptions) {
        this.retryOptions = new RequestRetryOptions(
                RetryPolicyType.valueOf(clientRetryOptions.getRetryPolicy().name()),
                clientRetryOptions.getMaxTries(), (Integer) null,
                clientRetryOptions.getRetryDelay(), clientRetryOptions.getMaxRetryDelay(), null);
    }

    public String generateSASToken(String blobUrl, int expiryDays) {
        String accountKey = System.getProperty(ACCOUNT_KEY_PROPERTY);
        if (accountKey == null || accountKey.isEmpty()) {
            throw new IllegalStateException("Cannot sign a SAS token: system property " + ACCOUNT_KEY_PROPERTY + " is not set");
        }
        String accountName = BlobUrlParts.parse(blobUrl).getAccountName();
        BlobServiceSasSignatureValues values = new BlobServiceSasSignatureValues(
                OffsetDateTime.now().plusDays(expiryDays), new BlobSasPermission().setReadPermission(true));
        return new BlobClientBuilder()
                .endpoint(blobUrl)
                .credential(new StorageSharedKeyCredential(accountName, accountKey))
                .retryOptions(retryOptions)
                .buildClient()
                .generateSas(values);
    }
}
