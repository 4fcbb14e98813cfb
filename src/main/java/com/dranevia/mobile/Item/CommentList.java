/*
 * Holds one comment's six string fields as given, with getters only for what the comment row
 * shows: user name, text and date.
 */
package com.dranevia.mobile.Item;

import java.io.Serializable;

/**
 * One comment on a movie. Serializable because the list travels to AllComment in an Intent.
 */
public class CommentList implements Serializable {

    /**
     * comment_date is display text, not a parsed date; a freshly posted comment gets the localized
     * today string.
     */
    private String user_id, user_name, user_image, movie_id, comment_text, comment_date;

    public CommentList(String user_id, String user_name, String user_image, String movie_id, String comment_text, String comment_date) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_image = user_image;
        this.movie_id = movie_id;
        this.comment_text = comment_text;
        this.comment_date = comment_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getComment_text() {
        return comment_text;
    }

    public String getComment_date() {
        return comment_date;
    }
}
