package com.bravevan.archeryblack;

import java.util.Random;

/**
 * Holds the world, view and game for one session. The camera is built from the world with a 12 by
 * 8 size.
 */
public final class GameContext{
    com.a.a.a.b.h world;
    com.a.a.a.a.a camera;
    com.a.a.a.a.c view;
    ArcheryGame game;
    int index;
    float elapsed;
    public GameContext(final com.a.a.a.b.h w, final com.a.a.a.a.c v, final ArcheryGame g){
        super();
        this.world=w;
        this.game=g;
        this.camera=new com.a.a.a.a.a(w,12.0f,8.0f);
        this.view=v;
        new Random();
        this.elapsed=0f;
        new com.a.a.a.c.b(0.0f,0.0f);
    }
}
