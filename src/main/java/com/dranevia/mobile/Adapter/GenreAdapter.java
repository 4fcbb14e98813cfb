/*
 * Binds GenreList entries to the movie_item layout through HomeMovieAdapter.ViewHolder, so genres
 * and movies look alike. A tap calls the screen's InterstitialAdView with the genre id and name in
 * the slots a movie uses for its id and title. That way one callback signature serves both lists.
 */
package com.dranevia.mobile.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranevia.mobile.InterFace.InterstitialAdView;
import com.dranevia.mobile.Item.GenreList;
import com.dranevia.mobile.R;

import java.util.List;

/**
 * A genre's image and name, in the same item as a movie. A tap hands the genre to the callback.
 */
public class GenreAdapter extends RecyclerView.Adapter<HomeMovieAdapter.ViewHolder> {

    private Activity activity;
    private List<GenreList> genreLists;
    private String type;
    /**
     * Supplied by the screen; it decides what tapping a genre opens.
     */
    private InterstitialAdView interstitialAdView;

    public GenreAdapter(Activity activity, List<GenreList> genreLists, String type, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.genreLists = genreLists;
        this.type = type;
        this.interstitialAdView = interstitialAdView;
    }

    @NonNull
    @Override
    public HomeMovieAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeMovieAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMovieAdapter.ViewHolder holder, int position) {
        GenreList genre = genreLists.get(position);
        holder.textView.setText(genre.getGenre_name());
        // The thumb image is loaded, with the landscape placeholder showing until it arrives.
        Glide.with(activity).load(genre.getGenre_image_thumb()).placeholder(R.drawable.placeholder_landscape).into(holder.imageView);
        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after items move. The type string is passed through unchanged.
        holder.itemView.setOnClickListener(v -> interstitialAdView.position(holder.getBindingAdapterPosition(), type,
                genre.getGid(), genre.getGenre_name()));
    }

    @Override
    public int getItemCount() {
        return genreLists.size();
    }
}
