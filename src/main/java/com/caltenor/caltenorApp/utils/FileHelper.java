/*
 * Extracts a zip archive into a folder on a new thread and reports the outcome through a
 * DelegadoEstadoDescompresion. Each entry loses its first path component and is resolved against
 * the destination. isInside then checks it so nothing lands outside that folder, after which its
 * directories are created and its bytes copied. The delegate is polled before each entry and may
 * end the loop early. An IOException reports false; otherwise true is reported once the stream is
 * closed, including after a cancel.
 */
package com.caltenor.caltenorApp.utils;

import android.util.Log;

import com.caltenor.caltenorApp.activities.DelegadoEstadoDescompresion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    private static final int BUFFER_SIZE = 8192;

    private static String TAG = FileHelper.class.getName().toString();
    private static String parentPath = "";

    /**
     * Decompresses a .zip file into a destination folder on a background thread.
     * The first path component of every entry is stripped.
     *
     * @param sourceFile the path of a .zip package
     * @param destinationFolder the path of root destination folder in storage
     * @param delegado receives the success or failure of the decompression and is
     *                 polled for cancellation
     */

    public static void unzip(
            final String sourceFile, final String destinationFolder,final DelegadoEstadoDescompresion delegado
    ) {

        new Thread(new Runnable() {

            // Set before reporting false, so the finally block does not also report true.
            boolean error=false;
            @Override
            public void run() {
                ZipInputStream zip = null;

                try {
                    zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));

                    byte[] buffer = new byte[BUFFER_SIZE];
                    // Resolving "." canonically gives the base that each entry's canonical path is
                    // compared with.
                    String basePath = new File(destinationFolder, ".").getCanonicalPath();
                    ZipEntry ze;
                    while ((ze = zip.getNextEntry()) != null) {
                        // Cancelling skips the rest of the archive, but files already written
                        // stay, and the outcome is still reported as true.
                        if (delegado.cancelado()){
                            break;
                        }
                        String name = ze.getName();
                        // For example "pkg/img/a.png" becomes "img/a.png"; a name without "/"
                        // gives indexOf -1, so it stays whole.
                        name = name.substring(name.indexOf("/")+1);
                        File f = new File(destinationFolder, name);
                        if (!isInside(basePath, f.getCanonicalPath())) {
                            throw new IOException("Invalid path: " + name);
                        }
                        File dir = ze.isDirectory() ? f : f.getParentFile();
                        // A directory entry is done once its folder exists; a file entry still
                        // needs its parent folder.
                        if (dir.isDirectory() || dir.mkdirs()) {
                            if (ze.isDirectory()) {
                                continue;
                            }
                        } else {
                            throw new FileNotFoundException("Invalid path: "
                                    + dir.getAbsolutePath());
                        }

                        FileOutputStream out = new FileOutputStream(f);
                        try {
                            int n;
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive.
                            while ((n = zip.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    }



                } catch (IOException e) {


                    // The exception goes as the throwable, since its message can be null.
                    Log.d(TAG, "Unzip failed", e);
                    error=true;
                    delegado.darResultado(false);
                } finally {
                    if (zip != null) {
                        try {
                            zip.close();
                        } catch (IOException ioe) {

                        }
                    }
                    if (!error) {
                        delegado.darResultado(true);
                    }
                }
            }
        }).start();

    }

    private static boolean isInside(String basePath, String path) {
        if (path.equals(basePath)) {
            return true;
        }
        // Adding the separator stops a sibling such as /data/out2 from matching the base
        // /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix);
    }
}
