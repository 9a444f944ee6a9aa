/*
 * Reads, writes, deletes and prunes files directly under the app's private files directory, and
 * copies bundled assets there. Every name resolves against getFilesDir(), so names are plain file
 * names in that one directory. read and save turn an IO failure into null or false. The asset copy
 * lets the IOException reach the caller.
 */
package com.belrelia.dtefmobile.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text files in the app's internal storage. */
public class FileUtils {

    /** The file's text, or null when it cannot be read. */
    public static String read(Context context, String name) {
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean save(Context context, String name, String data, boolean append) {
        // With append false an existing file is truncated first. Try-with-resources closes the
        // stream even when write fails.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name), append)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(Context context, String name) {
        return new File(context.getFilesDir(), name).delete();
    }

    /** Deletes the files named prefix*.extension older than the given number of days. */
    public static void deleteAll(Context context, String prefix, String extension, int days) {
        File[] files = context.getFilesDir().listFiles();
        // The L makes the product long: 30 days is 2,592,000,000 ms, which is past the int
        // maximum.
        long limit = System.currentTimeMillis() - days * 86400000L;
        // listFiles gives null when the directory can't be listed, and the loop then ends at once.
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(prefix) && name.endsWith("." + extension) && files[i].lastModified() < limit) {
                files[i].delete();
            }
        }
    }

    public static void copyAssetToFilesInternalStorage(Context context, String asset, String name) throws IOException {
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream. An existing target file
            // is overwritten, not appended.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
