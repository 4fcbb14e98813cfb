/*
 * Shows one movie's details fetched from the app's API and lets the user play, rate, comment on
 * and favourite it. onCreateView reads the arguments, binds views and calls callData, which sends
 * the request through detail; the success handler parses the reply into movieDetailLists and binds
 * its first entry, attaching click handlers that read that entry at tap time. Rating, comment
 * posting and bus comment events all work on index 0 of that shared list. A related-movie tap
 * reloads this same fragment through the interstitialAdView callback. The favourite icon is wired
 * only if onCreateOptionsMenu ran before the detail reply arrived.
 */
package com.dranevia.mobile.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranevia.mobile.Activity.AllComment;
import com.dranevia.mobile.Activity.Login;
import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Activity.VideoPlayer;
import com.dranevia.mobile.Activity.WebVideo;
import com.dranevia.mobile.Activity.YoutubePlayActivity;
import com.dranevia.mobile.Adapter.CastAdapter;
import com.dranevia.mobile.Adapter.CommentAdapter;
import com.dranevia.mobile.Adapter.HomeMovieAdapter;
import com.dranevia.mobile.DataBase.DatabaseHandler;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.CommentList;
import com.dranevia.mobile.Item.MovieDetailList;
import com.dranevia.mobile.Item.MovieList;
import com.dranevia.mobile.R;
import com.dranevia.mobile.Util.API;
import com.dranevia.mobile.Util.Constant_Api;
import com.dranevia.mobile.Util.Events;
import com.dranevia.mobile.Util.GlobalBus;
import com.dranevia.mobile.Util.Method;
import com.github.ornolfr.ratingview.RatingView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailFragment extends Fragment {

    /**
     * Kept from onCreateOptionsMenu so the detail success handler can look up the favourite item
     * later; it is only read when isMenu is true.
     */
    private Menu menu;
    private DatabaseHandler db;
    private Method method;
    private ImageView imageView_play, imageView, imageView_userRating;
    private TextView textView_name, textView_lag, textView_date, textView_view, textView_rating, textView_user_rating,
            textView_noData, textView_related_noData, textViewNoCommentFound;
    /**
     * id is the movie loaded first, and type decides whether the related button is shown. Both are
     * read from the fragment arguments.
     */
    private String id, type, title;
    private WebView webView;
    private RatingView ratingView_admin, ratingView_user;
    private Button button_related, button_comment;
    private RecyclerView recyclerView_cast, recyclerView_related, recyclerView_comment;
    /**
     * Movies parsed from the latest detail reply. It is cleared at the start of every detail call,
     * and all bindings, click handlers, rating and comment code use only the entry at index 0.
     */
    private List<MovieDetailList> movieDetailLists;
    private InputMethodManager inputMethodManager;
    private EditText editTextComment;
    private ProgressDialog progressDialog;
    /**
     * rate holds the star count chosen in the rating dialog, truncated to an int. It is reset to 0
     * each time the dialog opens, and a value of 0 blocks submission.
     */
    private int rate, position;
    /**
     * Passed both to Method and to the related-movie adapter, so taps on related items come back
     * to this fragment through position().
     */
    private InterstitialAdView interstitialAdView;
    private View view_recent;
    /**
     * Null until the first successful detail reply binds a list. getComment checks for null before
     * notifying it.
     */
    private CommentAdapter commentAdapter;
    private ProgressBar progressBar;
    private LinearLayout linearLayout_main;
    private NestedScrollView nestedScrollView;
    private RelativeLayout relativeLayout_related;
    /**
     * Becomes true once the options menu is inflated. The detail reply sets up the favourite icon
     * only when this flag is set, because menu is null before then.
     */
    private boolean isMenu = false;
    private TextView textView_gallery_noData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.moviedetail_fragment, container, false);

        // Registered here so getComment receives Events.Comment posts. The matching unregister is
        // in onDestroyView, which keeps registration tied to the view's lifetime.
        GlobalBus.getBus().register(this);

        // The fragment must be created with an arguments Bundle; "id" is the movie requested
        // first, and "position" is stored in the position field.
        id = getArguments().getString("id");
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        position = getArguments().getInt("position");
        movieDetailLists = new ArrayList<>();
        db = new DatabaseHandler(getActivity());
        progressDialog = new ProgressDialog(getActivity());


        // Callback used by adapters. Any type other than "gallery" reloads this fragment with the
        // chosen movie, scrolling to the top first so the new details start in view.
        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String movieId, String movieTitle) {

                // The "gallery" type is ignored. For any other type, e.g. "related_single" from
                // the related adapter, the page scrolls up and the new movie replaces the current
                // one in place.
                if (!type.equals("gallery")) {
                    nestedScrollView.scrollTo(0, 0);
                    callData(movieId);
                }
            }
        };

        // The Method helper supplies the network check, alert dialogs, login preferences, number
        // formatting and addFav used throughout this fragment.
        method = new Method(getActivity(), interstitialAdView);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens, since the comment box below is not
        // meant to be typed in directly.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressBar = rootView.findViewById(R.id.progressbar_md);
        nestedScrollView = rootView.findViewById(R.id.nestedScrollView_md);

        linearLayout_main = rootView.findViewById(R.id.linearLayout_md);
        imageView = rootView.findViewById(R.id.imageView_md);
        imageView_play = rootView.findViewById(R.id.imageView_play_md);
        imageView_userRating = rootView.findViewById(R.id.imageView_userRating_md);
        textView_name = rootView.findViewById(R.id.textView_name_md);
        textView_lag = rootView.findViewById(R.id.textView_lag_md);
        textView_date = rootView.findViewById(R.id.textView_date_md);
        textView_view = rootView.findViewById(R.id.textView_view_md);
        textView_rating = rootView.findViewById(R.id.textView_rating_md);
        textView_user_rating = rootView.findViewById(R.id.textView_user_rating_md);
        textView_noData = rootView.findViewById(R.id.textView_md);
        textView_related_noData = rootView.findViewById(R.id.textView_rel_md);
        textViewNoCommentFound = rootView.findViewById(R.id.textView_noComment_md);
        webView = rootView.findViewById(R.id.webView_md);
        ratingView_admin = rootView.findViewById(R.id.ratingBar_md);
        ratingView_user = rootView.findViewById(R.id.ratingBar_user_md);
        button_related = rootView.findViewById(R.id.button_related_md);
        button_comment = rootView.findViewById(R.id.button_comment_md);
        editTextComment = rootView.findViewById(R.id.editText_comment_md);
        recyclerView_cast = rootView.findViewById(R.id.recyclerView_cast_md);
        recyclerView_related = rootView.findViewById(R.id.recyclerView_related_md);
        recyclerView_comment = rootView.findViewById(R.id.recyclerView_comment_md);
        view_recent = rootView.findViewById(R.id.view_recent_md);
        relativeLayout_related = rootView.findViewById(R.id.relativeLayout_related_md);


        // The cast and related lists scroll horizontally and the comment list vertically. Nested
        // scrolling is off for all three so the NestedScrollView moves the whole page as one, and
        // none of them take focus.
        recyclerView_cast.setHasFixedSize(true);
        LinearLayoutManager layoutManager_cast = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_cast.setLayoutManager(layoutManager_cast);
        recyclerView_cast.setFocusable(false);
        recyclerView_cast.setNestedScrollingEnabled(false);

        recyclerView_related.setHasFixedSize(true);
        LinearLayoutManager layoutManager_related = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_related.setLayoutManager(layoutManager_related);
        recyclerView_related.setFocusable(false);
        recyclerView_related.setNestedScrollingEnabled(false);

        recyclerView_comment.setHasFixedSize(true);
        LinearLayoutManager layoutManager_comment = new LinearLayoutManager(getActivity());
        recyclerView_comment.setLayoutManager(layoutManager_comment);
        recyclerView_comment.setFocusable(false);
        recyclerView_comment.setNestedScrollingEnabled(false);


        textViewNoCommentFound.setVisibility(View.GONE);
        // Clickable but not focusable, so a tap runs the click listener set after loading and
        // opens the comment dialog, instead of starting text input in this field.
        editTextComment.setClickable(true);
        editTextComment.setFocusable(false);
        // The main content and play icon stay hidden until a reply with at least one movie is
        // bound.
        linearLayout_main.setVisibility(View.GONE);
        imageView_play.setVisibility(View.GONE);

        // Screens opened from a notification get no related button. The related list itself is
        // still loaded and shown.
        if (type.equals("notification")) {
            button_related.setVisibility(View.GONE);
        }

        callData(id);

        // Without this call onCreateOptionsMenu would not run, isMenu would stay false, and the
        // favourite item would never be wired.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Picks the is_login flag from the stored login preference and sends it as the string "true"
     * or "false". When offline, the content is hidden, an alert is shown and no request is made.
     */
    private void callData(String id) {

        if (method.isNetworkAvailable()) {
            if (method.pref.getBoolean(method.pref_login, false)) {
                detail(id, "true");
            } else {
                detail(id, "false");
            }
        } else {
            linearLayout_main.setVisibility(View.GONE);
            method.alertBox(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only md_fragment's items
        // remain; the menu is then stored and isMenu set for the detail reply.
        menu.clear();
        this.menu = menu;
        isMenu = true;


        inflater.inflate(R.menu.md_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs for each Events.Comment posted on the GlobalBus while this fragment is registered. It
     * rebuilds the comment as a CommentList tagged with the shown movie's id.
     */
    @Subscribe
    public void getComment(Events.Comment commentClass) {
        // Inserting at index 0 puts the newest comment first. The adapter holds this same list
        // object, so notifyDataSetChanged is enough to show it.
        movieDetailLists.get(0).getCommentLists().add(0, new CommentList(commentClass.getUser_id(), commentClass.getUser_name(),
                commentClass.getUser_image(), movieDetailLists.get(0).getId(), commentClass.getComment_text(), commentClass.getComment_date()));
        // The "view all (n)" label is refreshed only when an adapter exists. For example, 4
        // comments plus this one gives "(5)".
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
            String text = getResources().getString(R.string.view_all) + " (" + movieDetailLists.get(0).getCommentLists().size() + ")";
            button_comment.setText(text);
        }
        // Hides the "no comment" text once the list holds at least one comment.
        if (movieDetailLists.get(0).getCommentLists().size() != 0) {
            textViewNoCommentFound.setVisibility(View.GONE);
        }

    }

    /**
     * Loads one movie by id and binds it. It is used for the first load and again for every
     * related-movie tap, so all state is rebuilt from the reply.
     */
    private void detail(String id, String is_login) {

        // Clearing first makes a reload replace the shown movie instead of appending to it, so
        // index 0 is always the newest reply.
        movieDetailLists.clear();

        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The request body is the API object's fields, serialized by Gson, plus the method name
        // and arguments. The whole JSON string is then Base64-encoded and sent as the single form
        // field "data".
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("review_id", id);
        jsObj.addProperty("is_login", is_login);
        jsObj.addProperty("method_name", "get_single_review");

        params.put("data", API.toBase64(jsObj.toString()));
        // The post is asynchronous; either onSuccess or onFailure below runs later on the UI
        // thread.
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The reply can arrive after the fragment has left its activity. Binding is then
                // skipped entirely, because getActivity() and getResources() need an attached
                // fragment.
                if (getActivity() != null) {

                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each element of the array under Constant_Api.tag is one movie. Any
                        // missing key makes getString or getJSONArray throw JSONException, and
                        // that leads to the no-data state in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray(Constant_Api.tag);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String id = jsonObject1.getString("id");
                            String is_trailer = jsonObject1.getString("is_trailer");
                            String video_type = jsonObject1.getString("video_type");
                            String video_url = jsonObject1.getString("video_url");
                            String video_id = jsonObject1.getString("video_id");
                            String language_id = jsonObject1.getString("language_id");
                            String language_name = jsonObject1.getString("language_name");
                            String language_bg = jsonObject1.getString("language_bg");
                            String genre_id = jsonObject1.getString("genre_id");
                            String movie_title = jsonObject1.getString("movie_title");
                            String movie_casts = jsonObject1.getString("movie_casts");
                            String movie_desc = jsonObject1.getString("movie_desc");
                            String movie_date = jsonObject1.getString("movie_date");
                            String total_views = jsonObject1.getString("total_views");
                            String admin_rating = jsonObject1.getString("admin_rating");
                            String total_rate = jsonObject1.getString("total_rate");
                            String rate_avg = jsonObject1.getString("rate_avg");
                            String movie_cover_b = jsonObject1.getString("movie_cover_b");
                            String movie_cover_s = jsonObject1.getString("movie_cover_s");
                            String movie_thumbnail_b = jsonObject1.getString("movie_thumbnail_b");
                            String movie_thumbnail_s = jsonObject1.getString("movie_thumbnail_s");

                            // Related movies are parsed into their own ArrayList. That concrete
                            // type lets the button below pass them as Serializable.
                            List<MovieList> relatedMovieLists = new ArrayList<>();
                            JSONArray jsonArray_related = jsonObject1.getJSONArray("related");

                            for (int a = 0; a < jsonArray_related.length(); a++) {

                                JSONObject jsonObject_related = jsonArray_related.getJSONObject(a);

                                String id_r = jsonObject_related.getString("id");
                                String language_id_r = jsonObject_related.getString("language_id");
                                String language_name_r = jsonObject_related.getString("language_name");
                                String language_bg_r = jsonObject_related.getString("language_bg");
                                String genre_id_r = jsonObject_related.getString("genre_id");
                                String movie_title_r = jsonObject_related.getString("movie_title");
                                String movie_cover_b_r = jsonObject_related.getString("movie_cover_b");
                                String movie_cover_s_r = jsonObject_related.getString("movie_cover_s");
                                String movie_thumbnail_b_r = jsonObject_related.getString("movie_thumbnail_b");
                                String movie_thumbnail_s_r = jsonObject_related.getString("movie_thumbnail_s");
                                String rate_avg_r = jsonObject_related.getString("rate_avg");
                                String total_r = jsonObject_related.getString("total_rate");

                                relatedMovieLists.add(new MovieList(id_r, language_id_r, language_name_r, language_bg_r, genre_id_r,
                                        movie_title_r, movie_cover_b_r, movie_cover_s_r, movie_thumbnail_b_r, movie_thumbnail_s_r,
                                        rate_avg_r, total_r));

                            }


                            // Comments come as a nested array per movie; an empty array gives an
                            // empty list and later shows the "no comment" text.
                            JSONArray jsonArray_comment = jsonObject1.getJSONArray("comments");

                            List<CommentList> commentLists = new ArrayList<>();
                            for (int j = 0; j < jsonArray_comment.length(); j++) {

                                JSONObject jsonObject_comment = jsonArray_comment.getJSONObject(j);

                                String user_id = jsonObject_comment.getString("user_id");
                                String user_name = jsonObject_comment.getString("user_name");
                                String user_image = jsonObject_comment.getString("user_image");
                                String movie_id = jsonObject_comment.getString("movie_id");
                                String comment_text = jsonObject_comment.getString("comment_text");
                                String comment_date = jsonObject_comment.getString("comment_date");

                                commentLists.add(new CommentList(user_id, user_name, user_image, movie_id, comment_text, comment_date));

                            }


                            movieDetailLists.add(new MovieDetailList(id, is_trailer, video_type, video_url, video_id, language_id, language_name,
                                    language_bg, genre_id, movie_title, movie_casts, movie_desc, movie_date, total_views, admin_rating,
                                    total_rate, rate_avg, movie_cover_b, movie_cover_s, movie_thumbnail_b, movie_thumbnail_s, relatedMovieLists
                                    , commentLists));


                        }

                        // Only the first parsed movie is shown; an empty array goes to the no-data
                        // branch at the end.
                        if (movieDetailLists.size() != 0) {

                            if (MainActivity.toolbar != null) {
                                MainActivity.toolbar.setTitle(movieDetailLists.get(0).getMovie_title());
                            }

                            linearLayout_main.setVisibility(View.VISIBLE);
                            textView_noData.setVisibility(View.GONE);

                            // is_trailer arrives as a string and only the exact value "true"
                            // reveals the play icon.
                            if (movieDetailLists.get(0).getIs_trailer().equals("true")) {
                                imageView_play.setVisibility(View.VISIBLE);
                            } else {
                                imageView_play.setVisibility(View.GONE);
                            }

                            Glide.with(getActivity().getApplicationContext())
                                    .load(movieDetailLists.get(0).getMovie_cover_b())
                                    .placeholder(R.drawable.placeholder_landscape)
                                    .into(imageView);

                            textView_name.setText(movieDetailLists.get(0).getMovie_title());
                            textView_lag.setText(movieDetailLists.get(0).getLanguage_name());
                            textView_date.setText(movieDetailLists.get(0).getMovie_date());
                            // total_views is parsed as a double and passed to method.format for
                            // display.
                            textView_view.setText(method.format(Double.parseDouble(movieDetailLists.get(0).getTotal_views())));
                            // Ratings are shown in brackets. For example, admin_rating "4.5" gives
                            // "(4.5)", and rate_avg "3" with total_rate "12" gives "(3/12)".
                            textView_rating.setText("(" + movieDetailLists.get(0).getAdmin_rating() + ")");
                            textView_user_rating.setText("(" + movieDetailLists.get(0).getRate_avg() + "/" +
                                    movieDetailLists.get(0).getTotal_rate() + ")");
                            String text = getResources().getString(R.string.view_all) + " (" + movieDetailLists.get(0).getCommentLists().size() + ")";
                            button_comment.setText(text);


                            // language_bg must be a colour string that Color.parseColor accepts,
                            // such as "#FF5722"; an unparseable value throws, is logged, and
                            // leaves the language label without its rounded background.
                            try {
                                GradientDrawable shape = new GradientDrawable();
                                shape.setShape(GradientDrawable.RECTANGLE);
                                shape.setColor(Color.parseColor(movieDetailLists.get(0).getLanguage_bg()));
                                // Eight values give x and y radii for the four corners, so every
                                // corner is rounded by 40 px.
                                shape.setCornerRadii(new float[]{40, 40, 40, 40, 40, 40, 40, 40});
                                textView_lag.setBackground(shape);
                            } catch (Exception e) {
                                Log.d("error_show", e.toString());
                            }


                            // The description is HTML, so it is shown in a WebView with a
                            // transparent background that does not take focus.
                            webView.setBackgroundColor(Color.TRANSPARENT);
                            webView.setFocusableInTouchMode(false);
                            webView.setFocusable(false);
                            WebSettings webSettings = webView.getSettings();

                            webSettings.setDefaultTextEncodingName("UTF-8");

                            // Wraps movie_desc in a page that declares an asset font, grey text
                            // and a 1.6 line height; the description is inserted unescaped as the
                            // page body.
                            String text_webView = "<html><head>"
                                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_medium.otf\")}body{font-family: MyFont;color: #8b8b8b;line-height:1.6}"
                                    + "</style></head>"
                                    + "<body>"
                                    + movieDetailLists.get(0).getMovie_desc()
                                    + "</body></html>";

                            webView.loadDataWithBaseURL(null, text_webView, "text/html", "utf-8", null);

                            // Both ratings are parsed as floats from the reply's string values.
                            ratingView_admin.setRating(Float.parseFloat(movieDetailLists.get(0).getAdmin_rating()));
                            ratingView_user.setRating(Float.parseFloat(movieDetailLists.get(0).getRate_avg()));

                            // Casts are one comma-separated string split without trimming; for
                            // example "A, B" gives "A" and " B". An empty string sets no adapter.
                            if (!movieDetailLists.get(0).getMovie_casts().equals("")) {

                                String[] cast = movieDetailLists.get(0).getMovie_casts().split(",");

                                CastAdapter castAdapter = new CastAdapter(getActivity(), cast);
                                recyclerView_cast.setAdapter(castAdapter);
                            }

                            // With no related movies, the list area and its divider are hidden and
                            // a no-data text is shown instead; otherwise the reverse.
                            if (movieDetailLists.get(0).getMovieLists_related().size() == 0) {

                                textView_related_noData.setVisibility(View.VISIBLE);
                                relativeLayout_related.setVisibility(View.GONE);
                                view_recent.setVisibility(View.GONE);

                            } else {
                                textView_related_noData.setVisibility(View.GONE);
                                relativeLayout_related.setVisibility(View.VISIBLE);
                                view_recent.setVisibility(View.VISIBLE);
                            }

                            // The adapter gets the callback, so tapping a related item calls
                            // position(), which scrolls up and reloads this fragment with that
                            // movie.
                            HomeMovieAdapter homeMovieAdapter = new HomeMovieAdapter(getActivity(), movieDetailLists.get(0)
                                    .getMovieLists_related(), "related_single", interstitialAdView);
                            recyclerView_related.setAdapter(homeMovieAdapter);


                            // Picks the player by video_type: "embed_url" opens WebVideo and
                            // "server_url" opens VideoPlayer, both with video_url. Any other value
                            // opens YoutubePlayActivity with video_id. The list is read at tap
                            // time, so after a reload the newest movie plays.
                            imageView_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (movieDetailLists.get(0).getVideo_type().equals("embed_url")) {

                                        startActivity(new Intent(getActivity(), WebVideo.class).putExtra("Video_url", movieDetailLists.get(0).getVideo_url()));

                                    } else if (movieDetailLists.get(0).getVideo_type().equals("server_url")) {

                                        startActivity(new Intent(getActivity(), VideoPlayer.class).putExtra("Video_url", movieDetailLists.get(0).getVideo_url()));

                                    } else {
                                        startActivity(new Intent(getActivity(), YoutubePlayActivity.class).putExtra("id", movieDetailLists.get(0).getVideo_id()));
                                    }
                                }
                            });

                            // Logged-in users get the rating dialog for this movie. Others are
                            // sent to Login with Method.loginBack set.
                            imageView_userRating.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (method.pref.getBoolean(method.pref_login, false)) {
                                        // id here is detail's parameter, the requested movie id,
                                        // because the loop's local id is out of scope.
                                        rating(method.pref.getString(method.profileId, null), id);
                                    } else {
                                        Method.loginBack = true;
                                        startActivity(new Intent(getActivity(), Login.class));
                                    }
                                }
                            });

                            // Opens RelatedFragment with the related ArrayList. The fragment is
                            // added over framlayout_main, not replaced, and pushed on the back
                            // stack under the related_movie string.
                            button_related.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String backStateName = getResources().getString(R.string.related_movie);
                                    Fragment fragment = new RelatedFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "related");
                                    bundle.putSerializable("array", (Serializable) movieDetailLists.get(0).getMovieLists_related());
                                    fragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, fragment, backStateName).addToBackStack(backStateName).commit();
                                }
                            });

                            // Shows the "no comment" text when the loaded movie has none; it was
                            // hidden in onCreateView.
                            if (movieDetailLists.get(0).getCommentLists().size() == 0) {
                                textViewNoCommentFound.setVisibility(View.VISIBLE);
                            }

                            // The adapter shares the movie's comment list, so inserts made by
                            // getComment and Comment appear after notifyDataSetChanged.
                            commentAdapter = new CommentAdapter(getActivity(), movieDetailLists.get(0).getCommentLists());
                            recyclerView_comment.setAdapter(commentAdapter);

                            // AllComment receives the movie id and the full comment list, which is
                            // an ArrayList and can be passed as Serializable.
                            button_comment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    startActivity(new Intent(getActivity(), AllComment.class)
                                            .putExtra("videoId", movieDetailLists.get(0).getId())
                                            .putExtra("array", (Serializable) movieDetailLists.get(0).getCommentLists()));

                                }
                            });


                            // Tapping the comment box opens a dialog for logged-in users; guests
                            // are sent to Login with Method.loginBack set.
                            editTextComment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (method.pref.getBoolean(method.pref_login, false)) {

                                        Dialog dialogComment = new Dialog(getActivity());
                                        dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialogComment.setContentView(R.layout.dialogbox_comment);
                                        // The dialog spans the full width, sits at the bottom and
                                        // opens with the keyboard showing.
                                        dialogComment.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                        dialogComment.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                        Window window = dialogComment.getWindow();
                                        WindowManager.LayoutParams wlp = window.getAttributes();
                                        wlp.gravity = Gravity.BOTTOM;
                                        // Clears only the dim flag bit, so the page behind stays
                                        // undimmed while the other window flags are kept.
                                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                                        window.setAttributes(wlp);

                                        ImageView imageView_send = dialogComment.findViewById(R.id.imageView_dialogBox_comment);

                                        EditText editText_comment = dialogComment.findViewById(R.id.editText_dialogbox_comment);

                                        imageView_send.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                editText_comment.setError(null);

                                                String comment = editText_comment.getText().toString();

                                                // Only a zero-length text is rejected; the dialog
                                                // then stays open and shows an error. A text of
                                                // spaces is sent.
                                                if (comment.isEmpty()) {
                                                    editText_comment.requestFocus();
                                                    editText_comment.setError(getResources().getString(R.string.please_enter_comment));
                                                } else {

                                                    if (method.isNetworkAvailable()) {

                                                        editText_comment.clearFocus();
                                                        // Hides the keyboard before sending so it does not
                                                        // stay open after the dialog closes.
                                                        inputMethodManager.hideSoftInputFromWindow(editText_comment.getWindowToken(), 0);
                                                        Comment(method.pref.getString(method.profileId, null), comment);
                                                    } else {
                                                        method.alertBox(getResources().getString(R.string.internet_connection));
                                                    }
                                                    // Any non-empty submission closes the dialog, both
                                                    // after sending and after the offline alert.
                                                    dialogComment.dismiss();

                                                }
                                            }
                                        });

                                        dialogComment.show();

                                    } else {
                                        Method.loginBack = true;
                                        startActivity(new Intent(getActivity(), Login.class));
                                    }
                                }
                            });

                            // The favourite item is wired only when the menu already exists. Each
                            // reload sets a new listener that reads index 0, so it always acts on
                            // the shown movie.
                            if (isMenu) {
                                MenuItem fav = menu.findItem(R.id.fav);

                                // checkId_Fav returns true when the movie is not yet a favourite
                                if (db.checkId_Fav(movieDetailLists.get(0).getId())) {
                                    fav.setIcon(R.drawable.fav);
                                } else {
                                    fav.setIcon(R.drawable.fav_hov);
                                }


                                // Toggles the favourite: if it is not stored, it is added through
                                // method.addFav and the icon filled; otherwise it is deleted and
                                // the icon cleared.
                                fav.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {

                                        if (db.checkId_Fav(movieDetailLists.get(0).getId())) {
                                            method.addFav(db, movieDetailLists, 0);
                                            fav.setIcon(R.drawable.fav_hov);
                                            Toast.makeText(getActivity(), getResources().getString(R.string.add_favorite), Toast.LENGTH_SHORT).show();
                                        } else {
                                            db.deleteFav(movieDetailLists.get(0).getId());
                                            fav.setIcon(R.drawable.fav);
                                            Toast.makeText(getActivity(), getResources().getString(R.string.remove_favorite), Toast.LENGTH_SHORT).show();
                                        }

                                        // Posts a Favourite event with an empty string so other
                                        // subscribers on the bus can react to the change.
                                        Events.Favourite favourite = new Events.Favourite("");
                                        GlobalBus.getBus().post(favourite);

                                        // Returning false leaves the click unconsumed, so normal
                                        // menu item handling still runs afterwards.
                                        return false;
                                    }
                                });

                            }


                        } else {
                            // A reply with an empty array leaves the content hidden and shows the
                            // no-data text.
                            linearLayout_main.setVisibility(View.GONE);
                            textView_noData.setVisibility(View.VISIBLE);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        textView_noData.setVisibility(View.VISIBLE);
                        linearLayout_main.setVisibility(View.GONE);
                    }
                }
            }

            // A network or HTTP error shows the no-data text and hides the content.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);
                textView_noData.setVisibility(View.VISIBLE);
                linearLayout_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the rating dialog, which cannot be cancelled by back or outside taps, so it closes
     * only through the close icon or a successful submit.
     */
    private void rating(String user_id, String post_id) {

        Dialog dialog_rate = new Dialog(getActivity());
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.setContentView(R.layout.dialog_rating);
        dialog_rate.setCancelable(false);
        dialog_rate.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog_rate.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView imageView_close = dialog_rate.findViewById(R.id.imageView_close_rating);

        RatingBar ratingBar = dialog_rate.findViewById(R.id.ratingBar_rate_dialog);

        Button button = dialog_rate.findViewById(R.id.button_rate_dialog);

        // A new dialog starts unrated, so an earlier dialog's rating is not sent for this movie.
        rate = 0;
        // Fetches the user's existing rating into the bar while a progress dialog is shown. The
        // change listener below does not check fromUser, so the fetched value also sets rate once
        // it arrives.
        myRating(post_id, user_id, ratingBar);

        imageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_rate.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Truncates to whole stars; for example, 3.5 becomes 3 and 0.5 becomes 0, and 0
                // counts as no rating.
                rate = (int) rating;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (method.isNetworkAvailable()) {
                    // A rating of 0 shows the rating_status alert and keeps the dialog open. Being
                    // offline shows the connection alert instead.
                    if (rate > 0) {
                        // This calls the posting overload, whose arguments are ordered post id,
                        // rating, user id; the int in the middle selects it over the dialog
                        // overload.
                        rating(post_id, rate, user_id);
                        dialog_rate.dismiss();
                    } else {
                        method.alertBox(getResources().getString(R.string.rating_status));
                    }
                } else {
                    method.alertBox(getResources().getString(R.string.internet_connection));
                }
            }
        });

        dialog_rate.show();
    }

    /**
     * Sends the chosen rating and, on success, shows the new average and count here and in the
     * local database.
     */
    private void rating(String post_id, int rating, String user_id) {

        // The progress dialog cannot be cancelled, so the user waits until a reply or failure
        // dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "rating");
        jsObj.addProperty("post_id", post_id);
        // rate is added as a JSON number, unlike the other fields, which are strings.
        jsObj.addProperty("rate", rating);
        jsObj.addProperty("user_id", user_id);

        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(Constant_Api.tag);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsObject = jsonArray.getJSONObject(i);
                        String msg = jsObject.getString("msg");
                        String success = jsObject.getString("success");
                        String totalRate = jsObject.getString("total_rate");
                        String rateAvg = jsObject.getString("rate_avg");

                        // Only success "1" updates the label and bar, e.g. rate_avg "4" with
                        // total_rate "9" gives "(4/9)". The message is shown either way.
                        if (success.equals("1")) {

                            method.alertBox(msg);
                            textView_user_rating.setText("(" + rateAvg + "/" + totalRate + ")");
                            ratingView_user.setRating(Float.parseFloat(rateAvg));

                            // Following the checkId_Fav convention, a false result means the movie
                            // is stored as a favourite, so its saved rating values are updated.
                            if (!db.checkId_Fav(post_id)) {
                                db.updateFav(post_id, totalRate, rateAvg);
                            }

                            // The recent-list copy is updated under the matching check so both
                            // stored lists show the new rating.
                            if (!db.checkId_movie_recent(post_id)) {
                                db.updateRecent(post_id, totalRate, rateAvg);
                            }

                        } else {
                            method.alertBox(msg);
                        }
                    }

                    // Dismissed after the whole array is handled. Parse errors and failures
                    // dismiss it and show failed_try_again.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    method.alertBox(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressDialog.dismiss();
                method.alertBox(getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Reads this user's earlier rating for the movie to prefill the dialog's bar. It shares
     * progressDialog with the rating post.
     */
    private void myRating(String post_id, String user_id, RatingBar ratingBar) {

        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "my_rating");
        jsObj.addProperty("post_id", post_id);
        jsObj.addProperty("user_id", user_id);
        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(Constant_Api.tag);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsObject = jsonArray.getJSONObject(i);
                        String userRate = jsObject.getString("user_rate");

                        // Only a "1" success applies user_rate; otherwise the bar stays at 0.
                        if (jsObject.getString("success").equals("1")) {
                            ratingBar.setRating(Float.parseFloat(userRate));
                        }
                    }

                    // Every path, including parse errors and failures, just dismisses the progress
                    // dialog without an alert, so the dialog still opens unrated.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressDialog.dismiss();

            }
        });
    }

    /**
     * Posts a comment for the shown movie. On success, it inserts a local copy at the top of the
     * list instead of reloading the detail.
     */
    private void Comment(String user_id, String comment) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "add_comment");
        jsObj.addProperty("comment_text", comment);
        jsObj.addProperty("user_id", user_id);
        // The movie id comes from index 0, so the comment goes to whichever movie is shown at send
        // time.
        jsObj.addProperty("movie_id", movieDetailLists.get(0).getId());

        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The screen may have been left while the comment was sent; the toast and
                // getResources() below need an attached fragment.
                if (getActivity() == null) {
                    return;
                }

                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(Constant_Api.tag);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsObject = jsonArray.getJSONObject(i);
                        String msg = jsObject.getString("msg");

                        // Only success "1" changes the screen; any other status, a malformed reply
                        // or a network failure leaves the list as it was.
                        if (jsObject.getString("success").equals("1")) {

                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            textViewNoCommentFound.setVisibility(View.GONE);

                            // A missing stored image becomes an empty string so the new
                            // CommentList never holds a null image.
                            String user_image = method.pref.getString(method.userImage, null);
                            if (user_image == null) {
                                user_image = "";
                            }

                            // The local copy uses the stored profile id and name and the localized
                            // "today" string as its date, not a server date.
                            movieDetailLists.get(0).getCommentLists().add(0, new CommentList(method.pref.getString(method.profileId, null),
                                    method.pref.getString(method.userName, null), user_image, movieDetailLists.get(0).getId(), comment,
                                    getResources().getString(R.string.today)));
                            commentAdapter.notifyDataSetChanged();

                            // Refreshes the count label from the list size, e.g. 2 earlier
                            // comments plus this one gives "(3)".
                            String text = getResources().getString(R.string.view_all) + " (" + movieDetailLists.get(0).getCommentLists().size() + ")";
                            button_comment.setText(text);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view keeps bus events from reaching a fragment whose views are
        // gone. The next onCreateView registers again.
        GlobalBus.getBus().unregister(this);
    }

}
