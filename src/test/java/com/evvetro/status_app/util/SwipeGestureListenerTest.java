/*
 * Sends synthetic MotionEvents to a SwipeGestureListener subclass under Robolectric and records
 * which callback runs. Four 400-pixel flings each reach their swipe method, and a 50-pixel fling
 * reaches none. A tap followed by a one-second wait gives a single tap, and two taps 50 ms apart
 * give one double tap. The main looper is advanced by hand between events, which also moves the
 * clock that SystemClock reports.
 */
package com.evvetro.status_app.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SwipeGestureListenerTest {

    /**
     * Each callback appends its word and a space, so the final string shows both which callbacks
     * ran and their order.
     */
    private final StringBuilder calls = new StringBuilder();
    private final SwipeGestureListener listener = new SwipeGestureListener(RuntimeEnvironment.getApplication()) {
        @Override public void swipeRight() { calls.append("right "); }
        @Override public void swipeLeft() { calls.append("left "); }
        @Override public void swipeUp() { calls.append("up "); }
        @Override public void swipeDown() { calls.append("down "); }
        @Override public void onSingleTapped() { calls.append("tap "); }
        @Override public void onDoubleTapped() { calls.append("double "); }
    };
    private final View view = new View(RuntimeEnvironment.getApplication());

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the last argument is the meta
        // state.
        listener.onTouch(view, MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void fling(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        // The distance is split evenly over four moves 10 ms apart; with dy -400, y goes 400, 300,
        // 200, 100 before the up at 100.
        for (int step = 1; step <= 4; step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            touch(MotionEvent.ACTION_MOVE, 500 + dx * step / 4, 500 + dy * step / 4);
        }
        touch(MotionEvent.ACTION_UP, 500 + dx, 500 + dy);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
    }

    @Test
    public void eachGestureReachesItsMethod() {
        fling(0, -400);
        fling(0, 400);
        fling(-400, 0);
        fling(400, 0);
        // Adds nothing to calls, as the expected string shows.
        fling(0, -50);
        tap();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap();
        // A 50 ms gap makes the second and third taps one double tap, while the earlier one-second
        // wait keeps the first tap single.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        tap();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("up down left right tap double ", calls.toString());
    }
}
