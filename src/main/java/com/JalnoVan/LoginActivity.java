/*
 * Logs a user in by phone number and password. The go button checks both fields and connectivity,
 * then makePostForLogin posts contact_no and password through Requests.send. A JSON reply with
 * status "success" stores the number and password in "app_database" and opens GetStartedActivity;
 * any other status marks the password field. contactNo always builds the number as country code
 * plus typed digits, so the request, the stored session and forgot-password all use one form.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText editText_login_Mobile, editText_login_Password;
    Button button_login_go;
    TextView textView_sign_up, textView_forgot_password;
    CountryCodePicker ccp_login;
    String str_CountryCode;
    CircularProgressView progressView;
    ActionBar ac;
    /**
     * The login endpoint; the form fields come from getParams.
     */
    String urlLogin = "https://photocollage.example/ws_users/login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView, so the screen opens without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ac = getSupportActionBar();
        ac.hide();

        ccp_login = findViewById(R.id.ccp_login);
        editText_login_Mobile = findViewById(R.id.editText_login_Mobile);
        editText_login_Password = findViewById(R.id.editText_login_Password);
        button_login_go = findViewById(R.id.button_login_go);
        textView_sign_up = findViewById(R.id.textView_sign_up);
        textView_forgot_password = findViewById(R.id.textView_forgot_password);
        progressView = findViewById(R.id.progress_view1);

        // Seeds the code with the picker's default until the user picks a country; the listener
        // keeps it current afterwards.
        str_CountryCode = ccp_login.getDefaultCountryCode();
        ccp_login.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                str_CountryCode = ccp_login.getSelectedCountryCode();
            }
        });

        button_login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty number, empty password, then no network; only the
                // first failure is shown.
                if (editText_login_Mobile.getText().length() == 0) {
                    editText_login_Mobile.setError("please enter the contact number");
                    editText_login_Mobile.requestFocus();
                } else if (editText_login_Password.getText().length() == 0) {
                    editText_login_Password.setError("please enter the password");
                    editText_login_Password.requestFocus();
                } else if (isOnline()) {
                    // The spinner started here is stopped first thing in onResponse.
                    progressView.startAnimation();
                    makePostForLogin();
                } else {
                    Toast.makeText(LoginActivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textView_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });

        textView_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password needs only the number, not the password.
                if (editText_login_Mobile.getText().length() == 0) {
                    editText_login_Mobile.setError("please enter the contact number");
                    editText_login_Mobile.requestFocus();
                } else {
                    // ForgotPasswordActivity reads the number from "sample_databse".
                    SharedPreferences.Editor editor = getSharedPreferences("sample_databse", Context.MODE_PRIVATE).edit();
                    editor.putString("contact_no_for_Forgot_pass", contactNo());
                    // commit writes synchronously, so the number is stored before the next
                    // activity starts.
                    editor.commit();
                    startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                }
            }
        });
    }

    /** Country code and number, as sign-up sends them. */
    String contactNo() {
        // No separator or plus sign is added: code "44" and digits "7000" give "447000".
        return str_CountryCode + editText_login_Mobile.getText().toString();
    }

    private void makePostForLogin() {
        StringRequest request = new StringRequest(Request.Method.POST, urlLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response To Login" + response);
                try {
                    progressView.stopAnimation();
                    // A non-JSON reply or missing "status" throws and is caught below; the spinner
                    // has already been stopped.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        // The session lives in "app_database", where the home screen reads it and
                        // logout clears it.
                        SharedPreferences.Editor editor = getSharedPreferences("app_database", Context.MODE_PRIVATE).edit();
                        // username and contact_no get the same combined number.
                        editor.putString("username", contactNo());
                        editor.putString("contact_no", contactNo());
                        editor.putString("password", editText_login_Password.getText().toString());
                        editor.commit();
                        startActivity(new Intent(LoginActivity.this, GetStartedActivity.class));
                        // Finishing keeps back from the home screen from returning to login.
                        finish();
                    } else {
                        // On a failed login the progress view is hidden, not just stopped.
                        progressView.setVisibility(View.GONE);
                        editText_login_Password.setError("Invalid contact number or password");
                        editText_login_Password.requestFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show only a toast.
                System.out.println("Error.Response" + error);
                Toast.makeText(LoginActivity.this, " Something went wrong. Please Try again later ", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when building the form-encoded POST body, so the fields
                // are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("contact_no", contactNo());
                params.put("password", editText_login_Password.getText().toString());
                return params;
            }
        };
        // The request is queued through Requests.send with this activity as context; onResponse
        // and onErrorResponse then run on the main thread.
        Requests.send(this, request);
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields null; a connection still being set up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
