/*
 * Binds MovieList entries to the movie_item layout and forwards taps to an InterstitialAdView
 * supplied by the screen, which decides what opening a movie means. The type string given to the
 * constructor goes out unchanged with every tap, so one callback can tell lists apart. Its
 * ViewHolder is also used by GenreAdapter.
 */
package com.dranevia.mobile.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.MovieList;
import com.dranevia.mobile.R;

import java.util.List;

/**
 * A movie's thumbnail and title. A tap hands the movie to the screen's callback.
 */
public class HomeMovieAdapter extends RecyclerView.Adapter<HomeMovieAdapter.ViewHolder> {

    private Activity activity;
    private List<MovieList> movieLists;
    private String type;
    private InterstitialAdView interstitialAdView;

    public HomeMovieAdapter(Activity activity, List<MovieList> movieLists, String type, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.movieLists = movieLists;
        this.type = type;
        this.interstitialAdView = interstitialAdView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MovieList movie = movieLists.get(position);
        holder.textView.setText(movie.getMovie_title());
        // The small thumbnail, movie_thumbnail_s, is loaded, with the landscape placeholder shown
        // until it is ready.
        Glide.with(activity).load(movie.getMovie_thumbnail_s()).placeholder(R.drawable.placeholder_landscape).into(holder.imageView);
        // At tap time getBindingAdapterPosition gives the item's current index, for example 2 for
        // the third item, sent along with the movie id and title.
        holder.itemView.setOnClickListener(v -> interstitialAdView.position(holder.getBindingAdapterPosition(), type,
                movie.getId(), movie.getMovie_title()));
    }

    @Override
    public int getItemCount() {
        return movieLists.size();
    }

    /**
     * Static and public so GenreAdapter can reuse it; its fields are package-private, so adapters
     * in this package read them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_item);
            textView = itemView.findViewById(R.id.textView_item);
        }
    }
}
