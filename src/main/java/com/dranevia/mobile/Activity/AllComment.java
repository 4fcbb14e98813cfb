/*
 * Shows a movie's comments in a list and lets a signed-in user add one. The list from the intent
 * is handed by reference to CommentAdapter, so comment() only has to insert into commentLists and
 * notify the adapter. A tap on the send icon checks three things in order: the login flag in
 * Method.pref, then the text, then the network. Only when all three pass is the field cleared and
 * comment() called. A successful post also goes out on GlobalBus, so the screen underneath can
 * show the comment without reloading.
 */
package com.dranevia.mobile.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.mobile.Adapter.CommentAdapter;
import com.dranevia.mobile.Item.CommentList;
import com.dranevia.mobile.R;
import com.dranevia.mobile.Util.API;
import com.dranevia.mobile.Util.Constant_Api;
import com.dranevia.mobile.Util.Events;
import com.dranevia.mobile.Util.GlobalBus;
import com.dranevia.mobile.Util.Method;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every comment of a movie (extras videoId and array), with a field to send one more. A sent
 * comment is prepended here and posted on GlobalBus as Events.Comment for the detail screen.
 */
public class AllComment extends Activity {

    private Method method;
    private String videoId;
    private List<CommentList> commentLists;
    private CommentAdapter commentAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_comment);

        method = new Method(this, null);
        videoId = getIntent().getStringExtra("videoId");
        // The same list object becomes the adapter's data, so later inserts here show up after
        // notifyDataSetChanged without building a new adapter.
        commentLists = (List<CommentList>) getIntent().getSerializableExtra("array");

        RecyclerView recyclerView = findViewById(R.id.recyclerView_allComment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this, commentLists);
        recyclerView.setAdapter(commentAdapter);

        EditText editText_comment = findViewById(R.id.editText_dialogbox_comment);
        findViewById(R.id.imageView_dialogBox_comment).setOnClickListener(v -> {
            editText_comment.setError(null);
            String comment = editText_comment.getText().toString();
            // When the user is not signed in, loginBack tells Login to finish back to this screen
            // instead of opening MainActivity, and the typed text stays in the field.
            if (!method.pref.getBoolean(method.pref_login, false)) {
                Method.loginBack = true;
                startActivity(new Intent(AllComment.this, Login.class));
            } else if (comment.isEmpty()) {
                editText_comment.requestFocus();
                editText_comment.setError(getResources().getString(R.string.please_enter_comment));
            } else if (method.isNetworkAvailable()) {
                // The field is emptied before the request goes out, and the text then lives only
                // in the comment() argument, so a failed post does not put it back.
                editText_comment.setText("");
                comment(comment);
            } else {
                method.alertBox(getResources().getString(R.string.internet_connection));
            }
        });
    }

    private void comment(String comment) {

        // The id is read once here and captured by the handler, so the new row and the bus event
        // carry the same id the request was sent with.
        String userId = method.pref.getString(method.profileId, null);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "add_comment");
        jsObj.addProperty("comment_text", comment);
        jsObj.addProperty("user_id", userId);
        jsObj.addProperty("movie_id", videoId);
        // The whole request is one JSON object, built on the fields of a fresh API object, encoded
        // with API.toBase64 and sent as the single data form field.
        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody)).getJSONArray(Constant_Api.tag).getJSONObject(0);
                    // The server's msg is shown for both success and refusal; a reply that isn't
                    // this JSON shape skips the toast and is only logged.
                    Toast.makeText(AllComment.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.getString("success").equals("1")) {
                        String userName = method.pref.getString(method.userName, null);
                        String userImage = method.pref.getString(method.userImage, "");
                        String today = getResources().getString(R.string.today);
                        // Index 0 puts the new comment at the top, and its date is the localized
                        // today string rather than a date from the server.
                        commentLists.add(0, new CommentList(userId, userName, userImage, videoId, comment, today));
                        commentAdapter.notifyDataSetChanged();
                        GlobalBus.getBus().post(new Events.Comment(userId, userName, userImage, comment, today));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                method.alertBox(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
