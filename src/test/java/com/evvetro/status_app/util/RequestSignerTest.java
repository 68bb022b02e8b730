/*
 * Checks what a RequestSigner carries once Gson serializes it. The salt must lie in 0 to 899, and
 * the sign must be the lowercase hex MD5 of a fixed key string followed by that salt. The package
 * name must be the app's own, and an added method name must survive a round trip through
 * RequestSigner.base64Encode and Android's Base64 decoding.
 */
package com.evvetro.status_app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void requestCarriesSaltItsSignAndThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject data = (JsonObject) new Gson().toJsonTree(new RequestSigner(app));
        data.addProperty("method_name", "get_language");

        String sent = RequestSigner.base64Encode(data.toString());
        JsonObject read = JsonParser.parseString(new String(Base64.decode(sent, Base64.DEFAULT))).getAsJsonObject();

        // The salt comes back as a JSON string, so it is read as text and then parsed.
        int salt = Integer.parseInt(read.get("salt").getAsString());
        assertTrue(salt >= 0 && salt < 900);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("SIGNING_KEY_PLACEHOLDER" + salt).getBytes());
        // "%032x" pads to 32 hex digits, so a digest whose first byte is 0x0a prints as "0a…"
        // rather than "a…", matching a fixed-width sign.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), read.get("sign").getAsString());
        assertEquals(app.getPackageName(), read.get("package_name").getAsString());
        assertEquals("get_language", read.get("method_name").getAsString());
    }
}
