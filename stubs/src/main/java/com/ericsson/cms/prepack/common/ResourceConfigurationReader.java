// Stand-in for the outside configuration library: reads a key from <folder>/<resourceName>.properties
// when that file holds it, else from the default file in the same folder.
package com.ericsson.cms.prepack.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ResourceConfigurationReader {

    private final String folder;
    private final String defaultFile;

    public ResourceConfigurationReader(String folder, String defaultFile) {
        this.folder = folder;
        this.defaultFile = defaultFile;
    }

    public String getResourceProperty(String resourceName, String key) throws IOException {
        File resourceFile = new File(folder, resourceName + ".properties");
        if (resourceFile.isFile()) {
            Properties properties = load(resourceFile);
            if (properties.containsKey(key)) {
                return properties.getProperty(key);
            }
        }
        return load(new File(folder, defaultFile)).getProperty(key);
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
