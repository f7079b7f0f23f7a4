/*
 * Converts a pixel rectangle of a texture into normalized texture coordinates. For example, x 64
 * and width 32 on a 256-wide texture give u1 0.25 and u2 0.375. The texture must already be
 * loaded.
 */
package com.game.engine.framework.gl;

public class TextureRegion {
    public final float u1;
    public final float v1;
    public final float u2;
    public final float v2;
    public final Texture texture;

    public TextureRegion(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.u1 = x / texture.width;
        this.v1 = y / texture.height;
        this.u2 = u1 + width / texture.width;
        this.v2 = v1 + height / texture.height;
    }
}
