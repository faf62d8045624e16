/*
 * Builds a three-slot collage on fragment1 from saved picks. When the "ImageArray" preference
 * holds a list, its first three paths are decoded through CollageView.decodeFile into r2_image1,
 * r2_image2 and r2_image3 in order. Otherwise the activity's "name" intent bitmap is shown
 * everywhere, and camera images from "Camera_databse" take over the later slots.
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

public class SimpleFragmentTwo extends Fragment {

	/**
	 * These slots are looked up again on each onCreateView, so they always point into the newest
	 * inflated view.
	 */
	CollageView r2_image1;
	CollageView r2_image2;
	CollageView r2_image3;
	SharedPreferences sharedPreferences;
	public static final String Default = "null";
	String ImageList;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1, container,false);
		
		r2_image1 = view.findViewById(R.id.r2_image1);
		r2_image2 = view.findViewById(R.id.r2_image2);
		r2_image3 = view.findViewById(R.id.r2_image3);

		/*Here we display our collage template with selected images from gallery*/
		sharedPreferences = getActivity().getSharedPreferences("app_database", Context.MODE_PRIVATE);
		ImageList = sharedPreferences.getString("ImageArray", Default);
		System.out.println("ImageArray In Fragment Two :" + ImageList);
		List<String> imageList ;
		// Parses the list's toString form: "[x.png, y.png, z.png]" loses its brackets and splits
		// into x.png, y.png and z.png. Only the gallery branch reads the result.
		imageList = Arrays.asList(ImageList.substring(1, ImageList.length() - 1).split(", "));
		// Compares by reference against Default, so the gallery branch runs unless the read
		// returned the Default object itself.
		if (ImageList != Default) {
			BitmapFactory.Options optns = new BitmapFactory.Options();
			// ARGB_8888 asks for four bytes per pixel, keeping full colour with alpha.
			optns.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bmp = CollageView.decodeFile(imageList.get(0), optns);
			Bitmap bmp1 = CollageView.decodeFile(imageList.get(1), optns);
			Bitmap bmp2 = CollageView.decodeFile(imageList.get(2), optns);
			System.out.println("image Array of selected img :"+imageList);

			r2_image1.setImageBitmap(bmp);
			r2_image2.setImageBitmap(bmp1);
			r2_image3.setImageBitmap(bmp2);
		} else {
			Bitmap bitmap = getActivity().getIntent().getExtras().getParcelable("name");
			r2_image1.setImageBitmap(bitmap);
			r2_image2.setImageBitmap(bitmap);
			r2_image3.setImageBitmap(bitmap);

		/*here we get the data from shared preferences of camera images
			if it is not null then we set it to the collage images
			otherwise we set the same image on each collage template*/
			SharedPreferences preferences = getActivity().getSharedPreferences("Camera_databse", Context.MODE_PRIVATE);
			// Each later source overrides fewer slots: the camera array replaces slots two and
			// three, and then the captured image replaces slot three alone.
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
