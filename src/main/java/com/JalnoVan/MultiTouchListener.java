/*
 * Changes the touched view's own translation, scale and rotation. ACTION_DOWN and
 * ACTION_POINTER_DOWN record starting values, ACTION_MOVE applies the change, and
 * ACTION_POINTER_UP arms a reseed for the remaining finger. All gesture state lives in the
 * instance, so each view needs its own listener.
 */
package com.JalnoVan;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * lastX and lastY are the previous raw screen position; the start fields are captured when a
     * second finger lands.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;
    private boolean reseed;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because local coordinates shift as the view
                // moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                reseed = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline distance and angle between the first two fingers, with the view's
                // current scale and rotation.
                startDistance = distance(view, event);
                startAngle = angle(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view starts a new drag from where it is.
                reseed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Scale is relative to the start: fingers 100 px apart at start and 150 px
                        // now, from scale 1, give 1.5. The startDistance check avoids dividing by
                        // zero when both fingers began at one point.
                        view.setScaleX(startScale * distance(view, event) / startDistance);
                        // Y copies X so the view scales uniformly.
                        view.setScaleY(view.getScaleX());
                    }
                    // Rotation is relative too: with start rotation 10 and a finger line turned
                    // from 0 to 30 degrees, the view rotates to 40.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else {
                    // After a finger lifts, lastX may belong to the finger that left, so the first
                    // move only records the new position instead of jumping.
                    if (!reseed) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    reseed = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        // Consuming every event keeps the following moves coming to this listener.
        return true;
    }

    /** The two fingers' offset in the parent's coordinates, which don't turn with the view. */
    private static float[] span(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        // The offset runs from pointer 0 to pointer 1; only the first two fingers are measured.
        return new float[]{points[2] - points[0], points[3] - points[1]};
    }

    private static float distance(View view, MotionEvent event) {
        float[] span = span(view, event);
        return (float) Math.hypot(span[0], span[1]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] span = span(view, event);
        // atan2 gives an angle between -180 and 180 degrees.
        return (float) Math.toDegrees(Math.atan2(span[1], span[0]));
    }
}
