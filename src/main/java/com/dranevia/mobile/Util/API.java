/*
 * Encodes text for the "data" form field as UTF-8 bytes in Base64, with NO_WRAP so no line breaks
 * are inserted into the value.
 */
package com.dranevia.mobile.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The request object: Gson turns a new API() into the JSON that each call adds its own
 * properties to. The JSON travels Base64-encoded as the form field "data".
 */
public class API {

    public static String toBase64(String input) {
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
