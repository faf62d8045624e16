/*
 * Builds an edited photo inside editImageLayout. The pick button opens the gallery, and the result
 * is decoded into editImageView. The sticker button shows StickerBSFragment with this activity as
 * listener; each chosen bitmap returns through onStickerClick as a new centred ImageView that can
 * be dragged, scaled and rotated. The save button passes the whole layout, photo and stickers as
 * they now stand, to AddHashTagActivityTwo.saveAndOpen.
 */
package com.JalnoVan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * A photo from the gallery with stickers from StickerBSFragment placed over it, each moved by
 * MultiTouchListener, saved like the collages.
 */
public class EditImageActivity extends AppCompatActivity implements StickerBSFragment.StickerListener {

    /**
     * Identifies the gallery result in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1999;
    ActionBar ac;
    RelativeLayout editImageLayout;
    ImageView editImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        ac = getSupportActionBar();
        ac.hide();
        editImageLayout = findViewById(R.id.editImageLayout);
        editImageView = findViewById(R.id.editImageView);

        findViewById(R.id.button_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQUEST);
            }
        });
        findViewById(R.id.button_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerBSFragment stickerBSFragment = new StickerBSFragment();
                // Set before show so a picked sticker reaches onStickerClick.
                stickerBSFragment.setStickerListener(EditImageActivity.this);
                stickerBSFragment.show(getSupportFragmentManager(), stickerBSFragment.getTag());
            }
        });
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddHashTagActivityTwo.saveAndOpen(EditImageActivity.this, editImageLayout);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current image in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            try {
                // Decodes the picked content URI at full size.
                editImageView.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every new sticker starts centred; MultiTouchListener later moves it by translation, so
        // these params stay unchanged.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        editImageLayout.addView(sticker, params);
        // Each sticker gets its own listener, because the listener keeps per-gesture state in its
        // fields.
        sticker.setOnTouchListener(new MultiTouchListener());
    }
}
