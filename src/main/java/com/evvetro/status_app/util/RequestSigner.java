/*
 * Builds the signing fields that Gson serializes into each request's JSON: a random salt, an MD5
 * hex digest of a fixed prefix plus that salt, and the app's package name. base64Encode is used on
 * the finished JSON, and the two aliases call it.
 */
package com.evvetro.status_app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class RequestSigner {

    @SerializedName("salt")
    private String salt;

    @SerializedName("sign")
    private String sign;

    @SerializedName("package_name")
    private String packageName;

    /**
     * Both constructors draw a new salt each time, so each request carries a different salt and
     * sign.
     */
    public RequestSigner(Activity context) {
        salt = generateSalt() + "";

        sign = md5Hex("SIGNING_KEY_PLACEHOLDER" + salt);

        packageName = context.getApplication().getPackageName();
    }

    public RequestSigner(Context context) {
        salt = generateSalt() + "";

        sign = md5Hex("SIGNING_KEY_PLACEHOLDER" + salt);

        packageName = context.getApplicationContext().getPackageName();
    }

    private int generateSalt() {
        Random rand = new Random();
        // The salt is an integer from 0 to 899.
        return rand.nextInt(900);
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    private String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(message.getBytes());
            byte[] mb = md.digest();

            String out = "";

            for (int i = 0; i < mb.length; i++) {
                byte temp = mb[i];
                // A negative byte widens to an int, so -1 gives "ffffffff" and keeping the last
                // two characters yields "ff"; 5 gives "5", padded to "05".
                String s = Integer.toHexString(new Byte(temp));
                while (s.length() < 2) {
                    s = "0" + s;
                }
                s = s.substring(s.length() - 2);
                out += s;
            }

            return out;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String base64Encode(String text) {
        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
        byte[] encodedBytes = Base64.encode(text.getBytes(), 0);
        return new String(encodedBytes);
    }

    // Other callers' spellings of base64Encode.
    public static String encode(String text) { return base64Encode(text); }
    public static String encodeParams(String text) { return base64Encode(text); }
}
