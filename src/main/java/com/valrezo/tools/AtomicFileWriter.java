/*
 * Writes text into a stream opened by FileUtils.openWriter and, on commit, makes the result appear
 * at the target path. Callers call write any number of times, then commit once, which closes the
 * stream.
 */
package com.valrezo.tools;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Convenience class used to support proper file I/O between MediaStore backed files and normal files
 */
public class AtomicFileWriter {
    public static final Float sdkVersion = Float.valueOf(android.os.Build.VERSION.SDK);

    OutputStream stream = null;
    Context context = null;
    String tempPath = null;
    String targetPath = null;

    public AtomicFileWriter(Context c, OutputStream s, String tpath, String targetPath) {
        stream = s;
        context = c;
        tempPath = tpath;
        this.targetPath = targetPath;
    }

    public void commit() throws IOException {

        try {
            stream.flush();
        } finally {
            stream.close();
        }
        // From SDK 11, a file written straight at the target is registered with MediaStoreFiles,
        // while a temporary cache copy is copied to the target and then deleted.
        if (sdkVersion >= 11) {
            if (targetPath.equals(tempPath)) {
                MediaStoreFiles.registerFile(context, new File(targetPath));
            } else {
                FileUtils.copyFile(context, tempPath, targetPath);
                FileUtils.deleteRecursive(context, new File(tempPath));
            }
        }
    }

    public void write(String s) throws IOException {
        stream.write(s.getBytes());
    }
}
