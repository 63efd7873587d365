/*
 * Reads per-resource settings from a properties folder on the classpath through one reader built
 * once when the class loads. Lookups never throw. A reader error becomes an empty string, and
 * integer lookups return the caller's default when the value is blank or not a number.
 */
package com.sysavio.mfvppackaging.utils;

import com.ericsson.cms.prepack.common.ResourceConfigurationReader;
import com.mediakind.neptune.common.log.TitleWoContextLogger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MfvpPackagingProperties {


    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MfvpPackagingProperties.class));

    private static final String PROPERTIES_FOLDER = "/properties/";
    private static final String DEFAULT_PROPERTIES_FILE = "mfvp-packaging.properties";

    public static final String CLIENT_RETRY_MAX = "client.retry.max";
    public static final String CLIENT_RETRY_INTERVAL_SECONDS = "client.retry.interval.seconds";


    private static ResourceConfigurationReader confReader;
    static {
        // If the folder is not on the classpath, getResource returns null and class initialization
        // fails.
        String folderPath = MfvpPackagingProperties.class.getResource(PROPERTIES_FOLDER).getFile();
        confReader = new ResourceConfigurationReader(folderPath, DEFAULT_PROPERTIES_FILE);
    }

    private MfvpPackagingProperties() {}

    private static String getProperty(String resourceName, String key) {
        try {
            return confReader.getResourceProperty(resourceName, key);
        } catch (Exception ex) {
            logger.warn(String.format("Error occur when getting property: %s, for resource: %s.", key, resourceName));
            // Returning the empty string lets callers treat a failed read like a missing value.
            return "";
        }
    }

    public static String getStringProperty(String resourceName, String key) {
        return getProperty(resourceName, key);
    }

    public static Integer getIntegerPropertyWithDefaultValue(String resourceName, String key, Integer defaultValue) {
        try {
            String value = getProperty(resourceName, key);
            if (StringUtils.isBlank(value)) {
                return defaultValue;
            }
            // Integer.valueOf does not trim, so " 3 " throws and yields the default, while "3"
            // yields 3.
            return Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

}
