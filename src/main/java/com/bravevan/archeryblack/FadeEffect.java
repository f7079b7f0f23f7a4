/*
 * Animates an alpha value between two levels over a given duration. start picks a fade-out from 1
 * to 0 (in == 0) or a fade-in from 0 to 0.8. update then changes alpha linearly each frame, and
 * reset snaps alpha to the end level and deactivates the effect.
 */
package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

public final class FadeEffect extends GameObject {

    float alpha;

    private float duration;
    private float elapsed;
    private float fadeIn;

    int active;

    public FadeEffect(float x, float y) {
        super(x, y, 1f, 1f);
        active = 0;
        elapsed = 0f;
        duration = 0f;
        alpha = 0f;
    }

    private void reset() {
        active = 0;
        if (fadeIn == 0f) {
            alpha = 0f;
        } else {
            alpha = 0.8f;
        }

        elapsed = 0f;
    }

    public final void update(float delta) {
        if (active != 0) {
            elapsed += delta;
            if (fadeIn == 0f) {
                // Alpha moves by 1/duration per second. A fade-out of duration 2 takes 2 seconds,
                // but a fade-in of duration 2 stops at 0.8 after 1.6 seconds.
                alpha -= 1f / duration * delta;
                if (alpha <= 0f) {
                    reset();
                }
            } else {
                alpha += 1f / duration * delta;
                if (alpha >= 0.8f) {
                    reset();
                }
            }
        }
    }

    public final void start(float dur, int in) {
        duration = dur;
        fadeIn = in;
        elapsed = 0f;
        if (in == 0) {
            alpha = 1f;
        } else {
            alpha = 0f;
        }

        active = 1;
    }
}
