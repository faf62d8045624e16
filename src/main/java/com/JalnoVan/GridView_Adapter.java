package com.JalnoVan;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridView_Adapter extends BaseAdapter {
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;
    private boolean isCustomGalleryActivity;
    static int m;
    /**
     * Absent positions read as false, so an untouched cell counts as unchecked.
     */
    private SparseBooleanArray mSparseBooleanArray;
    public GridView_Adapter(Context c, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {

        this.context = c;
        this.imageUrls = imageUrls;

        imageLoader = ImageLoader.getInstance();
        this.isCustomGalleryActivity = isCustomGalleryActivity;

        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Walks positions 0..size-1, so the result keeps grid order; for example, checks at 4 then 1
     * return the path at 1 first.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<String>();

        for (int i = 0; i < imageUrls.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                checkedItems.add(imageUrls.get(i));
                System.out.print("checked images: "+imageUrls.size());
            }
        }
        return checkedItems;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ImageView picturesView;
        CheckBox selectCheckBox;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled cells reuse their views, so every field below is reset for the new position.
        if (view == null) {

            v = inflater.inflate(R.layout.customgridview_item, viewGroup, false);

        }
            selectCheckBox = v.findViewById(R.id.selectCheckBox);
            picturesView = v.findViewById(R.id.galleryImageView);

            // Outside the custom gallery the checkbox is hidden, but its state is still bound
            // below.
            if (!isCustomGalleryActivity) {
                selectCheckBox.setVisibility(View.GONE);
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)

                    .build();

            imageLoader.displayImage("file://" + imageUrls.get(i), picturesView, options);


        // The tag is set before setChecked because a recycled box keeps its listener; if
        // setChecked fires, the callback then writes position i's own stored value back.
        selectCheckBox.setTag(i);
        selectCheckBox.setChecked(mSparseBooleanArray.get(i));
        selectCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        return v;
    }
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            try {
                // If the context is not a CustomGallery_Activity, the cast throws after the state
                // is already stored, and the catch ignores it.
                mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);

                ((CustomGallery_Activity) context).showSelectButton();

            } catch (Exception e) {
            }
        }
    };

    /**
     * Destroys the app-wide ImageLoader singleton, not just this adapter's use of it.
     */
    protected void onDestroy() {
        ImageLoader.getInstance().destroy();
    }
}
