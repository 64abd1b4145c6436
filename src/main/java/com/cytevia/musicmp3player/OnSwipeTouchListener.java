/*
 * Turns touch events on a view into swipe callbacks. A gesture detector, built on the first touch,
 * reports flings, and a fling far and fast enough along its dominant axis calls one of four hook
 * methods that subclasses override. The hook's return value becomes the touch result.
 */
package com.cytevia.musicmp3player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the detector tracking the gesture so that onFling can
            // fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A drag of 250 px right and 30 px down at 800 px/s counts as a right swipe; a drag of
            // only 80 px either way counts as nothing.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                return diffY > 0 ? onSwipeBottom() : onSwipeTop();
            }
            return false;
        }
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
