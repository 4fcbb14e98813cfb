/*
 * Carries one detail record as the server sent it: twenty-one string fields plus the related
 * movies and the comments. Nothing is parsed or checked; ratings, views and dates stay strings,
 * and getters return the stored values and list references unchanged.
 */
package com.dranevia.mobile.Item;

import java.util.List;

/**
 * One get_single_review entry with its related movies and comments.
 */
public class MovieDetailList {

    /**
     * All text fields are plain strings, so a numeric value such as rate_avg has to be parsed by
     * whoever displays or compares it.
     */
    private String id, is_trailer, video_type, video_url, video_id, language_id, language_name, language_bg, genre_id,
            movie_title, movie_casts, movie_desc, movie_date, total_views, admin_rating, total_rate, rate_avg, movie_cover_b,
            movie_cover_s, movie_thumbnail_b, movie_thumbnail_s;
    /**
     * Kept as the given list reference and not copied, so changes the caller makes show through
     * here.
     */
    private List<MovieList> movieLists_related;
    /**
     * The comments, held by reference like the related list.
     */
    private List<CommentList> commentLists;

    /**
     * There are twenty-three positional parameters, twenty-one of them String. A call that swaps
     * two strings still compiles, so the argument order must follow the field order above.
     */
    public MovieDetailList(String id, String is_trailer, String video_type, String video_url, String video_id,
                           String language_id, String language_name, String language_bg, String genre_id,
                           String movie_title, String movie_casts, String movie_desc, String movie_date, String total_views,
                           String admin_rating, String total_rate, String rate_avg, String movie_cover_b, String movie_cover_s,
                           String movie_thumbnail_b, String movie_thumbnail_s, List<MovieList> movieLists_related, List<CommentList> commentLists) {
        this.id = id;
        this.is_trailer = is_trailer;
        this.video_type = video_type;
        this.video_url = video_url;
        this.video_id = video_id;
        this.language_id = language_id;
        this.language_name = language_name;
        this.language_bg = language_bg;
        this.genre_id = genre_id;
        this.movie_title = movie_title;
        this.movie_casts = movie_casts;
        this.movie_desc = movie_desc;
        this.movie_date = movie_date;
        this.total_views = total_views;
        this.admin_rating = admin_rating;
        this.total_rate = total_rate;
        this.rate_avg = rate_avg;
        this.movie_cover_b = movie_cover_b;
        this.movie_cover_s = movie_cover_s;
        this.movie_thumbnail_b = movie_thumbnail_b;
        this.movie_thumbnail_s = movie_thumbnail_s;
        this.movieLists_related = movieLists_related;
        this.commentLists = commentLists;
    }

    public String getId() {
        return id;
    }

    /**
     * Returned as sent; no boolean is derived from it.
     */
    public String getIs_trailer() {
        return is_trailer;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getLanguage_id() {
        return language_id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getLanguage_bg() {
        return language_bg;
    }

    public String getGenre_id() {
        return genre_id;
    }

    public String getMovie_title() {
        return movie_title;
    }

    public String getMovie_casts() {
        return movie_casts;
    }

    public String getMovie_desc() {
        return movie_desc;
    }

    public String getMovie_date() {
        return movie_date;
    }

    /**
     * The view count is returned as text, for example "1200", with no formatting or parsing.
     */
    public String getTotal_views() {
        return total_views;
    }

    public String getAdmin_rating() {
        return admin_rating;
    }

    public String getTotal_rate() {
        return total_rate;
    }

    public String getRate_avg() {
        return rate_avg;
    }

    public String getMovie_cover_b() {
        return movie_cover_b;
    }

    public String getMovie_cover_s() {
        return movie_cover_s;
    }

    public String getMovie_thumbnail_b() {
        return movie_thumbnail_b;
    }

    public String getMovie_thumbnail_s() {
        return movie_thumbnail_s;
    }

    public List<MovieList> getMovieLists_related() {
        // Returns the held list itself, so callers that add or remove items change this record.
        return movieLists_related;
    }

    public List<CommentList> getCommentLists() {
        // Like the related list, the caller gets the stored reference, which is null if the
        // constructor was given null.
        return commentLists;
    }
}
