package com.valrezo.iSyncr;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files named *.m3u or *.plb. The extension must be lower case, because callers
 * strip four characters for the name and turn ".plb" into ".m3u" case-sensitively.
 */
public class PlaylistFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && (name.endsWith(".m3u") || name.endsWith(".plb"));
    }
}
