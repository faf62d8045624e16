/*
 * An ImageView that, after drawing its image, strokes a rectangle inset by PADDING pixels. A
 * static helper decodes an image file downsampled by a power of two relative to the screen width.
 * The border paint is built in the three-argument constructor, which the other two reach by
 * chaining.
 */
package com.JalnoVan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
public class CollageView extends AppCompatImageView {
    private Paint mBorderPaint;
    private static final float STROKE_WIDTH = 8f;
    private static final int PADDING = 8;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Padding is set only on this path, and on the one-argument path that chains here, after
        // the full constructor has run. Calling the three-argument constructor directly keeps the
        // layout's own padding.
        this.setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorderPaint();
    }

    private void initBorderPaint() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        // set here the color
        mBorderPaint.setColor(Color.TRANSPARENT);
        mBorderPaint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * Decodes a photo halved as often as its longer side stays at least the screen's width, so
     * that three full-size photos fit in memory.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int screen = Resources.getSystem().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Example: a 4000 px longer side on a 1080 px screen. 4000/2 = 2000 ≥ 1080 gives 2; 4000/4
        // = 1000 < 1080 stops, so the image decodes to about 2000 px.
        while (longer / (options.inSampleSize * 2) >= screen) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // sets the borders for rect
        canvas.drawRect(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING, mBorderPaint);
    }
}
