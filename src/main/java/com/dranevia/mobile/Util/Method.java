/*
 * Wraps an Activity so screens get the stored login state, a connectivity check, a one-button
 * alert, short number labels and a way to save a movie detail as a favourite. Login data lives in
 * the private "login" preferences file under the key strings below, so a Method built on any
 * activity of the app reads and writes the same values.
 */
package com.dranevia.mobile.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.MovieDetailList;
import com.dranevia.mobile.Item.MovieList;

import java.util.List;
import java.util.Locale;

/**
 * Helpers the screens share: the stored login, the network check, alerts, number format and
 * adding a favourite.
 */
public class Method {

    // Set before Login is opened from a screen that wants the user back there after login.
    public static boolean loginBack = false;

    /**
     * Opened in the constructor; SignedInTest writes through it to make a test user count as
     * signed in.
     */
    public SharedPreferences pref;
    /**
     * These are key names, not stored values: read them through pref, e.g.
     * pref.getBoolean(pref_login, false).
     */
    public String pref_login = "pref_login";
    public String profileId = "profileId";
    public String userName = "userName";
    public String userImage = "userImage";

    private Activity activity;

    // No ad is shown, so the callback is not needed here: adapters call it directly.
    public Method(Activity activity, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Returns false both when there is no active network and when one exists but is not yet
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void alertBox(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // 950 -> "950", 1520 -> "1.5K", 2300000 -> "2.3M"
    public String format(double number) {
        String[] suffix = {"", "K", "M", "B"};
        int index = 0;
        // Divides by 1000 until the value is below 1000 or the suffix is "B": 2300000 becomes
        // 2300, then 2.3, with index 2, which gives "M". Values of a thousand billion or more stay
        // in "B".
        while (number >= 1000 && index < suffix.length - 1) {
            number /= 1000;
            index++;
        }
        if (index == 0) {
            // Below 1000 the fraction is cut off, not rounded, so 950.9 shows as "950".
            return String.valueOf((long) number);
        }
        // Locale.US keeps a dot as the decimal sign, and removing ".0" turns 2000 into "2K" rather
        // than "2.0K".
        return String.format(Locale.US, "%.1f", number).replace(".0", "") + suffix[index];
    }

    public void addFav(DatabaseHandler db, List<MovieDetailList> movieDetailLists, int position) {
        // position must be a valid index into the list; the detail's fields are copied into a new
        // MovieList in constructor order before it is stored.
        MovieDetailList detail = movieDetailLists.get(position);
        db.addMovieFav(new MovieList(detail.getId(), detail.getLanguage_id(), detail.getLanguage_name(), detail.getLanguage_bg(),
                detail.getGenre_id(), detail.getMovie_title(), detail.getMovie_cover_b(), detail.getMovie_cover_s(),
                detail.getMovie_thumbnail_b(), detail.getMovie_thumbnail_s(), detail.getRate_avg(), detail.getTotal_rate()));
    }
}
