/*
 * Lets a user replace their stored mobile number. Two country code pickers and two text fields are
 * combined into full old and new numbers, which are posted to the update endpoint only after
 * connectivity is confirmed. The JSON status in the reply decides the outcome. On success the new
 * number replaces both the username and contact_no entries in the app_database preferences and the
 * main screen opens. On failure the stored username decides which field shows the error. Picker
 * listeners keep the country codes current, and they are read only when the request is built.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.hbb20.CountryCodePicker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeMobileNumberActivity extends AppCompatActivity {

    String ChangeMobileURL = "https://photocollage.example/ws_users/update_contact_no";
    String OldNoStore;
    Button button_change_mobile_submit;
    TextView editText_change_mobile_old, editText_change_mobile_new;
    CircularProgressView progressView;
    CountryCodePicker ccp_forgot_password, ccp_forgot_password1;
    /**
     * These are the country codes for the old and new numbers. Each starts from its picker's
     * default in onCreate and is overwritten whenever that picker's selection changes.
     */
    String str_CountryCode, str_CountryCode1;
    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen runs fullscreen with the action bar hidden below. The hide call depends on
        // getSupportActionBar returning a bar for this activity's theme.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_mobile_number);
        ac = getSupportActionBar();
        ac.hide();
        progressView = findViewById(R.id.progress_view1);
        button_change_mobile_submit = findViewById(R.id.button_change_mobile_submit);
        editText_change_mobile_old = findViewById(R.id.editText_change_mobile_old);
        editText_change_mobile_new = findViewById(R.id.editText_change_mobile_new);
        ccp_forgot_password = findViewById(R.id.ccp_forgot_password);
        ccp_forgot_password1 = findViewById(R.id.ccp_forgot_password1);
        // One fade-in animation instance is shared by all five views, so they appear together.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        button_change_mobile_submit.startAnimation(animation);
        editText_change_mobile_old.startAnimation(animation);
        editText_change_mobile_new.startAnimation(animation);
        ccp_forgot_password.startAnimation(animation);
        ccp_forgot_password1.startAnimation(animation);

        // Seeding from the default means a user who never touches the picker still gets a prefix.
        // Without it the field would be null, and string concatenation would prepend the text
        // "null".
        str_CountryCode = ccp_forgot_password.getDefaultCountryCode();
        ccp_forgot_password.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                str_CountryCode = ccp_forgot_password.getSelectedCountryCode();
            }
        });

        str_CountryCode1 = ccp_forgot_password1.getDefaultCountryCode();
        ccp_forgot_password1.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                str_CountryCode1 = ccp_forgot_password1.getSelectedCountryCode();
            }
        });
        button_change_mobile_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner starts and a request is sent only when a network is present. Offline
                // taps only show a toast.
                if (isOnline()) {
                    progressView.startAnimation();
                    ChangeMobileNumber();
                } else {
                    Toast.makeText(ChangeMobileNumberActivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it always navigates to SettingActivity instead of popping the
        // back stack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            exitByBackKey();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {

        Intent intent = new Intent(ChangeMobileNumberActivity.this, SettingActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so Back from the settings screen does not return here.
        finish();

    }

    public void ChangeMobileNumber() {
        // A full number is the picker code followed directly by the typed digits, with no
        // separator. For example, code 91 and 9876543210 give 919876543210. These final copies are
        // both sent by getParams and stored on success, so later edits to the fields do not change
        // the request.
        final String change_mobile_old = str_CountryCode + editText_change_mobile_old.getText().toString();
        final String change_mobile_new = str_CountryCode1 + editText_change_mobile_new.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, ChangeMobileURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response To Sign Up" + response);
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(response);
                    System.out.println("STATUS Check Mobile: " + jsonobject.getString("status"));


                    // Only the exact status string "success" takes this branch. Any other value
                    // goes to the else branch, and a missing status key throws into the catch
                    // block.
                    if (jsonobject.getString("status").equals("success")) {
                        progressView.stopAnimation();

                        Toast.makeText(ChangeMobileNumberActivity.this, "Mobile Number Changed Successfully", Toast.LENGTH_SHORT).show();
                        // The new full number is written as both username and contact_no. The
                        // username comparison below and the contact_no sent by the password screen
                        // therefore use it. commit writes synchronously, before MainActivity
                        // starts.
                        getSharedPreferences("app_database", MODE_PRIVATE).edit().putString("username", change_mobile_new)
                                .putString("contact_no", change_mobile_new).commit();

                        Intent intent = new Intent(ChangeMobileNumberActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {

                        progressView.setVisibility(View.GONE);
                        SharedPreferences settings;
                        settings = getSharedPreferences("app_database", MODE_PRIVATE);
                        // A missing username yields the literal string "null". That never equals a
                        // composed number, so in that case the old-number field gets the error.
                        String username = settings.getString("username", "null");
                        System.out.println("change Mobile no:" + username);

                        // If the old number is not the stored one, it was entered wrong; otherwise the new one is taken
                        if (!username.equals(change_mobile_old)) {
                            editText_change_mobile_old.setError("Invalid Mobile number");
                            editText_change_mobile_old.requestFocus();
                        } else {
                            editText_change_mobile_new.setError("Mobile Number is already in use");
                            editText_change_mobile_new.requestFocus();
                        }
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing status key ends up here. The spinner is hidden,
                    // but no message is shown to the user.
                    progressView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the spinner is hidden and a retry toast is shown.
                // Both fields keep their text.
                progressView.setVisibility(View.GONE);
                Toast.makeText(ChangeMobileNumberActivity.this, "Unable to change Mobile Number,Please Try again later", Toast.LENGTH_SHORT).show();
                System.out.println("Error.Response" + error);
            }
        }

        ) {
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body. The body carries the composed
                // numbers as old_contact_no and new_contact_no.
                Map<String, String> params = new HashMap<String, String>();

                params.put("old_contact_no", change_mobile_old);
                params.put("new_contact_no", change_mobile_new);

                System.out.println("Send Request To Change Mobile No : " + Arrays.asList(params).toString());
                return params;
            }
        };
        Requests.send(this, request);
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // An active network that is connected or still connecting counts as online. No active
        // network, a null result, counts as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
}
