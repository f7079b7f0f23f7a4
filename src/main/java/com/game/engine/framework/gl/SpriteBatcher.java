/*
 * Collects textured, alpha-tinted quads into one vertex array and draws them with a single indexed
 * call per batch. beginBatch binds the texture and resets the counters, and each drawSprite
 * appends four vertices. endBatch then copies the vertices into a direct buffer and issues the
 * draw. Every sprite in a batch uses the texture bound at beginBatch, so regions from another
 * texture need their own batch. The index data is built once, because every quad follows the same
 * two-triangle pattern.
 */
package com.game.engine.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.game.engine.framework.impl.GLGraphics;

public class SpriteBatcher {
    // x, y, r, g, b, a, u, v
    private static final int VERTEX_SIZE = 8;
    /**
     * Bytes per vertex: 8 floats of 4 bytes each, which is 32.
     */
    private static final int STRIDE = VERTEX_SIZE * 4;
    private static final float TO_RADIANS = (float) (Math.PI / 180);

    private final GLGraphics glGraphics;
    private final float[] verticesBuffer;
    private final FloatBuffer vertices;
    private final ShortBuffer indices;
    private final int maxSprites;
    private int bufferIndex;
    private int numSprites;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        this.maxSprites = maxSprites;
        // Four vertices per sprite. For example, 100 sprites need 100 * 4 * 8 = 3200 floats.
        this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
        // Uses direct memory in native byte order, which is the form GL reads from outside the
        // Java heap.
        this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Six indices per quad, which form two triangles.
        short[] idx = new short[maxSprites * 6];
        // Quad k uses vertices 4k to 4k+3 as triangles (0,1,2) and (2,3,0). The shorts are read as
        // unsigned, so vertex numbers up to 65535 fit.
        for (int i = 0, j = 0; i < idx.length; i += 6, j += 4) {
            idx[i] = (short) j;
            idx[i + 1] = (short) (j + 1);
            idx[i + 2] = (short) (j + 2);
            idx[i + 3] = (short) (j + 2);
            idx[i + 4] = (short) (j + 3);
            idx[i + 5] = (short) j;
        }
        this.indices = ByteBuffer.allocateDirect(idx.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indices.put(idx);
        // The flip makes the filled index buffer readable from position 0.
        indices.flip();
    }

    public void beginBatch(Texture texture) {
        // Binding also loads the texture first if it is not yet loaded.
        texture.bind();
        numSprites = 0;
        bufferIndex = 0;
    }

    public void endBatch() {
        // Nothing was added, so no GL state is touched.
        if (numSprites == 0) {
            return;
        }
        GL10 gl = glGraphics.getGL();
        vertices.clear();
        // Only the floats written in this batch are copied, which is bufferIndex of them.
        vertices.put(verticesBuffer, 0, bufferIndex);
        vertices.flip();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // The interleaved buffer serves positions at float 0, colours at float 2 and texture
        // coordinates at float 6, each with the 32-byte stride.
        vertices.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, STRIDE, vertices);
        vertices.position(2);
        gl.glColorPointer(4, GL10.GL_FLOAT, STRIDE, vertices);
        vertices.position(6);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, STRIDE, vertices);
        indices.position(0);
        // Six indices for each sprite drawn.
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // Once the colour array is off, the current colour is reset to opaque white.
        gl.glColor4f(1, 1, 1, 1);
    }

    public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
        drawSprite(x, y, width, height, region, 1);
    }

    /**
     * (x, y) is the centre of the quad.
     */
    public void drawSprite(float x, float y, float width, float height, TextureRegion region, float alpha) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        addQuad(x - halfWidth, y - halfHeight, x + halfWidth, y - halfHeight,
                x + halfWidth, y + halfHeight, x - halfWidth, y + halfHeight, region, alpha);
    }

    public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region) {
        drawSprite(x, y, width, height, angle, region, 1);
    }

    public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region,
            float alpha) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // The angle is in degrees and turns the quad counter-clockwise about its centre.
        float rad = angle * TO_RADIANS;
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Two corners are the rotated half extents, and the opposite corners are their negations.
        // At angle 0, x1, y1 is (-hw, -hh) and x2, y2 is (hw, -hh).
        float x1 = -halfWidth * cos + halfHeight * sin;
        float y1 = -halfWidth * sin - halfHeight * cos;
        float x2 = halfWidth * cos + halfHeight * sin;
        float y2 = halfWidth * sin - halfHeight * cos;
        addQuad(x + x1, y + y1, x + x2, y + y2, x - x1, y - y1, x - x2, y - y2, region, alpha);
    }

    // Corners counter-clockwise from the lower left.
    private void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            TextureRegion region, float alpha) {
        // A full batch drops further sprites until the next beginBatch.
        if (numSprites == maxSprites) {
            return;
        }
        // The lower corners take v2 and the upper corners take v1, because region v grows downward
        // in the image.
        addVertex(x1, y1, alpha, region.u1, region.v2);
        addVertex(x2, y2, alpha, region.u2, region.v2);
        addVertex(x3, y3, alpha, region.u2, region.v1);
        addVertex(x4, y4, alpha, region.u1, region.v1);
        numSprites++;
    }

    private void addVertex(float x, float y, float alpha, float u, float v) {
        float[] b = verticesBuffer;
        b[bufferIndex++] = x;
        b[bufferIndex++] = y;
        // The colour is white, so only alpha changes the texel.
        b[bufferIndex++] = 1;
        b[bufferIndex++] = 1;
        b[bufferIndex++] = 1;
        b[bufferIndex++] = alpha;
        b[bufferIndex++] = u;
        b[bufferIndex++] = v;
    }
}
