/*
 * Checks DatabaseHandler's favourite and recent tables directly on the Robolectric application
 * context, with no backend involved. movie(id) builds an entry whose fields mostly differ by id,
 * so fields() can compare all twelve values in order and catch a swapped column. The tests assume
 * both tables start empty.
 */
package com.dranevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.Item.MovieList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 13: the favourite and recent tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private DatabaseHandler db;

    @Before
    public void open() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    private static MovieList movie(String id) {
        // The language name, colour, rate_avg and total_rate are the same for every id; all other
        // fields carry the id.
        return new MovieList(id, "l" + id, "English", "#E53935", "g" + id, "Title " + id, "cover_b" + id, "cover_s" + id,
                "thumb_b" + id, "thumb_s" + id, "4.5", "2");
    }

    private static List<String> fields(MovieList m) {
        // The order matches the constructor, so list equality checks both each value and its
        // position.
        return Arrays.asList(m.getId(), m.getLanguage_id(), m.getLanguage_name(), m.getLanguage_bg(), m.getGenre_id(),
                m.getMovie_title(), m.getMovie_cover_b(), m.getMovie_cover_s(), m.getMovie_thumbnail_b(),
                m.getMovie_thumbnail_s(), m.getRate_avg(), m.getTotal_rate());
    }

    private static List<String> ids(List<MovieList> movies) {
        List<String> ids = new ArrayList<>();
        movies.forEach(m -> ids.add(m.getId()));
        return ids;
    }

    @Test
    public void storedMovieComesBackWithEveryFieldInPlace() {
        db.addMovieFav(movie("7"));
        db.addMovieRecent(movie("7"));
        assertEquals(fields(movie("7")), fields(db.getMovieFav().get(0)));
        assertEquals(fields(movie("7")), fields(db.getMovieRecent("all").get(0)));
    }

    @Test
    public void favouritesComeNewestFirstAndChecksAreInverted() {
        // checkId_Fav returns true while the id is absent and false once it is stored;
        // checkId_movie_recent behaves the same way.
        assertTrue(db.checkId_Fav("1"));
        db.addMovieFav(movie("1"));
        db.addMovieFav(movie("2"));
        db.addMovieFav(movie("3"));
        // Rows read back newest first: inserted 1, 2, 3, they come back 3, 2, 1.
        assertEquals(Arrays.asList("3", "2", "1"), ids(db.getMovieFav()));
        assertFalse(db.checkId_Fav("1"));
        assertTrue(db.checkId_movie_recent("1"));
        db.addMovieRecent(movie("1"));
        assertFalse(db.checkId_movie_recent("1"));
    }

    @Test
    public void updatesCountMissingAndDuplicateRows() {
        // updateFav returns the number of rows it changed, 0 when the id is not stored.
        assertEquals(0, db.updateFav("5", "3", "4.0"));
        db.addMovieFav(movie("5"));
        // Adding the same id twice stores two rows; the table does not reject duplicates, and an
        // update changes both.
        db.addMovieFav(movie("5"));
        assertEquals(2, db.updateFav("5", "3", "4.0"));
        // Index 1 is the older duplicate, because rows come back newest first. Positions 10 and 11
        // are rate_avg and total_rate, so updateFav("5", "3", "4.0") stored a count of "3" and an
        // average of "4.0".
        assertEquals(Arrays.asList("4.0", "3"), fields(db.getMovieFav().get(1)).subList(10, 12));
        assertEquals(0, db.updateRecent("5", "3", "4.0"));
        db.addMovieRecent(movie("5"));
        assertEquals(1, db.updateRecent("5", "3", "4.0"));
    }

    @Test
    public void deleteRemovesEveryRowOfTheMovie() {
        assertFalse(db.deleteFav("6"));
        db.addMovieFav(movie("6"));
        db.addMovieFav(movie("6"));
        db.addMovieFav(movie("8"));
        // deleteFav returns true when it removed at least one row; both rows of 6 go and 8 stays.
        assertTrue(db.deleteFav("6"));
        assertEquals(Arrays.asList("8"), ids(db.getMovieFav()));
        assertFalse(db.delete_movie_recent("6"));
        db.addMovieRecent(movie("6"));
        assertTrue(db.delete_movie_recent("6"));
        // "all" returns every recent row, so an empty list shows the delete emptied the table.
        assertEquals(0, db.getMovieRecent("all").size());
    }

    @Test
    public void recentTakesAllOrTheNewestNumber() {
        db.addMovieRecent(movie("1"));
        db.addMovieRecent(movie("2"));
        db.addMovieRecent(movie("3"));
        assertEquals(Arrays.asList("3", "2", "1"), ids(db.getMovieRecent("all")));
        // A number instead of "all" limits the result to that many newest rows: "2" gives 3 and 2.
        assertEquals(Arrays.asList("3", "2"), ids(db.getMovieRecent("2")));
    }
}
