/*
 * Drives browsing end to end against the stub backend: from the genre list to a genre's movies and
 * on to a movie's detail, then to related movies, the player for each video type and the
 * favourites screen. Each test asserts what a user would see, such as texts, list sizes, toasts
 * and started intents, and some also check stored favourites through DatabaseHandler. Expected
 * strings come from the stub's seed data; the first genre's first movie is "Night Chase".
 */
package com.dranevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Activity.VideoPlayer;
import com.dranevia.mobile.Activity.WebVideo;
import com.dranevia.mobile.Activity.YoutubePlayActivity;
import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.Fragment.MovieDetailFragment;
import com.dranevia.mobile.Fragment.RelatedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 3 to 8: a genre's movies, the detail, related movies, trailers, favourites.
 */
public class BrowseTest extends AppTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static MovieDetailFragment detailOf(MainActivity activity) {
        // The cast fails when another screen is on top, so call it only while a detail is shown.
        return (MovieDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main);
    }

    @Test
    public void genreTapListsItsMoviesAndMovieTapOpensDetail() {
        MainActivity activity = openDetail(0, 0);
        // The toolbar title takes the opened movie's title.
        assertEquals("Night Chase", MainActivity.toolbar.getTitle().toString());
        // Back pops the detail and shows the genre's list again, which holds two movies in the
        // seed.
        activity.onBackPressed();
        assertEquals(2, itemCount(top(activity).findViewById(R.id.recyclerView_list)));
    }

    @Test
    public void genreWithoutMoviesShowsNoDataText() {
        // Pointing the third genre at id 9 makes its movie request return no entries, since the
        // seed has none for that id.
        backend.genres.get(2).addProperty("gid", "9");
        MainActivity activity = startMain();
        View genres = activity.findViewById(R.id.recyclerView_language);
        // All three genres still load; only the tapped genre's list comes back empty.
        waitFor(() -> itemCount(genres) == 3);
        tapItem(genres, 2);
        View movies = top(activity);
        waitFor(() -> movies.findViewById(R.id.textView_list).getVisibility() == View.VISIBLE);
        assertEquals(0, itemCount(movies.findViewById(R.id.recyclerView_list)));
    }

    @Test
    public void detailShowsEveryFieldOfTheReview() {
        View detail = top(openDetail(0, 0));
        assertEquals("Night Chase", text(detail, R.id.textView_name_md));
        assertEquals("English", text(detail, R.id.textView_lag_md));
        // The language badge's fill comes from the language_bg string, here "#E53935", read as a
        // fully opaque colour.
        assertEquals(0xFFE53935, ((GradientDrawable) detail.findViewById(R.id.textView_lag_md).getBackground()).getColor().getDefaultColor());
        assertEquals("2026-01-15", text(detail, R.id.textView_date_md));
        // "1.5K" is how Method.format labels a view count such as 1520.
        assertEquals("1.5K", text(detail, R.id.textView_view_md));
        assertEquals("(4.5)", text(detail, R.id.textView_rating_md));
        // The user rating reads as average over count, both zero before anyone has rated.
        assertEquals("(0.0/0)", text(detail, R.id.textView_user_rating_md));
        // The button's count and the one comment row shown both come from the same answer.
        assertEquals("View all (1)", text(detail, R.id.button_comment_md));
        String page = shadowOf((WebView) detail.findViewById(R.id.webView_md)).getLastLoadDataWithBaseURL().data;
        // The description is loaded as HTML with a base URL, and the page points at the bundled
        // font file.
        assertTrue(page.contains("Night Chase is a seed entry") && page.contains("fonts/montserrat_medium.otf"));
        assertEquals(2, itemCount(detail.findViewById(R.id.recyclerView_cast_md)));
        assertEquals(1, itemCount(detail.findViewById(R.id.recyclerView_related_md)));
        assertEquals(1, itemCount(detail.findViewById(R.id.recyclerView_comment_md)));
        // The icon shows because this review has a video; review 4 below checks the opposite case.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_play_md).getVisibility());
    }

    // Opens the detail of a review id on top, as a list tap does.
    private static View addDetail(MainActivity activity, String id) {
        MovieDetailFragment fragment = new MovieDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        // The same arguments a tap in a genre list passes, so the fragment loads as it would in
        // use.
        args.putString("type", "genre");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, fragment).commit();
        View detail = top(activity);
        // The progress bar is hidden once the answer has been handled, whether data came back or
        // not, so the unknown-id test can wait on it as well.
        waitFor(() -> detail.findViewById(R.id.progressbar_md).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void unknownReviewShowsNoDataText() {
        // Review 99 is not in the seed, so the answer carries no entries.
        View detail = addDetail(startMain(), "99");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textView_md).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linearLayout_md).getVisibility());
    }

    @Test
    public void relatedTapReloadsInPlaceAndButtonListsThem() {
        MainActivity activity = openDetail(0, 0);
        Fragment detail = detailOf(activity);
        // Tapping a related movie reloads the same fragment in place; assertSame proves no new
        // detail was pushed.
        tapItem(detail.getView().findViewById(R.id.recyclerView_related_md), 0);
        waitFor(() -> text(detail.getView(), R.id.textView_name_md).equals("Harbour Lights"));
        assertSame(detail, detailOf(activity));

        // The related button replaces the detail with a RelatedFragment listing the same related
        // movies.
        detail.getView().findViewById(R.id.button_related_md).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment related = activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main);
        assertTrue(related instanceof RelatedFragment);
        View list = related.getView().findViewById(R.id.recyclerView_list);
        assertEquals(1, itemCount(list));
        tapItem(list, 0);
        // Harbour Lights lists Night Chase as related, so this tap leads back to the first movie.
        waitFor(() -> detailOf(activity).getView() != null
                && text(detailOf(activity).getView(), R.id.textView_name_md).equals("Night Chase"));
    }

    @Test
    public void playIconStartsThePlayerOfTheVideoType() {
        MainActivity activity = startMain();
        // Each row holds a review id, the activity expected for it, the extra key and the expected
        // value; ids 1 to 3 cover the three video types in the seed.
        String[][] cases = {{"1", WebVideo.class.getName(), "Video_url", "https://player.example.com/embed/night-chase"},
                {"2", VideoPlayer.class.getName(), "Video_url", "https://media.example.com/harbour-lights.mp4"},
                {"3", YoutubePlayActivity.class.getName(), "id", "aBcD1234xyz"}};
        for (String[] c : cases) {
            // Each case adds a detail on top of the previous one, so one activity serves all of
            // them; getNextStartedActivity removes the intent it returns, so each round sees its
            // own.
            addDetail(activity, c[0]).findViewById(R.id.imageView_play_md).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[1], intent.getComponent().getClassName());
            assertEquals(c[3], intent.getStringExtra(c[2]));
        }
        // Review 4 has no playable video in the seed, so its play icon is expected to be hidden.
        assertEquals(View.GONE, addDetail(activity, "4").findViewById(R.id.imageView_play_md).getVisibility());
    }

    @Test
    public void favouriteToggleUpdatesTheFavouritesScreen() {
        MainActivity activity = openDetail(0, 0);
        Menu menu = MainActivity.toolbar.getMenu();
        // Runs the fav item's handler as a toolbar tap would.
        menu.performIdentifierAction(R.id.fav, 0);
        assertEquals(activity.getString(R.string.add_favorite), ShadowToast.getTextOfLatestToast());
        // The icon switches to fav_hov once the movie is stored as a favourite.
        assertEquals(R.drawable.fav_hov, shadowOf(menu.findItem(R.id.fav).getIcon()).getCreatedFromResId());
        assertEquals("Night Chase", new DatabaseHandler(activity).getMovieFav().get(0).getMovie_title());

        // clickMenuItem takes a menu item id; 2 is the id that opens the favourites screen.
        shadowOf(activity).clickMenuItem(2);
        View favourites = top(activity);
        assertEquals("Favourites", MainActivity.toolbar.getTitle().toString());
        // Row 0 is the movie just saved, so this reopens its detail on top of the favourites list.
        tapItem(favourites.findViewById(R.id.recyclerView_list), 0);
        waitFor(() -> detailOf(activity).getView().findViewById(R.id.linearLayout_md).getVisibility() == View.VISIBLE);
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.fav, 0);
        assertEquals(activity.getString(R.string.remove_favorite), ShadowToast.getTextOfLatestToast());
        // Removing the favourite from the detail updates the favourites list beneath it before
        // back is pressed, so its no-data text is already showing.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.textView_list).getVisibility());
        assertEquals(0, new DatabaseHandler(activity).getMovieFav().size());
        activity.onBackPressed();
        top(activity);
        // getChildCount counts the rows actually laid out, proving none are drawn after returning.
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.recyclerView_list)).getChildCount());
    }
}
