/*
 * Fills a three-image collage on demo_layout each time its view is created. Gallery paths saved
 * under "ImageArray" in "app_database" take priority. Without them, a bitmap from the hosting
 * activity's intent fills every slot, and camera images stored in "Camera_databse" replace the
 * later slots.
 */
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

public class SimpleFragmentOne extends Fragment {

    /**
     * The three slots are filled in order from entries 0, 1 and 2 of the stored list.
     */
    CollageView r1_image1;
    CollageView r1_image2;
    CollageView r1_image3;
    SharedPreferences sharedPreferences;
    /**
     * This is the fallback passed to getString when a key is absent, and the branches below test
     * against this same object.
     */
    public static final String Default = "null";
    String ImageList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_layout, container, false);

        r1_image1 = view.findViewById(R.id.r1_image1);
        r1_image2 = view.findViewById(R.id.r1_image2);
        r1_image3 = view.findViewById(R.id.r1_image3);

        /*Here we display our collage template with selected images from gallery*/
        sharedPreferences = getActivity().getSharedPreferences("app_database", Context.MODE_PRIVATE);
        ImageList = sharedPreferences.getString("ImageArray", Default);
        System.out.println("ImageArray In Fragment Two :" + ImageList);
        List<String> imageList;
        // The stored value is a list in its toString form. Stripping the brackets and splitting on
        // ", " turns "[a.jpg, b.jpg, c.jpg]" into three paths. The gallery branch reads get(2), so
        // it needs at least three entries.
        imageList = Arrays.asList(ImageList.substring(1, ImageList.length() - 1).split(", "));

        if (ImageList != Default) {
            BitmapFactory.Options optns = new BitmapFactory.Options();
            optns.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bmp = CollageView.decodeFile(imageList.get(0), optns);
            Bitmap bmp1 = CollageView.decodeFile(imageList.get(1), optns);
            Bitmap bmp2 = CollageView.decodeFile(imageList.get(2), optns);

            r1_image1.setImageBitmap(bmp);
            r1_image2.setImageBitmap(bmp1);
            r1_image3.setImageBitmap(bmp2);
        } else {
            // The intent bitmap goes into all three slots first. The camera array then overrides
            // slots two and three, and the captured image overrides slot three, so slot three
            // shows the last source present.
            Bitmap bitmap = getActivity().getIntent().getExtras().getParcelable("name");
            r1_image1.setImageBitmap(bitmap);
            r1_image2.setImageBitmap(bitmap);
            r1_image3.setImageBitmap(bitmap);

            /*here we get the data from shared preferences of camera images
			if it is not null then we set it to the collage images
			otherwise we set the same image on each collage template*/
            SharedPreferences preferences = getActivity().getSharedPreferences("Camera_databse", Context.MODE_PRIVATE);
            String cameraImage = preferences.getString("CameraImageArray", Default);
            byte[] b = Base64.decode(cameraImage, Base64.DEFAULT);
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length);
            if (cameraImage != Default) {
                r1_image2.setImageBitmap(bitmap1);
                r1_image3.setImageBitmap(bitmap1);
            }

            String camera = preferences.getString("CameracapturedImage", Default);
            byte[] b1 = Base64.decode(camera, Base64.DEFAULT);
            Bitmap camera_image = BitmapFactory.decodeByteArray(b1, 0, b1.length);
            if (camera != Default) {
                r1_image3.setImageBitmap(camera_image);
            }
        }
        // Asks the VM to collect after the bitmaps are handed to the views; the VM may ignore the
        // request.
        System.gc();
        return view;
    }
}
