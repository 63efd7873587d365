// Stand-in for the outside device client library: percent-encodes the characters a URL may not
// hold, leaving its structure (and any existing %XX) as it is.
package com.mediakind.cms.device.utilities;

import java.nio.charset.StandardCharsets;

public class URLUtil {

    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

    private URLUtil() {}

    public static String encodeURL(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append(String.format("%%%02X", c));
            }
        }
        return sb.toString();
    }
}
