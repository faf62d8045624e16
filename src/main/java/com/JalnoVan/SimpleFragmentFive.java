package com.JalnoVan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a three-image collage template from the fragment5 layout. It is filled from stored gallery
 * paths or, when none are stored, from the launching intent and stored camera images.
 */
public class SimpleFragmentFive extends Fragment {
    CollageView r2_image1;
    CollageView r2_image2;
    CollageView r2_image3;
    SharedPreferences sharedPreferences;
    public static final String Default = "null";
    String ImageList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        View view = inflator.inflate(R.layout.fragment5, container, false);

        r2_image1 = view.findViewById(R.id.r2_image1);
        r2_image2 = view.findViewById(R.id.r2_image2);
        r2_image3 = view.findViewById(R.id.r2_image3);

        /*Here we display our collage template with selected images from gallery*/
        sharedPreferences = getActivity().getSharedPreferences("app_database", Context.MODE_PRIVATE);
        ImageList = sharedPreferences.getString("ImageArray", Default);
        System.out.println("ImageArray In Fragment Two :" + ImageList);
        List<String> imageList;
        // The stored value is a list written as "[a, b, c]". The brackets are stripped and the
        // items split on ", ", so "[/p/1.jpg, /p/2.jpg, /p/3.jpg]" gives three paths. This runs
        // before the check below, so it also runs on the default.
        imageList = Arrays.asList(ImageList.substring(1, ImageList.length() - 1).split(", "));

        // Reference comparison with Default, which getString returns when "ImageArray" is absent.
        if (ImageList != Default) {
            BitmapFactory.Options optns = new BitmapFactory.Options();
            // ARGB_8888 keeps 4 bytes per pixel, so a 4000x3000 photo would take 48,000,000 bytes;
            // CollageView.decodeFile scales it down to the screen first.
            optns.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // At least three paths are required; get(2) throws on fewer, and this method has no
            // catch.
            Bitmap bmp = CollageView.decodeFile(imageList.get(0), optns);
            Bitmap bmp1 = CollageView.decodeFile(imageList.get(1), optns);
            Bitmap bmp2 = CollageView.decodeFile(imageList.get(2), optns);

            r2_image1.setImageBitmap(bmp);
            r2_image2.setImageBitmap(bmp1);
            r2_image3.setImageBitmap(bmp2);
        } else {
            // Requires the hosting activity's intent to carry extras; getExtras() returns null
            // otherwise.
            Bitmap bitmap = getActivity().getIntent().getExtras().getParcelable("name");
            r2_image1.setImageBitmap(bitmap);
            r2_image2.setImageBitmap(bitmap);
            r2_image3.setImageBitmap(bitmap);

            /*here we get the data from shared preferences of camera images
			if it is not null then we set it to the collage images
			otherwise we set the same image on each collage template*/
            SharedPreferences preferences = getActivity().getSharedPreferences("Camera_databse", Context.MODE_PRIVATE);
            // The overrides apply in order: slot 1 keeps the intent bitmap, slots 2 and 3 take the
            // camera array image, then slot 3 takes the captured image.
            String cameraImage = preferences.getString("CameraImageArray", Default);
            byte[] b = Base64.decode(cameraImage, Base64.DEFAULT);
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (cameraImage != Default) {
                r2_image2.setImageBitmap(bitmap1);
                r2_image3.setImageBitmap(bitmap1);
            }

            String camera = preferences.getString("CameracapturedImage", Default);
            byte[] b1 = Base64.decode(camera, Base64.DEFAULT);
            Bitmap camera_image = BitmapFactory.decodeByteArray(b1, 0, b1.length);
            if (camera != Default) {
                r2_image3.setImageBitmap(camera_image);
            }
        }

        return view;
    }
}
