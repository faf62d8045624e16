/*
 * Fills the three CollageView slots of a fragment layout with images. When the "ImageArray"
 * preference is set, it is read as a bracketed, comma-separated list, and its first three paths
 * are decoded into the slots. Otherwise a Bitmap from the host activity's intent fills all three,
 * and Base64 images stored under "Camera_databse" may override the second and third slots in turn.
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

public class SimpleFragmenThree extends Fragment {
    CollageView r2_image1,r2_image2,r2_image3;
    SharedPreferences sharedPreferences;
    String ImageList;
    /**
     * Passed to getString as the default, which is returned when the key is absent; the != test
     * below compares against this same reference.
     */
    public static final String Default = "null";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2, container, false);

        r2_image1 = view.findViewById(R.id.r2_image1);
        r2_image2 = view.findViewById(R.id.r2_image2);
        r2_image3 = view.findViewById(R.id.r2_image3);



        sharedPreferences = getActivity().getSharedPreferences("app_database",Context.MODE_PRIVATE);
        ImageList = sharedPreferences.getString("ImageArray",Default);
        System.out.println("ImageArray In Fragment Two :"+ImageList);

        // Drops the first and last characters and splits on comma-space, so "[/a.jpg, /b.jpg,
        // /c.jpg]" gives three paths; the gets below need at least three entries.
        String[] str = ImageList.substring(1,ImageList.length()-1).split(", ");
        List<String> myList = Arrays.asList(str);

        if(ImageList != Default) {

            //LOAD IMAGE In ImageView
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps full color at four bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap1 = CollageView.decodeFile(myList.get(0),options);
            Bitmap bitmap2 = CollageView.decodeFile(myList.get(1),options);
            Bitmap bitmap3 = CollageView.decodeFile(myList.get(2),options);

            r2_image1.setImageBitmap(bitmap1);
            r2_image2.setImageBitmap(bitmap2);
            r2_image3.setImageBitmap(bitmap3);

            System.out.println("image Array of selected img :"+myList);
        } else {

            // With no stored list, the Parcelable extra "name" from the hosting activity's intent
            // fills all three slots.
            Bitmap bitmap = getActivity().getIntent().getExtras().getParcelable("name");
            r2_image1.setImageBitmap(bitmap);
            r2_image2.setImageBitmap(bitmap);
            r2_image3.setImageBitmap(bitmap);


            //Camera InterMediatePage Image
            SharedPreferences camerainstance = getActivity().getSharedPreferences("Camera_databse", Context.MODE_PRIVATE);
            String Cameraarray = camerainstance.getString("CameraImageArray", "null");
            byte[] Cameraimg = Base64.decode(Cameraarray, Base64.DEFAULT);
            Bitmap Cameraimage = BitmapFactory.decodeByteArray(Cameraimg, 0, Cameraimg.length);
            // When a value is stored, slots two and three show this image; the captured image
            // below may then replace slot three, so it takes priority there.
            if (Cameraarray != "null") {
                r2_image2.setImageBitmap(Cameraimage);
                r2_image3.setImageBitmap(Cameraimage);
            }

            //Camera Image
            String CameracapturedImage = camerainstance.getString("CameracapturedImage", "null");
            byte[] imageAsBytes = Base64.decode(CameracapturedImage, Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if (CameracapturedImage != "null") {
                r2_image3.setImageBitmap(image);
            }
        }

        // Asks for a collection after the bitmaps are set; the runtime is free to ignore the
        // request.
        System.gc();



        return view;
    }
}
