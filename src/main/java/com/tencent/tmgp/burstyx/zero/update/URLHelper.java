/*
 * Opens the URL and returns its response body as a stream; the caller must close it.
 */
package com.tencent.tmgp.burstyx.zero.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLHelper
{
    /**
     * The body of an HTTP GET.
     */
    public static InputStream getInputStreamFromUrl(String urlStr)
        throws IOException
    {
        return new URL(urlStr).openStream();
    }
}
