/*
 * Turns raw touches into six callbacks. onTouch passes every event to a GestureDetector, and its
 * handler maps flings to a swipe direction and taps to single or double taps. A fling counts only
 * when its main axis moves more than 100 and has speed above 100 on that axis. Subclasses supply
 * the callbacks.
 */
package com.evvetro.status_app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeGestureListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeGestureListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the detector receiving the rest of the gesture, which
            // later tap and fling detection relies on.
            return true; // important
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapped();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after no second tap follows, so a double tap never also reports a
            // single tap.
            onSingleTapped();
            return super.onSingleTapConfirmed(e);
        }

        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float distanceY = e2.getY() - e1.getY();
                float distanceX = e2.getX() - e1.getX();
                // The larger movement chooses the axis, and a tie goes to the vertical check. A
                // move of 150 right and 40 up at 800 per second horizontally calls swipeRight.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (distanceX > 0) {
                            swipeRight();
                        } else {
                            swipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceY > 0) {
                        swipeDown();
                    } else {
                        swipeUp();
                    }
                    result = true;
                }
            } catch (Exception e) {
                // Any exception is printed, and the fling is reported as not handled.
                e.printStackTrace();
            }
            return result;
        }
    }

    public abstract void swipeRight();

    public abstract void swipeLeft();

    public abstract void swipeUp();

    public abstract void swipeDown();

    public abstract void onSingleTapped();

    public abstract void onDoubleTapped();
}
