/*
 * Lets the user change their password after checks on the device. The entered current password
 * must match the one cached in the app_database preferences, and the new one must pass length and
 * confirmation checks before anything is sent. The POST carries the stored contact_no together
 * with the old and new passwords. A success status leads to LoginActivity, and any other status
 * marks the current-password field. Back always returns to SettingActivity. contact_no is filled
 * in the click handler and read later by getParams, so a click must come before any request.
 */
package com.JalnoVan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText editText_change_old_password, editText_change_new_password, editText_change_re_new_password;
    Button button_change_password_submit;
    String urlChangePass = "https://photocollage.example/ws_users/update_password";
    SharedPreferences sharedPreferences;
    /**
     * Set from preferences on each submit click and read back in getParams. It holds the literal
     * string "null" if the key is absent.
     */
    String contact_no;
    CircularProgressView progressView;
    ActionBar ac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        ac = getSupportActionBar();
        ac.hide();

        editText_change_old_password = findViewById(R.id.editText_change_old_password);
        editText_change_new_password = findViewById(R.id.editText_change_new_password);
        editText_change_re_new_password = findViewById(R.id.editText_change_re_new_password);
        button_change_password_submit = findViewById(R.id.button_change_password_submit);
        progressView = findViewById(R.id.progress_view1);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        editText_change_old_password.startAnimation(animation);
        editText_change_new_password.startAnimation(animation);
        button_change_password_submit.startAnimation(animation);
        editText_change_re_new_password.startAnimation(animation);

        // The three input layouts that wrap the fields get the same fade-in as the fields and the
        // button.
        TextInputLayout TextInputLayout = findViewById(R.id.TextInputLayout);
        TextInputLayout TextInputLayout1 = findViewById(R.id.TextInputLayout1);
        TextInputLayout TextInputLayout2 = findViewById(R.id.TextInputLayout2);


        TextInputLayout.startAnimation(animation);
        TextInputLayout1.startAnimation(animation);
        TextInputLayout2.startAnimation(animation);


        button_change_password_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are re-read on every click, so a number changed on the mobile screen
                // is picked up without restarting this one.
                sharedPreferences = getSharedPreferences("app_database", MODE_PRIVATE);
                String storedPassword = sharedPreferences.getString("password", "null");
                contact_no = sharedPreferences.getString("contact_no", "null");
                String editOldPassword = editText_change_old_password.getText().toString();
                String editNewPassword = editText_change_new_password.getText().toString();
                String editReNewPassword = editText_change_re_new_password.getText().toString();

                // Checks run in order and stop at the first failure, each marking and focusing one
                // field. The order is: empty current password, empty new password, new password
                // shorter than 6 characters, empty retype, and retype mismatch. For example, abc12
                // has 5 characters and fails the length check. The last check is the current
                // password against the stored value.
                if (editOldPassword.length() == 0) {
                    editText_change_old_password.setError("please enter the Current password");
                    editText_change_old_password.requestFocus();
                } else if (editNewPassword.length() == 0) {
                    editText_change_new_password.setError("please enter the new password");
                    editText_change_new_password.requestFocus();
                } else if (editNewPassword.length() < 6) {
                    editText_change_new_password.setError("password should be minimum of 6 character");
                    editText_change_new_password.requestFocus();
                } else if (editReNewPassword.length() == 0) {
                    editText_change_re_new_password.setError("please retype new password");
                    editText_change_re_new_password.requestFocus();
                } else if (!editNewPassword.equals(editReNewPassword)) {
                    editText_change_re_new_password.setError("password must be same as previous");
                    editText_change_re_new_password.requestFocus();
                } else if (!storedPassword.equals(editText_change_old_password.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "Current password is wrong", Toast.LENGTH_SHORT).show();
                } else {
                    makePostForChangingPassword();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            exitByBackKey();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {

        Intent intent = new Intent(ChangePasswordActivity.this, SettingActivity.class);
        startActivity(intent);
        finish();

    }

    private void makePostForChangingPassword() {
        StringRequest request = new StringRequest(Request.Method.POST, urlChangePass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Response To Change Pass:" + response);
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(response);
                    System.out.println("STATUS Check Mobile: " + jsonobject.getString("status"));

                    // Only the exact status string "success" opens LoginActivity. The cached
                    // password in preferences is left as it was.
                    if (jsonobject.getString("status").equals("success")) {
                        progressView.stopAnimation();
                        Toast.makeText(ChangePasswordActivity.this, "Password changed successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Any other status is reported as an error on the current-password field.
                        progressView.setVisibility(View.GONE);
                        editText_change_old_password.setError("Incorrect Current Password");
                        editText_change_old_password.requestFocus();
                    }

                } catch (Exception e) {
                    // Unparseable JSON or a missing status key shows the same retry toast as a
                    // network error.
                    Toast.makeText(ChangePasswordActivity.this, "Unable to update password,Please Try again later", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast. The fields and the spinner are
                // left as they are.
                Toast.makeText(ChangePasswordActivity.this, "Unable to update password,Please Try again later", Toast.LENGTH_LONG).show();
                System.out.println("Error.Response" + error);
            }
        }

        ) {
            // Field texts are read when Volley builds the body, not at click time. contact_no is
            // the value cached by the most recent click.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                System.out.println("contact_no : " + contact_no);
                params.put("contact_no", contact_no);
                params.put("old_password", editText_change_old_password.getText().toString());
                params.put("password", editText_change_new_password.getText().toString());

                return params;
            }
        };
        Requests.send(this, request);
    }

}
