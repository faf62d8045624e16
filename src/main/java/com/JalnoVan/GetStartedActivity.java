/*
 * Serves as the app's home screen. It hides the action bar, loads a banner ad, clears leftover
 * image-selection keys from the "app_database" preferences, and asks for internet, storage and
 * camera permissions when any of them is missing. Each tile writes or removes mode flags in those
 * same preferences before starting its screen, so the next screen can read which mode was picked.
 * The navigation icon opens a full-screen popup whose Login, Profile and Settings entries branch
 * on the stored username; logging out clears all preferences and posts an FCM id update for the
 * contact number read in onCreate. The back key is intercepted to confirm leaving the app.
 */
package com.JalnoVan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetStartedActivity extends AppCompatActivity {
    ImageView nevigationimageView,imageView;
    RelativeLayout CardsRelativelayout,GridesRelativelayout,FreestyleRelative,GetstartedButton;
    PopupWindow share_window;
    ActionBar ac;
    int index, count;
    SharedPreferences sharedPreferences1;
    TextView loginText;
    String username,contact_no;
    /**
     * Ties requestPermission to onRequestPermissionsResult; a callback carrying any other code
     * falls through the switch with no toast.
     */
    private final static int PERMISSION_REQUEST_CODE = 1088;
    private FloatingActionButton mFAB,mFAB1;
    public static Integer[] mThumbIds = {
            R.mipmap.collage1, R.mipmap.collage2,
            R.mipmap.collage3

    };
    AdView adView;
    RelativeLayout LoginRelative,ProfileRelative,SettingRelative,NotificationRelative;

    //Updating FCM id Variables
    String Fcm_id_update= "https://api.collage.example/ws_users/fcm_id_update";
    String fcm_id;

    //SharedPreference Variable

    SharedPreferences sharedPreferences;

    /**
     * Wires every tile and button in one pass, so all listeners exist before the user can tap
     * anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        ac = getSupportActionBar();
        ac.hide();
        CardsRelativelayout=findViewById(R.id.CardsRelativelayout);
        GetstartedButton=findViewById(R.id.GetstartedButton);
        GridesRelativelayout=findViewById(R.id.GridesRelativelayout);
        FreestyleRelative=findViewById(R.id.FreestyleRelative);

        nevigationimageView=findViewById(R.id.nevigationimageView);
        imageView=findViewById(R.id.imageView);
        mFAB = findViewById(R.id.menu_item3);
        mFAB1= findViewById(R.id.menu_item2);

        // Missing keys come back as the four-letter string "null", not a Java null, and later
        // checks compare against that string with equals.
        SharedPreferences app_database = getSharedPreferences("app_database", Context.MODE_PRIVATE);
        contact_no = app_database.getString("contact_no","null");
        SharedPreferences Fcm_id_databse = getSharedPreferences("Fcm_id_database", Context.MODE_PRIVATE);
        fcm_id=Fcm_id_databse.getString("Fcm_id","null");

        System.out.println("updated Fcm id : "+fcm_id);

        // The SDK is initialized before the first loadAd call.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener is attached after loadAd, and only onAdClosed acts: it hides the banner for
        // the rest of this activity's life.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

        });

        // Wipes the image lists from any earlier collage session each time the screen is created,
        // so galleries opened from here start with nothing selected; each commit writes
        // synchronously before the next line runs.
        app_database.edit().remove("ImageArrayForUpdate").commit();
        app_database.edit().remove("RemoveImageArray").commit();
        app_database.edit().remove("GrideImageArray").commit();
        app_database.edit().remove("FreeStyleValueImageArray").commit();
        // Runtime checks run only on API 17 and above; requestPermission asks for all four
        // permissions again if even one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        // This button only shows a toast and starts nothing.
        mFAB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(GetStartedActivity.this, "Coming Soon......", Toast.LENGTH_SHORT).show();
            }
        });

        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the saved-collage list with no extras or preference changes.
                Intent intent = new Intent(GetStartedActivity.this, MyCollageActivity.class);
                startActivity(intent);
            }
        });
        nevigationimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is rebuilt on every tap, so it always reads the current username.
                PopupForNevigationDialog();

            }
        });

        CardsRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets GrideValue and clears FreeStyleValue and CollageValue, so
                // CustomGallery_Activity opens with only the grid flag among those three.
                sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_collage = sharedPreferences.edit();
                editor_collage.putString("GrideValue", "GrideValue");
                editor_collage.commit();
                sharedPreferences.edit().remove("FreeStyleValue").commit();
                sharedPreferences.edit().remove("CollageValue").commit();
                Intent intent = new Intent(GetStartedActivity.this, CustomGallery_Activity.class);
                startActivity(intent);
            }
        });

        // Goes straight to the editor without touching any mode flag.
        GetstartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetStartedActivity.this, EditImageActivity.class);
                startActivity(intent);
            }
        });

        GridesRelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears FreeStyleValue and GrideValue but leaves CollageValue as it was, then
                // opens MainActivity rather than the gallery.
                sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                sharedPreferences.edit().remove("FreeStyleValue").commit();
                sharedPreferences.edit().remove("GrideValue").commit();
                Intent intent = new Intent(GetStartedActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //FREESTYLE IMGAGE


        FreestyleRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the cards tile: FreeStyleValue is set and the other two flags removed,
                // so the gallery sees only the free-style mode.
                sharedPreferences = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_collage = sharedPreferences.edit();
                editor_collage.putString("FreeStyleValue", "FreeStyleValue");
                editor_collage.commit();
                sharedPreferences.edit().remove("CollageValue").commit();
                sharedPreferences.edit().remove("GrideValue").commit();
                Intent intent = new Intent(GetStartedActivity.this, CustomGallery_Activity.class);
                startActivity(intent);
            }
        });
    }
    // Popup for nevigation  dialog Box
    private void PopupForNevigationDialog() {
        // Any exception while inflating or wiring the popup is caught and ignored, so the tap then
        // simply shows nothing.
        try {
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.nevigation_dialog, null);
            // Full-screen and focusable, so the popup takes key input until it is dismissed; the
            // back-arrow image dismisses it explicitly.
            share_window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            share_window.showAtLocation(layout, Gravity.CENTER, 0, 0);
            SettingRelative = layout.findViewById(R.id.SettingRelative);
            LoginRelative = layout.findViewById(R.id.LoginRelative);
            ProfileRelative = layout.findViewById(R.id.ProfileRelative);
            final RelativeLayout SupportRelative = layout.findViewById(R.id.SupportRelative);
            loginText = layout.findViewById(R.id.loginText);

            ImageView  backarraow= layout.findViewById(R.id.backarraow);
            backarraow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   share_window.dismiss();
                }
            });

            sharedPreferences1 = getSharedPreferences("app_database", Context.MODE_PRIVATE);
            // Read once when the popup opens; every handler below tests this snapshot, not the
            // live preference value.
            username = sharedPreferences1.getString("username", "null");

            // One Animation instance drives all four rows, so they fade in together.
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.fade_in);
            SettingRelative.startAnimation(animation);
            LoginRelative.startAnimation(animation);
            ProfileRelative.startAnimation(animation);
            SupportRelative.startAnimation(animation);

            SupportRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(GetStartedActivity.this, SupportActivity.class);
                    startActivity(intent);
                }
            });


            // With username "null" the row reads "Login"; any stored name shows "Logout".
            if(username.equals("null") ) {
                loginText.setText("Login");
            }
            else {
                loginText.setText("Logout");
            }

            SettingRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                                    // Settings is blocked with a toast until a username is stored.
                                    if(username.equals("null") )
                                   {
                                       Toast.makeText(GetStartedActivity.this, "   Please Login ...", Toast.LENGTH_SHORT).show();
                                    }
                                else {
                                        Intent intent = new Intent(GetStartedActivity.this, SettingActivity.class);
                                       startActivity(intent);
                           }

                }
            });

            LoginRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged out: just opens LoginActivity.
                    if(username.equals("null") )
                    {
                        loginText.setText("Login");
                         Intent intent=new Intent(GetStartedActivity.this, LoginActivity.class);
                         startActivity(intent);
                    }
                    else {
                        // Logged in: LoginActivity is started first, then every key in
                        // app_database is cleared, not only the login ones. The update still
                        // carries a number because contact_no was copied into a field in onCreate,
                        // before the clear.
                        loginText.setText("Logout");
                       Intent intent = new Intent(GetStartedActivity.this, LoginActivity.class);
                        startActivity(intent);
                        Toast.makeText(GetStartedActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
                        SharedPreferences sharedPreferences2 = getSharedPreferences("app_database", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        editor.clear();
                        editor.commit();

                        Post_for_Fcm_id_update();

                    }

                }
            });

            ProfileRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops the sign-up flag before opening the profile, so the profile-picture
                    // grid does not take its sign-up branch when reached from here.
                    sharedPreferences1.edit().remove("SignupActivityValue").commit();
                   if(username.equals("null") )
                   {
                       Toast.makeText(GetStartedActivity.this, "   Please Login ...", Toast.LENGTH_SHORT).show();
                   }
                   else {
                       Intent intent = new Intent(GetStartedActivity.this, ProfileActivity.class);
                       startActivity(intent);
                   }

                }
            });
        }catch (Exception e){

        }
    }

    //PermissionCHeck
    private void requestPermission() {

        // Asks for all four at once; the system answers once, in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(GetStartedActivity.this, new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry is checked, which is INTERNET because it is first in the
                // requested array; for example, INTERNET granted and CAMERA denied still shows
                // "Permission accepted".
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(GetStartedActivity.this, "Permission accepted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GetStartedActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(GetStartedActivity.this, Manifest.permission.INTERNET);
        int result0 = ContextCompat.checkSelfPermission(GetStartedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(GetStartedActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(GetStartedActivity.this, Manifest.permission.CAMERA);
        // True only if all four are granted; a single denial makes onCreate request the whole set
        // again.
        if (result == PackageManager.PERMISSION_GRANTED && result0 == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key with true stops the default finish; the dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key asks whether to leave the app
            exitByBackKey();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exitByBackKey() {
        new AlertDialog.Builder(this)
                .setTitle("Exit From Application")
                .setMessage("Do you want to Exit..??")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    // go to the home screen
                    public void onClick(DialogInterface arg0, int arg1) {
                        // "Yes" sends the user to the home screen with a HOME intent, leaving this
                        // activity in the back stack.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .show();

    }

    //Updating Fcm_Id

    private void Post_for_Fcm_id_update(){
        // Posts form fields to the FCM update endpoint; the outcome is only logged, apart from an
        // error toast.
        StringRequest stringRequest =new StringRequest(Request.Method.POST, Fcm_id_update, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response){
                System.out.println("Response To Sign Up" +response);
                try {
                    // A body that is not JSON or lacks "status" throws; the exception is printed
                    // and the response is ignored.
                    JSONObject jsonObject=new JSONObject(response);
                    System.out.println("STATUS Check Mobile: "+jsonObject.getString("status"));

                    String statusCode=jsonObject.getString("status");
                    statusCode.equals("success");
                } catch (Exception e ){
                    e.printStackTrace();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error.Response"+error);
                // Network or HTTP failures show a short toast; no retry is made.
                Toast.makeText(GetStartedActivity.this," Fail to Update Fcm id ",Toast.LENGTH_SHORT).show();


            }
        }

        ){

            @Override
            @RequiresApi(api = Build.VERSION_CODES.FROYO)
             protected Map<String, String> getParams() {
                // getParams is called when the request is sent, so it uses contact_no as it stands
                // then.
                Map<String,String> map = new HashMap<String, String>();
                      map.put("fcm_id","null");
                      map.put("username",contact_no);

                return map;
            }
        };


        // The built request is handed to Requests.send together with this activity as context.
        Requests.send(GetStartedActivity.this, stringRequest);
    }
}
