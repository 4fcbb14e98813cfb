/*
 * Adds nothing to HomeMovieAdapter: favourites get the same thumbnail item and tap callback, told
 * apart only by the type string passed in.
 */
package com.dranevia.mobile.Adapter;

import android.app.Activity;

import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.MovieList;

import java.util.List;

/**
 * Favourites show the same item as any other movie list.
 */
public class FavouriteAdapter extends HomeMovieAdapter {

    public FavouriteAdapter(Activity activity, List<MovieList> movieLists, String type, InterstitialAdView interstitialAdView) {
        super(activity, movieLists, type, interstitialAdView);
    }
}
