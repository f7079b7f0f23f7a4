/*
 * Owns one GL texture decoded from a bundled image asset. load creates the GL name, decodes the
 * bitmap, uploads it with linear filtering and records its size. bind loads the texture on demand
 * and makes it current. dispose deletes the GL texture and marks it unloaded, so the next bind
 * uploads it again. TextureRegion divides by width and height, so load must run before regions are
 * cut.
 */
package com.game.engine.framework.gl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.game.engine.framework.FileIO;
import com.game.engine.framework.impl.GLGame;
import com.game.engine.framework.impl.GLGraphics;

public class Texture {
    private final GLGraphics glGraphics;
    private final FileIO fileIO;
    private final String fileName;
    private int textureId;
    private boolean loaded;
    /**
     * Pixel width and height, which stay 0 until the first load.
     */
    public int width;
    public int height;

    // The two ints are kept for the callers' signature; filtering is always linear.
    public Texture(GLGame glGame, String fileName, int minFilter, int magFilter) {
        this.glGraphics = glGame.getGLGraphics();
        this.fileIO = glGame.getFileIO();
        this.fileName = fileName;
    }

    public void load() {
        GL10 gl = glGraphics.getGL();
        int[] ids = new int[1];
        // Each load asks for a new GL name instead of reusing the one from an earlier load.
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        InputStream in = null;
        try {
            in = fileIO.readAsset(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing when the data can't be decoded.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't decode texture '" + fileName + "'");
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Unbinding stops later GL calls from changing this texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The pixels now live in GL, so the bitmap memory is freed at once.
            bitmap.recycle();
            loaded = true;
        } catch (IOException e) {
            // IO failures become unchecked exceptions.
            throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
        } finally {
            if (in != null) {
                try {
                    // Errors while closing are ignored once the upload is done.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void bind() {
        // A texture disposed after a lost GL context is uploaded again on first use.
        if (!loaded) {
            load();
        }
        glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }

    public void dispose() {
        GL10 gl = glGraphics.getGL();
        // Unbinds before deleting.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDeleteTextures(1, new int[] {textureId}, 0);
        // The next bind calls load again.
        loaded = false;
    }
}
