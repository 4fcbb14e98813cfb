/*
 * Holds the request address and the answer key the networking code reads; url is not final so
 * GenreScreenTest can redirect it for one test.
 */
package com.dranevia.mobile.Util;

public class Constant_Api {

    // The backend every request is posted to. It points at this machine, where stubs/ serves the
    // backend replacement.
    public static String url = "http://localhost:18091/api.php";

    // Every answer carries its entries as an array under this key.
    public static final String tag = "MOVIE_REVIEW";
}
