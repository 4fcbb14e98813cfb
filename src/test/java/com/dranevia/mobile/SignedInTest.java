/*
 * Covers the screens that need a user: login, rating a movie, and commenting both from the detail
 * screen and from AllComment. signIn skips the login screen by writing the same preferences a
 * successful login leaves behind, while the first two tests log in through Login against the
 * stub's account. Answers arrive asynchronously, so each step waits for its visible result before
 * asserting.
 */
package com.dranevia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranevia.mobile.Activity.AllComment;
import com.dranevia.mobile.Activity.Login;
import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.Item.MovieList;
import com.dranevia.mobile.Util.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 9 to 12: login, rating, comment, all comments.
 */
public class SignedInTest extends AppTest {

    private static Method signIn(MainActivity activity) {
        // The constructor ignores the interstitial callback, so null is accepted.
        Method method = new Method(activity, null);
        // The values match what the login test reads back after a real login; apply() updates the
        // in-memory values at once, so reads right after see them.
        method.pref.edit().putBoolean(method.pref_login, true).putString(method.profileId, "1")
                .putString(method.userName, "Alex Reviewer").putString(method.userImage, "").apply();
        return method;
    }

    private static Login login(Intent intent, String email, String password) {
        // The helper returns right after the click; callers wait for the answer themselves.
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.editText_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    private static String alert() {
        // Message of the most recent AlertDialog; fails if none has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signedOutRatingOpensLoginWhichSignsInAndGoesBack() {
        MainActivity activity = openDetail(0, 0);
        // Signed out, the rating icon starts Login and sets Method.loginBack so the user returns
        // here afterwards.
        top(activity).findViewById(R.id.imageView_userRating_md).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        assertTrue(Method.loginBack);

        Login login = login(intent, "alex@example.com", "secret1");
        // Login finishes itself once the answer confirms the credentials.
        waitFor(login::isFinishing);
        Method method = new Method(activity, null);
        assertTrue(method.pref.getBoolean(method.pref_login, false));
        assertEquals("1", method.pref.getString(method.profileId, null));
        assertEquals("Alex Reviewer", method.pref.getString(method.userName, null));
        // With loginBack set, Login clears it and only finishes, starting no MainActivity, as the
        // next line checks.
        assertFalse(Method.loginBack);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Login login = login(new Intent(), "alex@example.com", "");
        // An empty password is refused on the field itself, before any request.
        assertEquals(login.getString(R.string.please_enter_password),
                ((EditText) login.findViewById(R.id.editText_password_login)).getError().toString());
        // An empty email is refused the same way while the password is filled in.
        login = login(new Intent(), "", "secret1");
        assertEquals(login.getString(R.string.please_enter_email),
                ((EditText) login.findViewById(R.id.editText_email_login)).getError().toString());

        Login wrong = login(new Intent(), "alex@example.com", "nope");
        // A wrong password does get an answer; its message is shown in an alert and Login stays
        // open.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong email or password", alert());
        assertFalse(wrong.isFinishing());

        Login right = login(new Intent(), "alex@example.com", "secret1");
        waitFor(right::isFinishing);
        // Without loginBack, a successful login starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPostsTheStarsAndUpdatesScreenAndStoredTotals() {
        MainActivity activity = openDetail(0, 0);
        signIn(activity);
        DatabaseHandler db = new DatabaseHandler(activity);
        // A favourite row for the same movie with no ratings, so the test can see the rating also
        // update the stored totals.
        db.addMovieFav(new MovieList("1", "1", "English", "#E53935", "1", "Night Chase", "", "", "", "", "0.0", "0"));
        View detail = top(activity);

        detail.findViewById(R.id.imageView_userRating_md).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting zero stars is refused with an alert, and the dialog stays open for another
        // try.
        dialog.findViewById(R.id.button_rate_dialog).performClick();
        assertEquals(activity.getString(R.string.rating_status), alert());
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.ratingBar_rate_dialog)).setRating(4);
        dialog.findViewById(R.id.button_rate_dialog).performClick();
        // One rating of 4 turns "(0.0/0)" into "(4.0/1)": the new average, then the new count.
        waitFor(() -> ((TextView) detail.findViewById(R.id.textView_user_rating_md)).getText().toString().equals("(4.0/1)"));
        assertEquals("Thanks for rating", alert());
        // The same totals are written into the stored favourite row.
        assertEquals("4.0", db.getMovieFav().get(0).getRate_avg());
        assertEquals("1", db.getMovieFav().get(0).getTotal_rate());

        detail.findViewById(R.id.imageView_userRating_md).performClick();
        RatingBar again = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar_rate_dialog);
        // Reopening the dialog preselects the earlier rating, which may load asynchronously, hence
        // the wait.
        waitFor(() -> again.getRating() == 4);
    }

    @Test
    public void commentIsRefusedEmptyAndPrependedWhenSent() {
        MainActivity activity = openDetail(0, 0);
        signIn(activity);
        View detail = top(activity);
        detail.findViewById(R.id.editText_comment_md).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.editText_dialogbox_comment);
        // Sending empty text sets an error on the field instead of posting.
        dialog.findViewById(R.id.imageView_dialogBox_comment).performClick();
        assertEquals(activity.getString(R.string.please_enter_comment), editText.getError().toString());

        editText.setText("Worth a second watch");
        dialog.findViewById(R.id.imageView_dialogBox_comment).performClick();
        // The new comment is prepended to the list, giving two with the seed's one.
        waitFor(() -> itemCount(detail.findViewById(R.id.recyclerView_comment_md)) == 2);
        assertEquals("Comment added", ShadowToast.getTextOfLatestToast());
        assertEquals("View all (2)", ((TextView) detail.findViewById(R.id.button_comment_md)).getText().toString());

        // Back before the answer comes: the answer finds the screen gone.
        detail.findViewById(R.id.editText_comment_md).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_dialogbox_comment)).setText("Left early");
        dialog.findViewById(R.id.imageView_dialogBox_comment).performClick();
        // Back leaves the detail while the post is still in flight, so its answer arrives after
        // that view is gone.
        activity.onBackPressed();
        tapItem(top(activity).findViewById(R.id.recyclerView_list), 0);
        View reopened = top(activity);
        // The reopened detail loads its count from the backend, which now holds three comments:
        // the seed's, the first post and the one sent before leaving.
        waitFor(() -> ((TextView) reopened.findViewById(R.id.button_comment_md)).getText().toString().equals("View all (3)"));
    }

    @Test
    public void allCommentsSendsOneThatTheDetailPrepends() {
        MainActivity activity = openDetail(0, 0);
        signIn(activity);
        View detail = top(activity);
        detail.findViewById(R.id.button_comment_md).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // videoId carries the id of the movie whose comments are listed.
        assertEquals("1", intent.getStringExtra("videoId"));

        // Delivered as Android delivers it: parcelled, so the comment list arrives as a copy.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // createFromParcel yields a separate Intent, so AllComment shares no objects with the
        // detail screen.
        AllComment allComment = Robolectric.buildActivity(AllComment.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        View list = allComment.findViewById(R.id.recyclerView_allComment);
        // AllComment starts with the one seed comment.
        assertEquals(1, itemCount(list));
        ((EditText) allComment.findViewById(R.id.editText_dialogbox_comment)).setText("Seen it twice");
        allComment.findViewById(R.id.imageView_dialogBox_comment).performClick();
        waitFor(() -> itemCount(list) == 2);
        // Because AllComment's list is only a copy, the detail's second row must have reached it
        // by another route, such as the Events.Comment posted when the comment was sent.
        assertEquals(2, itemCount(detail.findViewById(R.id.recyclerView_comment_md)));
        assertEquals("View all (2)", ((TextView) detail.findViewById(R.id.button_comment_md)).getText().toString());
    }
}
