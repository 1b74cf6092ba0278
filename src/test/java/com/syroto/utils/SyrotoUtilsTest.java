/*
 * Checks SyrotoUtils against Robolectric's fake device: the MAC address in both forms, service
 * URLs built from the shared host, JSON fetched over a local HTTP server, connectivity states and
 * manifest version lookup. Each test reads one singleton, so any test that changes its state must
 * restore it.
 */
package com.syroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SyrotoUtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns one shared object, so a field such as URL_APP_IP changed here is seen by
     * every later test.
     */
    private final SyrotoUtils utils = SyrotoUtils.getInstance();

    @Test
    public void macAddressInBothForms() {
        assertSame(utils, SyrotoUtils.getInstance());
        assertEquals(Build.MODEL.toLowerCase(), utils.deviceAgent);
        assertEquals("10:48:b1", utils.getMacAddress(ctx, utils.MAC_TYPE_STRING));
        // The integer form writes each hex octet of the colon form in decimal and joins them: 0x10
        // gives 16, 0x48 gives 72 and 0xb1 gives 177, which makes 1672177.
        assertEquals("1672177", utils.getMacAddress(ctx, utils.MAC_TYPE_INTEGER));
        assertEquals("10:48:b1", utils.getMacAddress(ctx, 2));
    }

    @Test
    public void serviceUrls() {
        assertEquals("http://203.0.113.10/app/xm/syroto/brolife/seniorcare/index.htm", utils.GetURL(utils.APP, ctx));
        assertEquals("http://203.0.113.10:12080/ott-auth/user/authoriry?stbid=10:48:b1", utils.GetURL(utils.AUTH, ctx));
        assertEquals("http://203.0.113.10/update/Syroto_Brolife_LaoNianJianKang/version.json",
                utils.GetURL(utils.UPDATE_VERSION, ctx));
        assertEquals("http://203.0.113.10/update/Syroto_Brolife_LaoNianJianKang/Syroto_Brolife_LaoNianJianKang.apk",
                utils.GetURL(utils.UPDATE_APPNAME, ctx));
        assertEquals("http://203.0.113.10:9080", utils.GetURL(utils.PROXY_IP_PORT, ctx));
        // Type 0 matches no service, so only the scheme prefix is returned.
        assertEquals("http://", utils.GetURL(0, ctx));
        // The original host is saved and put back in finally, so the shared singleton keeps its
        // default even if an assertion fails.
        String ip = utils.URL_APP_IP;
        utils.URL_APP_IP = "127.0.0.1";
        try {
            assertEquals("http://127.0.0.1/app/xm/syroto/brolife/seniorcare/index.htm", utils.GetURL(utils.APP, ctx));
            assertEquals("http://127.0.0.1/app/xm/syroto/brolife/index.htm", utils.GetURL(utils.APP_BACK_URL, ctx));
            assertEquals("http://127.0.0.1:9080", utils.GetURL(utils.PROXY_IP_PORT, ctx));
            assertEquals("http://127.0.0.1:20080", utils.GetURL(utils.PT_IP_PORT, ctx));
        } finally {
            utils.URL_APP_IP = ip;
        }
    }

    @Test
    public void jsonDataFromServerAndNoneWhenNothingListens() throws Exception {
        // Port 0 lets the system choose a free port, and the URL below reads that port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", exchange -> {
            byte[] body = "{\"versionCode\":2,\n\"versionName\":\"2.0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
        try {
            // A newline follows each line that is read, so the two-line body comes back with a
            // trailing newline.
            assertEquals("{\"versionCode\":2,\n\"versionName\":\"2.0\"}\n", utils.getJSONData(url));
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the failed connection yields an empty string rather than an
        // exception.
        assertEquals("", utils.getJSONData(url));
    }

    @Test
    public void networkAvailableOnlyWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with a connected active network; both a disconnected network and no
        // network at all must report false.
        assertTrue(utils.isNetworkAvailable(ctx));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(utils.isNetworkAvailable(ctx));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utils.isNetworkAvailable(ctx));
    }

    @Test
    public void versionFromManifestAndNoneWithoutPackage() {
        assertEquals(1, utils.getVerCode(ctx));
        assertEquals("1.0", utils.getVerName(ctx));
        // Without the package, the version lookup fails, and the methods return their fallbacks of
        // -1 and an empty string.
        shadowOf(ctx.getPackageManager()).removePackage(SyrotoUtils.PACKAGENAME);
        assertEquals(-1, utils.getVerCode(ctx));
        assertEquals("", utils.getVerName(ctx));
    }
}
