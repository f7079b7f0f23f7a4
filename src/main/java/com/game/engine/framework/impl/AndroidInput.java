/*
 * Collects touch and key events from a view on the UI thread and hands them to the game loop in
 * batches. The listeners append to buffer lists under the object's lock. Each get call moves the
 * buffered events into a reused list and empties the buffer, so each event is returned once. The
 * touch and key queues are drained separately.
 */
package com.game.engine.framework.impl;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;
import android.view.View;

import com.game.engine.framework.Input;

public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    /**
     * The returned lists are reused, so their contents change on the next get call and must be
     * read before then.
     */
    private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
    private final List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
    private final List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();

    public AndroidInput(View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // The view needs focus to receive key events.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            // The masked action and action index let a second finger's down or up be told apart
            // from the first finger's.
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                addTouch(TouchEvent.TOUCH_DOWN, event, index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // A cancelled gesture is reported as a release of that pointer.
            case MotionEvent.ACTION_CANCEL:
                addTouch(TouchEvent.TOUCH_UP, event, index);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every active pointer, so one drag event is queued for each
                // finger.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    addTouch(TouchEvent.TOUCH_DRAGGED, event, i);
                }
                break;
            default:
                break;
            }
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private void addTouch(int type, MotionEvent event, int index) {
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.type = type;
        touchEvent.pointer = event.getPointerId(index);
        // Coordinates are truncated to whole pixels.
        touchEvent.x = (int) event.getX(index);
        touchEvent.y = (int) event.getY(index);
        touchEventsBuffer.add(touchEvent);
    }

    // Never consumes a key, so BACK still reaches the activity.
    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        int action = event.getAction();
        // Any other key action is ignored.
        if (action != android.view.KeyEvent.ACTION_DOWN && action != android.view.KeyEvent.ACTION_UP) {
            return false;
        }
        KeyEvent keyEvent = new KeyEvent();
        keyEvent.type = action == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
        keyEvent.keyCode = keyCode;
        // getUnicodeChar gives 0 for keys that print nothing.
        keyEvent.keyChar = (char) event.getUnicodeChar();
        synchronized (this) {
            keyEventsBuffer.add(keyEvent);
        }
        return false;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The caller's list is refilled in place, and the buffer starts empty for the next frame.
        touchEvents.clear();
        touchEvents.addAll(touchEventsBuffer);
        touchEventsBuffer.clear();
        return touchEvents;
    }

    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        keyEvents.clear();
        keyEvents.addAll(keyEventsBuffer);
        keyEventsBuffer.clear();
        return keyEvents;
    }
}
