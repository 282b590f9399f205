/*
 * Exercises a local HTTP file server through ProxyInterface: two temp files are written, the
 * server is started, and each file is added to get a URL, fetched over HTTP, queried and deleted.
 * Add and delete results arrive through a callback object, recorded in two lists. The callback
 * object is set only after the first add, so that add's result is never recorded. The server is
 * stopped in a finally block, and a second stop must fail.
 */
package com.zenvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

/** The box's small local HTTP server of video files, driven through ProxyInterface's natives. */
public class ProxyInterfaceTest {

    /**
     * Returns the whole body for a 200 response and "HTTP <code>" otherwise. The "\\A" delimiter
     * makes the whole stream one token, so an empty body would make next() throw.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            return "HTTP " + c.getResponseCode();
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void serveAddQueryDeleteWithResults() throws Exception {
        File dir = Files.createTempDirectory("proxy").toFile();
        File a = new File(dir, "a.mp4");
        File b = new File(dir, "b.ts");
        Files.write(a.toPath(), "video A".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "video B!".getBytes(StandardCharsets.UTF_8));
        final List<String> added = new ArrayList<String>();
        final List<String> deleted = new ArrayList<String>();
        ProxyInterface proxy = new ProxyInterface();
        // A return of 0 means success, as with the other int-returning calls checked below.
        assertEquals(0, proxy.StartHttpServer("0"));
        try {
            proxy.InitJavaCallBack();
            // No client object yet: the result is dropped, not a fault.
            String urlA = proxy.AddItemIntoHttpServer(a.getPath());
            proxy.setCallBackObject(new ProxyInterface.ClientToProxyCallBack() {
                public void ReportDeleteFileResult(String s) {
                    deleted.add(s);
                }

                public void ReportAddFileResult(String s) {
                    added.add(s);
                }
            });
            String urlB = proxy.AddItemIntoHttpServer(b.getPath());
            assertNotNull(urlA);
            assertNotNull(urlB);
            assertEquals("video A", fetch(urlA));
            assertEquals("video B!", fetch(urlB));
            // size=8 is the byte count of "video B!" in UTF-8.
            assertEquals("url=" + urlB + ";size=8;type=video/mp2t", proxy.QueryVideoInfo(b.getPath()));

            // A file that isn't there: no URL, and a failed result.
            assertNull(proxy.AddItemIntoHttpServer(new File(dir, "none.mp4").getPath()));
            assertEquals(0, proxy.DeleteItemFromHttpServer(urlA));
            assertEquals("HTTP 404", fetch(urlA));
            assertNull(proxy.QueryVideoInfo(a.getPath()));
            // Returns -1 because a is already deleted and this argument is its path rather than
            // its URL.
            assertEquals(-1, proxy.DeleteItemFromHttpServer(a.getPath()));
            // Each result reads "code|argument". The add of a is missing because no callback
            // object existed when it ran.
            assertEquals(Arrays.asList("0|" + b.getPath(), "-1|" + new File(dir, "none.mp4").getPath()), added);
            assertEquals(Arrays.asList("0|" + urlA, "-1|" + a.getPath()), deleted);

            assertEquals(0, proxy.DeleteAllItem());
            assertEquals("HTTP 404", fetch(urlB));
        } finally {
            // Stops the server even when an assertion above fails.
            assertEquals(0, proxy.StopHttpServer());
        }
        assertTrue(proxy.StopHttpServer() != 0);
    }
}
