/*
 * Loads mkio.properties once from the /properties/ classpath folder in a static initializer and
 * serves lookups through static methods. Lookups are keyed by a resource name plus a property key,
 * and the public constants name the supported keys. Read failures are logged and turned into an
 * empty string. The integer helper adds a fallback to a caller-supplied default.
 */
package com.sysavio.workflow.device.mkio.utility;

import com.ericsson.cms.prepack.common.ResourceConfigurationReader;
import com.mediakind.neptune.common.log.TitleWoContextLogger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MkioProperties {

    private static final Logger logger = new TitleWoContextLogger(Logger.getLogger(MkioProperties.class));

    /**
     * getDefaultResourceName returns this value, for callers that have no resource name of their
     * own.
     */
    private static final String DEFAULT_RESOURCE_NAME = "prepack-mkio";

    private static final String PROPERTIES_FOLDER = "/properties/";
    private static final String DEFAULT_PROPERTIES_FILE = "mkio.properties";
    
    public static final String CLIENT_RETRY_MAX = "client.retry.max";
    public static final String CLIENT_RETRY_INTERVAL_SECONDS = "client.retry.interval.seconds";

    public static final String AZURE_RETRY_POLICYTYPE = "azure.retry.policyType";
    public static final String AZURE_RETRY_MAXTRIES = "azure.retry.maxTries";
    public static final String AZURE_RETRYDELAY_MILLISECONDS = "azure.retry.retryDelayInMs";
    public static final String AZURE_MAX_RETRY_DELAY_MILLISECONDS = "azure.retry.maxRetryDelayInMs";
    
    // sas expiry time
    public static final String SAS_EXPIRY_OFFSET_IN_DAYS = "sas.expiry.offset.days";

    private static ResourceConfigurationReader confReader;

    static {
        // If the /properties/ folder is missing from the classpath, getResource returns null and
        // this line throws, so the class fails to initialize and every later use of it fails.
        String folderPath = MkioProperties.class.getResource(PROPERTIES_FOLDER).getFile();
        confReader = new ResourceConfigurationReader(folderPath, DEFAULT_PROPERTIES_FILE);
    }

    private MkioProperties(){}

    /**
     * Any exception is logged as a warning and turned into "", so callers cannot tell a read
     * failure apart from an empty value.
     */
    private static String getProperty(String resourceName, String key) {
        try {
            return confReader.getResourceProperty(resourceName, key);
        } catch (Exception e) {
            logger.warn(String.format("Error occur when getting property: %s, for resource: %s.", key, resourceName));
        }
        return "";
    }
    
    public static String getStringProperty(String resourceName, String key) {
        return getProperty(resourceName, key);
    }
    
    /**
     * A blank value or a failed parse gives the default. For example, "30" returns 30, while "abc"
     * or " 5 " makes Integer.valueOf throw and returns the default. StringUtils.isBlank also
     * treats null as blank.
     */
    public static Integer getIntegerPropertyWithDefaultValue(String resourceName, String key, Integer defaultValue) {
        try {
            String value = getStringProperty(resourceName, key);
            if (StringUtils.isBlank(value)) {
                return defaultValue;
            } else {
                return Integer.valueOf(value);
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getDefaultResourceName() {
        return DEFAULT_RESOURCE_NAME;
    }
}
