// Stand-in for the outside credential store: a credential is the Java system property named
// resourceName + key (e.g. -Dprepack-mkio.token=...).
package com.mediakind.cms.device.cache.credential;

public class CredentialsManager {

    private CredentialsManager() {}

    public static String getCredentialValue(String resourceName, String key) {
        return System.getProperty(resourceName + key);
    }
}
