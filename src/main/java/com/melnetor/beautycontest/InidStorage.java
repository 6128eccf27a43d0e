/*
 * Stores one string as the whole content of a file in UTF-8; read, write and delete work on the
 * same path, and none of them reports failure to the caller.
 */
package com.melnetor.beautycontest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the user's Instagram id in a file.
 */
public class InidStorage {

    /** The stored id, or "" when none is stored. */
    public static String readFromFile(String path) {
        try {
            // Any IOException, a missing file included, yields the empty string.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeToFile(String path, String inid) {
        File file = new File(path);
        // Creates missing parent directories; the output stream then replaces any earlier content.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(inid.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
