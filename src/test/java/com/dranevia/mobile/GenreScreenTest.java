/*
 * Checks the start screen's genre list for the three outcomes other than success: the backend
 * answers with no genres, the request fails, or no network is active. In each case the progress
 * bar must end up hidden. Only the empty answer shows the no-data text, and only the offline case
 * shows the connection alert.
 */
package com.dranevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Util.Constant_Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 2's other answers: an empty list, a failed request, no network.
 */
public class GenreScreenTest extends AppTest {

    @Test
    public void emptyAnswerShowsNoDataText() {
        // Clearing the stub's genres before startMain makes the first answer an empty list.
        backend.genres.clear();
        MainActivity activity = startMain();
        waitFor(() -> activity.findViewById(R.id.textView_language).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_language).getVisibility());
    }

    @Test
    public void failedRequestOnlyHidesProgressBar() {
        String url = Constant_Api.url;
        // Points requests at a path the stub does not serve, so the call fails. The finally block
        // restores the static url, which would otherwise stay changed for later tests in the same
        // JVM.
        Constant_Api.url = url.replace("api.php", "missing.php");
        try {
            MainActivity activity = startMain();
            waitFor(() -> activity.findViewById(R.id.progressbar_language).getVisibility() == View.GONE);
            assertEquals(0, itemCount(activity.findViewById(R.id.recyclerView_language)));
            assertEquals(View.GONE, activity.findViewById(R.id.textView_language).getVisibility());
        } finally {
            Constant_Api.url = url;
        }
    }

    @Test
    public void offlineShowsConnectionAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, Method.isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = startMain();
        assertEquals(activity.getString(R.string.internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_language).getVisibility());
    }
}
