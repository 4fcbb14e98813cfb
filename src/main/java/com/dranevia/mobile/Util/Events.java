/*
 * Carries data between screens through GlobalBus. A Favourite is posted with the movie id whose
 * favourite state changed. A Comment holds the five fields of a newly posted comment, so a screen
 * showing the same movie can add it to its own list; SignedInTest checks this going from
 * AllComment to the detail screen. Both are plain holders with no behaviour of their own.
 */
package com.dranevia.mobile.Util;

/**
 * Events posted on GlobalBus.
 */
public class Events {

    // A favourite was added or removed.
    public static class Favourite {

        private String id;

        public Favourite(String id) {
            this.id = id;
        }
    }

    // A comment was posted from AllComment.
    public static class Comment {

        private String user_id, user_name, user_image, comment_text, comment_date;

        public Comment(String user_id, String user_name, String user_image, String comment_text, String comment_date) {
            this.user_id = user_id;
            this.user_name = user_name;
            this.user_image = user_image;
            this.comment_text = comment_text;
            this.comment_date = comment_date;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_image() {
            return user_image;
        }

        public String getComment_text() {
            return comment_text;
        }

        public String getComment_date() {
            return comment_date;
        }
    }
}
