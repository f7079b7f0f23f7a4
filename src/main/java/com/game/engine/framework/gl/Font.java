/*
 * Bitmap font cut from a grid of 96 glyphs in a texture, starting at the space character. Text is
 * drawn as one sprite per character through a SpriteBatcher.
 */
package com.game.engine.framework.gl;

public class Font {
    private static final int GLYPH_COUNT = 96;

    public final Texture texture;
    public final int glyphWidth;
    public final int glyphHeight;
    /**
     * Index 0 is the space character, and the rest follow in character order.
     */
    private final TextureRegion[] glyphs = new TextureRegion[GLYPH_COUNT];

    public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
        this.texture = texture;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
        int x = offsetX;
        int y = offsetY;
        // Walks the grid left to right, then row by row, from the given offset.
        for (int i = 0; i < GLYPH_COUNT; i++) {
            glyphs[i] = new TextureRegion(texture, x, y, glyphWidth, glyphHeight);
            x += glyphWidth;
            // Wraps to the next row after glyphsPerRow cells. For example, offset 0, 16 per row
            // and width 8 wrap when x reaches 128.
            if (x == offsetX + glyphsPerRow * glyphWidth) {
                x = offsetX;
                y += glyphHeight;
            }
        }
    }

    public void drawText(SpriteBatcher batcher, String text, float x, float y, float glyphWidth, float glyphHeight) {
        drawText(batcher, text, x, y, glyphWidth, glyphHeight, 1);
    }

    public void drawText(SpriteBatcher batcher, String text, float x, float y, float glyphWidth, float glyphHeight,
            float alpha) {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            // Index counted from the space character. Characters outside the 96 glyphs draw
            // nothing but still advance the cursor.
            int c = text.charAt(i) - ' ';
            if (c >= 0 && c < GLYPH_COUNT) {
                // Since drawSprite centres the quad, (x, y) is the centre of the first character.
                batcher.drawSprite(x, y, glyphWidth, glyphHeight, glyphs[c], alpha);
            }
            x += glyphWidth;
        }
    }
}
