/*
 * Runs the collage, cards, freestyle, sticker-editor and sharing screens under Robolectric with
 * native graphics, so bitmap sizes and pixels are real. Each test starts with three coloured
 * pictures in DCIM. It reaches an editor through the home tiles and the custom gallery, or by
 * feeding in camera results. Done in each editor writes a JPEG to one fixed path and records it
 * under Imagepath in app_database, which the shared helpers saveFails and savedAndShown check.
 */
package com.JalnoVan;

import static com.JalnoVan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * The gallery reads its pictures from this folder; setUp creates it and puts three images in
     * it.
     */
    final File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
    /**
     * Every editor is checked against this one path, so each save replaces the file from the last
     * one.
     */
    final File saved = new File(Environment.getExternalStorageDirectory(), "JalnoVan/JalnoVan.jpg");

    @Before
    public void setUp() throws Exception {
        Media.install();
        pictures.mkdirs();
        image(pictures, "a.png", Color.RED);
        image(pictures, "b.png", Color.GREEN);
        image(pictures, "c.png", Color.BLUE);
        // The collage's camera counter is static and outlives a single test, so it is reset to 1
        // here; collageFromTheCamera depends on that starting value.
        CollageActivity.count = 1;
    }

    /**
     * Reads the width of the bitmap shown in an ImageView; the cast fails if the view does not
     * hold a BitmapDrawable.
     */
    static int width(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** Home tile, gallery, three images, Next: the screen the mode opens. */
    <T extends Activity> T throughGallery(Activity from, int tile, Class<T> expected) {
        click(from, tile);
        CustomGallery_Activity gallery = follow(from, CustomGallery_Activity.class);
        // Exactly three picks are needed before Next appears, as gallerySelectsExactlyThree shows.
        check(gallery, 0, 1, 2);
        click(gallery, R.id.nextimagebutton);
        return follow(gallery, expected);
    }

    /**
     * Ticks the checkbox in each given grid child; the positions refer only to tiles the grid has
     * already laid out.
     */
    static void check(CustomGallery_Activity gallery, int... positions) {
        GridView grid = (GridView) gallery.findViewById(R.id.galleryImagesGridView);
        for (int position : positions) {
            ((CheckBox) grid.getChildAt(position).findViewById(R.id.selectCheckBox)).setChecked(true);
        }
    }

    /** Done while a file stands where the save folder goes: a message, nothing saved or opened. */
    void saveFails(Activity editor, int done) throws Exception {
        // A plain file at the folder's path stops the folder from being created, so the save must
        // fail.
        assertTrue(saved.getParentFile().createNewFile());
        // Earlier started activities are cleared, so the null check below sees only what Done
        // starts.
        shadowOf(editor).clearNextStartedActivities();
        click(editor, done);
        assertEquals("Unable to save the collage", ShadowToast.getTextOfLatestToast());
        assertNull(prefs("app_database").getString("Imagepath", null));
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the file lets the next Done create the folder and save.
        assertTrue(saved.getParentFile().delete());
    }

    /** Done saved a JPEG of the screen, and the hashtag screen shows it. */
    AddHashTagActivityTwo savedAndShown(Activity editor) {
        assertTrue(saved.length() > 0);
        // Done records the exact saved path under Imagepath.
        assertEquals(saved.getPath(), prefs("app_database").getString("Imagepath", null));
        AddHashTagActivityTwo share = follow(editor, AddHashTagActivityTwo.class);
        assertTrue(width(share, R.id.imageView_hashtag) > 0);
        return share;
    }

    @Test
    public void gallerySelectsExactlyThree() throws Exception {
        // A fourth picture lets the test try one pick past the limit.
        image(pictures, "d.png", Color.BLACK);
        CustomGallery_Activity gallery = start(CustomGallery_Activity.class);
        TextView count = (TextView) gallery.findViewById(R.id.selectImagesBtn);
        View next = gallery.findViewById(R.id.nextimagebutton);
        check(gallery, 0);
        assertEquals("1 - Images Selected", count.getText().toString());
        // Next stays hidden until exactly three are ticked, and it hides again, after a toast,
        // when a fourth is tried.
        assertEquals(View.GONE, next.getVisibility());
        check(gallery, 1, 2);
        assertEquals(View.VISIBLE, next.getVisibility());
        check(gallery, 3);
        assertEquals(" You cannot select more than 3 images.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void collageFromTheGallery() throws Exception {
        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.GridesRelativelayout);
        MainActivity main = follow(home, MainActivity.class);
        CollageActivity collage = throughGallery(main, R.id.galleryRelative, CollageActivity.class);
        // The relative panel stays invisible for gallery pictures; it is visible when the pictures
        // come from the camera.
        assertEquals(View.INVISIBLE, collage.findViewById(R.id.relative).getVisibility());
        assertEquals(60, width(collage, R.id.r1_image3));
        // Each layout tile puts its fragment in parentLayout and fills that fragment's first
        // image. Several fragments reuse the r2_image1 id, and 60 is the width every test picture
        // shows at.
        int[][] tiles = {{R.id.relative2, R.id.r2_image1}, {R.id.relative3, R.id.r2_image1},
                {R.id.relative4, R.id.r4_image1}, {R.id.relative5, R.id.r2_image1}, {R.id.relative1, R.id.r1_image1}};
        Class<?>[] fragments = {SimpleFragmentTwo.class, SimpleFragmenThree.class, SimpleFragmentFour.class,
                SimpleFragmentFive.class, SimpleFragmentOne.class};
        for (int i = 0; i < tiles.length; i++) {
            click(collage, tiles[i][0]);
            assertEquals(fragments[i], collage.getSupportFragmentManager().findFragmentById(R.id.parentLayout).getClass());
            assertEquals(60, width(collage, tiles[i][1]));
        }
        // The first Done fails on purpose; the second succeeds because saveFails has removed the
        // blocking file.
        saveFails(collage, R.id.button_collage_done);
        click(collage, R.id.button_collage_done);
        savedAndShown(collage);
    }

    /**
     * Answers the pending camera request with a size-by-size bitmap in the data extra, then idles
     * so that work posted by the result runs.
     */
    static void photo(Activity activity, int size) {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        idle();
    }

    @Test
    public void collageFromTheCamera() {
        // A stale ImageArray shows that a camera collage ignores earlier gallery picks: the panel
        // is visible and every slot holds the photo.
        prefs("app_database").edit().putString("ImageArray", "[x, y, z]").commit();
        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.GridesRelativelayout);
        MainActivity main = follow(home, MainActivity.class);
        click(main, R.id.cameraRelative);
        // The first photo, 40 pixels wide, fills all three slots.
        photo(main, 40);
        CollageActivity collage = follow(main, CollageActivity.class);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.relative).getVisibility());
        assertEquals(40, width(collage, R.id.r1_image1));
        assertEquals(40, width(collage, R.id.r1_image3));
        click(collage, R.id.Camera);
        ShadowActivity.IntentForResult cancelled = shadowOf(collage).getNextStartedActivityForResult();
        // A cancelled capture leaves the collage open and uses no slot.
        shadowOf(collage).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(collage.isFinishing());
        // Each accepted photo finishes the collage and opens a new one with the next slot filled,
        // so the slots end up 40, 41 and 42 wide.
        for (int size = 41; size <= 42; size++) {
            click(collage, R.id.Camera);
            photo(collage, size);
            assertTrue(collage.isFinishing());
            collage = follow(collage, CollageActivity.class);
        }
        assertEquals(40, width(collage, R.id.r1_image1));
        assertEquals(41, width(collage, R.id.r1_image2));
        assertEquals(42, width(collage, R.id.r1_image3));
        shadowOf(collage).clearNextStartedActivities();
        // Once three photos are taken, the camera button only shows a toast and starts nothing.
        click(collage, R.id.Camera);
        assertEquals("No More Images Added in Collage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(collage).getNextStartedActivity());
        // A new camera collage from the main screen starts over: its photo fills every slot, and
        // the camera button works again.
        click(main, R.id.cameraRelative);
        photo(main, 50);
        collage = follow(main, CollageActivity.class);
        for (int id : new int[]{R.id.r1_image1, R.id.r1_image2, R.id.r1_image3}) {
            assertEquals(50, width(collage, id));
        }
        click(collage, R.id.Camera);
        assertNotNull(shadowOf(collage).getNextStartedActivityForResult());
    }

    @Test
    public void cardsShowAndSaveTheThreeImages() {
        GetStartedActivity home = start(GetStartedActivity.class);
        Grid_Activity cards = throughGallery(home, R.id.CardsRelativelayout, Grid_Activity.class);
        for (int id : new int[]{R.id.grid_image1, R.id.grid_image2, R.id.grid_image3}) {
            assertEquals(60, width(cards, id));
        }
        click(cards, R.id.button_grid_done);
        savedAndShown(cards);
    }

    /** One finger at 0,0 and the other at x,y. */
    static MotionEvent twoFingers(int action, float x, float y) {
        // Pointer 0 keeps id 0 and the default coordinates 0,0, while pointer 1 gets id 1 and the
        // given point.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = x;
        at[1].y = y;
        // After the coordinates, metaState and buttonState are 0, x and y precision are 1, and
        // deviceId, edgeFlags, source and flags are 0.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void freestyleMovesImagesOverAChosenBackground() throws Exception {
        GetStartedActivity home = start(GetStartedActivity.class);
        FreeStyle_Activity free = throughGallery(home, R.id.FreestyleRelative, FreeStyle_Activity.class);
        View first = free.findViewById(R.id.collageView1);
        assertEquals(60, width(free, R.id.collageView3));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        // Dragging from 10,10 to 40,30 moves the view by the finger's offset: 30 across and 20
        // down.
        assertEquals(30f, first.getTranslationX(), 0.01);
        assertEquals(20f, first.getTranslationY(), 0.01);
        // The pointer-down action carries index 1 in its index bits, so the second finger is the
        // one that went down.
        first.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 0));
        first.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 0, 100));
        // The gap between the fingers goes from 50 along x to 100 along y. The distance doubles,
        // which gives scale 2, and the angle turns from 0 to 90 degrees.
        assertEquals(2f, first.getScaleX(), 0.01);
        assertEquals(90f, first.getRotation(), 0.01);
        click(free, R.id.relative3);
        Bitmap background = ((BitmapDrawable) ((ImageView) free.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // The third background tile fills the image view with one solid colour, which is checked
        // at a single pixel.
        assertEquals(android.graphics.Color.rgb(76, 175, 80), background.getPixel(5, 5));
        saveFails(free, R.id.button_ok);
        click(free, R.id.button_ok);
        savedAndShown(free);
    }

    @Test
    public void fullSizePhotosAreScaledToTheScreen() throws Exception {
        File photo = new File(pictures, "photo.png");
        // A 2000 by 1500 picture, wider than the screen, checks that loading shrinks it to between
        // one and two screen widths.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The list is written in the form a List's toString produces, so CollageActivity can start
        // directly from it.
        prefs("app_database").edit().putString("ImageArray", "[" + photo + ", " + photo + ", " + photo + "]").commit();
        CollageActivity collage = start(CollageActivity.class);
        click(collage, R.id.relative3);
        int screen = collage.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width(collage, R.id.r2_image1) >= screen);
        assertTrue(width(collage, R.id.r2_image1) < 2 * screen);
    }

    @Test
    public void shareSendsTheImageWithItsHashtags() {
        CollageActivity collage = throughGallery(start(MainActivity.class), R.id.galleryRelative, CollageActivity.class);
        click(collage, R.id.button_collage_done);
        AddHashTagActivityTwo share = savedAndShown(collage);
        type(share, R.id.editText_hashtag, "#summer #friends");
        click(share, R.id.button_share);
        // Share opens a chooser that wraps a send intent, with the hashtags as its text and the
        // saved JPEG as its stream.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#summer #friends", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().endsWith("JalnoVan.jpg"));

        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.menu_item3);
        MyCollageActivity mine = follow(home, MyCollageActivity.class);
        GridView grid = (GridView) mine.findViewById(R.id.imagesGridView);
        // The saved collage then comes first in the home screen's my-collages grid.
        assertEquals(saved.getPath(), grid.getAdapter().getItem(0));
    }

    @Test
    public void editImageWithStickers() throws Exception {
        // image returns the new picture's path, which becomes the file URI the pick request gets
        // back.
        String photo = image(pictures, "photo.png", Color.ORANGE);
        GetStartedActivity home = start(GetStartedActivity.class);
        click(home, R.id.GetstartedButton);
        EditImageActivity editor = follow(home, EditImageActivity.class);
        click(editor, R.id.button_pick);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        assertEquals(60, width(editor, R.id.editImageView));

        click(editor, R.id.button_sticker);
        StickerBSFragment sheet = (StickerBSFragment) ((AppCompatActivity) editor).getSupportFragmentManager().getFragments().get(0);
        RecyclerView stickers = (RecyclerView) sheet.getDialog().findViewById(R.id.rvEmoji);
        // The sticker sheet lists three stickers. Picking the first closes the sheet and adds a
        // 64-pixel image after the edited picture, as a second child.
        assertEquals(3, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertFalse(sheet.isAdded());
        ViewGroup layout = (ViewGroup) editor.findViewById(R.id.editImageLayout);
        assertEquals(2, layout.getChildCount());
        assertEquals(64, ((BitmapDrawable) ((ImageView) layout.getChildAt(1)).getDrawable()).getBitmap().getWidth());

        click(editor, R.id.button_save);
        savedAndShown(editor);
    }
}
