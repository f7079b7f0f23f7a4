package com.bravevan.archeryblack;

import com.game.engine.framework.GameObject;

import java.util.Random;

/**
 * Every sparkle starts at x, y, inactive, with its own Random.
 */
public final class SparkleSprite extends GameObject {

    private float baseY;
    private float timer;
    private int frame;
    private float speed;
    private int active;
    private Random random;

    public SparkleSprite(float x, float y) {
        super(x, y, 1f, 1f);
        active = 0;
        timer = 0f;
        frame = 0;
        speed = 0f;
        baseY = 0f;
        random = new Random();
    }
}
