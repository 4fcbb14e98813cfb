/*
 * Validates the email and password fields, posts a user_login request and, on success, records the
 * user in Method.pref before closing. The four preference keys written here are the ones
 * AllComment reads to decide whether a user may comment and to label a new comment. Where the app
 * goes after closing depends on the static Method.loginBack flag, which the opener must set before
 * starting this activity.
 */
package com.dranevia.mobile.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with email and password and stores the user in Method.pref. With
 * Method.loginBack set it goes back to the screen that opened it, otherwise it opens MainActivity.
 */
public class Login extends Activity {

    private Method method;
    private EditText editText_email, editText_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        method = new Method(this, null);
        editText_email = findViewById(R.id.editText_email_login);
        editText_password = findViewById(R.id.editText_password_login);
        Button button_login = findViewById(R.id.button_login);

        button_login.setOnClickListener(v -> {
            String email = editText_email.getText().toString();
            String password = editText_password.getText().toString();
            // Old errors are cleared on every tap, so only the first empty field found below is
            // flagged.
            editText_email.setError(null);
            editText_password.setError(null);
            // Email is checked before password; with both empty, only the email field gets focus
            // and an error.
            if (email.isEmpty()) {
                editText_email.requestFocus();
                editText_email.setError(getResources().getString(R.string.please_enter_email));
            } else if (password.isEmpty()) {
                editText_password.requestFocus();
                editText_password.setError(getResources().getString(R.string.please_enter_password));
            } else if (method.isNetworkAvailable()) {
                login(email, password);
            } else {
                method.alertBox(getResources().getString(R.string.internet_connection));
            }
        });
    }

    private void login(String email, String password) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Built like the other requests: the API fields plus method_name and the credentials,
        // encoded into the single data field.
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "user_login");
        jsObj.addProperty("email", email);
        jsObj.addProperty("password", password);
        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody)).getJSONArray(Constant_Api.tag).getJSONObject(0);
                    if (object.getString("success").equals("1")) {
                        // All four values go in one editor and one apply(), so the login flag is
                        // never stored without the profile id, name and image.
                        method.pref.edit()
                                .putBoolean(method.pref_login, true)
                                .putString(method.profileId, object.getString("user_id"))
                                .putString(method.userName, object.getString("name"))
                                .putString(method.userImage, object.getString("user_image"))
                                .apply();
                        // The flag is reset here so that a later plain launch of Login opens
                        // MainActivity again. The screen that set the flag is still below and
                        // reappears after finish().
                        if (Method.loginBack) {
                            Method.loginBack = false;
                        } else {
                            startActivity(new Intent(Login.this, MainActivity.class));
                        }
                        // Called in both branches, so Login never stays on the back stack after a
                        // successful sign-in.
                        finish();
                    } else {
                        // A rejected login shows the server's msg and keeps the typed values for
                        // another try.
                        method.alertBox(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike a rejection, a reply that can't be parsed gets the generic retry
                    // message.
                    method.alertBox(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                method.alertBox(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
