/*
 * Presents a bottom sheet with a three-column grid of sticker images read from the app's "1"
 * assets folder. Tapping a cell decodes that asset again and passes the bitmap to the registered
 * StickerListener, then the sheet closes. Dragging the sheet to hidden closes it too. The
 * adapter's constructor also walks the device's image store, newest first, and keeps a
 * deduplicated list of .webp paths, but the grid's size and content come from the asset names
 * alone.
 */
package com.JalnoVan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StickerBSFragment extends BottomSheetDialogFragment {

    /**
     * Set through setStickerListener before the sheet is shown. While it is null, taps load
     * nothing and the sheet stays open.
     */
    private StickerListener mStickerListener;

    /**
     * Dismisses the dialog fragment once the user drags the sheet fully hidden, so the fragment
     * does not stay behind an invisible sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    /*Sets up the bottom sheet dialog with the sticker grid*/
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sticker_emoji_dialog, null);
        dialog.setContentView(contentView);

        /**
         * Get the bottom sheet behavior of the inner view of BottomSheetDialog,
         * and set the callback.
         */
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // The inflated content's parent is the sheet container inside a CoordinatorLayout, so its
        // layout params carry the BottomSheetBehavior that reports state changes.
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        /**
         * Make the bottom sheet container background transparent.
         */
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        RecyclerView rvEmoji = contentView.findViewById(R.id.rvEmoji);
        // Uses three columns per row, with as many rows as every asset name needs.
        rvEmoji.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rvEmoji.setAdapter(new StickerAdapter());

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Drops the first two characters and parses the rest as hex, so "0x41" gives 65 and returns
     * "A". Text that isn't hex yields an empty string; only NumberFormatException is caught.
     */
    private String convertEmoji(String emoji){
        String returnedEmoji = "";
        try {
            int convertEmojiToInt = Integer.parseInt(emoji.substring(2), 16);
            returnedEmoji = getEmojiByUnicode(convertEmojiToInt);
        } catch (NumberFormatException e) {

        }
        return returnedEmoji;
    }

    private String getEmojiByUnicode(int unicode){
        // toChars builds a surrogate pair for code points above 0xFFFF, so the result may hold two
        // chars.
        return new String(Character.toChars(unicode));
    }


    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    private void fetchGalleryImages() {

    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder>{

        /* here we are getting the photos form the gallery folder */
        Bitmap bitmap;

        /**
         * Rebuilt from copy on every .webp match, so it holds the deduplicated matches seen so
         * far; it stays null when none match.
         */
        List<String> selectedImages;
        /**
         * Holds names in assets folder "1", relative to it. They set both the grid order and the
         * item count.
         */
        List<String> imgPath;
        private LinearLayout myLayout;
        InputStream is;
        private AssetManager assetManager;

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgSticker,moresticker;

            ViewHolder(View itemView) {
                super(itemView);
                this.imgSticker = itemView.findViewById(R.id.imgSticker);
            }
        }
        public StickerAdapter() {
            final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            // get all images from gallery and put them in cursor
            Cursor imagecursor = getActivity().managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,null, orderBy);

            List<String> imagePaths = new ArrayList<>();
            List<String> copy = new ArrayList<>();

            assetManager = getActivity().getAssets();

            try{

                // Filled before the cursor is walked, so a failure while reading media rows still
                // leaves the grid its asset names.
                imgPath = Arrays.asList(assetManager.list("1"));
                // One path is added per row, so imagePaths.get(i) is always the row just read.
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    imagecursor.moveToPosition(i);
                    imagePaths.add(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    System.out.println("Array path"+imagePaths);

                  /*here we are adding only .webp files in the array*/
                    if (imagePaths.get(i).endsWith(".webp")) {
                        System.out.println("copy array :"+imagePaths.get(i));
                        copy.add(imagePaths.get(i));
                        // LinkedHashSet drops repeats but keeps first-seen order: copy [a.webp,
                        // b.webp, a.webp] becomes "[a.webp, b.webp]", which splits back into two
                        // paths.
                        Set<String> uniAll=new LinkedHashSet<String>(copy);
                        String ImageArray = String.valueOf(uniAll);
                        selectedImages = Arrays.asList(ImageArray.substring(1, ImageArray.length()-1).split(", "));
                        System.out.println("Stickers Array"+selectedImages);
                    }
                }

            }catch (Exception e){}

        }

        @Override
        public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View stickerView = inflater.inflate(R.layout.row_sticker, parent, false);
            return new StickerAdapter.ViewHolder(stickerView);

        }

        @Override
        public void onBindViewHolder(StickerAdapter.ViewHolder holder, final int position) {
            try {
                // Asset paths get the "1/" prefix because list() returned names relative to that
                // folder. The stream is closed right after decoding.
                InputStream inputStream = getActivity().getAssets().open("1/" + imgPath.get(position));
                System.out.println("Asset Images  " +imgPath.get(position));
                Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                holder.imgSticker.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The click handler reopens the asset instead of reusing the shown bitmap, so the
            // listener gets its own decoded copy.
            holder.imgSticker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                try {
                    if (mStickerListener != null) {
                       InputStream stream = getActivity().getAssets().open("1/" + imgPath.get(position));
                       Bitmap mybitmap=BitmapFactory.decodeStream(stream);
                       stream.close();
                        mStickerListener.onStickerClick(mybitmap);
                        // Dismisses only after the listener returns. Any exception along the way
                        // is swallowed, and the sheet stays open.
                        dismiss();
                    }
                }catch (Exception e){}
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts asset names, not gallery matches.
            return imgPath.size();

        }
    }
}
