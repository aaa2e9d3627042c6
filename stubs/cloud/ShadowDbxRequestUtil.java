/*
 * Part of the cloud stand-in (see CloudServer): the Dropbox SDK always builds https addresses, and
 * the stand-in answers plain http on 127.0.0.1. This Robolectric shadow, named in
 * robolectric.properties, builds the SDK's addresses with http for that host.
 */
package cloud;

import com.dropbox.core.DbxRequestUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URI;
import java.net.URISyntaxException;

@Implements(DbxRequestUtil.class)
public class ShadowDbxRequestUtil {
    @Implementation
    public static String buildUri(String host, String path) {
        if (host.startsWith("127.0.0.1:")) {
            // Here the path is joined unencoded, whereas the SDK's URI building percent-encodes
            // it.
            return "http://" + host + "/" + path;
        }
        try {
            return new URI("https", host, "/" + path, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("URI creation failed, host=" + host + ", path=" + path, e);
        }
    }
}
