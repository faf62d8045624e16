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
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

/**
 * Same flow as the other collage fragments, on fragment3 and its r4_ views.
 */
public class SimpleFragmentFour extends Fragment {
    CollageView r4_image1;
    CollageView r4_image2;
    CollageView r4_image3;
    SharedPreferences sharedPreferences;
    public static final String Default = "null";
    String ImageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);

        r4_image1 = view.findViewById(R.id.r4_image1);
        r4_image2 = view.findViewById(R.id.r4_image2);
        r4_image3 = view.findViewById(R.id.r4_image3);
        // Any exception in here, such as fewer than three stored paths or missing intent extras,
        // is shown as a message. The view is still returned with whatever images were set before it.
        try {
        /*Here we display our collage template with selected images from gallery*/
            sharedPreferences = getActivity().getSharedPreferences("app_database", Context.MODE_PRIVATE);
            ImageList = sharedPreferences.getString("ImageArray", Default);
            System.out.println("ImageArray In Fragment Two :" + ImageList);
            List<String> imageList;
            // The brackets of "[a, b, c]" are stripped and the items split on ", ", so "[/p/1.jpg,
            // /p/2.jpg, /p/3.jpg]" yields three paths.
            imageList = Arrays.asList(ImageList.substring(1, ImageList.length() - 1).split(", "));

            // Reference check: true unless getString handed back the Default constant for a
            // missing key.
            if (ImageList != Default ) {
                BitmapFactory.Options optns = new BitmapFactory.Options();
                // At 4 bytes per pixel, a 3000x2000 image would take 24,000,000 bytes;
                // CollageView.decodeFile scales it down to the screen first.
                optns.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap bmp = CollageView.decodeFile(imageList.get(0), optns);
                Bitmap bmp1 = CollageView.decodeFile(imageList.get(1), optns);
                Bitmap bmp2 = CollageView.decodeFile(imageList.get(2), optns);

                r4_image1.setImageBitmap(bmp);
                r4_image2.setImageBitmap(bmp1);
                r4_image3.setImageBitmap(bmp2);
            } else {
                Bitmap bitmap = getActivity().getIntent().getExtras().getParcelable("name");
                r4_image1.setImageBitmap(bitmap);
                r4_image2.setImageBitmap(bitmap);
                r4_image3.setImageBitmap(bitmap);
            /*here we get the data from shared preferences of camera images
			if it is not null then we set it to the collage images
			otherwise we set the same image on each collage template*/
                SharedPreferences preferences = getActivity().getSharedPreferences("Camera_databse", Context.MODE_PRIVATE);
                // The overrides apply in sequence. When both keys are stored, slot 2 ends with the
                // camera array image and slot 3 with the captured image.
                String cameraImage = preferences.getString("CameraImageArray", Default);
                // Base64.decode throws IllegalArgumentException on malformed input, which lands in
                // the catch below.
                byte[] b = Base64.decode(cameraImage, Base64.DEFAULT);
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (cameraImage != Default) {
                    r4_image2.setImageBitmap(bitmap1);
                    r4_image3.setImageBitmap(bitmap1);
                }

                String camera = preferences.getString("CameracapturedImage", Default);
                byte[] b1 = Base64.decode(camera, Base64.DEFAULT);
                Bitmap camera_image = BitmapFactory.decodeByteArray(b1, 0, b1.length);
                if (camera != Default) {
                    r4_image3.setImageBitmap(camera_image);
                }
            }
        }
             catch (Exception e) {
                 Toast.makeText(getActivity(), "Unable to show the images", Toast.LENGTH_SHORT).show();
             }
             // Requests a collection after the large bitmap decodes; the runtime may ignore it.
             System.gc();
        return view;
    }
}
