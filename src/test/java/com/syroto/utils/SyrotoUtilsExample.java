/*
 * Runs each SyrotoUtils call once under Robolectric's application context and prints what it
 * returns. The host used for URLs can be replaced with the ip system property, and the JSON fetch
 * uses the url system property. The output is printed for a reader to inspect and nothing is
 * asserted.
 */
package com.syroto.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: Robolectric stands in for the set-top box and this prints what each call gives.
 * Run: mvn -B test -Dtest=SyrotoUtilsExample -Durl=http://127.0.0.1:8000/version.json -Dip=127.0.0.1
 */
@RunWith(RobolectricTestRunner.class)
public class SyrotoUtilsExample {
    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();
        SyrotoUtils utils = SyrotoUtils.getInstance();
        // The shared instance's host is overwritten before any URL is built, so every GetURL call
        // below uses it; without the property the existing value is kept.
        utils.URL_APP_IP = System.getProperty("ip", utils.URL_APP_IP);
        System.out.println("deviceAgent: " + utils.deviceAgent);
        System.out.println("mac: " + utils.getMacAddress(ctx, utils.MAC_TYPE_STRING));
        System.out.println("mac number: " + utils.getMacAddress(ctx, utils.MAC_TYPE_INTEGER));
        System.out.println("verCode: " + utils.getVerCode(ctx));
        System.out.println("verName: " + utils.getVerName(ctx));
        System.out.println("network: " + utils.isNetworkAvailable(ctx));
        // Counting from APP up to PT_IP_PORT prints every type number in between, including values
        // that may not match any service.
        for (int type = utils.APP; type <= utils.PT_IP_PORT; type++) {
            System.out.println("URL " + type + ": " + utils.GetURL(type, ctx));
        }
        System.out.println("JSON: " + utils.getJSONData(System.getProperty("url")));
    }
}
