/*
 * Keeps two local SQLite tables with the same thirteen-column movie layout, one for favourites and
 * one for recently viewed movies, behind SQLiteOpenHelper. Each table has the same set of calls:
 * add copies every field of a MovieList into a new row, get rebuilds MovieList objects from the
 * rows by column position, check tests whether a movie id is present, update rewrites only the two
 * rating columns, and delete removes rows by movie id. The add methods never look for an existing
 * row and movie_id has no unique constraint, so duplicates are kept out only when callers consult
 * the matching check method first.
 */
package com.dranevia.mobile.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dranevia.mobile.Item.MovieList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method opens the database through getWritableDatabase, the reads included; only the
 * two add methods close the handle afterwards.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper runs onCreate only when the database file is first made, so any change to
     * the table layout below needs this number raised; onUpgrade then drops and recreates both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "movie_review";
    private static final String TABLE_NAME_RECENT = "recent";
    private static final String TABLE_NAME_FAV = "favourite";

    /**
     * Autoincrement key shared by both tables; SQLite does not reuse these values, so ordering by
     * it descending gives the newest rows first, which getMovieRecent relies on.
     */
    private static final String ID = "auto_id";
    /**
     * Column names used by both tables; their order in onCreate fixes the cursor positions read
     * back by index in getMovieFav and getMovieRecent.
     */
    private static final String KEY_MOVIE_ID = "movie_id";
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final String KEY_LANGUAGE_NAME = "language_name";
    private static final String KEY_LANGUAGE_BG = "language_bg";
    private static final String KEY_GENRE_ID = "genre_id";
    private static final String KEY_MOVIE_TITLE = "movie_title";
    private static final String KEY_MOVIE_IMAGE_B = "movie_thumbnail_b";
    private static final String KEY_MOVIE_COVER_B = "movie_cover_b";
    private static final String KEY_MOVIE_COVER_S = "movie_cover_s";
    private static final String KEY_MOVIE_IMAGE_S = "movie_thumbnail_s";
    private static final String KEY_MOVIE_RATE_AVG = "rate_avg";
    private static final String KEY_MOVIE_TOTAL_RATE = "total_rate";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here sets the cursor indexes: auto_id 0, movie_id 1, language_id 2,
        // language_name 3, language_bg 4, genre_id 5, movie_title 6, thumbnail_b 7, cover_b 8,
        // cover_s 9, thumbnail_s 10, rate_avg 11, total_rate 12. Every value, the ratings
        // included, is stored as TEXT.
        String CREATE_RECENT_TABLE =
                "CREATE TABLE " + TABLE_NAME_RECENT + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + KEY_MOVIE_ID + " TEXT,"
                        + KEY_LANGUAGE_ID + " TEXT,"
                        + KEY_LANGUAGE_NAME + " TEXT,"
                        + KEY_LANGUAGE_BG + " TEXT,"
                        + KEY_GENRE_ID + " TEXT,"
                        + KEY_MOVIE_TITLE + " TEXT,"
                        + KEY_MOVIE_IMAGE_B + " TEXT,"
                        + KEY_MOVIE_COVER_B + " TEXT,"
                        + KEY_MOVIE_COVER_S + " TEXT,"
                        + KEY_MOVIE_IMAGE_S + " TEXT,"
                        + KEY_MOVIE_RATE_AVG + " TEXT,"
                        + KEY_MOVIE_TOTAL_RATE + " TEXT"
                        + ")";
        Log.d("Query_database",CREATE_RECENT_TABLE);
        db.execSQL(CREATE_RECENT_TABLE);

        // Built with exactly the same columns as the recent table, so the same index mapping reads
        // rows back from either one.
        String CREATE_FAV_TABLE =
                "CREATE TABLE " + TABLE_NAME_FAV + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                        + KEY_MOVIE_ID + " TEXT,"
                        + KEY_LANGUAGE_ID + " TEXT,"
                        + KEY_LANGUAGE_NAME + " TEXT,"
                        + KEY_LANGUAGE_BG + " TEXT,"
                        + KEY_GENRE_ID + " TEXT,"
                        + KEY_MOVIE_TITLE + " TEXT,"
                        + KEY_MOVIE_IMAGE_B + " TEXT,"
                        + KEY_MOVIE_COVER_B + " TEXT,"
                        + KEY_MOVIE_COVER_S + " TEXT,"
                        + KEY_MOVIE_IMAGE_S + " TEXT,"
                        + KEY_MOVIE_RATE_AVG + " TEXT,"
                        + KEY_MOVIE_TOTAL_RATE + " TEXT"
                        + ")";
        db.execSQL(CREATE_FAV_TABLE);
        Log.d("Query_database",CREATE_FAV_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase discards all stored favourite and recent rows; nothing is carried
        // over into the new tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RECENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAV);
        // Create tables again
        onCreate(db);
    }

    /*All of CRUD(Create, Read, Update, Delete) Operations*/

    //--------------------------Favourite---------------------------

    // Insert data into favourite table
    public void addMovieFav(MovieList movieList) {
        // Maps every MovieList field to its column and inserts a new row; no existing movie_id is
        // looked for here, so calling it twice for one movie stores that movie twice.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE_ID, movieList.getId());
        values.put(KEY_LANGUAGE_ID, movieList.getLanguage_id());
        values.put(KEY_LANGUAGE_NAME, movieList.getLanguage_name());
        values.put(KEY_LANGUAGE_BG, movieList.getLanguage_bg());
        values.put(KEY_GENRE_ID, movieList.getGenre_id());
        values.put(KEY_MOVIE_TITLE, movieList.getMovie_title());
        values.put(KEY_MOVIE_COVER_B, movieList.getMovie_cover_b());
        values.put(KEY_MOVIE_COVER_S, movieList.getMovie_cover_s());
        values.put(KEY_MOVIE_IMAGE_B, movieList.getMovie_thumbnail_b());
        values.put(KEY_MOVIE_IMAGE_S, movieList.getMovie_thumbnail_s());
        values.put(KEY_MOVIE_RATE_AVG, movieList.getRate_avg());
        values.put(KEY_MOVIE_TOTAL_RATE, movieList.getTotal_rate());

        // Inserting Row
        db.insert(TABLE_NAME_FAV, null, values);
        db.close(); // Closing database connection
    }

    // get data from favourite list
    public List<MovieList> getMovieFav() {
        List<MovieList> movieLists = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_FAV;

        // Reads every favourite row; the query has no WHERE or ORDER BY clause.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position, not by name, so these indexes depend on the order
                // in onCreate; the image columns are not read in getter order: thumbnail_b is 7,
                // cover_b 8, cover_s 9, thumbnail_s 10.
                MovieList movieList = new MovieList();
                movieList.setId(cursor.getString(1));
                movieList.setLanguage_id(cursor.getString(2));
                movieList.setLanguage_name(cursor.getString(3));
                movieList.setLanguage_bg(cursor.getString(4));
                movieList.setGenre_id(cursor.getString(5));
                movieList.setMovie_title(cursor.getString(6));
                movieList.setMovie_cover_b(cursor.getString(8));
                movieList.setMovie_cover_s(cursor.getString(9));
                movieList.setMovie_thumbnail_b(cursor.getString(7));
                movieList.setMovie_thumbnail_s(cursor.getString(10));
                movieList.setRate_avg(cursor.getString(11));
                movieList.setTotal_rate(cursor.getString(12));
                movieLists.add(movieList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverses the order the cursor returned; with rows coming back in insertion order, the
        // most recently added favourite ends up first.
        Collections.reverse(movieLists);
        return movieLists;
    }

    // check already same value added or not
    public boolean checkId_Fav(String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_FAV + " WHERE " + KEY_MOVIE_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursorfav = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // Despite the name, true means the movie is absent: zero matching rows gives true, while
        // an id already in favourites gives false.
        boolean notStored = cursorfav.getCount() == 0;
        cursorfav.close();
        return notStored;
    }

    // update rating values in favourite list
    public int updateFav(String movieId, String totalrate, String rate_avg) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE_TOTAL_RATE, totalrate); //total rate
        values.put(KEY_MOVIE_RATE_AVG, rate_avg);     //average rate
        // Only the two rating columns change, on every row with this movie id; the returned count
        // is 0 when the movie is not in favourites.
        return db.update(TABLE_NAME_FAV, values, KEY_MOVIE_ID + "=?", new String[]{String.valueOf(movieId)});
    }

    // delete data from favourite list
    public boolean deleteFav(String movieId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // True when at least one row was removed; duplicate rows for the same movie id all go
        // together.
        return db.delete(TABLE_NAME_FAV, KEY_MOVIE_ID + "=?", new String[]{String.valueOf(movieId)}) > 0;
    }

    //--------------------------Recent---------------------------

    // Insert data into recent table
    public void addMovieRecent(MovieList movieList) {
        // Same column mapping as addMovieFav, aimed at the recent table, with the same lack of a
        // duplicate check.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE_ID, movieList.getId());
        values.put(KEY_LANGUAGE_ID, movieList.getLanguage_id());
        values.put(KEY_LANGUAGE_NAME, movieList.getLanguage_name());
        values.put(KEY_LANGUAGE_BG, movieList.getLanguage_bg());
        values.put(KEY_GENRE_ID, movieList.getGenre_id());
        values.put(KEY_MOVIE_TITLE, movieList.getMovie_title());
        values.put(KEY_MOVIE_COVER_B, movieList.getMovie_cover_b());
        values.put(KEY_MOVIE_COVER_S, movieList.getMovie_cover_s());
        values.put(KEY_MOVIE_IMAGE_B, movieList.getMovie_thumbnail_b());
        values.put(KEY_MOVIE_IMAGE_S, movieList.getMovie_thumbnail_s());
        values.put(KEY_MOVIE_RATE_AVG, movieList.getRate_avg());
        values.put(KEY_MOVIE_TOTAL_RATE, movieList.getTotal_rate());

        // Inserting Row
        db.insert(TABLE_NAME_RECENT, null, values);
        db.close(); // Closing database connection
    }

    // get data from recent table
    public List<MovieList> getMovieRecent(String limit) {
        List<MovieList> list = new ArrayList<>();
        String selectQuery="";
        // Select All Query
        if (limit.equals("all")){
            // The literal "all" returns every row; any other string is placed after LIMIT as
            // given, so "10" yields the ten rows with the highest auto_id, the newest ten. limit
            // must not be null because equals is called on it.
            selectQuery = "SELECT  * FROM " + TABLE_NAME_RECENT + " ORDER BY " + ID + " DESC ";

        }else {
            selectQuery = "SELECT  * FROM " + TABLE_NAME_RECENT + " ORDER BY " + ID + " DESC " + " limit " + limit;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MovieList movieList = new MovieList();
                // Same positional mapping as getMovieFav; no reverse is needed here because the
                // query already sorts newest first.
                movieList.setId(cursor.getString(1));
                movieList.setLanguage_id(cursor.getString(2));
                movieList.setLanguage_name(cursor.getString(3));
                movieList.setLanguage_bg(cursor.getString(4));
                movieList.setGenre_id(cursor.getString(5));
                movieList.setMovie_title(cursor.getString(6));
                movieList.setMovie_cover_b(cursor.getString(8));
                movieList.setMovie_cover_s(cursor.getString(9));
                movieList.setMovie_thumbnail_b(cursor.getString(7));
                movieList.setMovie_thumbnail_s(cursor.getString(10));
                movieList.setRate_avg(cursor.getString(11));
                movieList.setTotal_rate(cursor.getString(12));
                // Adding movie to list
                list.add(movieList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // check already same value added or not
    public boolean checkId_movie_recent(String id) {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_RECENT + " WHERE " + KEY_MOVIE_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // True means the id is not in the recent table yet.
        boolean notStored = cursor.getCount() == 0;
        cursor.close();
        return notStored;
    }

    // update rating values in recent list
    public int updateRecent(String movieId, String totalrate, String rate_avg) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MOVIE_TOTAL_RATE, totalrate); //total rate
        values.put(KEY_MOVIE_RATE_AVG, rate_avg);     //average rate
        // Returns how many recent rows had their ratings rewritten, 0 if the movie was never
        // recorded.
        return db.update(TABLE_NAME_RECENT, values, KEY_MOVIE_ID + "=?", new String[]{String.valueOf(movieId)});
    }

    // delete data from recent list
    public boolean delete_movie_recent(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every recent row with this movie id and reports whether any existed.
        return db.delete(TABLE_NAME_RECENT, KEY_MOVIE_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }
}
