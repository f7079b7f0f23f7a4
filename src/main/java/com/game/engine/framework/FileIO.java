/*
 * Opens byte streams by file name, either for bundled assets, which can only be read, or for app
 * files, which can be read or written.
 */
package com.game.engine.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
    InputStream readAsset(String fileName) throws IOException;

    InputStream readFile(String fileName) throws IOException;

    OutputStream writeFile(String fileName) throws IOException;
}
