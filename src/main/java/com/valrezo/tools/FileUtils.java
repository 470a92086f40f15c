package com.valrezo.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlSerializer;

/**
 * Convenience methods for working with files and the MediaStore
 */
public class FileUtils {
    /**
     * Build.VERSION.SDK is the API level as a string. It is parsed once so the branches can
     * compare it as a number.
     */
    public static final Float sdkVersion = Float.valueOf(android.os.Build.VERSION.SDK);

    /**
     * Returns the base directory (to be used with File API) for SYNCR
     * @return File
     */
    public static File getSyncrDir(boolean useJava) {
        return new File(StorageHelper.getStorageDir(useJava)+"/syncr");
    }

    /**
     * Returns the base directory (to be used with File API) for SYNCR
     * @return File
     */
    public static File getSyncrDirFallback(boolean useJava) {
        return new File(StorageHelper.getExternalDir(useJava)+"/syncr");
    }

    /**
     * Open a copy of this file for atomic writing
     * @param c Context
     * @param base File to open writer on
     * @return writer via an AtomicFileWriter
     * @throws FileNotFoundException Standard exception
     */
    public static AtomicFileWriter openWriter(Context c, File base, int mode) throws FileNotFoundException {
        // The target is removed before a new one is opened, so an old file never survives a failed
        // open.
        FileUtils.deleteRecursive(c, base);
        AtomicFileWriter w = null;
        if (sdkVersion >= 11) {
            File file = base;
            // When the parent directory can't be written through the File API, data goes to a file
            // in the app's external cache. Commit then copies it to the target.
            if(!base.getParentFile().canWrite()) {
                file = FileUtils.getCacheFile(c, base.getName());
                if (file.exists()) {
                    FileUtils.deleteRecursive(c, file);
                }
                try {
                    file.createNewFile();
                }
                catch(Exception ex) {
                    // Returns null when the cache file can't be created, so callers must check.
                    return w;
                }
            }
            w = new AtomicFileWriter(c,new FileOutputStream(file), file.getAbsolutePath(), base.getAbsolutePath());
        }
        else {
            try {
                try {
                    base.createNewFile();
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }
                // Below SDK 11 the temp and target paths are equal, so commit only closes the
                // stream. Returns null if the stream can't be opened.
                w = new AtomicFileWriter(c, new FileOutputStream(base), base.getAbsolutePath(), base.getAbsolutePath());
            } catch (FileNotFoundException e) {
            }
        }
        return w;
    }

    /**
     * Delete the provided file or files within the provided directory
     * @param c Context
     * @param rootFile Root
     * @return Whether it worked or not
     */
    public static boolean deleteRecursive(Context c, File rootFile) {
        boolean retval = false;
        if (sdkVersion >= 11) {
            retval = MediaStoreFiles.deleteRecursively(c, rootFile);
        }
        else {
            // On this path the result reports only whether the root itself was deleted. Results
            // for children are ignored.
            if (rootFile.isDirectory()) {
                // listFiles gives null when the directory can't be listed; then no child is deleted.
                File[] children = rootFile.listFiles();
                if (children != null)
                    for (File child : children)
                        deleteRecursive(c, child);
                retval |= rootFile.delete();
            } else {
                retval |= rootFile.delete();
            }
        }
        return retval;
    }

    /**
     * Copy the specified file to another name
     * @param c Context
     * @param from source path
     * @param to destination path
     * @return Whether it worked or not
     */
    public static boolean copyFile(Context c, String from, String to) {
        boolean retval = false;
        try {
            FileInputStream fis = new FileInputStream(from);
            OutputStream fos = null;
            try {
                // The destination is removed before writing. From SDK 11 it is written through
                // MediaStoreFiles with the source length.
                deleteRecursive(c, new File(to));
                if (sdkVersion >= 11) {
                    fos = MediaStoreFiles.createOutputStream(c, new File(to), new File(from).length());
                }
                else {
                    fos = new FileOutputStream(to);
                }
                byte[] buf = new byte[1024];
                int i = 0;
                while ((i = fis.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
            } finally {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            }
            // Any exception, including a missing source, makes the result false.
            retval = true;
        } catch (Exception e) {
        }

        return retval;
    }

    /**
     * Get cache file
     * @param c Context
     * @param fileName name of the file in the cache directory
     * @return a file pointing to the handle requested
     */
    public static File getCacheFile(Context c, String fileName) {
        // Always <external storage>/Android/data/<package>/cache/<fileName>. The directory is
        // created if missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + c.getPackageName() + "/cache";
        File file = new File(path);
        file.mkdirs();
        return new File(file.getAbsoluteFile() + "/" + fileName);
    }

    /**
     * Ensures the specified file points to a valid XML file
     * @param c Context
     * @param base file to check
     * @param root root tag written when the file is missing or invalid
     * @return if it was correct
     */
    public static boolean ensureXmlFile(Context c, File base, String root) {
        // A missing or unparseable file is replaced by an empty root element. In that case true
        // means the rewrite succeeded.
        if (!base.exists()) {
            return writeXmlRoot(c, base, root);
        } else {
            if (!isValidXml(base)) {
                return writeXmlRoot(c, base, root);
            }
        }
        return true;
    }

    /**
     * Write the root tag
     * @param c Context
     * @param base file to write
     * @param root root tag name
     * @return whether the file was written
     */
    private static boolean writeXmlRoot(Context c, File base, String root) {
        try {
            base.createNewFile();
        } catch (IOException e) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(base);
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(fos, "UTF-8");
            // Writes a standalone UTF-8 declaration followed by an empty root element, with
            // indented output.
            xml.startDocument(null, true);
            xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            xml.startTag(null, root);
            xml.endTag(null, root);
            xml.endDocument();
            xml.flush();

            fos.close();
            return true;
        } catch (Exception e) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ee) {
                } finally {
                    fos = null;
                }
            }

            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                } finally {
                    fos = null;
                }
            }
        }
    }

    /**
     * Is the given file proper XML?
     * @param f File
     * @return which is it
     */
    private static boolean isValidXml(File f) {
        // Any parser or I/O exception counts as invalid. Otherwise the handler decides.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        boolean retval = false;
        try {
            XmlValidityHandler xm = new XmlValidityHandler();
            spf.newSAXParser().parse(f, xm);
            retval = xm.isValid();
        } catch (Exception e) {
        }

        return retval;
    }
}
