/*
 * Lists CommentList entries in the platform's two-line list item. It reads the list by reference,
 * so inserts made by the owning screen appear after a notify call.
 */
package com.dranevia.mobile.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Item.CommentList;

import java.util.List;

/**
 * A comment: the user's name and date on the first line, the text below.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<CommentList> commentLists;

    public CommentAdapter(Activity activity, List<CommentList> commentLists) {
        this.activity = activity;
        // Kept by reference: AllComment inserts into this same list and then calls
        // notifyDataSetChanged.
        this.commentLists = commentLists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_2 supplies the text1 and text2 views that
        // onBindViewHolder fills.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For example, user_name u1 dated Today gives "u1 · Today"; string concatenation prints a
        // null name as "null".
        CommentList comment = commentLists.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(comment.getUser_name() + " · " + comment.getComment_date());
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(comment.getComment_text());
    }

    @Override
    public int getItemCount() {
        return commentLists.size();
    }
}
