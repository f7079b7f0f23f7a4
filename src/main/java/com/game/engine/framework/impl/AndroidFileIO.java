/*
 * Maps FileIO onto an Android Context: assets come from the package, and files come from the app's
 * private storage.
 */
package com.game.engine.framework.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

import com.game.engine.framework.FileIO;

public class AndroidFileIO implements FileIO {
    private final Context context;

    public AndroidFileIO(Context context) {
        this.context = context;
    }

    @Override
    public InputStream readAsset(String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    @Override
    public InputStream readFile(String fileName) throws IOException {
        return context.openFileInput(fileName);
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // MODE_PRIVATE overwrites any existing file and keeps it readable only by this app.
        return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }
}
