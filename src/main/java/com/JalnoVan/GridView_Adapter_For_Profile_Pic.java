/*
 * Shows local image paths as a grid of tappable cells for choosing a profile picture. Tapping a
 * cell stores its path under both "ImageArray" and "ImageArrayForUpdate" in the app_database
 * preferences. It then calls back into the Profile_Photo_Activity passed to the constructor:
 * GetOnUpdateProfile when "ProfileActivity" holds "ProfileActivityValue", and getOnFragment when
 * "SignupActivityValue" holds "SignupActivityValue", both if both match.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridView_Adapter_For_Profile_Pic extends BaseAdapter {
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;
    String imagepath;
    int pathcount;
    String selectedPath;
    private Profile_Photo_Activity profile_Photo_Activity;
    private SparseBooleanArray mSparseBooleanArray;

    public GridView_Adapter_For_Profile_Pic(Context c, ArrayList<String> imageUrls, Profile_Photo_Activity profile_activity) {

        this.context = c;
        this.imageUrls = imageUrls;
        imageLoader = ImageLoader.getInstance();
        this.profile_Photo_Activity=profile_activity;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        View v = view;
        ImageView picturesView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {

            v = inflater.inflate(R.layout.grideview_for_pro_pic, viewGroup, false);

        }
        picturesView = v.findViewById(R.id.galleryImageView);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)

                .build();

        imageLoader.displayImage("file://" + imageUrls.get(position), picturesView, options);

        // A new listener replaces the old one on every bind, so a recycled cell always reports its
        // current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               selectedPath = imageUrls.get(position);
                SharedPreferences sharedPreferences = context.getSharedPreferences("app_database", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ImageArray",selectedPath);
                editor.putString("ImageArrayForUpdate",selectedPath);
                // The commit happens before the flags are read and the activity is called, so its
                // callbacks can read the new path from preferences.
                editor.commit();
                String  ProfileActivity  = sharedPreferences.getString("ProfileActivity", "null");
                String  SignupActivityValue  = sharedPreferences.getString("SignupActivityValue", "null");

                System.out.println("ProfileActivity: "+ProfileActivity);
                // The flags are independent checks, not an if/else: neither, one or both callbacks
                // may run.
                if(ProfileActivity.equals("ProfileActivityValue")) {
                    profile_Photo_Activity.GetOnUpdateProfile();
                }

                if(SignupActivityValue.equals("SignupActivityValue")) {
                    profile_Photo_Activity.getOnFragment();
                }

            }
        });
        return v;
    }



    /**
     * Like the gallery adapter, this shuts down the shared ImageLoader for every user of it.
     */
    protected void onDestroy() {
        ImageLoader.getInstance().destroy();
    }
}
