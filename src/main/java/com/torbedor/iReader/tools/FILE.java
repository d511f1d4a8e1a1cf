/*
 * Thin java.io helpers for existence checks, deletes, copies, whole-file reads and writes,
 * renames, folders and zip extraction. Copy, read and unzip catch exceptions and report failure as
 * -1, null or false; writeFile goes through copy, so it too makes missing parent folders and
 * replaces an existing file.
 */
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Small file helpers over java.io.
 */
public class FILE {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Copies the stream into the file and returns the byte count, or -1 on failure. */
    public static long copy(InputStream in, String path) {
        long total = 0;
        try {
            File file = new File(path);
            // Parent folders are made first so a path in a new folder can be opened; a failure
            // here only shows when the output stream opens.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    total += n;
                }
            } finally {
                // The caller's input stream is closed here as well, after the output stream.
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // -1 sets failure apart from an empty stream, which copies 0 bytes.
            return -1;
        }
        return total;
    }

    /** The text file as UTF-8, or null when it cannot be read. */
    public static String read(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bytes as the whole file; false on failure. */
    public static boolean writeFile(byte[] data, String path) {
        // An empty array still writes an empty file, since copy returns 0.
        return copy(new java.io.ByteArrayInputStream(data), path) >= 0;
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean isDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        return new File(path).mkdirs();
    }

    /** Unpacks the zip file into the folder; false when it cannot. */
    public static boolean unzip(String zipPath, String dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                // Entry names may hold folders: "a/b.txt" lands at dir/a/b.txt, its folder made by
                // mkdirs below, which is why directory entries can be skipped.
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            }
            // Reached only after every entry is written; an earlier failure returns false but
            // keeps the files already written.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
