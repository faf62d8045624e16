/*
 * Collects sign-up details in a full-screen form, checks them in a fixed order, and posts them
 * through a Volley StringRequest together with a Base64 PNG of the shown profile picture. Before
 * it leaves for the photo picker or the terms screen, it saves the form values to the
 * "app_database" preferences. When a stored image path or the terms marker is present, onCreate
 * reads them back into the fields. The click handler, the request's getParams and the response
 * listeners all share the sign_up_* fields and str_CountryCode. makePostForSignUp therefore needs
 * the click handler to have refreshed them first. On success the login screen opens, and the back
 * key also leads there.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    Button button_sign_up_go;
    TextView editText_sign_up_FirstName, editText_sign_up_LastName, editText_sign_up_Email, editText_sign_up_Mobile, editText_sign_up_Password, editText_sign_up_ConPassword;
    /**
     * The latest form text, filled by the click handlers or from preferences; getParams reads
     * these later, when Volley builds the request body.
     */
    String sign_up_FirstName, sign_up_LastName, sign_up_Email, sign_up_Mobile, sign_up_Password, sign_up_ConPassword;
    CheckBox checkBox_sign_up;
    String Tcheckbox;
    CircleImageView imageView_sign_up_user_image;
    SharedPreferences sharedPreferences;
    ActionBar ac;
    String Default = null;
    ImageView Imageview_Change_profilepic;
    /**
     * Value stored under "ImageArray", used as a file path for the profile picture, or the literal
     * text "null" when nothing is stored.
     */
    String ImageList;
    CountryCodePicker ccp_forgot_password;
    /**
     * Country code placed in front of the mobile number in contact_no; it starts as the picker's
     * default and follows later selections.
     */
    String str_CountryCode;
    CircularProgressView progressView;
    /**
     * Holds the text "null" until makePostForSignUp replaces it with the Base64 PNG of the current
     * picture.
     */
    String encodedImage = "null";
    String picturePathCamera;
    /**
     * Request code that ties a camera result in onActivityResult back to the Take Photo choice.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Read once in onCreate from "Fcm_id_database"; stays the text "null" when nothing is stored
     * there and is sent as is.
     */
    String fcm_id;
    String urlSignUp = "https://api.example/ws_users/signup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To Hide The Status Bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sign_up);

        //  To Hide The Action Bar
        ac = getSupportActionBar();
        ac.hide();

        ccp_forgot_password = findViewById(R.id.ccp_forgot_password);

        button_sign_up_go = findViewById(R.id.button_sign_up_go);
        editText_sign_up_FirstName = findViewById(R.id.editText_sign_up_FirstName);
        editText_sign_up_LastName = findViewById(R.id.editText_sign_up_LastName);
        editText_sign_up_Email = findViewById(R.id.editText_sign_up_Email);
        progressView = findViewById(R.id.progress_view1);
        editText_sign_up_Mobile = findViewById(R.id.editText_sign_up_Mobile);
        checkBox_sign_up = findViewById(R.id.checkBox_sign_up);
        editText_sign_up_Password = findViewById(R.id.editText_sign_up_Password);
        editText_sign_up_ConPassword = findViewById(R.id.editText_sign_up_ConPassword);
        Imageview_Change_profilepic = findViewById(R.id.Imageview_Change_profilepic);
        imageView_sign_up_user_image = findViewById(R.id.imageView_sign_up_user_image);
        // Set before the stored-image lookup below, which then calls setImageBitmap with whatever
        // decodeFile returns.
        imageView_sign_up_user_image.setImageResource(R.drawable.icons_account);

        // To Make Animation
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // One Animation instance drives every view, so they all fade in together.
        editText_sign_up_FirstName.startAnimation(animation);
        editText_sign_up_LastName.startAnimation(animation);
        editText_sign_up_Email.startAnimation(animation);
        editText_sign_up_Mobile.startAnimation(animation);
        editText_sign_up_Password.startAnimation(animation);
        editText_sign_up_ConPassword.startAnimation(animation);
        button_sign_up_go.startAnimation(animation);
        Imageview_Change_profilepic.startAnimation(animation);
        imageView_sign_up_user_image.startAnimation(animation);
        checkBox_sign_up.startAnimation(animation);
        ccp_forgot_password.startAnimation(animation);

        //Add value to sharedpreferences
        SharedPreferences sharedpreferences = getSharedPreferences("app_database", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Records under "SignupActivityValue" that this screen was created; commit writes
        // synchronously before onCreate continues.
        editor.putString("SignupActivityValue", "SignupActivityValue");
        editor.commit();


        //to checked the checkbox value in sharedpreferences
        String CheckboxValue = sharedpreferences.getString("CheckboxValue", "null");
        System.out.print("CheckboxValue : " + CheckboxValue);

        // The box is pre-checked only when "CheckboxValue" holds exactly "check"; the default
        // "null" leaves it unchecked.
        if (CheckboxValue.equals("check")) {
            checkBox_sign_up.setChecked(true);
        }

        // To fetch FCM id From sharedpreferences 
        SharedPreferences sharedpreferencesFcm = getSharedPreferences("Fcm_id_database", MODE_PRIVATE);
        fcm_id = sharedpreferencesFcm.getString("Fcm_id", "null");


        // The default code is used until the user picks another country; the listener below keeps
        // str_CountryCode current so getParams sends the latest selection.
        str_CountryCode = ccp_forgot_password.getDefaultCountryCode();


        ccp_forgot_password.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                str_CountryCode = ccp_forgot_password.getSelectedCountryCode();
            }
        });


        // On Sign Up Button Click
        button_sign_up_go.setOnClickListener(new OnClickListener() {
            // Reads every field, then checks them in a fixed order and stops at the first failure,
            // marking that field with setError and focusing it. The spinner starts and the request
            // goes out only when all checks pass and a network is reported.
            public void onClick(View v) {
                // To get the values from edit text in the form of string
                sign_up_FirstName = editText_sign_up_FirstName.getText().toString();
                sign_up_LastName = editText_sign_up_LastName.getText().toString();
                sign_up_Email = editText_sign_up_Email.getText().toString();
                sign_up_Mobile = editText_sign_up_Mobile.getText().toString();
                sign_up_Password = editText_sign_up_Password.getText().toString();
                sign_up_ConPassword = editText_sign_up_ConPassword.getText().toString();


                if (sign_up_FirstName.length() == 0) {
                    editText_sign_up_FirstName.setError("please enter the first name");
                    editText_sign_up_FirstName.requestFocus();
                    Toast.makeText(SignUpActivity.this, "PLease complete the fields!", Toast.LENGTH_SHORT).show();
                } else if (sign_up_LastName.length() == 0) {
                    editText_sign_up_LastName.setError("please enter the last name");
                    editText_sign_up_LastName.requestFocus();
                } else if (sign_up_Email.length() == 0) {
                    editText_sign_up_Email.setError("please enter the email");
                    editText_sign_up_Email.requestFocus();
                } else if (sign_up_Mobile.length() == 0 || sign_up_Mobile.length() < 10) {
                    editText_sign_up_Mobile.setError("please enter the valid contact number");
                    editText_sign_up_Mobile.requestFocus();
                } else if (sign_up_Email.length() > 0 && !sign_up_Email.trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {


                    editText_sign_up_Email.setError("please enter the valid email");
                    editText_sign_up_Email.requestFocus();
                } else if (sign_up_Password.length() == 0) {
                    editText_sign_up_Password.setError("please enter the password");
                    editText_sign_up_Password.requestFocus();
                } else if (sign_up_Password.length() < 6) {
                    editText_sign_up_Password.setError("password should be minimum of 6 character");
                    editText_sign_up_Password.requestFocus();
                } else if (sign_up_ConPassword.length() == 0) {
                    editText_sign_up_ConPassword.setError("please enter the password");
                    editText_sign_up_ConPassword.requestFocus();
                } else if (!sign_up_ConPassword.equals(sign_up_Password)) {
                    editText_sign_up_ConPassword.setError("password must be same as previous");
                    editText_sign_up_ConPassword.requestFocus();
                } else if (!checkBox_sign_up.isChecked()) {
                    Toast.makeText(SignUpActivity.this, "Please accept the terms and conditions", Toast.LENGTH_SHORT).show();
                } else {
                    // isOnline only looks at the active network; a request that still fails ends
                    // up in the error listener of makePostForSignUp.
                    if (isOnline()) {
                        progressView.startAnimation();
                        // Make the Request To Web Service.
                        makePostForSignUp();
                    } else {
                        Toast.makeText(SignUpActivity.this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // On Profile Button Click
        Imageview_Change_profilepic.setOnClickListener(new OnClickListener() {
            // Saves the current form text before the picker opens, so a later onCreate that finds
            // a stored image path can refill the fields from these keys.
            public void onClick(View v) {


                // To get the values from edit text in the form of string
                sign_up_FirstName = editText_sign_up_FirstName.getText().toString();
                sign_up_LastName = editText_sign_up_LastName.getText().toString();
                sign_up_Email = editText_sign_up_Email.getText().toString();
                sign_up_Mobile = editText_sign_up_Mobile.getText().toString();
                sign_up_Password = editText_sign_up_Password.getText().toString();
                sign_up_ConPassword = editText_sign_up_ConPassword.getText().toString();


                //Add value to sharedpreferences
                SharedPreferences sharedpreferences = getSharedPreferences("app_database", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("sign_up_FirstName", sign_up_FirstName);
                editor.putString("sign_up_LastName", sign_up_LastName);
                editor.putString("sign_up_Email", sign_up_Email);
                editor.putString("sign_up_Mobile", sign_up_Mobile);
                editor.putString("sign_up_Password", sign_up_Password);
                editor.putString("sign_up_ConPassword", sign_up_ConPassword);
                // commit finishes before selectImage runs, so the values are on disk before any
                // other activity starts.
                editor.commit();

                selectImage();
            }
        });

        //FETCH IMAGE IN SHAREDPREFERENCES
        sharedPreferences = getSharedPreferences("app_database", MODE_PRIVATE);
        // The stored value is treated as a file path; for the "null" default, decodeFile returns
        // null and setImageBitmap(null) clears the icon set above.
        ImageList = sharedPreferences.getString("ImageArray", "null");
        System.out.println("ImageArray In Signup_Dialog_fragment :" + ImageList);

        Bitmap bitmap = BitmapFactory.decodeFile(ImageList);
        Log.d("bitmapValue=", String.valueOf(bitmap));
        imageView_sign_up_user_image.setImageBitmap(bitmap);

        String Terms_and_Conditions_Activity = getSharedPreferences("app_database", MODE_PRIVATE).getString("Terms_and_Conditions_Activity", "null");


        // Restores the saved form when an image path or the terms marker is present. Keys that
        // were never written return Default, which is null, and setText(null) leaves that field
        // empty.
        if (!ImageList.equals("null") || Terms_and_Conditions_Activity.equals("Terms_and_Conditions_Activity")) {


            SharedPreferences shre = getSharedPreferences("app_database", MODE_PRIVATE);

            sign_up_FirstName = shre.getString("sign_up_FirstName", Default);
            sign_up_LastName = shre.getString("sign_up_LastName", Default);
            sign_up_Email = shre.getString("sign_up_Email", Default);
            sign_up_Mobile = shre.getString("sign_up_Mobile", Default);
            sign_up_Password = shre.getString("sign_up_Password", Default);
            sign_up_ConPassword = shre.getString("sign_up_ConPassword", Default);

            //SET THE VALUES FETCH FROM SHAREDPREFERENCES IN EDITTEXT
            editText_sign_up_FirstName.setText(sign_up_FirstName);
            editText_sign_up_LastName.setText(sign_up_LastName);
            editText_sign_up_Email.setText(sign_up_Email);
            editText_sign_up_Mobile.setText(sign_up_Mobile);
            editText_sign_up_Password.setText(sign_up_Password);
            editText_sign_up_ConPassword.setText(sign_up_ConPassword);

        }


        // On Checkbox Click
        checkBox_sign_up.setOnClickListener(new OnClickListener() {
            // Acts only when the click leaves the box checked: it stores "check" under "checkbox",
            // saves the form text for restoring later, then opens the terms screen. Unchecking
            // writes nothing.
            public void onClick(View v) {


                if(checkBox_sign_up.isChecked()) {
                    Tcheckbox = "check";

                    // To put values in Shared Preferences

                    SharedPreferences shrepreferences = getSharedPreferences("app_database", MODE_PRIVATE);

                    SharedPreferences.Editor edit = shrepreferences.edit();
                    edit.putString("checkbox", Tcheckbox);

                    // To get the values from edit text in the form of string
                    sign_up_FirstName = editText_sign_up_FirstName.getText().toString();
                    sign_up_LastName = editText_sign_up_LastName.getText().toString();
                    sign_up_Email = editText_sign_up_Email.getText().toString();
                    sign_up_Mobile = editText_sign_up_Mobile.getText().toString();
                    sign_up_Password = editText_sign_up_Password.getText().toString();
                    sign_up_ConPassword = editText_sign_up_ConPassword.getText().toString();


                    //Add value to sharedpreferences
                    edit.putString("sign_up_FirstName", sign_up_FirstName);
                    edit.putString("sign_up_LastName", sign_up_LastName);
                    edit.putString("sign_up_Email", sign_up_Email);
                    edit.putString("sign_up_Mobile", sign_up_Mobile);
                    edit.putString("sign_up_Password", sign_up_Password);
                    edit.putString("sign_up_ConPassword", sign_up_ConPassword);

                    // One commit writes the marker and all six fields together before the terms
                    // screen starts.
                    edit.commit();

                    Intent intent = new Intent(SignUpActivity.this, Terms_and_Conditions_Activity.class);
                    startActivity(intent);

                }

            }
        });


    }


    // Make STRING REQUEST To Sign Up
    public void makePostForSignUp() {
        // The picture is encoded here, on the UI thread; getParams runs on a network thread.
        imageView_sign_up_user_image.buildDrawingCache();
        // The drawing cache holds whatever the ImageView currently shows, whether the placeholder
        // icon, the stored file or a camera thumbnail, so that is what gets uploaded.
        Bitmap pictureBitmap = imageView_sign_up_user_image.getDrawingCache();
        System.out.println("Encoded bitmap Image : - " + pictureBitmap);

        ByteArrayOutputStream pictureStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes; the whole image
        // sits in memory before it is encoded.
        pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, pictureStream);
        byte[] pictureBytes = pictureStream.toByteArray();
        System.out.println("Encoded Camera Image : - " + pictureBytes.toString().trim());
        // Base64.DEFAULT wraps the output with line breaks, and these are sent as part of
        // profile_img.
        encodedImage = Base64.encodeToString(pictureBytes, Base64.DEFAULT);

        // Volley delivers both listeners on the main thread, so they can update views and show
        // toasts directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlSignUp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Response To Sign Up" + response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            System.out.println("STATUS Check Mobile: " + jsonObject.getString("status"));

                            // Only the exact status "success" counts. Any other status is reported
                            // as a contact or email already in use. A body that is not JSON, or
                            // has no "status", throws and lands in the catch.
                            if (jsonObject.getString("status").equals("success")) {

                                // On success the spinner is stopped but left visible, and this
                                // activity stays in the back stack beneath the login screen.
                                progressView.stopAnimation();
                                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                                startActivity(intent);


                            } else {

                                // Failure paths hide the spinner entirely instead of only stopping
                                // it.
                                progressView.setVisibility(View.GONE);

                                Toast.makeText(SignUpActivity.this, " Contact number/Email is already in use. ", Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            // Any parse failure is shown as the same generic message that network
                            // errors use.
                            progressView.setVisibility(View.GONE);
                            Toast.makeText(SignUpActivity.this, " Something went wrong. Please Try again later ", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println("Error.Response" + error);
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, " Something went wrong. Please Try again later ", Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            @Override
            protected Map<String, String> getParams() {

                System.out.println("Fcm id  : "+fcm_id);
                Log.d(" Gallery Image : - ", encodedImage);


                Map<String, String> params = new HashMap<>();
                params.put("firstname", sign_up_FirstName);
                params.put("lastname", sign_up_LastName);
                params.put("email", sign_up_Email);
                params.put("contact_no", str_CountryCode+sign_up_Mobile);
                params.put("password", sign_up_Password);
                params.put("fcm_id", fcm_id);
                params.put("profile_img", encodedImage);


                Log.d("encodedImageData=", encodedImage);



                // To put values in Shared Preferences
                SharedPreferences sharedpreferences1 = getSharedPreferences("app_database", MODE_PRIVATE);
                SharedPreferences.Editor edit1 = sharedpreferences1.edit();
                // The number stored here has no country code, unlike the contact_no parameter, and
                // it is rewritten each time the body is built.
                edit1.putString("contact_no_From_SignUp", sign_up_Mobile);
                edit1.commit();

                return params;
            }
        };

        Requests.send(this, postRequest);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the login screen and closes this one; returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    protected void exitByBackKey() {

        Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }


    //Check Internet connecntion
    protected boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active; a network that is still
        // connecting also counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    //ALERT DIOLOG BOX
    private void selectImage() {
        // The click handler matches these labels with equals, so any change to a label here must
        // also be made there.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // create intent to start camera capturing image
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output URI is given, so the camera returns only a small thumbnail in the
                    // "data" extra.
                    startActivityForResult(intent, CAMERA_REQUEST);
                } else if (items[item].equals("Choose from Gallery")) {
                    // Started without a request code, so nothing comes back through
                    // onActivityResult; a picture chosen there reaches this screen only through
                    // what onCreate reads.
                    Intent intent = new Intent(SignUpActivity.this, Profile_Photo_Activity.class);
                    startActivity(intent);


                }
            }
        });
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only camera results are handled, and a cancelled capture keeps the current picture. The
        // thumbnail is shown but not stored, so a new onCreate does not bring it back.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
            imageView_sign_up_user_image.setImageBitmap(bitmap);

        }
    }


}
