/*
 * Lets a user set a new password. Two fields are checked on the client, then the phone number and
 * password are posted to a web service, and the user is sent to LoginActivity on success. The
 * submit button's click checks the fields in a fixed order and, when online, starts the spinner
 * and calls makePostForChangingPassword. That request reads the phone number from the
 * "sample_databse" preferences when Volley builds the body, so an earlier screen must have saved
 * it there. The back key goes through a confirmation dialog instead of closing the screen
 * directly.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    ActionBar ac;
    /**
     * Set inside getParams each time the request body is built; not read anywhere else in this
     * class.
     */
    String contact_no;
    Button button_forgot_submit;
    EditText editText_forgot_re_new_password,editText_forgot_new_password;
    /**
     * Endpoint for the password update POST, used by makePostForChangingPassword.
     */
    String urlChangePass="https://service.example/ws_users/update_password";
    CircularProgressView progressView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgot_password);
        ac = getSupportActionBar();
        ac.hide();
        button_forgot_submit = findViewById(R.id.button_forgot_submit);
        editText_forgot_re_new_password= findViewById(R.id.editText_forgot_re_new_password);
        editText_forgot_new_password=findViewById(R.id.editText_forgot_new_password);
        progressView=findViewById(R.id.progress_view1);
        // One fade-in Animation instance is shared by all three views, so they fade in together.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        button_forgot_submit.startAnimation(animation);
        editText_forgot_re_new_password.startAnimation(animation);
        editText_forgot_new_password.startAnimation(animation);
        button_forgot_submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out of Firebase on every tap, before any validation, so even a rejected
                // input ends the Firebase session.
                FirebaseAuth.getInstance().signOut();
                String password=editText_forgot_new_password.getText().toString();
                String re_password=editText_forgot_re_new_password.getText().toString();
                // Checks run in order and stop at the first failure, so only one error shows at a
                // time; e.g. "abc" fails the six-character check and the retype field is never
                // examined.
                if(password.length()==0) {
                    editText_forgot_new_password.setError("please enter the new password");
                    editText_forgot_new_password.requestFocus();
                }
                else if(password.length()<6) {
                    editText_forgot_new_password.setError("password should be minimum of 6 character");
                    editText_forgot_new_password.requestFocus();
                }
                else if(re_password.length()==0) {
                    editText_forgot_re_new_password.setError("please retype new password");
                    editText_forgot_re_new_password.requestFocus();
                }
                else if(!(password.equals(re_password))) {
                    editText_forgot_re_new_password.setError("password must be same as previous");
                    editText_forgot_re_new_password.requestFocus();
                }
                else {
                    // When offline only a toast is shown; no request is sent and the spinner stays
                    // idle.
                    if(isOnline()) {
                        progressView.startAnimation();
                        makePostForChangingPassword();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * Returns true when an active network exists and is connected or still connecting, so a
     * network that is only connecting counts as online and the request can still end in the error
     * listener.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default finish never runs; other keys
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {
        new AlertDialog.Builder(this)
                .setTitle("Cancel")
                .setMessage("Do you want to cancel the process..??")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // go back to the login screen and drop the Firebase session
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent loginIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                        // Runs after finish(); finish only schedules destruction, so this sign-out
                        // still executes.
                        FirebaseAuth.getInstance().signOut();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    // Empty handler: the dialog closes and the user stays on this screen.
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .show();
    }
    /**
     * Builds a Volley POST whose callbacks run on the main thread and hands it to Requests.send;
     * the reply is expected to be a JSON object with a string "status" field.
     */
    private void makePostForChangingPassword() {
        StringRequest stringRequest=new StringRequest (Request.Method.POST, urlChangePass,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response To Change Pass:" + response);
                        try {
                            // A non-JSON body or a missing "status" key throws, and the catch
                            // below turns that into the same failure toast.
                            JSONObject responseObject = new JSONObject(response);
                            System.out.println("STATUS Check Mobile: "+responseObject.getString("status"));

                            // Only the exact value "success" counts; any other status, including a
                            // different letter case, is handled as a failure.
                            if (responseObject.getString("status").equals("success")) {
                                progressView.stopAnimation();
                                Toast.makeText(ForgotPasswordActivity.this, "Password changed successfully", Toast.LENGTH_LONG).show();
                                Intent loginIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                // This activity is not finished, so it stays in the back stack
                                // beneath LoginActivity.
                                startActivity(loginIntent);
                            } else {
                                // Failure paths hide the spinner view; the form keeps its text so
                                // the user can submit again.
                                progressView.setVisibility(View.GONE);
                                Toast.makeText(ForgotPasswordActivity.this, "Unable to change Password", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch(Exception e) {
                            progressView.setVisibility(View.GONE);
                            Toast.makeText(ForgotPasswordActivity.this, "Unable to change Password", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP error lands here, whatever its cause; only a toast is
                // shown and the error is printed.
                Toast.makeText(ForgotPasswordActivity.this, " Too many attempts , Please try again later ", Toast.LENGTH_LONG).show();
                System.out.println("Error.Response" + error);
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                SharedPreferences prefs = getSharedPreferences(
                        "sample_databse", Context.MODE_PRIVATE);
                // If the key was never written, the literal text "null" is sent as the contact
                // number.
                contact_no=prefs.getString("contact_no_for_Forgot_pass","null");
                Map<String,String> mapData=new HashMap<>();
                System.out.println("contact_no : "+contact_no);

                mapData.put("contact_no",contact_no);
                // Reads the retype field; after validation it equals the new-password field.
                mapData.put("password", editText_forgot_re_new_password.getText().toString());
                // Prints only the key names, so the password value stays out of the log.
                System.out.println("Send Request To Change Pass : "+ mapData.keySet());
                return mapData;

            }

        };
        Requests.send(this, stringRequest);

    }
}
