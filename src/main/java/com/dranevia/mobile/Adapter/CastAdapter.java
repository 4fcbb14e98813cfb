/*
 * Binds an array of cast names to plain TextViews built in code, one per name, with no layout
 * file.
 */
package com.dranevia.mobile.Adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The cast names, one chip-like text each.
 */
public class CastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private String[] cast;

    public CastAdapter(Activity activity, String[] cast) {
        this.activity = activity;
        this.cast = cast;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        // Padding values are in pixels, so the spacing shrinks on denser screens.
        textView.setPadding(16, 8, 16, 8);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // item view is the TextView itself.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(cast[position]);
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length.
        return cast.length;
    }
}
