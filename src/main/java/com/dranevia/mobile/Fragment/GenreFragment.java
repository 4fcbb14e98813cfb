/*
 * Fetches the genre list from the server when the view is built and shows it in a three-column
 * grid, or shows an alert when there is no network. Genre builds a JSON request, encodes it
 * through API.toBase64, posts it asynchronously and, in the response callback, parses each entry
 * into a GenreList before binding a GenreAdapter. Choosing a genre goes through the
 * InterstitialAdView callback, which stacks a MovieListFragment carrying the genre's id, type and
 * title.
 */
package com.dranevia.mobile.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Adapter.GenreAdapter;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.GenreList;
import com.dranevia.mobile.R;
import com.dranevia.mobile.Util.API;
import com.dranevia.mobile.Util.Constant_Api;
import com.dranevia.mobile.Util.Method;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreFragment extends Fragment {

    private RecyclerView recyclerView;
    private GenreAdapter genreAdapter;
    private ProgressBar progressBar;
    private List<GenreList> genreLists;
    private TextView textView_noData_found;
    private Method method;
    private InterstitialAdView interstitialAdView;
    private LayoutAnimationController animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.language_fragment, container, false);

        // Filled only by the response callback inside Genre.
        genreLists = new ArrayList<>();
        MainActivity.toolbar.setTitle(getResources().getString(R.string.genre));

        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title) {
                // Unlike the favourites screen, no position is passed on; MovieListFragment
                // receives only id, type and title.
                MovieListFragment movieListFragment = new MovieListFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("type", type);
                args.putString("title", title);
                movieListFragment.setArguments(args);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, movieListFragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };

        method = new Method(getActivity(), interstitialAdView);
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = rootView.findViewById(R.id.progressbar_language);
        textView_noData_found = rootView.findViewById(R.id.textView_language);
        recyclerView = rootView.findViewById(R.id.recyclerView_language);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        if (method.isNetworkAvailable()) {

            // The login state is sent as the string "true" or "false", read from the saved
            // preference, which defaults to false when it was never set.
            if (method.pref.getBoolean(method.pref_login, false)) {
                Genre("true");
            } else {
                Genre("false");
            }

        } else {
            // Without a network no request is made: the progress bar is hidden, the grid stays
            // empty and the no-data text is left unchanged.
            method.alertBox(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    // get genre list from server
    private void Genre(String is_login) {
        // Clearing first means a repeated call replaces the earlier results instead of appending
        // to them.
        genreLists.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Gson turns a new API object's fields into the base JSON; the two properties below are
        // added to it, and the whole string goes out encoded as the single form field "data".
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("is_login", is_login);
        json.addProperty("method_name", "get_genres");
        params.put("data", API.toBase64(json.toString()));
        // The handler is created on the main thread, so loopj delivers onSuccess and onFailure
        // there, and both can touch views directly.
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment has left its activity; getActivity()
                // then returns null and the response is dropped.
                if (getActivity() != null) {
                    String response = new String(responseBody);
                    Log.d("Response", new String(responseBody));
                    try {
                        JSONObject mainObj = new JSONObject(response);
                        // Expects the genres as an array under the key Constant_Api.tag; getString
                        // throws when a key is missing, so every element must carry gid,
                        // genre_name, genre_image and genre_image_thumb.
                        JSONArray jsonArray = mainObj.getJSONArray(Constant_Api.tag);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String gid = object.getString("gid");
                            String genre_name = object.getString("genre_name");
                            String genre_image = object.getString("genre_image");
                            String genre_image_thumb = object.getString("genre_image_thumb");

                            GenreList genreList = new GenreList(gid, genre_name, genre_image, genre_image_thumb);
                            genreLists.add(genreList);
                        }

                        if (genreLists.size() == 0) {
                            textView_noData_found.setVisibility(View.VISIBLE);
                        } else {
                            textView_noData_found.setVisibility(View.GONE);
                            genreAdapter = new GenreAdapter(getActivity(), genreLists, "genre", interstitialAdView);
                            recyclerView.setAdapter(genreAdapter);
                            recyclerView.setLayoutAnimation(animation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // Any parse error, even one midway through the array, lands here: the
                        // progress bar is hidden but no adapter is set, so rows parsed before the
                        // error are not shown.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only hides the progress bar; no message is shown and the
                // no-data text stays as it was.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
