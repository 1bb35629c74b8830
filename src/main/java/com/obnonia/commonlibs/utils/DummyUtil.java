package com.obnonia.commonlibs.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Offline mode of the request layer: when on, ClientRequest answers each request with the dummy
 * body kept for its path (a class-path resource dummy/&lt;path&gt;.json) instead of the network.
 * It is off in this build.
 */
public class DummyUtil {

    private static final boolean s_bDummy = false;

    public static boolean isDebug() {
        return s_bDummy;
    }

    /**
     * The dummy body for the URI's path, or "" when none is kept for it.
     */
    public static String getApiString(URI uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        InputStream in = DummyUtil.class.getResourceAsStream("/dummy" + path + ".json");
        if (in == null) {
            CommonLog.w("no dummy body for " + uri);
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            CommonLog.w(e);
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                CommonLog.w(e);
            }
        }
    }
}
