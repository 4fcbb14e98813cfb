/*
 * Shows movies in a grid and opens a movie's detail over it when one is tapped. onCreateView reads
 * the fragment arguments, builds the tap callback, and then takes the list from one of two
 * sources. It uses a serialized list under array as is, or it sends a get_movie_by_genre request
 * for the id argument. Both paths end in setData, which hides the spinner and shows either the
 * grid or the no-data text. A failed request or an unreadable reply also shows the no-data text.
 */
package com.dranevia.mobile.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Activity.MainActivity;
import com.dranevia.mobile.Adapter.HomeMovieAdapter;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.MovieList;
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

/**
 * A three-column grid of movies: a genre's movies loaded from the server (args id, type, title),
 * or the list handed in as "array". Tapping a movie opens MovieDetailFragment on top.
 */
public class MovieListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView textView_noData;
    /**
     * Passed unchanged to the adapter, and from there to MovieDetailFragment with each tap.
     */
    private String type;
    private Method method;
    private InterstitialAdView interstitialAdView;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_fragment, container, false);

        type = getArguments().getString("type");
        // A missing title argument falls back to the related_movie string, as when only type and
        // array are given.
        MainActivity.toolbar.setTitle(getArguments().getString("title", getResources().getString(R.string.related_movie)));

        // Each tap builds the detail screen's arguments from what the adapter hands over: id,
        // type, title and the tapped position.
        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title) {
                MovieDetailFragment movieDetailFragment = new MovieDetailFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("type", type);
                args.putString("title", title);
                args.putInt("position", pos);
                movieDetailFragment.setArguments(args);
                // add rather than replace keeps this grid under the detail screen, and the title
                // names both the tag and the back-stack entry, so Back returns here.
                // commitAllowingStateLoss lets the commit run even after the activity saved its
                // state; in that case the detail screen is not restored.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, movieDetailFragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };
        method = new Method(getActivity(), interstitialAdView);

        progressBar = rootView.findViewById(R.id.progressbar_list);
        textView_noData = rootView.findViewById(R.id.textView_list);
        recyclerView = rootView.findViewById(R.id.recyclerView_list);
        recyclerView.setHasFixedSize(true);
        // Three columns, filled row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // A passed list wins over the network: no request is made, even if an id is also present.
        if (getArguments().containsKey("array")) {
            setData((List<MovieList>) getArguments().getSerializable("array"));
        } else if (method.isNetworkAvailable()) {
            // The login flag is sent as text, since String.valueOf turns false into "false".
            movies(getArguments().getString("id"), String.valueOf(method.pref.getBoolean(method.pref_login, false)));
        } else {
            method.alertBox(getResources().getString(R.string.internet_connection));
            // Without a network the spinner is hidden and the grid stays empty, with no no-data
            // text.
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void setData(List<MovieList> movieLists) {
        progressBar.setVisibility(View.GONE);
        // An empty list shows only the no-data text and sets no adapter.
        if (movieLists.size() == 0) {
            textView_noData.setVisibility(View.VISIBLE);
        } else {
            textView_noData.setVisibility(View.GONE);
            // Each call creates a new adapter, which replaces any earlier one.
            recyclerView.setAdapter(new HomeMovieAdapter(getActivity(), movieLists, type, interstitialAdView));
            // The fall-down animation plays as the items are next laid out.
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down));
        }
    }

    // get the genre's movies from server
    private void movies(String genre_id, String is_login) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject json = (JsonObject) new Gson().toJsonTree(new API());
        json.addProperty("genre_id", genre_id);
        json.addProperty("is_login", is_login);
        json.addProperty("method_name", "get_movie_by_genre");
        params.put("data", API.toBase64(json.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment has left its activity; getActivity() is
                // then null and the reply is dropped.
                if (getActivity() != null) {
                    try {
                        JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray(Constant_Api.tag);
                        List<MovieList> movieLists = new ArrayList<>();
                        // Every listed key must exist. One missing field throws JSONException, and
                        // the whole list is replaced by the no-data text.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // The argument order must match the MovieList constructor; all values
                            // stay strings, including rate_avg and total_rate.
                            movieLists.add(new MovieList(object.getString("id"), object.getString("language_id"),
                                    object.getString("language_name"), object.getString("language_bg"), object.getString("genre_id"),
                                    object.getString("movie_title"), object.getString("movie_cover_b"), object.getString("movie_cover_s"),
                                    object.getString("movie_thumbnail_b"), object.getString("movie_thumbnail_s"),
                                    object.getString("rate_avg"), object.getString("total_rate")));
                        }
                        setData(movieLists);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        textView_noData.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                textView_noData.setVisibility(View.VISIBLE);
            }
        });
    }
}
