/*
 * Downloads a URL over HttpURLConnection into a local file in one blocking call. It copies the
 * body through a 1 MiB buffer, then closes the streams and the connection before reporting success
 * or failure.
 */
package com.caltenor.caltenorApp.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    private static final int MEGABYTE = 1024 * 1024;

    public FileDownloader() {
    }

    /**
     * Blocking download that must run off the main thread; true once the whole file is saved,
     * false when it failed, the error being printed.
     */
    public static boolean downloadFile(String fileURL, File fileSavingNeme) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // A 4xx or 5xx status makes getInputStream throw before the output file is opened, so
            // such responses create no file and return false.
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(fileSavingNeme)) {
                urlConnection.getContentLength();
                byte[] buffer = new byte [MEGABYTE];
                int bufferLength = 0;
                // read returns -1 at the end of the stream; the loop stops there and writes only
                // the bytes each read filled.
                while((bufferLength = inputStream.read(buffer)) > 0 ) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }
}
