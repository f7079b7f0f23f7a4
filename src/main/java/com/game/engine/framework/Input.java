/*
 * Polled input contract. Key and touch events come back as lists of plain records with integer
 * type codes.
 */
package com.game.engine.framework;

import java.util.List;

public interface Input {
    class KeyEvent {
        public static final int KEY_DOWN = 0;
        public static final int KEY_UP = 1;

        public int type;
        public int keyCode;
        public char keyChar;
    }

    class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public int x;
        public int y;
        /**
         * Identifies the finger across one touch. In AndroidInput this is the pointer id, not the
         * pointer's index in the event.
         */
        public int pointer;
    }

    List<KeyEvent> getKeyEvents();

    List<TouchEvent> getTouchEvents();
}
